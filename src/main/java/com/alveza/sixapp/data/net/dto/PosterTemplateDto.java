/*
 * Response mapping the "data" array to a list of PosterTemplate items.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.poster.bean.PosterTemplate;

import java.util.List;

public class PosterTemplateDto extends BaseResponse {

    @SerializedName("data")
    public List<PosterTemplate> data;
}
