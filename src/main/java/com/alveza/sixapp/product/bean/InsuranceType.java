/*
 * Gson-mapped insurance category with an id, name, code, disabled flag, an int xrk_limit and a
 * list of subcategories, each holding an id and a name.
 */
package com.alveza.sixapp.product.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InsuranceType {
    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;

    @SerializedName("disabled")
    public boolean disabled;

    @SerializedName("code")
    public String code;

    @SerializedName("subclasses")
    public List<SubItem> subclasses;

    @SerializedName("xrk_limit")
    public int xrkLimit;

    /**
     * Fixed filter type values that FilterState compares its filterType against with equals.
     */
    public static final String USED_VALUE = "USED";
    public static final String ALL_VALUE = "ALL";

    public class SubItem {
        @SerializedName("id")
        public long id;

        @SerializedName("name")
        public String name;
    }

}
