/*
 * A ZdbProduct plus remain_time, a count of seconds. TimeLimit splits a count of seconds into
 * days, hours, minutes and seconds.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

public class ZdbProductTimeLimit extends ZdbProduct {
    public static class TimeLimit {
        public int day;
        public int hour;
        public int min;
        public int sec;

        /**
         * For example, 90061 gives day 1 (86400), hour 1 (3600), min 1 and sec 1. Sec is whatever
         * remains after the three larger parts are subtracted.
         */
        public TimeLimit(int timeInSec) {
            day = timeInSec / (3600 * 24);
            hour = (timeInSec % (24 * 3600)) / 3600;
            min = (timeInSec % (24 * 3600) % 3600) / 60;
            sec = (timeInSec - day * (24 * 3600) - hour * 3600 - min * 60);
        }
    }

    @SerializedName("remain_time")
    public int remainTime;
}
