/*
 * Result of a customer import: the Custom records under customers, plus counts of successful and
 * failed entries.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.entity.BaseResponse;

import java.util.List;

public class CustomImportDTO extends BaseResponse {

    @SerializedName("customers")
    public List<Custom> customers;

    @SerializedName("success")
    public int success;

    @SerializedName("fails")
    public int fails;
}
