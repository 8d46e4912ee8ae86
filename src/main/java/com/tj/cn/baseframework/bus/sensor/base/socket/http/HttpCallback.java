package com.tj.cn.baseframework.bus.sensor.base.socket.http;

/**
 * Reply of HttpServer.request: onSuccess with the response body, onError with the reason.
 */
public interface HttpCallback {

    void onSuccess(String response);

    void onError(String errorMsg);
}
