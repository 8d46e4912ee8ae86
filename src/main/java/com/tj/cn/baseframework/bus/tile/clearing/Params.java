package com.tj.cn.baseframework.bus.tile.clearing;

/**
 * Settings of a simulated compaction path: roller width and lap in metres, the time window in
 * milliseconds, the speed range in km/h and the target pass count.
 */
public class Params {

    private float Width;
    private float Lap;
    private long StartTime;
    private long EndTime;
    private float MinSpeed;
    private float MaxSpeed;
    private int Target;

    public Params() {
    }

    public float getWidth() {
        return Width;
    }

    public void setWidth(float width) {
        Width = width;
    }

    public float getLap() {
        return Lap;
    }

    public void setLap(float lap) {
        Lap = lap;
    }

    public long getStartTime() {
        return StartTime;
    }

    public void setStartTime(long startTime) {
        StartTime = startTime;
    }

    public long getEndTime() {
        return EndTime;
    }

    public void setEndTime(long endTime) {
        EndTime = endTime;
    }

    public float getMinSpeed() {
        return MinSpeed;
    }

    public void setMinSpeed(float minSpeed) {
        MinSpeed = minSpeed;
    }

    public float getMaxSpeed() {
        return MaxSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        MaxSpeed = maxSpeed;
    }

    public int getTarget() {
        return Target;
    }

    public void setTarget(int target) {
        Target = target;
    }
}
