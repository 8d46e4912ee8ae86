/*
 * Static helpers that join values into one string with ':' or '-' and split such strings back.
 * They cover host and port pairs, key-value properties, bridges, layer-material ids, db-car pairs,
 * bitmap names and node-component sentinels. Each decoder must be paired with an encoder that used
 * the same separator. The decoders index the split result directly, so input lacking the separator
 * throws ArrayIndexOutOfBoundsException.
 */
package com.tj.cn.baseframework.bus.base;

import java.net.InetAddress;

public class Generator {

    private static final String PARAM_SPLITE = ":";
    private static final String TYPE_SPLITE = "-";

    public static String encodeAddress(InetAddress host, int port) {
        return host.getHostAddress() + PARAM_SPLITE + port;
    }

    public static String encodeAddress(String host, int port) {
        return host + PARAM_SPLITE + port;
    }

    public static String encodeProperties(String key, String value) {
        return key + PARAM_SPLITE + value;
    }

    /**
     * Returns null unless the split gives exactly two parts. For example, "a:b:c" gives null, and
     * so does "a:", because split drops trailing empty strings.
     */
    public static String[] decodeProperties(String content) {

        String[] config = content.split(PARAM_SPLITE);

        if (config.length != 2) {
            config = null;
        }
        return config;
    }

    public static String decodeIpAddress(String content) {
        return content.split(PARAM_SPLITE)[0];
    }

    public static String decodePortAddress(String content) {
        return content.split(PARAM_SPLITE)[1];
    }

    public static String encodeBridges(String src, String dst) {
        return src + TYPE_SPLITE + dst;
    }

    public static String encodeBridgeAddress(String ipAddress, String macAddress) {
        return ipAddress + PARAM_SPLITE + macAddress;
    }

    public static String decodeSrcAddress(String bridge) {
        return bridge.split(PARAM_SPLITE)[0];
    }

    public static String decodeSrcKeeper(String bridge) {
        return bridge.split(PARAM_SPLITE, 2)[1];
    }

    public static String decodeDstAddress(String bridge) {
        return bridge.split(PARAM_SPLITE)[0];
    }

    public static String decodeDstKeeper(String bridge) {
        return bridge.split(PARAM_SPLITE, 2)[1];
    }

    public static String decodeSrcBridge(String bridges) {
        return bridges.split(TYPE_SPLITE)[0];
    }

    public static String decodeDstBridge(String bridges) {
        return bridges.split(TYPE_SPLITE)[1];
    }

    /**
     * encodeUUID(3, 7) gives "3-7", which decodeUUIDLayer and decodeUUIDMaterial split back into
     * the strings "3" and "7".
     */
    public static String encodeUUID(int layer, int material) {
        return layer + TYPE_SPLITE + material;
    }

    public static String decodeUUIDLayer(String source) {
        String layerId = source.split(TYPE_SPLITE)[0];
        return layerId;
    }

    public static String decodeUUIDMaterial(String source) {
        String materialId = source.split(TYPE_SPLITE)[1];
        return materialId;
    }

    /**
     * encodeSysCar joins with ':' and encodeSysDb with '-'. decodeSysCar reads only the first form
     * and decodeSysDbCar only the second.
     */
    public static String encodeSysCar(String db, String car) {
        return db + PARAM_SPLITE + car;
    }

    public static String decodeSysCar(String source) {
        String car = source.split(PARAM_SPLITE)[1];
        return car;
    }

    public static String encodeSysDb(String db, String car) {
        return db + TYPE_SPLITE + car;
    }

    public static String decodeSysDbCar(String source) {
        String car = source.split(TYPE_SPLITE)[1];
        return car;
    }

    /**
     * The suffix is appended with no separator: ("123", "img", ".png") gives "123-img.png".
     */
    public static String encodeBitmap(String timestamp, String filename, String suffiex) {
        return timestamp + TYPE_SPLITE + filename + suffiex;
    }

    /**
     * encodeSentinel("SSM", "SSM_CAN") gives "SSM:SSM_CAN", which the two sentinel decoders split
     * back.
     */
    public static String encodeSentinel(String node, String component) {
        return node + PARAM_SPLITE + component;
    }

    public static String decodeSentinelNode(String sentinel) {
        String node = sentinel.split(PARAM_SPLITE)[0];
        return node;
    }

    public static String decodeSentinelComponent(String sentinel) {
        String component = sentinel.split(PARAM_SPLITE)[1];
        return component;
    }
}
