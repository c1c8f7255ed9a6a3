package com.alveza.sixapp.entity;

import java.util.List;

/**
 * The member centre: level and experience, the experience range of the level, the privileges,
 * this month's activities, and the member and payment pages.
 */
public class MemberCenterBean {
    private int level;
    private boolean is_vip;
    private int experience;
    private int next_level_experience;
    private int up_begin;
    private int up_end;
    private String link;
    private String pay_link;
    private List privilege;
    private List month_activity;

    public int getLevel() {
        return level;
    }

    public boolean is_vip() {
        return is_vip;
    }

    public int getExperience() {
        return experience;
    }

    public int getNext_level_experience() {
        return next_level_experience;
    }

    public int getUp_begin() {
        return up_begin;
    }

    public int getUp_end() {
        return up_end;
    }

    public String getLink() {
        return link;
    }

    public String getPay_link() {
        return pay_link;
    }

    public List getPrivilege() {
        return privilege;
    }

    public List getMonth_activity() {
        return month_activity;
    }
}
