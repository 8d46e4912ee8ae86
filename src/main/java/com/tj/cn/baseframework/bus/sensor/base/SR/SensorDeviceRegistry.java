/*
 * Declares string keys that name the services and device channels of the sensor bus, such as
 * system info, the main task, upload, NTRIP, IOT, board, CAN, motor, Hall sensor, inclinometer,
 * encoder, log, temperature and LED. It holds only constants, with no state or behavior.
 */
package com.tj.cn.baseframework.bus.sensor.base.SR;

/**
 * Each value equals its field name except CAN_INIT, whose value is "CAN0_INIT". Anything that
 * matches on the literal text must use the value, not the field name.
 */
public class SensorDeviceRegistry {

    //    1、软件版本信息
//    2、专用网络
//    3、传感器信息
//    4、软件操作状态
//    5、文件共享服务
    public static final String SYS = "SYS";

    // 1、主任务服务，主要是逻辑处理
    public static final String TASK = "TASK";
    // 1、上传服务（云端上传）
    public static final String UPLOAD = "UPLOAD";
    // 1、NTRIP服务，通过专有网络获取差分数据
    public static final String NTRIP = "NTRIP";
    // 1、IOT；获取服务器信息
    public static final String IOT = "IOT";
    // 1、获取服务器信息
    public static final String TJS = "TJS";
    // 1、获取下载码率
    public static final String RATE_HTTP = "RATE_HTTP";
    /**
     * 获取板信息、主控、从控
     */
    public static final String BOARD = "BOARD";

    /**
     * tcp 通道 -->CRCS红外共存系统的tcp接口
     */
    public static final String SIXENTS = "SIXENTS";
    /**
     * tcp 通道 --> CAN红外系统可见光系统
     */
    public static final String CRCS = "CRCS";
    /**
     * Can_INIT 通道
     */
    public static final String CAN_INIT = "CAN0_INIT";

    /**
     * Can2_INIT 通道,因为透射过程中蓝牙是使用CAN2，这里只是激活用
     */
    public static final String CAN2_INIT = "CAN2_INIT";
    /**
     * 地面端 --> 接收
     */
    public static final String ICCS = "ICCS";

    /**
     * 2000机子上特有透雾相机通道
     */
    public static final String RADIO = "RADIO";

    /**
     * 四轴中独有的一些设备
     */

    /**
     * 电机控制板
     */
    public static final String ELECTRIC = "ELECTRIC";

    /**
     * 霍尔
     */
    public static final String HALL = "HALL";

    /**
     * 倾斜仪
     */
    public static final String INCLINATION = "INCLINATION";

    /**
     * 编码器
     */
    public static final String ENCODER = "ENCODER";

    /**
     * 日志服务
     */
    public static final String LOG = "LOG";

    /**
     * 温度
     */
    public static final String TEMPERATURE = "TEMPERATURE";

    /**
     * led灯
     */
    public static final String LED = "LED";

}
