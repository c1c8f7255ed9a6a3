/*
 * Loads the registration-flow settings stored as JSON under "user_register_flow". If nothing is
 * stored, it returns a wrapper whose register holds a new default flow.
 */
package com.alveza.sixapp.entity.AppConfig;

import com.alveza.base.util.GsonUtils;
import com.alveza.sixapp.util.SharePreferenceUtil.PreferenceManager;
import com.alveza.sixapp.util.StringUtils;

public class AppRegisterFlowDTO {
    private final static String TAG = "AppRegisterFlowDTO";
    public AppRegisterFlow register;

    public static AppRegisterFlowDTO getAppRegisterFlow() {
        AppRegisterFlowDTO data = new AppRegisterFlowDTO();
        String appRegisterFlow = PreferenceManager.getString2("user_register_flow");
        if (StringUtils.isNotBlank(appRegisterFlow)) {
            // If the stored JSON has no "register" key, Gson leaves register null here, unlike the
            // blank case.
            data = GsonUtils.fromJson(appRegisterFlow, AppRegisterFlowDTO.class);
        } else {
            data.register = new AppRegisterFlow();
        }

        return data;
    }
}
