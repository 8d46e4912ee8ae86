package com.tj.cn.baseframework.bus.sensor.base.SR;

/**
 * Result of a (un)registration on a node: onSuccess with the registered name, onError with the
 * reason.
 */
public interface RegistryCallBack {

    void onSuccess(String msg);

    void onError(String errorMsg);
}
