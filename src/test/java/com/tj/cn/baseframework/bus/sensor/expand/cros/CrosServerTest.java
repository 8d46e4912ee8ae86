package com.tj.cn.baseframework.bus.sensor.expand.cros;

import android.app.Application;

import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.CorrectionBench;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The node's correction chain against the NTRIP caster stand-in (CorrectionBench): CrosServer
 * fetches the mountpoint, the RTCM a base station feeds the caster reaches the radio through
 * NetDiffOutputBridge, and the board's GGA reaches the caster through NetDiffInputBridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrosServerTest {

    @Test
    public void casterRtcmReachesRadioAndGgaReachesCaster() throws Exception {
        CorrectionBench bench = new CorrectionBench("RTCM33", "rover", "secret");
        ConfigUtil config = ConfigUtil.getInstance();
        config.setDiffTrans(DeviceTransEnum.TCP);
        config.setDiffSerial("127.0.0.1", bench.casterPort, 0);
        config.setDiffType(NtripEnum.NTRIP.getType());
        NtripParam account = new NtripParam();
        account.setUserId("rover");
        account.setPwd("secret");
        account.setMountpoint("RTCM33");
        config.setDiffNtrip(account);

        SsmNode node = new SsmNode();
        try {
            node.openSensors();
            bench.rtcmReachesRadioAndGgaReachesCaster();
        } finally {
            node.closeSenrsors();
            bench.close();
        }
    }
}
