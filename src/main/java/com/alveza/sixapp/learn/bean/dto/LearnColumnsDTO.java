/*
 * Response wrapper for a column list. page and limit carry no SerializedName, so Gson binds them
 * by field name under its default naming.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.learn.bean.LearnColumn;

import java.util.List;

public class LearnColumnsDTO extends BaseResponse {
    @SerializedName("data")
    public List<LearnColumn> columns;
    public int page;
    public int limit;
}
