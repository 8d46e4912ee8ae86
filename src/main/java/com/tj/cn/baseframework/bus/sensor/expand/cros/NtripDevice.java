/*
 * Sends the caster request each time the link connects. connected() first resets the shared
 * NtripStrategy so the next bytes are read as the caster's answer head. It then builds the request
 * text and writes it blocking over the data source; with request false it stops after the reset.
 */
package com.tj.cn.baseframework.bus.sensor.expand.cros;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.nio.charset.Charset;

/**
 * An NTRIP 1.0 client link: on every connect it asks the caster for the mountpoint
 * ("GET /mount HTTP/1.0" with Basic authentication) unless the source is a plain stream
 * (request false), and the strategy then takes the answer off the RTCM that follows.
 */
public class NtripDevice extends SensorDevice {
    private static final String TAG = "NtripDevice";

    /**
     * Read only when a request is sent, so it and its mountpoint must be set in that case.
     */
    private final NtripParam account;
    private final boolean request;
    private final String agent;

    public NtripDevice(@NonNull String deviceKey, @NonNull AbsCommunication dataSource, NtripStrategy strategy,
                       NtripParam account, boolean request, String agent) {
        super(deviceKey, dataSource, strategy);
        this.account = account;
        this.request = request;
        this.agent = agent;
    }

    @Override
    public void connected() {
        ((NtripStrategy) getStrategy()).reset(request);
        if (!request) {
            return;
        }
        StringBuilder get = new StringBuilder();
        get.append("GET /").append(account.getMountpoint()).append(" HTTP/1.0\r\n");
        get.append("User-Agent: NTRIP ").append(agent).append("\r\n");
        get.append("Accept: */*\r\n");
        if (!TextUtils.isEmpty(account.getUserId())) {
            // A null password becomes empty, e.g. user "u" with no password sends "u:".
            String pair = account.getUserId() + ":" + (account.getPwd() == null ? "" : account.getPwd());
            // NO_WRAP keeps the value on one line; a wrapped value would break the header.
            String basic = Base64.encodeToString(pair.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
            get.append("Authorization: Basic ").append(basic).append("\r\n");
        }
        get.append("\r\n");
        ByteWrapper wrapper = new ByteWrapper();
        wrapper.setBytes(get.toString().getBytes(Charset.forName("UTF-8")));
        // A failed write is only logged, and nothing is retried here.
        if (!blockWrite(wrapper)) {
            LogToFile.e(TAG, getDeviceKey() + " request failed: /" + account.getMountpoint());
        }
    }
}
