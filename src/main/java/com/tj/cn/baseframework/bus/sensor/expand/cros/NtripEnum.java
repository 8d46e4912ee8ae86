package com.tj.cn.baseframework.bus.sensor.expand.cros;

/**
 * Kind of correction source, from the configured diff type:
 * NTRIP (0) a network caster that wants the rover's GGA (VRS);
 * DIFF (1) a base station's stream on a caster, fetched without GGA;
 * TCP (2) a base station that streams RTCM over plain TCP (no NTRIP request, no GGA).
 */
public enum NtripEnum {
    NTRIP(0),
    DIFF(1),
    TCP(2);

    private final int type;

    NtripEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Unknown codes fall back to NTRIP.
     */
    public static NtripEnum fromInt(int type) {
        for (NtripEnum value : values()) {
            if (value.type == type) {
                return value;
            }
        }
        return NTRIP;
    }
}
