/*
 * Holds a daylight-saving-time rule: an enable flag, start and end points each given as month,
 * week number, day and hour, and an offset. It is a plain holder with getters, setters and a
 * toString for logging. Nothing here reads or writes JSON, checks ranges or compares the start
 * with the end.
 */
package com.calverel.library.model;

/**
 * 夏令时模型
 */
public class DstModel {

    private boolean dstEnable;              // 是否启用夏令时

    private int endDay;                     // 结束日期

    private int endHour;                    // 结束小时

    private int endMonth;                   // 结束月份

    private int endWeekNo;                  // 结束星期

    private int startDay;                   // 起始日期

    private int startHour;                  // 起始小时

    private int startMonth;                 // 起始月份

    private int startWeekNo;                // 起始星期

    private int offsetTime;                 // 偏移时间

    /**
     * Every int starts at 0 and dstEnable at false until the setters run. No range is enforced, so
     * a month of 0 or 13 is stored as given.
     */
    public DstModel() {
        super();
    }

    public int getEndDay() {
        return endDay;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getEndMonth() {
        return endMonth;
    }

    public int getEndWeekNo() {
        return endWeekNo;
    }

    public int getOffsetTime() {
        return offsetTime;
    }

    public int getStartDay() {
        return startDay;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getStartMonth() {
        return startMonth;
    }

    public int getStartWeekNo() {
        return startWeekNo;
    }

    public boolean isDstEnable() {
        return dstEnable;
    }


    /**
     * The flag is independent of the start and end values, so turning it off keeps them for a
     * later re-enable.
     */
    public void setDstEnable(boolean dstEnable) {
        this.dstEnable = dstEnable;
    }

    public void setEndDay(int endDay) {
        this.endDay = endDay;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public void setEndMonth(int endMonth) {
        this.endMonth = endMonth;
    }

    public void setEndWeekNo(int endWeekNo) {
        this.endWeekNo = endWeekNo;
    }

    public void setOffsetTime(int offsetTime) {
        this.offsetTime = offsetTime;
    }

    public void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public void setStartMonth(int startMonth) {
        this.startMonth = startMonth;
    }

    public void setStartWeekNo(int startWeekNo) {
        this.startWeekNo = startWeekNo;
    }

    /**
     * Lists every field in declaration order, ending with offsetTime, so a new field must be added
     * here to keep the output complete. With defaults the text begins DstModel{dstEnable=false,
     * endDay=0 and ends offsetTime=0}.
     */
    @Override
    public String toString() {
        return "DstModel{" +
                "dstEnable=" + dstEnable +
                ", endDay=" + endDay +
                ", endHour=" + endHour +
                ", endMonth=" + endMonth +
                ", endWeekNo=" + endWeekNo +
                ", startDay=" + startDay +
                ", startHour=" + startHour +
                ", startMonth=" + startMonth +
                ", startWeekNo=" + startWeekNo +
                ", offsetTime=" + offsetTime +
                '}';
    }
}
