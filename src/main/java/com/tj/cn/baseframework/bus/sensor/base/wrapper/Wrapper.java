package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * Base of everything that travels through a TransChannel or HttpServer.
 */
public abstract class Wrapper {
}
