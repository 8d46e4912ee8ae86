package com.tj.cn.baseframework.bus.sensor.base.datasource;

/**
 * A member's vote on whether a shared channel is alive: FAVOR (it hears data), OPPOSITION (it
 * hears nothing), WAIVER (no opinion).
 */
public enum MemberState {
    FAVOR,
    WAIVER,
    OPPOSITION
}
