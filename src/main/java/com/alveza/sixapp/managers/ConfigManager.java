/*
 * Caches per-module app configuration in memory, loads it from a ConfigStore service on demand,
 * and decides which module alerts the current user sees. Module configs arrive through
 * updateModule, which parses or rebuilds each known module and caches it with storeConfig.
 * storeConfig also posts an alert notice for drp and customers. Readers such as getAlertForModule,
 * getSkins and getTabDTO fill the cache on a miss. The instance registers with the Dispatcher when
 * built and reacts to login, logout and module-update events; the static maps outlive release().
 */
package com.alveza.sixapp.managers;

import android.text.TextUtils;

import bolts.Task;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.im.utils.MD5;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.controller.AppConfigureController;
import com.alveza.sixapp.controller.event.AppModuleUpdateEvent;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.controller.event.LogoutEvent;
import com.alveza.sixapp.controller.event.UpdateModuleConfigEvent;
import com.alveza.sixapp.domain.Dispatcher;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.ConfigStore;
import com.alveza.sixapp.entity.AppConfig.AppAlert;
import com.alveza.sixapp.entity.AppConfig.AppConfigs;
import com.alveza.sixapp.entity.AppConfig.AppModule;
import com.alveza.sixapp.entity.AppConfig.AppSkinsDTO;
import com.alveza.sixapp.entity.AppConfig.AppTabDTO;
import com.alveza.sixapp.entity.HomeToolList;
import com.alveza.sixapp.modules.adv.Adv;
import com.alveza.sixapp.modules.crm.CRM;
import com.alveza.sixapp.modules.drp.Drp;
import com.alveza.sixapp.store.entity.NoticeEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description: 模块的配置管理器
 */

public class ConfigManager {
    private static ConfigManager instance;
    /**
     * Holds the last store fetch time per module; only drp refreshes are throttled with it.
     */
    private static Map<String, Long> lastFetchTimes = new HashMap<>();
    /**
     * Holds config objects keyed by module name; a stored null counts as a miss, so the next read
     * rebuilds it.
     */
    private static Map<String, Object> configCache = new HashMap<>();
    /**
     * Holds per-session shown flags keyed by getAlertKey, in memory only, so everysession alerts
     * can show again after the process restarts.
     */
    private static Map<String, Boolean> shownAlertFlags = new HashMap<>();

    public ConfigManager() {
        ServiceManager.fetchService(Dispatcher.class).register(this);
    }

    private Object getCachedObject(String key) {
        return configCache.get(key);
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * Drops the singleton, so the next getInstance builds a new instance that registers again; the
     * static caches are kept.
     */
    public void release() {
        ServiceManager.fetchService(Dispatcher.class).unregister(this);
        instance = null;
    }

    /**
     * Only drp has an alert here; any other module yields null. On a cache miss the drp config is
     * built from loadConfig, which may return stale or empty text while a fetch runs in the
     * background.
     */
    public AppAlert getAlertForModule(String module) {
        AppAlert alert = null;
        if (module != null) {
            if ("drp".equals(module)) {
                Drp.Config drp = (Drp.Config) getCachedObject(module);
                if (drp == null) {
                    drp = Drp.Config.create(loadConfig("drp"));
                    storeConfig("drp", drp);
                }
                if (drp != null && matchesAudience(drp.alert)) {
                    alert = drp.alert;
                }
            }
        }
        return alert;
    }

    public AppSkinsDTO getSkins() {
        AppSkinsDTO skins = null;
        skins = (AppSkinsDTO) getCachedObject("skins");
        if (skins == null) {
            skins = AppSkinsDTO.getSkinsDTO();
            storeConfig("skins", skins);
        }
        return skins;
    }

    public AppTabDTO getTabDTO() {
        AppTabDTO tabDTO = null;
        tabDTO = (AppTabDTO) getCachedObject("tabbars");
        if (tabDTO == null) {
            tabDTO = AppTabDTO.getTabDTO();
            storeConfig("tabbars", tabDTO);
        }
        return tabDTO;
    }

    public boolean shouldShowModuleAlert(String module) {
        AppAlert alert = getAlertForModule(module);
        return shouldDisplayAlert(alert);
    }

    @Subscribe
    public void onEvent(UpdateModuleConfigEvent event) {
        // Event-driven updates pass addListener false, so a module that has only a link is not
        // fetched from here.
        if (event != null && event.module != null) {
            updateModule(event.module, false);
        }
    }

    /**
     * Reads only the cache and never loads, so it returns null until a drp config has been stored.
     */
    public Drp.Config.GroupInsurance getGroupInsurance() {
        Object group = getCachedObject("drp");
        if (group instanceof Drp.Config) {
            return ((Drp.Config) group).groupInsurance;
        }
        return null;
    }

    public boolean isMainActivityStarted() {
        return PreferenceManager.getBooleanData("main_activity_start");
    }

    /**
     * tabbars is handled before the config checks, so it is rebuilt and an AppModuleUpdateEvent is
     * posted even when the module carries no config.
     */
    public void updateModule(final AppModule module, boolean addListener) {
        if (module == null) {
            return;
        }

        if ("tabbars".equals(module.name)) {
            AppTabDTO appTabList = AppTabDTO.getTabDTO();
            storeConfig("tabbars", appTabList);
            EventBus.getDefault().post(new AppModuleUpdateEvent(module.name));
            return;
        }

        // without inline config, load it from the module link
        if (StringUtils.isEmpty(module.config) && StringUtils.isNotEmpty(module.link) && addListener) {
            AppConfigureController.getConfigModule(module.link);
        } else if (!StringUtils.isEmpty(module.config)) {
            // Of the known modules, only drp, customers and register_alert use the config text;
            // toolbars, advertisements and skins are rebuilt from their own getters and cached.
            // Unknown names are ignored.
            if (!StringUtils.isEmpty(module.name) && StringUtils.isNotEmpty(module.name)) {
                if ("toolbars".equals(module.name)) {
                    HomeToolList toollist = HomeToolList.getHomeToolList();
                    storeConfig("toolbars", toollist);
                } else if ("drp".equals(module.name)) {
                    Drp.Config drp = GsonUtils.fromJson(module.config, Drp.Config.class);
                    storeConfig("drp", drp);
                    Drp.getInstance().createConfig();
                } else if ("advertisements".equals(module.name)) {
                    storeConfig("advertisements", Adv.getInstance().createConfig());
                } else if ("register_alert".equals(module.name)) {
                    // The raw register_alert config goes to preferences instead of the in-memory
                    // cache, so it survives restarts.
                    PreferenceManager.setData("pref_register_alert", module.config == null ? "" : module.config);
                } else if ("customers".equals(module.name)) {
                    CRM.Config crm = GsonUtils.fromJson(module.config, CRM.Config.class);
                    storeConfig("customers", crm);
                } else if ("skins".equals(module.name)) {
                    AppSkinsDTO skins = AppSkinsDTO.getSkinsDTO();
                    storeConfig("skins", skins);
                }
            }
        }
    }

    @Subscribe
    public void onEvent(LoginSuccessEvent event) {
        fetchAllConfigs();
    }

    /**
     * Limits drp refreshes to one per 60 seconds and records the time whenever it returns true;
     * every other module returns false. Example: fetched at t, a check at t+30 s returns false,
     * and one at t+61 s returns true and resets the time.
     */
    private boolean shouldRefreshConfig(String module) {
        boolean should = false;
        if ("drp".equals(module)) {
            Long lastFetchTime = lastFetchTimes.get(module);
            boolean isTooLongTime = lastFetchTime == null
                    || (lastFetchTime + 60000L < System.currentTimeMillis());
            if (isTooLongTime) {
                should = true;
            }
            if (should) {
                lastFetchTimes.put(module, System.currentTimeMillis());
            }
        }
        return should;
    }

    /**
     * Returns what the store holds now, possibly empty. A background fetch starts when that is
     * empty or a refresh is due, but the returned value is read before that fetch.
     */
    public String loadConfig(String module) {
        ConfigStore configStore = ServiceManager.fetchService(ConfigStore.class);
        String config = configStore.getConfig(module);
        if (TextUtils.isEmpty(config) || shouldRefreshConfig(module)) {
            fetchModuleConfig(module);
        }
        return config;
    }

    /**
     * Matches the alert target to the login state: anonymous only when logged out, user when
     * logged in, new when logged in and the account reports a version change. Any other target, or
     * a null alert, gives false.
     */
    public boolean matchesAudience(AppAlert alert) {
        boolean ok = false;
        boolean isLogin = AccountManager.getInstance().isLoggedIn();
        if (alert != null) {
            if ("anonymous".equals(alert.target)) {
                if (!isLogin) {
                    ok = true;
                }
            } else if ("new".equals(alert.target)) {
                if (isLogin && AccountManager.getInstance().isVersionChanged()) {
                    ok = true;
                }
            } else if ("user".equals(alert.target)) {
                if (isLogin) {
                    ok = true;
                }
            }
        }
        return ok;
    }

    @Subscribe
    public void onEvent(LogoutEvent event) {
        fetchAllConfigs();
    }

    public boolean wasAlertShown(AppAlert alert) {
        boolean result = false;
        Boolean shown = shownAlertFlags.get(getAlertKey(alert.id));
        if (shown != null && shown == true) {
            result = true;
        }
        return result;
    }

    /**
     * once shows the alert only while a notice with its id exists and hadShowed is false;
     * everytime always shows. everysession shows the first time per key and marks it at once, so a
     * second call returns false. Unknown display values give false.
     */
    public boolean shouldDisplayAlert(AppAlert alert) {
        boolean result = false;
        if (alert != null) {
            if ("once".equals(alert.display)) {
                result = !isAlertNotShown(alert);
            } else if ("everytime".equals(alert.display)) {
                result = true;
            } else if ("everysession".equals(alert.display)) {
                result = !wasAlertShown(alert);
                if (result) {
                    shownAlertFlags.put(getAlertKey(alert.id), true);
                }
            }
        }
        return result;
    }

    /**
     * Appends the logged-in account's ssoid before hashing, so per-session flags are kept apart
     * per account and for logged-out use.
     */
    public String getAlertKey(String id) {
        return MD5.getMD5(id + (AccountManager.getInstance().isLoggedIn() ? AccountManager.getInstance().getAccount().ssoid : ""));
    }

    /**
     * Fetches the app configuration again (the app came back to the foreground).
     */
    public void refresh() {
        fetchAllConfigs();
    }

    public AppTabDTO getAppTabConfig() {
        return getTabDTO();
    }

    /**
     * Runs the store fetch on a background thread and returns without waiting for it.
     */
    public void fetchAllConfigs() {
        Task.callInBackground(new Callable<AppConfigs>() {
            @Override
            public AppConfigs call() throws Exception {
                ConfigStore configStore = ServiceManager.fetchService(ConfigStore.class);
                return configStore.fetchConfigs();
            }
        });
    }

    private void postAlertNotice(String module, AppAlert alert) {
        if (matchesAudience(alert)) {
            String ssoid = null;
            // Only user-specific targets tie the notice to an account; anonymous alerts get a null
            // ssoid.
            if (("new".equals(alert.target) || "user".equals(alert.target))
                    && AccountManager.getInstance().isLoggedIn()) {
                ssoid = AccountManager.getInstance().getAccount().ssoid;
            }
            NoticeManager.addNotice("alert", alert.id, module, ssoid);
        }
    }

    public void fetchModuleConfig(final String module) {
        Task.callInBackground(new Callable<AppModule>() {

            @Override
            public AppModule call() throws Exception {
                ConfigStore configStore = ServiceManager.fetchService(ConfigStore.class);
                return configStore.fetchConfigOfModule(module);
            }
        });
    }

    /**
     * customers and drp configs post their alert notice each time they are stored; a null object
     * is cached without a notice.
     */
    private void storeConfig(String module, Object obj) {
        if (obj != null) {
            if ("customers".equals(module) && obj instanceof CRM.Config) {
                postAlertNotice("customers", ((CRM.Config) obj).alert);
            } else if ("drp".equals(module) && obj instanceof Drp.Config) {
                postAlertNotice("drp", ((Drp.Config) obj).alert);
            }
        }
        configCache.put(module, obj);
    }

    public void setMainActivityStarted(boolean started) {
        PreferenceManager.setData("main_activity_start", started);
    }

    public boolean isAlertNotShown(AppAlert alert) {
        NoticeManager mgr = NoticeManager.getNoticeManager();
        NoticeEntity entity = mgr.findNoticeById(alert.id);
        return entity == null || entity.hadShowed;
    }

}
