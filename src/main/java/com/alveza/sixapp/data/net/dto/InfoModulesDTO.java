/*
 * Response that Gson fills from JSON, mapping its "data" array to the list of InfoModule entries.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.InfoModule;

import java.util.List;

public class InfoModulesDTO extends BaseResponse {
    @SerializedName("data")
    public List<InfoModule> modules;
}
