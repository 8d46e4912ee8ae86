package com.tj.cn.baseframework.bus.tile.base.module;

/**
 * Antenna mounting geometry in meters; the defaults are example values to replace with each
 * vehicle's measurements.
 */
public class GnssMountSetting {
    //基准线
    //在小车正中间，测得定位天线距离的参考地面的距离为1m,则此设为2m（包含定位天线高度）
    // (注意：每个车都不一样，请根据实际量的为准，要包含定位天线距离的参考地面的高度)
    public float mReferenceGroundLineLen = 2; //m

    //参考地面距离左边界的距离,在此例中为1m
    // (注意：每个车都不一样，请根据实际量的为准，要包含第一天线接收机距离的小车左边界)
    public float mLeftLen = 1;//m

    //参考地面距离右边界的距离,在此例中为1m
    // (注意：每个车都不一样，请根据实际量的为准，要包含第一天线接收机距离的小车右边界)
    public float mRightLen = 1;//m

    //参考地面到地面距离为1m，如果有别的参考系，请自行修改
    // (注意：每个车都不一样，请根据实际量的为准，要包含第一天线接收机距离参考地面的距离)
    public float mGroundH = 1;//m

    //左右天线距离，在此例中为1m
    // (注意：每个车都不一样，请根据实际量的为准)
    public float mDistanceToLine = 1;//m

}
