/*
 * Response wrapper whose data array becomes a list of InsuranceConcept, the type
 * DataModel.setConcepts accepts.
 */
package com.alveza.sixapp.reader.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

import java.util.List;

/**
 * 保单小知识列表
 */
public class InsuranceConceptDTO extends BaseResponse{
    @SerializedName("data")
    public List<InsuranceConcept> concepts;
}
