/*
 * Describes one configuration module as a name, a link and a raw config string, with constants for
 * the known module names. Modules are built either from a parsed JSONObject or from a full
 * response string whose "data" object is read. getAppModuleNames gives a shared, lazily filled
 * list of the names.
 */
package com.alveza.sixapp.entity.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppModule {

    public final static String ModuleAll = "all";

    public final static String ModuleSettings = "settings";
    public final static String ModuleToobars = "toolbars";
    public final static String ModuleHome = "home";
    public final static String ModuleTabbars = "tabbars";
    public final static String ModuleDomains = "domains";
    public final static String ModuleDrp = "drp";
    public final static String ModuleAdv = "advertisements";
    public final static String ModulePoster = "posters";
    public final static String ModuleCRM = "customers";
    public final static String ModuleStudyIdea = "insurance_idea";
    public final static String ModuleResource = "resource";
    public final static String ModuleTheme = "theme";
    public final static String ModuleSkins = "skins";
    public final static String ModuleLearn = "learn";
    public final static String ModuleRegisterAlert = "register_alert";
    @Deprecated
    public final static String ModuleAlert = "alert";

    public final static String ModuleCustom = "custom";
    public final static String ModuleDefaultCompany = "default_company";
    public final static String ModuleUpgrade = "upgrade";
    public final static String ModuleVPlan = "vplan";


    public static final String ModuleReadRecord = "read_record";

    public String name;

    public String link;

    /**
     * Holds the module's config as text rather than as a parsed object.
     */
    public String config;

    public AppModule() {

    }

    public AppModule(String name, String link, String config) {
        this.name = name;
        this.link = link;
        this.config = config;
    }

    /**
     * Shared by all callers and filled on the first call to getAppModuleNames; reading it directly
     * before then yields an empty list.
     */
    public static final List<String> ModuleNames = new ArrayList<>();

    public static List<String> getAppModuleNames() {
        // The empty check makes the fill run once, and if a caller clears the list the next call
        // fills it again. It adds 19 names in declaration order, leaving out vplan, read_record
        // and the deprecated alert.
        if (ModuleNames.isEmpty()) {
            ModuleNames.add(ModuleAll);
            ModuleNames.add(ModuleSettings);
            ModuleNames.add(ModuleToobars);
            ModuleNames.add(ModuleHome);
            ModuleNames.add(ModuleTabbars);
            ModuleNames.add(ModuleDomains);
            ModuleNames.add(ModuleDrp);
            ModuleNames.add(ModuleAdv);
            ModuleNames.add(ModulePoster);
            ModuleNames.add(ModuleCRM);
            ModuleNames.add(ModuleStudyIdea);
            ModuleNames.add(ModuleResource);
            ModuleNames.add(ModuleTheme);
            ModuleNames.add(ModuleSkins);
            ModuleNames.add(ModuleLearn);
            ModuleNames.add(ModuleRegisterAlert);
            ModuleNames.add(ModuleCustom);
            ModuleNames.add(ModuleDefaultCompany);
            ModuleNames.add(ModuleUpgrade);
        }
        return ModuleNames;
    }


    /**
     * Copies only keys that are present, so a missing key leaves its field null. optString turns a
     * JSON null into the text "null", which is why that value is mapped to an empty string below.
     */
    public static AppModule insertByJsonObject(JSONObject json) {
        AppModule appConfig = new AppModule();
        if (json.has("name")) {
            appConfig.name = json.optString("name");
        }
        if (json.has("link")) {
            appConfig.link = json.optString("link");
        }
        if (json.has("config")) {
            appConfig.config = json.optString("config");
            if (appConfig.config.equals("null")) {
                appConfig.config = "";
            }
        }
        return appConfig;
    }

    /**
     * Parses a whole response body and builds the module from its "data" object. Returns null when
     * the text is not valid JSON or when "data" is absent or not an object.
     */
    public static AppModule insertByStr(String fullAppConfig) {
        try {
            JSONObject jsonObject = new JSONObject(fullAppConfig);
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                return insertByJsonObject(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
