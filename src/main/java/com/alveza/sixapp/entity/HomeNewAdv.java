/*
 * Advertisement data read back from preferences. getHomeNewAdv parses the JSON stored under the
 * "home_new_adv_data" key, and returns null when that string is empty or missing.
 */
package com.alveza.sixapp.entity;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;

//新的广告
public class HomeNewAdv extends BaseAdvData {

    public String advertisment;

    public static HomeNewAdv getHomeNewAdv(){
        String advJson = PreferenceManager.getStringData("home_new_adv_data");
        if(StringUtils.isNotEmpty(advJson)){
            return GsonUtils.fromJson(advJson,HomeNewAdv.class);
        }else{
            return null;
        }

    }
}
