/*
 * Holds two enums with the same code table, one for each receiver. Each maps the GGA quality
 * numbers 0–8 to a constant with a Chinese display name, and fromInt falls back to INVALID for
 * unknown codes such as 9 or -1.
 */
package com.tj.cn.commonutils.vo;

/** Fix qualities of the two GNSS receivers, coded as the GGA quality field. */
public class GpsEnum {

    /** Fix quality of receiver 1 (position). */
    public enum Gps1PositionType {
        /**
         * fromInt matches the index field, not the ordinal, so reordering these constants keeps
         * the stored codes.
         */
        INVALID(0, "无效解"),
        SINGLE(1, "单点解"),
        DGPS(2, "差分解"),
        PPS(3, "PPS解"),
        RTK_FIXED(4, "固定解"),
        RTK_FLOAT(5, "浮点解"),
        ESTIMATED(6, "推算解"),
        MANUAL(7, "手动输入"),
        SIMULATION(8, "模拟");

        private final int index;
        /**
         * getName returns this display text, while the built-in name() still returns the constant,
         * e.g. "RTK_FIXED".
         */
        private final String name;

        Gps1PositionType(int index, String name) {
            this.index = index;
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        /** Unknown codes fall back to INVALID. */
        public static Gps1PositionType fromInt(int index) {
            // This is a linear scan over a fresh copy of the nine constants on each call.
            for (Gps1PositionType t : values()) {
                if (t.index == index) {
                    return t;
                }
            }
            return INVALID;
        }
    }

    /** Fix quality of receiver 2 (heading antenna). */
    public enum Gps2PositionType {
        /**
         * This repeats the Gps1PositionType table, so a change to one table is not carried into
         * the other.
         */
        INVALID(0, "无效解"),
        SINGLE(1, "单点解"),
        DGPS(2, "差分解"),
        PPS(3, "PPS解"),
        RTK_FIXED(4, "固定解"),
        RTK_FLOAT(5, "浮点解"),
        ESTIMATED(6, "推算解"),
        MANUAL(7, "手动输入"),
        SIMULATION(8, "模拟");

        private final int index;
        private final String name;

        Gps2PositionType(int index, String name) {
            this.index = index;
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        /** Unknown codes fall back to INVALID. */
        public static Gps2PositionType fromInt(int index) {
            for (Gps2PositionType t : values()) {
                if (t.index == index) {
                    return t;
                }
            }
            // An unknown code reads as INVALID, the same as a reported 0.
            return INVALID;
        }
    }
}
