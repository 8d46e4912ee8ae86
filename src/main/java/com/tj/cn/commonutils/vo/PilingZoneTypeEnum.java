package com.tj.cn.commonutils.vo;

/** Where a piling zone came from: entered here (local) or loaded from the platform (network). */
public enum PilingZoneTypeEnum {
    local(0), network(1);

    public final int type;

    PilingZoneTypeEnum(int type) {
        this.type = type;
    }
}
