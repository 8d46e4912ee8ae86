/*
 * Builds HTTP requests for a remote server. Each public method puts its arguments into a string
 * map, pairs the map with an endpoint path and a numeric code in an HttpWrapper, and passes it to
 * the inherited request, which reports the outcome to the given HttpCallback. The methods keep no
 * state of their own beyond what HttpServer holds, so they can be called in any order. The
 * constructor only forwards the sensor key and connection parameters.
 */
package com.tj.cn.baseframework.bus.sensor.expand.service;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.HttpWrapper;

import java.util.HashMap;
import java.util.Map;

public class UploadServer extends HttpServer {
    private static final String TAG = "UploadServer";

    public UploadServer(@NonNull String sensorKey, ConnectionParam param) {
        super(sensorKey, param);
    }

    /**
     * The credentials go into the map as given, so a null name or password is stored as a null
     * value rather than rejected here.
     */
    public void Login(String userName,String passWord,HttpCallback callBack)
    {
        Map<String,String> map = new HashMap<>();
        map.put("userName",userName);
        map.put("passWord",passWord);
        HttpWrapper wrapper = new HttpWrapper(3);
        wrapper.setUrl("/asphalt/machine/login");
        wrapper.setMap(map);
        request(wrapper,callBack);
    }
    /**
     * The caller's bdId is sent under the key bidId, the same key GetLayer uses.
     */
    public void GetDesignList(String bdId,HttpCallback callBack){
        Map<String,String> map = new HashMap<>();
        map.put("bidId",bdId);
        HttpWrapper wrapper = new HttpWrapper(2);
        wrapper.setUrl("/basic/design/designListPad");
        wrapper.setMap(map);
        request(wrapper,callBack);
    }
    /**
     * Asks for page 1 with a page size of 10000, so one call returns at most 10000 layers; more
     * would need a further page number.
     */
    public void GetLayer(String bdId,HttpCallback callBack)
    {
        Map<String,String> map = new HashMap<>();
        map.put("bidId",bdId);
        map.put("pageNum","1");
        map.put("pageSize","10000");
        HttpWrapper wrapper = new HttpWrapper(2);
        wrapper.setUrl("/basic/layer/list");
        wrapper.setMap(map);
        request(wrapper,callBack);
    }
    public void GetProjection(String coordId,HttpCallback callBack){
        Map<String,String> map = new HashMap<>();
        map.put("coordId",coordId);
        HttpWrapper wrapper = new HttpWrapper(2);
        wrapper.setUrl("basic/projection/terminallist");
        wrapper.setMap(map);
        request(wrapper,callBack);
    }
    public void Getellipsoid(String coordId,HttpCallback callBack){
        Map<String,String> map = new HashMap<>();
        map.put("coordId",coordId);
        HttpWrapper wrapper = new HttpWrapper(2);
        wrapper.setUrl("basic/ellipsoid/terminallist");
        wrapper.setMap(map);
        request(wrapper,callBack);

    }
    public void GetPlane(String coordId,HttpCallback callBack){
        Map<String,String> map = new HashMap<>();
        map.put("bidId",coordId);
        HttpWrapper wrapper = new HttpWrapper(2);
        wrapper.setUrl("basic/plane/terminallist");
        wrapper.setMap(map);
        request(wrapper,callBack);
    }
    public void GetAltitude(String coordId,HttpCallback callBack){
        Map<String,String> map = new HashMap<>();
        map.put("coordId",coordId);
        HttpWrapper wrapper = new HttpWrapper(2);
        wrapper.setUrl("basic/altitude/terminallist");
        wrapper.setMap(map);
        request(wrapper,callBack);
    }
    public void GetCorrect(String coordId,HttpCallback callBack){
        Map<String,String> map = new HashMap<>();
        map.put("coordId",coordId);
        HttpWrapper wrapper = new HttpWrapper(2);
        wrapper.setUrl("/basic/correct/terminallist");
        wrapper.setMap(map);
        request(wrapper,callBack);
    }
    /**
     * The whole batch goes as one JSON string under the single key JSON, and its shape is left
     * entirely to the caller.
     */
    public void HistoryUpload(String json,HttpCallback callBack){
        Map<String,String> map = new HashMap<>();
        map.put("JSON",json);
        HttpWrapper wrapper = new HttpWrapper(4);
        wrapper.setUrl("/asphalt/rolling/addBatch");
        wrapper.setMap(map);
        request(wrapper,callBack);
    }
}
