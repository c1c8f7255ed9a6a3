/*
 * Holds three long counts named lastDay, weekDay and oneMonth, with plain accessors. There is no
 * constructor, so each count starts at zero until its setter runs.
 */
package com.alveza.sixapp.entity;

public class WholeCount {
    private  long lastDay;
    private  long weekDay;
    private  long oneMonth;

    public long getLastDay() {
        return lastDay;
    }

    public long getOneMonth() {
        return oneMonth;
    }

    public long getWeekDay() {
        return weekDay;
    }

    public void setLastDay(long lastDay) {
        this.lastDay = lastDay;
    }

    public void setOneMonth(long oneMonth) {
        this.oneMonth = oneMonth;
    }

    public void setWeekDay(long weekDay) {
        this.weekDay = weekDay;
    }
}
