/*
 * Holds one link URL, mapped from the link_url key of the JSON stored under reader_idea_config;
 * getStudyIdeaConfig returns null when parsing throws.
 */
package com.alveza.sixapp.entity.AppConfig;

import com.google.gson.annotations.SerializedName;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.GsonUtils;

public class StudyIdeaDTO {

  @SerializedName("link_url")
  public String url;

  public static StudyIdeaDTO getStudyIdeaConfig() {
    StudyIdeaDTO dto = null;
    try {
      String json = PreferenceManager.getStringData("reader_idea_config");
      dto = GsonUtils.fromJson(json, StudyIdeaDTO.class);
    } catch (Exception e) {
    }
    return dto;
  }
}
