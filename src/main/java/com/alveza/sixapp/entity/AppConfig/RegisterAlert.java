/*
 * Model for a registration alert, read from the JSON stored under pref_register_alert; the
 * SerializedName annotations map its snake_case keys to camelCase fields. getRegisterAlert returns
 * null when nothing is stored or when parsing throws, and prints the stack trace in that second
 * case.
 */
package com.alveza.sixapp.entity.AppConfig;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.alveza.base.preference.PreferenceManager;

public class RegisterAlert {

  @SerializedName("id")
  public String id;

  @SerializedName("register_msg")
  public String registerMsg;

  @SerializedName("small_image_url")
  public String smallImageUrl;

  @SerializedName("big_image_url")
  public String bigImageUrl;

  @SerializedName("link_url")
  public String linkUrl;

  public static RegisterAlert getRegisterAlert(){
    RegisterAlert registerAlert = null;
    try {
      String registerAlertJson = PreferenceManager.getStringData("pref_register_alert");
      if (!TextUtils.isEmpty(registerAlertJson)) {
        registerAlert = new Gson().fromJson(registerAlertJson, RegisterAlert.class);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return registerAlert;
  }
}
