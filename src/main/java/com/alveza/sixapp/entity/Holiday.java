package com.alveza.sixapp.entity;

import java.io.Serializable;

/**
 * A coming holiday of the reminders: its date, the days left until it, and the card set for it.
 */
public class Holiday implements Serializable {
    private String name;
    private long date;
    private int difference;
    private int holiday_id;

    public String getName() {
        return name;
    }

    public long getDate() {
        return date;
    }

    public int getDifference() {
        return difference;
    }

    public int getHoliday_id() {
        return holiday_id;
    }
}
