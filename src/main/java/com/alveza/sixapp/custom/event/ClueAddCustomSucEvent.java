/*
 * Reports that a clue was added as a customer.
 */
package com.alveza.sixapp.custom.event;

import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.store.entity.ClueEntity;

/**
 * 添加客户为我的用户成功后更新clue
 */
public class ClueAddCustomSucEvent {
    public ClueEntity clue;
    public Custom custom;

    public ClueAddCustomSucEvent(ClueEntity clue, Custom custom) {
        this.clue = clue;
        this.custom = custom;
        // The constructor writes into the ClueEntity it is given, storing the customer's id as
        // decimal text: for example, id 42 becomes "42". A null clue or custom throws a
        // NullPointerException here.
        this.clue.customerId = String.valueOf(custom.customerId);
    }
}
