/*
 * Sends login, task lookup and record upload requests to an HTTP back end. Each method serializes
 * its data with Gson into one JSON string and puts it in a map under the key "JSON". It then sends
 * the map as wrapper type 4 through the inherited request, and the caller's callback receives the
 * outcome. The class keeps no state between calls.
 */
package com.tj.cn.baseframework.bus.sensor.expand.iccs;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.HttpWrapper;
import com.tj.cn.baseframework.po.IccsModel;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;

import java.util.HashMap;
import java.util.Map;

public class IccsServer extends HttpServer {
    private static final String TAG = "IccsServer";

    public IccsServer(@NonNull String sensorKey, ConnectionParam cp) {
        super(sensorKey, cp);

    }

    // 用户登录
    public void login(String phone, String password, HttpCallback callBack) {
        // Any exception raised while building or submitting the login request is caught and
        // dropped here, while in getTask and notifyData it reaches the caller.
        try {
            Map<String, String> params = new HashMap();
            params.put("phone", phone);
            params.put("password", password);
            Gson gson = GsonUtil.build();
            // The credentials become one object, for example {"phone":"p","password":"w"}, sent as
            // the "JSON" value.
            String Jsonstr = gson.toJson(params);
            Map<String, String> smap = new HashMap();
            smap.put("JSON", Jsonstr);
            HttpWrapper hw = new HttpWrapper(4);
            hw.setUrl("/api/login");
            hw.setMap(smap);
            request(hw, callBack);
        } catch (Exception e) {

        }
    }

    // 获取任务
    public void getTask(String machineId, HttpCallback callBack) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("machineId", machineId);
        Gson gson = GsonUtil.build();
        // The body is a single-key object, for example {"machineId":"m1"}.
        String Jsonstr = gson.toJson(hashMap);
        Map<String, String> smap = new HashMap();
        smap.put("JSON", Jsonstr);
        HttpWrapper hw = new HttpWrapper(4);
        hw.setUrl("/api/device/getTask");
        hw.setMap(smap);
        request(hw, callBack);
    }

    // 发送数据
    public void notifyData(IccsModel iccsModel, HttpCallback callBack) {
        Gson gson = GsonUtil.build();
        // The whole IccsModel is serialized, so every field that Gson includes becomes part of the
        // uploaded record.
        String Jsonstr = gson.toJson(iccsModel);
        Map<String, String> smap = new HashMap();
        smap.put("JSON", Jsonstr);
        HttpWrapper hw = new HttpWrapper(4);
        hw.setUrl("/api/device/rollerRecord");
        hw.setMap(smap);
        request(hw, callBack);
    }
}
