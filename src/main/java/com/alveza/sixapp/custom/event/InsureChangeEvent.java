/*
 * Carries a policy and an action code describing a change.
 */
package com.alveza.sixapp.custom.event;

import com.alveza.sixapp.custom.entity.Insurance;

/**
 * 保单增删改
 */
public class InsureChangeEvent {
    /**
     * With no constructor, action starts at 0, which is ACTION_UPDATE, so an event whose action
     * was never set reads as an update. The code 1 is not used here.
     */
    public static final int ACTION_UPDATE = 0;
    public static final int ACTION_ADD = 2;
    public static final int INSURE_DELETE = 3;

    public int action;
    public Insurance insure;
}
