/*
 * Node name constants used as keys into CanBus's node map and observer table. A node class's Node
 * annotation value must equal one of these for CanBus's typed getters to find it.
 */
package com.tj.cn.baseframework.bus.base;

public class NodeType {
    public static final String CRCS = "CRCS";
    public static final String DB = "DB";
    public static final String ICCS = "ICCS";
    public static final String SSM = "SSM";
    public static final String COMPACTION = "COMPACTION";
    public static final String SYS = "SYS";

    public static final String TILE = "TILE";
    public static final String MOULD = "MOULD";
    public static final String LOCATION = "LOCATION";

    public static final String PROCESS = "PROCESS";

    public static final String IOT = "IOT";
}
