/*
 * Pairs the customers found by a search with a phone string. Both are set once in the constructor
 * and have no setters. The list is stored as the same reference the caller passed in, so later
 * changes to that list show through getList().
 */
package com.alveza.sixapp.custom.entity;

import java.util.List;

public class SearchCustomerResult {
    private List<Custom> mList;
    private String phone;

    public SearchCustomerResult(List<Custom> mList, String phone) {
        this.mList = mList;
        this.phone = phone;
    }

    public List<Custom> getList() {
        return mList;
    }

    public String getPhone() {
        return phone;
    }
}
