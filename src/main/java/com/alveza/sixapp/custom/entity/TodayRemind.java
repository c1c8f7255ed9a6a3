package com.alveza.sixapp.custom.entity;

import com.alveza.sixapp.entity.Holiday;

import java.util.List;

/**
 * Today's reminders ("remind_list"): customers with a birthday, policies due and holidays. The
 * field names are the JSON keys.
 */
public class TodayRemind {
    private List<Custom> birthday_customers;
    private List<Insurance> policies;
    private List<Holiday> holidays;

    public List<Custom> getBirthday_customers() {
        return birthday_customers;
    }

    public List<Insurance> getPolicies() {
        return policies;
    }

    public List<Holiday> getHolidays() {
        return holidays;
    }
}
