package com.tj.cn.commonutils.vo;

/** How a device is reached; the code is what the config file stores (0 = switched off). */
public enum DeviceTransEnum {
    CLOSE(0), SerialPort(1), TCP(2), CAN(3), BlueTooth(4);

    private final int type;

    DeviceTransEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** Unknown codes fall back to CLOSE. */
    public static DeviceTransEnum fromInt(int type) {
        for (DeviceTransEnum e : values()) {
            if (e.type == type) {
                return e;
            }
        }
        return CLOSE;
    }
}
