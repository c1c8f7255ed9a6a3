/*
 * Holds the main tab bar list parsed from the JSON string stored in preferences under
 * main_tabs_data. getTabDTO falls back to a new empty instance when the string is empty or parsing
 * throws, and getTabs on that instance returns null because tabbars is never initialised.
 */
package com.alveza.sixapp.entity.AppConfig;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Function 保存APP tab model对象
 */

public class AppTabDTO {
    private List<AppTabBean> tabbars;

    public static AppTabDTO getTabDTO(){
        AppTabDTO result = new AppTabDTO();
        String data = PreferenceManager.getStringData("main_tabs_data");
        try{
            if(StringUtils.isNotEmpty(data)){
                result = GsonUtils.fromJson(data,AppTabDTO.class);
            }
        }catch (Exception e){
        }
        return result;
    }

    public List<AppTabBean> getTabs() {
        return tabbars;
    }

    public void setTabs(ArrayList<AppTabBean> tabbars) {
        this.tabbars = tabbars;
    }
}
