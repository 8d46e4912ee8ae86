/*
 * String constants naming components, grouped as database names, *_COMPONENT names and SSM names.
 * Each value equals its constant's name, so a constant and an identical literal compare equal with
 * equals().
 */
package com.tj.cn.baseframework.bus.base;

public class ComponentType {
    /**
     * Database group; all names share the DB_ prefix.
     */
    public static final String DB_BASE = "DB_BASE";
    public static final String DB_CONFIG = "DB_CONFIG";
    public static final String DB_SYS = "DB_SYS";
    public static final String DB_ICCS = "DB_ICCS";
    public static final String DB_TILE = "DB_TILE";
    public static final String DB_GRID = "DB_GRID";
    public static final String DB_CRCS = "DB_CRCS";


    /**
     * This group is marked by the _COMPONENT suffix rather than a prefix, unlike the DB_ and SSM_
     * groups.
     */
    public static final String ICCS_COMPONENT = "ICCS_COMPONENT";
    public static final String SYS_COMPONENT = "SYS_COMPONENT";
    public static final String COMPACTION_COMPONENT = "COMPACTION_COMPONENT";
    public static final String STRATEGY_COMPONENT = "STRATEGY_COMPONENT";

    public static final String PROCESS_COMPONENT = "PROCESS_COMPONENT";
    public static final String TILE_COMPONENT = "TILE_COMPONENT";
    public static final String MOULD_COMPONENT = "MOULD_COMPONENT";
    public static final String CRCS_COMPONENT = "CRCS_COMPONENT";
    public static final String UPLOAD_COMPONENT = "UPLOAD_COMPONENT";


    /**
     * SSM group; the later SSM_ constants belong to the same prefix family and are separated only
     * by blank lines.
     */
    public static final String SSM_BOARD = "SSM_BOARD";
    public static final String SSM_CAN = "SSM_CAN";
    public static final String SSM_CAN2 = "SSM_CAN2";
    public static final String SSM_CROS = "SSM_CROS";

    public static final String SSM_TJS = "SSM_TJS";
    public static final String SSM_CRCS = "SSM_CRCS";
    public static final String SSM_ICCS = "SSM_ICCS";
    public static final String SSM_SIXENTS = "SSM_SIXENTS";
    public static final String SSM_TEMPERATURE = "SSM_TEMPERATURE";
    public static final String SSM_INCLINATION = "SSM_INCLINATION";
    public static final String SSM_ELECTRIC = "SSM_ELECTRIC";
    public static final String SSM_LED = "SSM_LED";
    public static final String SSM_RADIO = "SSM_RADIO";
    public static final String SSM_UPLOAD = "SSM_UPLOAD";
    public static final String SSM_HALL = "SSM_HALL";

    /**
     * SSM_ENCODER and SSM_RATE continue the SSM_ prefix family.
     */
    public static final String SSM_ENCODER = "SSM_ENCODER";
    public static final String SSM_RATE = "SSM_RATE";

    /**
     * SSM_SYS and SSM_IOT close the SSM_ prefix family.
     */
    public static final String SSM_SYS = "SSM_SYS";
    public static final String SSM_IOT = "SSM_IOT";

}
