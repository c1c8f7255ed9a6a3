/*
 * Converts one AppConfigsDTO.AppConfig into a global AppModule plus a list of per-module AppModule
 * entries, re-serialising each nested config object to a JSON string with GsonUtils.
 */
package com.alveza.sixapp.entity.AppConfig;

import com.alveza.base.util.GsonUtils;
import com.alveza.sixapp.data.net.dto.AppConfigsDTO;

import java.util.ArrayList;
import java.util.List;

public class AppConfigs {

    public AppModule moduleGlobal;

    public List<AppModule> appModules;


    public static AppConfigs insertOrUpdate(AppConfigsDTO.AppConfig sourceConfig) {
        AppConfigs appConfigs = new AppConfigs();
        appConfigs.moduleGlobal = new AppModule();
        appConfigs.moduleGlobal.name = sourceConfig.name;
        appConfigs.moduleGlobal.link = sourceConfig.link;
        // A null config stays null instead of becoming a JSON string.
        appConfigs.moduleGlobal.config = sourceConfig.config == null ? null : GsonUtils.toJson(sourceConfig.config);
        // The list is created before the check, so callers get an empty list rather than null when
        // the source has no modules.
        appConfigs.appModules = new ArrayList<>();
        if (sourceConfig.modules != null && !sourceConfig.modules.isEmpty()) {
            for (AppConfigsDTO.AppConfig c : sourceConfig.modules) {
                AppModule appModule = new AppModule();
                appModule.name = c.name;
                appModule.link = c.link;
                appModule.config = c.config == null ? null : GsonUtils.toJson(c.config);
                appConfigs.appModules.add(appModule);
            }
        }

        return appConfigs;
    }

}
