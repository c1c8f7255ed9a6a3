/*
 * Response whose "data" field Gson fills with a list of Proposal items, alongside the BaseResponse
 * fields.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.custom.entity.Proposal;
import com.alveza.sixapp.entity.BaseResponse;

import java.util.List;

public class ProposalDTO extends BaseResponse{
    @SerializedName("data")
    public List<Proposal> data;
}
