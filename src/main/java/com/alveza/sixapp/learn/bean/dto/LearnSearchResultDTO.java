/*
 * Response wrapper whose data array maps to a list of LearnSearchResult items.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.learn.bean.LearnSearchResult;

import java.util.List;

public class LearnSearchResultDTO extends BaseResponse{

  @SerializedName(value = "data")
  public List<LearnSearchResult> data;

}
