package com.tj.cn.baseframework.bus.sensor.base.ntp;

/**
 * 时间中间层，统一获取当前时间
 */
public class NTP {
    private static long milliseconds;

    /**
     * 更新时间，目前不做任何调整
     *
     * @param utcMillis 服务器毫秒数
     */
    public static void updateTimeMills(long utcMillis) {
    }

    /**
     * 当前时间，直接返回系统时间
     *
     * @return 毫秒数
     */
    public static long currentTimeMillis() {
        // Always system time; nothing passed to updateTimeMills affects it.
        return System.currentTimeMillis();
    }

}
