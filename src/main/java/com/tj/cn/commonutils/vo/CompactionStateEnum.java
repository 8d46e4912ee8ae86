/*
 * Three compaction levels keyed by index 1–3, each with a display string. fromInt scans the
 * constants and returns MILD for any other index, and getValues lists the strings in index order,
 * so position i holds index i+1.
 */
package com.tj.cn.commonutils.vo;

public enum CompactionStateEnum {

    MILD(1,"轻度压实"),
    MODERATE(2,"中度压实"),
    SERIOUS(3,"重度压实");;

    public int index;
    public String value;
    CompactionStateEnum(int index,String value){
        this.index=index;
        this.value=value;
    }

    public static CompactionStateEnum fromInt(int index){

        for(CompactionStateEnum cse:CompactionStateEnum.values()){
            if(cse.index==index) {
                return cse;
            }
        }
        return MILD;
    }

    public static String[] getValues() {
        return new String[]{MILD.value,MODERATE.value, SERIOUS.value};
    }
}
