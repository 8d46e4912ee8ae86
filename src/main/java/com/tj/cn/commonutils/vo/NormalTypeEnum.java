/*
 * Four types keyed by code 1–4, each with a display name. int2Mode resolves a code through a map
 * filled once in the static block and returns K30 for any unknown code, such as 0.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum  NormalTypeEnum {

    K30(1,"K30"),EVD(2,"EVD"),K(3,"K"),EV2(4,"EV2");

    private static HashMap<Integer,NormalTypeEnum> mMap=new HashMap<>();

    static
    {
        NormalTypeEnum[] ntes=NormalTypeEnum.values();
        for(NormalTypeEnum mode:ntes){
            mMap.put(mode.code,mode);
        }
    }

    private int code;
    private String name;

    public int getCode()
    {
        return code;
    }

    public String getName() {
        return name;
    }

    NormalTypeEnum(int code, String name )
    {
        this.code=code;
        this.name=name;
    }



    public static NormalTypeEnum int2Mode(int mode)
    {
        return mMap.containsKey(mode)?mMap.get(mode):K30;
    }

    public static String[] getValues() {
        // Names are in code order, so position p belongs to code p+1.
        return new String[]{K30.name, EVD.name, K.name, EV2.name};
    }

    @Override
    public String toString() {
        return name;
    }
}
