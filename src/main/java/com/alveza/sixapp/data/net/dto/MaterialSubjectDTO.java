/*
 * Response holding a list of MaterialSubject items in "data" and an integer "total"; total stays 0
 * when the key is absent.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.MaterialSubject;

import java.util.List;

public class MaterialSubjectDTO extends BaseResponse {
    @SerializedName("data")
    public List<MaterialSubject> subjectList;

    @SerializedName("total")
    public int total;
}
