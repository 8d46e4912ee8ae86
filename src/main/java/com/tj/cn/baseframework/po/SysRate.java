package com.tj.cn.baseframework.po;

/**
 * Reply of the multi-roller sync service to a rate request (SysCallback.replyMsg). The service
 * sends no content the app reads, so it carries none.
 */
public class SysRate {
}
