package com.tj.cn.baseframework.bus.sensor.base.config;

/**
 * GNSS model settings: the BladeModelSet values plus the two lengths L1 and L2.
 */
public class GnssModelSet extends BladeModelSet {

    private float gnssModelL1;
    private float gnssModelL2;

    public void setGnssModelL1(float gnssModelL1) {
        this.gnssModelL1 = gnssModelL1;
    }

    public void setGnssModelL2(float gnssModelL2) {
        this.gnssModelL2 = gnssModelL2;
    }
}
