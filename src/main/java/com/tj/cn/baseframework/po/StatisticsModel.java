package com.tj.cn.baseframework.po;

/**
 * One day of DB_SYS SysModel rows: first and last Time (epoch ms) and how many rows are
 * history (IsHistory 1) or uploaded (IsHistory 0). Filled by the class-mapping query by column name.
 */
public class StatisticsModel {

    private long StartTime;
    private long EndTime;
    private int HistoryCount;
    private int UploadCount;

    public long getStartTime() {
        return StartTime;
    }

    public void setStartTime(long startTime) {
        this.StartTime = startTime;
    }

    public long getEndTime() {
        return EndTime;
    }

    public void setEndTime(long endTime) {
        this.EndTime = endTime;
    }

    public int getHistoryCount() {
        return HistoryCount;
    }

    public void setHistoryCount(int historyCount) {
        this.HistoryCount = historyCount;
    }

    public int getUploadCount() {
        return UploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.UploadCount = uploadCount;
    }
}
