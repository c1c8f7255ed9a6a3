/*
 * Response whose "data" key maps to a single MaterialSubjectDetail object rather than a list.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.MaterialSubjectDetail;

public class MaterialSubjectDetailDTO extends BaseResponse {
    @SerializedName("data")
    public MaterialSubjectDetail data;
}
