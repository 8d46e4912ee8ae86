/*
 * Three user types keyed by type 0–2, each with a display message. fromInt resolves a type through
 * a map filled once in the static block and falls back to TESTER.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum UserTypeEnum {

    TESTER(0, "测试人"),HEADER(1, "负责人"),SUPERVISOR(2, "监理");

    private static HashMap<Integer, UserTypeEnum> maps = new HashMap<>();

    static {
        for (UserTypeEnum c : UserTypeEnum.values()) {
            maps.put(c.type, c);
        }
    }

    private int type;
    private String msg;

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    UserTypeEnum(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public static UserTypeEnum fromInt(int type) {
        UserTypeEnum c = maps.get(type);
        if (c == null) c = TESTER;
        return c;
    }

    public static String[] toArray() {
        final int length = UserTypeEnum.values().length;
        String[] value = new String[length];
        for (int i = 0; i < length; i++) {
            // Reads the map by position, so it relies on types 0 to length−1 with no gaps, and
            // position p holds the message of type p.
            value[i] = maps.get(i).msg;
        }
        return value;
    }
}
