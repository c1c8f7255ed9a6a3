/*
 * Notice that names a poster by id and category code.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;

public class NoticePosterJinjuDTO {

    public Long id;

    /**
     * Accepts three spellings of the key, and -1 remains when none of them appears.
     */
    @SerializedName(alternate = {"category_code", "code"}, value = "categoryCode")
    public int categoryCode = -1;

}
