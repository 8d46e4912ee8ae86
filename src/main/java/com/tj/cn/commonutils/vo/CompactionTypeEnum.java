package com.tj.cn.commonutils.vo;

/** Compaction grade of a material; codes start at 1 (spinner index + 1). */
public enum CompactionTypeEnum {
    MILD(1, "轻度压实"),
    MODERATE(2, "中度压实"),
    SERIOUS(3, "重度压实");

    private final int type;
    private final String info;

    CompactionTypeEnum(int type, String info) {
        this.type = type;
        this.info = info;
    }

    public int getType() {
        return type;
    }

    public String getInfo() {
        return info;
    }

    /** Unknown codes fall back to MILD. */
    public static CompactionTypeEnum fromType(int type) {
        for (CompactionTypeEnum e : values()) {
            if (e.type == type) {
                return e;
            }
        }
        return MILD;
    }

    /** Texts in code order, so position = code - 1. */
    public static String[] getValues() {
        CompactionTypeEnum[] all = values();
        String[] result = new String[all.length];
        for (int i = 0; i < all.length; i++) {
            result[i] = all[i].info;
        }
        return result;
    }
}
