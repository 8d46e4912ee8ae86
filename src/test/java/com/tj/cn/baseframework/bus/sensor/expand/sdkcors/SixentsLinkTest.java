package com.tj.cn.baseframework.bus.sensor.expand.sdkcors;

import android.app.Application;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.CorrectionBench;
import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Corrections through the correction-service account, as CanBus opens them from the settings:
 * SixentsServer logs into the NTRIP caster stand-in (CorrectionBench) with its
 * access key and secret, the RTCM of the caster's base station reaches the radio through
 * DiffSDKOutputBridge, and the board's GGA reaches the caster through DiffSDKInputBridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SixentsLinkTest {

    @Test
    public void serviceRtcmReachesRadioAndGgaReachesService() throws Exception {
        CorrectionBench bench = new CorrectionBench("RTCM33_GRCEJ", "ak1", "as1");
        ConfigUtil config = ConfigUtil.getInstance();
        config.setDiffTrans(DeviceTransEnum.CLOSE);
        config.setSixentsTrans(DeviceTransEnum.TCP);
        config.setSixentsSerial("127.0.0.1", bench.casterPort);
        config.setSixentsAk("ak1");
        config.setSixentsAs("as1");
        config.setSixentsSn("SN1");
        config.setSixentsMount("RTCM33_GRCEJ");
        config.setSixentsType(NtripEnum.NTRIP.getType());

        try {
            CanBus.Instance().open();
            bench.rtcmReachesRadioAndGgaReachesCaster();
        } finally {
            config.setSixentsTrans(DeviceTransEnum.CLOSE);
            config.setRadioTrans(DeviceTransEnum.CLOSE);
            config.setGnssTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().getSsm().initSixentsServer();
            CanBus.Instance().getSsm().initRadioServer();
            CanBus.Instance().getSsm().initBoardServer();
            bench.close();
        }
    }
}
