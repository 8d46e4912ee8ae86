/*
 * Builds and sends the requests for an HTTP back end that covers authentication, downloads of
 * project, section, device and correlation data, and uploads of check results. Each method packs
 * its arguments into a map on a new HttpWrapper, sets a fixed path, and hands it to the inherited
 * request together with the caller's callback. Download and authentication calls put their fields
 * straight into the map and use wrapper type 14. Upload calls first turn their fields into one
 * JSON string with Gson and send it as the only map entry under the key "JSON", with type 4. The
 * class keeps no state between calls, so callers supply the account, random code and section
 * values on every call.
 */
package com.tj.cn.baseframework.bus.sensor.expand.crcs;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.HttpWrapper;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;

import java.util.HashMap;
import java.util.Map;

public class CrcsServer extends HttpServer {
    private static final String TAG = "CrcsServer";

    public CrcsServer(@NonNull String sensorKey, ConnectionParam cp) {
        super(sensorKey, cp);

    }

    // 获取公钥
    public void getPublicKey(String account, String mac, HttpCallback callBack) {
        Map<String, String> params = new HashMap();
        params.put("account", account);
        params.put("mac", mac);
        // The fields go into the map directly, one entry per parameter, unlike the upload methods,
        // which nest them in a single JSON string.
        HttpWrapper hw = new HttpWrapper(14);
        hw.setUrl("/api/v2/Authentication/getPublicKey");
        hw.setMap(params);
        request(hw, callBack);
    }

    // 随机数
    public void getRadnomCode(String randomCodeStr, HttpCallback callBack) {
        Map<String, String> params = new HashMap();
        // The caller's string goes in unchanged under the key "JSON", so it must already be
        // serialized; this method adds no wrapping of its own.
        params.put("JSON", randomCodeStr);
        HttpWrapper hw = new HttpWrapper(4);
        hw.setUrl("/api/v3/Authentication/getRandomCode");
        hw.setMap(params);
        request(hw, callBack);
    }

    // 上传相关性检测信息
    public void uploadCorrelaVerifica(String randomCode, String jsonPublic, String correlaDataArray, String ccDataArray, HttpCallback callBack) {
        Map<String, String> params = new HashMap();
        params.put("randomCode", randomCode);
        params.put("jsonPub", jsonPublic);
        // The wire keys differ from the parameter names: correlaDataArray is sent as
        // "corrDataArray" and ccDataArray as "cccDataArray".
        params.put("corrDataArray", correlaDataArray);
        params.put("cccDataArray", ccDataArray);
        // Gson turns the four fields into one object such as
        // {"randomCode":"r1","jsonPub":"p",...}. That text becomes the only map entry, under
        // "JSON". Key order follows HashMap iteration, not the order of the put calls.
        HttpWrapper hw = new HttpWrapper(4);
        Gson gson = GsonUtil.build();
        String Jsonstr = gson.toJson(params);
        Map<String, String> smap = new HashMap();
        smap.put("JSON", Jsonstr);
        hw.setUrl("/api/v2/Upload/UploadCorrelaVerifica");
        hw.setMap(smap);
        request(hw, callBack);
    }

    // 上传过程值
    public void uploadProcess(String randomCode, String jsonPublic, String ccDataArray, HttpCallback callBack) {
        Map<String, String> params = new HashMap();
        params.put("randomCode", randomCode);
        params.put("jsonPub", jsonPublic);
        params.put("cccDataArray", ccDataArray);
        HttpWrapper hw = new HttpWrapper(4);
        Gson gson = GsonUtil.build();
        String Jsonstr = gson.toJson(params);
        Map<String, String> smap = new HashMap();
        smap.put("JSON", Jsonstr);
        hw.setUrl("/api/v2/Upload/UploadProcess");
        hw.setMap(smap);
        request(hw, callBack);
    }

    public void uploadCheckResult(String randomCode, String jsonPublic, String qulityDataArray, HttpCallback callBack) {
        Map<String, String> params = new HashMap();
        params.put("randomCode", randomCode);
        params.put("jsonPub", jsonPublic);
        // The quality data is sent under the key "qulityDataArray", spelled exactly as written
        // here.
        params.put("qulityDataArray", qulityDataArray);
        HttpWrapper hw = new HttpWrapper(4);
        Gson gson = GsonUtil.build();
        String Jsonstr = gson.toJson(params);
        Map<String, String> smap = new HashMap();
        smap.put("JSON", Jsonstr);
        hw.setUrl("/api/v2/Upload/UploadCheckResult");
        hw.setMap(smap);
        request(hw, callBack);

    }

    public void uploadCommonCheck(String randomCode, String jsonPublic, String commonDataArray, HttpCallback callBack) {
        Map<String, String> params = new HashMap();
        params.put("randomCode", randomCode);
        params.put("jsonPub", jsonPublic);
        // Same three-field JSON nesting as uploadCheckResult, with the payload carried under
        // "commonDataArray".
        params.put("commonDataArray", commonDataArray);
        HttpWrapper hw = new HttpWrapper(4);
        Gson gson = GsonUtil.build();
        String Jsonstr = gson.toJson(params);
        Map<String, String> smap = new HashMap();
        smap.put("JSON", Jsonstr);
        hw.setUrl("/api/v2/Upload/UploadCommonCheck");
        hw.setMap(smap);
        request(hw, callBack);

    }


    // 获取项目工段
    public void getSectionAndSite(String account, String randomCode, HttpCallback callBack) {
        Map<String, String> params = new HashMap();
        params.put("account", account);
        params.put("randomCode", randomCode);
        // Type 14 with a flat map, matching the other download and authentication calls.
        HttpWrapper hw = new HttpWrapper(14);
        hw.setUrl("/api/v3/Download/DownloadProjectInfo");
        hw.setMap(params);
        request(hw, callBack);

    }

    // 获取工段设备
    public void getDevice(String account, String randomCode, String sectionCode, HttpCallback callBack) {
        Map<String, String> params = new HashMap();
        params.put("account", account);
        params.put("randomCode", randomCode);
        // sectionCode narrows the download to one section.
        params.put("sectionCode", sectionCode);
        HttpWrapper hw = new HttpWrapper(14);
        hw.setUrl("/api/v3/Download/DownloadDeviceInfo");
        hw.setMap(params);
        request(hw, callBack);

    }

    //获取工段相关性检测的值
    public void getCorrelaVerifica(String account, String randomCode, String sectionCode, HttpCallback callBack) {
        Map<String, String> params = new HashMap();
        params.put("account", account);
        params.put("randomCode", randomCode);
        params.put("sectionCode", sectionCode);
        HttpWrapper hw = new HttpWrapper(14);
        hw.setUrl("/api/v3/Download/DownloadCorrelaVerifica");
        hw.setMap(params);
        request(hw, callBack);
    }


    public void sensorAuth(String randomCode, String SN, String authenticationCode, HttpCallback callBack) {
        Map<String, String> params = new HashMap();
        params.put("randomCode", randomCode);
        params.put("sn", SN);
        params.put("authenticationCode", authenticationCode);
        HttpWrapper hw = new HttpWrapper(14);
        hw.setUrl("/api/v3/Authentication/sensorAuth");
        hw.setMap(params);
        request(hw, callBack);
        // This runs after request returns, and it records only the serial number, not the random
        // or authentication code.
        LogToFile.e(TAG, "认证信息:" + SN);
    }

}
