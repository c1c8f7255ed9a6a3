/*
 * Customer search hit; hasContactMatch and highlightedContacts are set when a digit key matched a
 * contact value.
 */
package com.alveza.sixapp.search;

import android.text.SpannableStringBuilder;

import com.alveza.sixapp.custom.entity.Custom;

public class CustomSearchRecord
        extends Record {
    public boolean hasContactMatch;
    public Custom customer;
    public SpannableStringBuilder highlightedContacts; // 高亮的联系方式
}
