/*
 * Response wrapper for home resources, which can be parsed from JSON or assembled in code.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.learn.bean.LearnRes;

import java.util.ArrayList;
import java.util.List;

public class LearnHomeDTO extends BaseResponse{

    @SerializedName(value = "data")
    private List<LearnRes> data;

    /**
     * Creates the list on first add, so this works when data was absent from the JSON or never
     * set. Items are appended to whatever list setData last supplied.
     */
    public void addData(LearnRes learnRes){
        if (data == null) {
            data = new ArrayList<>();
        }

        data.add(learnRes);
    }

    public List<LearnRes> getData() {
        return data;
    }

    public void setData(List<LearnRes> data) {
        this.data = data;
    }
}
