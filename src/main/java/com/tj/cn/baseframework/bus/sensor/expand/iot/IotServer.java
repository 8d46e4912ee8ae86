/*
 * Publishes device data over MQTT as JSON envelopes. Each upload serializes a data bean with Gson
 * and places that text inside a TJKJPayloadBean along with device identity, an NTP-based id and
 * timestamp, a method name and a version. The envelope is then serialized again and published to a
 * fixed topic from Urls. uploadRoad takes its identity from the connection captured in the
 * constructor, while UploadLocation reads it from SysOperator at call time. One Gson instance,
 * built in the constructor, serves both methods.
 */
package com.tj.cn.baseframework.bus.sensor.expand.iot;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.api.Urls;
import com.tj.cn.baseframework.bean.ReqLocationDataBean;
import com.tj.cn.baseframework.bean.ReqRoadDataBean;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttConnection;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttServer;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.bean.TJKJPayloadBean;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;

public class IotServer extends MqttServer {
    private static final String TAG = "IotServer";
    /**
     * These three identity values are copied from the connection once, in the constructor, so
     * later values from the connection do not reach them.
     */
    private String productId;
    private String deviceName;
    private String devicePsk;
    private Gson gson;

    public IotServer(@NonNull String sensorKey, MqttConnection cp) {
        super(sensorKey, cp);
        productId = cp.getProductId();
        deviceName = cp.getDeviceName();
        devicePsk = cp.getDevicePsk();
        gson = GsonUtil.build();
    }

    public void uploadRoad(ReqRoadDataBean model) {
        String topic = Urls.TOPIC_PILING;

        TJKJPayloadBean Jsonpayload = new TJKJPayloadBean();
        Jsonpayload.setDevicename(deviceName);
        Jsonpayload.setDevicesecret(devicePsk);
        Jsonpayload.setProductkey(productId);
        // A single NTP reading feeds both fields, so the id is the timestamp as text, for example
        // 1234567890123 and "1234567890123".
        long ntpTimestamp = NTP.currentTimeMillis();
        Jsonpayload.setId(String.valueOf(ntpTimestamp));
        Jsonpayload.setTimestamp(ntpTimestamp);
        Jsonpayload.setMethod("thing/event/property/post");
        Jsonpayload.setSys("{'d':'ok'}");
        Jsonpayload.setVersion("1.0");
        // The bean is turned into JSON text first and handed to the envelope as a string; only
        // then is the envelope itself serialized for publishing.
        String params = gson.toJson(model);
        Jsonpayload.setParams(params);
        String payload = gson.toJson(Jsonpayload);
        publish(topic, payload);
    }


    public void UploadLocation(ReqLocationDataBean reqLocationDataBean) {
        String topic = Urls.TOPIC_LOCATION;

        TJKJPayloadBean Jsonpayload = new TJKJPayloadBean();
        // Identity is read from SysOperator on every call rather than from the fields set in the
        // constructor, so the two upload methods can send different identities.
        Jsonpayload.setDevicename(SysOperator.getDeviceName());
        Jsonpayload.setDevicesecret(SysOperator.getDeviceSecret());
        Jsonpayload.setProductkey(SysOperator.getProductKey());
        long ntpTimestamp = NTP.currentTimeMillis();
        Jsonpayload.setId(String.valueOf(ntpTimestamp));
        Jsonpayload.setTimestamp(ntpTimestamp);
        Jsonpayload.setMethod("thing/event/location/post");
        Jsonpayload.setSys("{'d':'ok'}");
        Jsonpayload.setVersion("1.0");
        String params = gson.toJson(reqLocationDataBean);
        Jsonpayload.setParams(params);
        String payload = gson.toJson(Jsonpayload);
        // Only the location params are logged, not the envelope with the device secret.
        Log.i(TAG, "位置" + params);
        publish(topic, payload);
    }
}
