/*
 * Carries a Companies payload and a type field, with constants TYPE_ALL (0) and TYPE_HOT (1) for
 * it.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.Companies;

public class FetchCompanyEvent extends DataEvent {

    public static final int TYPE_ALL = 0;
    public static final int TYPE_HOT = 1;

    public Companies data;
    public int type;
}
