package com.tj.cn.baseframework.bus.sensor.expand.sys;

/**
 * One decoded "6789" frame: its message type and the payload after the 12-byte head.
 */
public class Protocol {
    public int ProtocolType;
    public byte[] ProtocolContent;
}
