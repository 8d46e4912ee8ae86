package com.tj.cn.commonutils.vo;

/** Source of the heading: 0 = GNSS heading, 1 = inclinometer z angle. */
public enum CourseEnum {
    GNSS(0), ANGLE(1);

    private final int type;

    CourseEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** Unknown codes fall back to GNSS. */
    public static CourseEnum fromInt(int type) {
        return type == ANGLE.type ? ANGLE : GNSS;
    }
}
