/*
 * Read-only pile result: it has getters but no setters or constructor arguments, so its own code
 * never assigns a field, and a fresh instance returns null for the texts and 0 for the numbers.
 */
package com.tj.cn.baseframework.po;

/**
 * 打桩结果: pile number, depth, sinking time, timestamp, actual location text and verticality.
 */
public class ResultModel {

    private String PileNo;
    private double PileDepth;
    private long SinksTime;
    private long TimesTamp;
    private String Actualloc;
    private double Verticality;

    public String getPileNo() {
        return PileNo;
    }

    public double getPileDepth() {
        return PileDepth;
    }

    public long getSinksTime() {
        return SinksTime;
    }

    public long getTimesTamp() {
        return TimesTamp;
    }

    public String getActualloc() {
        return Actualloc;
    }

    public double getVerticality() {
        return Verticality;
    }
}
