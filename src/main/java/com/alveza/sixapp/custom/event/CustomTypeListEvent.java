/*
 * Wraps a list of customers, storing the reference it was given rather than a copy.
 */
package com.alveza.sixapp.custom.event;

import com.alveza.sixapp.custom.entity.Custom;

import java.util.List;

public class CustomTypeListEvent  {
    public List<Custom> customs;
    public CustomTypeListEvent(List<Custom> data) {
        this.customs = data;
    }
}
