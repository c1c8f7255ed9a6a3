/*
 * Response whose "data" object is parsed into a VisitingCard, alongside the BaseResponse fields.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.VisitingCard;

public class VisitingCardDTO extends BaseResponse {

    @SerializedName("data")
    public VisitingCard visitingCard;
}
