/*
 * Fetches app configuration and home-screen content from network services, keeps module configs in
 * string preferences, and tells listeners about changes through dispatched events. A full config
 * fetch runs through updateAppConfigs. That method spreads the global and per-module configs into
 * preferences via updateModule, then raises one update event for each known module name. Modules
 * that carry only a link are handed off to be fetched, and they come back later through
 * fetchConfigsOfURL or fetchConfigOfModule. Both of those also end in updateModule. The in-memory
 * modules list is the state these steps share: it is rebuilt on every full update.
 */
package com.alveza.sixapp.data.imp;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.LogUtil;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.controller.AppConfigureController;
import com.alveza.sixapp.controller.event.AreaEvent;
import com.alveza.sixapp.controller.event.CityEvent;
import com.alveza.sixapp.controller.event.ProductEvent;
import com.alveza.sixapp.controller.event.UpdateModuleConfigEvent;
import com.alveza.sixapp.data.Store;
import com.alveza.sixapp.data.net.API;
import com.alveza.sixapp.data.net.AppService;
import com.alveza.sixapp.data.net.ProductService;
import com.alveza.sixapp.data.net.UserService;
import com.alveza.sixapp.data.net.dto.AdvDto;
import com.alveza.sixapp.data.net.dto.AppConfigsDTO;
import com.alveza.sixapp.data.net.dto.DynamicDTO;
import com.alveza.sixapp.data.net.dto.HeadLineDTO;
import com.alveza.sixapp.data.net.dto.InfoModulesDTO;
import com.alveza.sixapp.data.net.dto.MaterialDTO;
import com.alveza.sixapp.data.net.dto.NoticeDto;
import com.alveza.sixapp.data.net.dto.PlanProductDTO;
import com.alveza.sixapp.data.net.dto.ProductDTO;
import com.alveza.sixapp.domain.store.ConfigStore;
import com.alveza.sixapp.entity.AppConfig.AppConfigs;
import com.alveza.sixapp.entity.AppConfig.AppModule;
import com.alveza.sixapp.entity.AppConfig.AppSettings;
import com.alveza.sixapp.entity.AppConfig.AppSkinsDTO;
import com.alveza.sixapp.entity.Area;
import com.alveza.sixapp.entity.Dynamic;
import com.alveza.sixapp.entity.Products;
import com.alveza.sixapp.managers.ConfigManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class ConfigStoreImp extends Store implements ConfigStore {
    /**
     * Modules stored during the current update pass; updateAppConfigs replaces it with an empty
     * list first, updateModule appends to it, and the name matching in updateAppConfigs reads it.
     */
    private List<AppModule> modules = new ArrayList<>();
    @Override
    public AppConfigs get() throws IOException {
        return fetchConfigs();
    }

    @Override
    public AppModule get(String url) throws IOException, JSONException {
        return fetchConfigsOfURL(url);
    }
    @Override
    public void save(AppConfigsDTO.AppConfig appConfig) {

    }
    @Override
    public AdvDto fetchInfoAdv(boolean cacheOnly) throws IOException {
        // The request always goes to the network here, and cacheOnly is just forwarded to
        // getResponse along with the cache key "me_adv".
        return getResponse(API.create(AppService.class).getInfoAdv().execute(), AdvDto.class, cacheOnly, false, "me_adv");
    }

    @Override
    public InfoModulesDTO fetchDynamicMeMenu(boolean cacheOnly) throws IOException {
        // When cacheOnly is true no request is made at all, so getResponse gets null and has only
        // what is stored under "me_dynamic_menu".
        Response<InfoModulesDTO> dto = !cacheOnly ? API.create(AppService.class).getMenus().execute() : null;
        return getResponse(cacheOnly ? null : dto, InfoModulesDTO.class, true, false, "me_dynamic_menu");
    }

    @Override
    public AppConfigs fetchConfigs() throws IOException {
        // Nothing is stored unless the response succeeded and the body has data; in every other
        // case the method returns null and leaves the existing config alone.
        Response<AppConfigsDTO> appConfigsRsp = API.create(AppService.class).getConfigs().execute();
        if (appConfigsRsp != null && appConfigsRsp.isSuccessful()) {
            AppConfigsDTO appConfigsDTO = appConfigsRsp.body();
            if (appConfigsDTO != null && appConfigsDTO.data != null) {
                // The data is persisted first and then spread into per-module preferences and
                // events, so listeners get the values that were just stored.
                AppConfigs appConfig = AppConfigs.insertOrUpdate(appConfigsDTO.data);
                updateAppConfigs(appConfig);
                return appConfig;
            }
        }
        return null;
    }

    @Override
    public DynamicDTO getHomeDynamics(boolean cacheOnly) throws IOException {
        DynamicDTO rsp = null;
        try {
            // The request is sent even when cacheOnly is true; in that case its response is
            // dropped and null goes to getResponse in its place.
            Response<DynamicDTO> response = API.create(AppService.class).getHomeDynamics().execute();
            rsp = getResponse(cacheOnly ? null : response, DynamicDTO.class, true, false, "home_adv_cache");
        } catch (Exception e) {
            // Any failure, network or parsing, is swallowed here and leaves rsp null, which leads
            // to the retry placeholder below.
            e.printStackTrace();
        }
        List<Dynamic> dynamics = new ArrayList<>();
        // On failure the list gets a single item whose linkUrl is "retry", and an empty DTO is
        // created to carry it.
        if (rsp == null) {
            Dynamic temp = new Dynamic();
            temp.title = "数据获取失败，请下拉刷新重试";
            temp.linkUrl = "retry";
            dynamics.add(temp);
            rsp = new DynamicDTO();
        } else {
            List<Dynamic> list = rsp.data;
            if (list != null && !list.isEmpty()) {
                long nowTime = System.currentTimeMillis();
                for (Dynamic dynamic : rsp.data) {
                    // Only items active at this moment are kept, and both bounds are inclusive:
                    // with startTime 1000 and endTime 2000, an item is kept at now 2000 and
                    // dropped at now 2001.
                    if (dynamic != null && dynamic.startTime <= nowTime && dynamic.endTime >= nowTime) {
                        dynamics.add(dynamic);
                    }
                }
            }
        }
        // This fallback entry is added only when a response arrived but had no active item,
        // because the failure path has already added the retry item.
        if (dynamics.isEmpty()) {
            Dynamic temp = new Dynamic();
            temp.title = "邀请获利（拿10%推广提成）";
            temp.linkUrl = "https://invite.example/events/html/2016/app_invited/html/main.html";
            dynamics.add(temp);
        }
        // The unfiltered server list is replaced, so callers only ever see the active items, the
        // retry item or the fallback.
        rsp.data = dynamics;
        return rsp;
    }

    @Override
    public String getConfig(String name) {
        // Returns the value updateModule wrote for a module name it has no dedicated key for;
        // names with dedicated keys are not found under this prefix.
        return PreferenceManager.getStringData("module_config_" + name);
    }

    @Override
    public List<Products> getProducts() throws IOException {
        ProductDTO rsp = Store.parseDataAndDispatchEvents(API.create(ProductService.class).getProducts().execute(), new ProductEvent());
        // A null parse result gives null rather than an empty list.
        return (rsp == null) ? null : rsp.getProducts();
    }

    @Override
    public MaterialDTO getAppMaterials(boolean cacheOnly) throws IOException {
        return getResponse(cacheOnly ? null : API.create(AppService.class).getAppMaterials().execute(), MaterialDTO.class, true, false, "home_material_cache");
    }

    @Override
    public PlanProductDTO getPlanProducts(int offset, int limit, boolean cacheOnly) throws IOException {
        return getResponse(cacheOnly ? null : API.create(AppService.class).getPlanProducts(offset, limit).execute(),
                PlanProductDTO.class, true, false, "home_plan_cache" + offset);
    }

    @Override
    public HeadLineDTO getHomeHeadLine() throws IOException {
        return getResponse(API.create(AppService.class).getHomeHeadLine().execute());
    }

    @Override
    public NoticeDto getNoticeList() throws IOException {
        // The last-modified value is looked up per account, keyed by the account's ssoid, and sent
        // with the request.
        String lastModifyKey = PreferenceManager.getStringData("notice_last_modify_" + AccountManager
				.getInstance().getAccount().ssoid);
        Response<NoticeDto> rsp = API.create(AppService.class).getNotices(lastModifyKey).execute();
        if (rsp.isSuccessful()) {
            // On success the Last-Modified response header is copied onto the body for the caller;
            // this method itself does not write it back to preferences.
            String lastModify = rsp.headers().get("Last-Modified");
            rsp.body().lastModifyTime = lastModify;
        }
        return rsp.isSuccessful() ? rsp.body() : null;
    }

    @Override
    public Area fetchAreaList() throws IOException {
        return Store.parseDataAndDispatchEvents(API.create(UserService.class).getProvinces().execute(), new AreaEvent());
    }

    @Override
    public Area fetchCities(String id) throws IOException {
        return Store.parseDataAndDispatchEvents(API.create(UserService.class).getCitiesOfProvince(id).execute(),
                new CityEvent());
    }

    @Override
    public Area fetchDistrict(String para) throws IOException {
        // Districts are fetched by the city value given and dispatched with the same CityEvent
        // type used for cities.
        return Store.parseDataAndDispatchEvents(API.create(UserService.class).getDistractsOfCity(para).execute(),
                new CityEvent());
    }

    @Override
    public AppModule fetchConfigOfModule(String module) throws Exception {
        Response<ResponseBody> rsp = API.create(AppService.class).getConfigOfModule(module).execute();
        if (rsp != null && rsp.isSuccessful()) {
            // The raw body is handed to AppModule.insertByStr as a string; a null result means
            // nothing is stored and null is returned.
            AppModule temp = AppModule.insertByStr(rsp.body().string());
            if (temp != null) {
                // Passing false means a link-only module is not fetched again, so a fetched config
                // cannot set off another link request.
                updateModule(temp, false);
                return temp;
            }
        }
        return null;
    }

    @Override
    public AppModule fetchConfigsOfURL(String module) throws IOException, JSONException {
        Response<ResponseBody> rsp = API.create(AppService.class).getConfig(module).execute();
        if (rsp != null && rsp.isSuccessful()) {
            // Unlike fetchConfigOfModule, JSON errors are logged here and turn into a null result
            // instead of being thrown.
            try {
                AppModule temp = AppModule.insertByStr(rsp.body().string());
                if (temp != null) {
                    updateModule(temp, false);
                    return temp;
                }
            } catch (JSONException e) {
                LogUtil.print(e);
            }
        }
        return null;
    }

    /**
     * Prefetches the home skin images to disk so they can be shown without a network round trip.
     * It does nothing when there are no skins or no home section.
     */
    public void getSkinsResource() {
        AppSkinsDTO mSkins = ConfigManager.getInstance().getSkins();
        if (mSkins == null) {
            return;
        }
        List<String> urls = new ArrayList<>();
        if (mSkins.home != null) {
            // Only non-empty URLs are collected, in a fixed order; a field that is null or empty
            // is simply skipped.
            if (StringUtils.isNotEmpty(mSkins.home.open_pic)) {
                urls.add(mSkins.home.open_pic);
            }
            if (StringUtils.isNotEmpty(mSkins.home.top_pic)) {
                urls.add(mSkins.home.top_pic);
            }
            if (StringUtils.isNotEmpty(mSkins.home.toolbar_background)) {
                urls.add(mSkins.home.toolbar_background);
            }
            if (StringUtils.isNotEmpty(mSkins.home.product_recommend_background)) {
                urls.add(mSkins.home.product_recommend_background);
            }
            if (StringUtils.isNotEmpty(mSkins.home.poster_background)) {
                urls.add(mSkins.home.poster_background);
            }
            if (StringUtils.isNotEmpty(mSkins.home.plan_background)) {
                urls.add(mSkins.home.plan_background);
            }
            if (StringUtils.isNotEmpty(mSkins.home.bottom_recommend_background)) {
                urls.add(mSkins.home.bottom_recommend_background);
            }
            if (StringUtils.isNotEmpty(mSkins.home.bottom_pic)) {
                urls.add(mSkins.home.bottom_pic);
            }
            if (StringUtils.isNotEmpty(mSkins.home.new_products_background)) {
                urls.add(mSkins.home.new_products_background);
            }
        }

        if (!urls.isEmpty()) {
            for (String url : urls) {
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
                // The disk cache is checked synchronously, so only images not already cached get a
                // prefetch request.
                if (!Fresco.getImagePipeline().isInDiskCacheSync(imageRequest)) {
                    Fresco.getImagePipeline().prefetchToDiskCache(imageRequest, XRKApplicationLike.getInstance().getApplicationContext());
                }
            }
        }
    }

    @Override
    public void updateAppConfigs(AppConfigs appConfig) {
        try {
            // Starting from an empty list means the name matching below sees only modules stored
            // during this pass.
            this.modules = new ArrayList<>();
            if (appConfig.moduleGlobal != null) {
                PreferenceManager.setData("app_module_global", GsonUtils.toJson(appConfig.moduleGlobal));
                // Each key of the global config JSON becomes its own module, with the key's value
                // as its config, and is stored like any other module.
                JSONObject jsonObject = new JSONObject(appConfig.moduleGlobal.config);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    AppModule appModule = new AppModule();
                    appModule.name = keys.next();
                    appModule.config = jsonObject.optString(appModule.name);
                    updateModule(appModule, false);
                }
            }
            List<String> linkedNames = new ArrayList<>();
            for (AppModule appModule : appConfig.appModules) {
                // Modules with a link but no inline config are remembered, so that the loop below
                // does not clear their cache while their config is still being fetched.
                if (appModule != null && StringUtils.isEmpty(appModule.config) && StringUtils.isNotEmpty(appModule.link)) {
                    linkedNames.add(appModule.name);
                }
                // Passing true lets updateModule start the link fetch for link-only modules; those
                // modules are not added to modules in this pass.
                updateModule(appModule, true);
            }
            List<String> names = AppModule.getAppModuleNames();
            for (String moduleName : names) {
                if (StringUtils.isEmpty(moduleName)) {
                    continue;
                }
                boolean found = false;
                AppModule existedModule = null;
                // The loop does not stop at the first match, so if a name was stored twice, the
                // module stored last is the one dispatched.
                for (AppModule module : modules) {
                    if (module == null || module.name == null) {
                        continue;
                    }
                    if (moduleName.equals(module.name)) {
                        found = true;
                        existedModule = module;
                    }
                }
                // A known module name with no stored config this pass has its cache emptied and
                // gets a module with null config dispatched. Link-only modules, whose config is
                // being fetched from their link, are left as they are.
                if (found) {
                    Store.dispatch(new UpdateModuleConfigEvent(existedModule));
                } else if (!linkedNames.contains(moduleName)) {
                    clearModuleCache(moduleName);
                    Store.dispatch(new UpdateModuleConfigEvent(new AppModule(moduleName, null, null)));
                }
            }
        } catch (JSONException e) {
            // Only JSON errors are caught; the update stops at that point, and modules already
            // stored stay stored.
            e.printStackTrace();
        }
    }

    /**
     * Clears the stored config for eleven module names, using the same preference keys
     * updateModule writes. Any other name, including settings, register_alert and generic
     * module_config_ entries, is left untouched.
     */
    public void clearModuleCache(String name) {
        if (name.equals("tabbars")) {
            PreferenceManager.setData("main_tabs_data", "");
        } else if (name.equals("toolbars")) {
            PreferenceManager.setData("home_toos_data", "");
        } else if (name.equals("home")) {
            PreferenceManager.setData("pref_config_home", "");
        } else if (name.equals("learn")) {
            PreferenceManager.setData("home_learn_adv_data", "");
        } else if (name.equals("skins")) {
            PreferenceManager.setData("home_zdb_skins_data", "");
        } else if (name.equals("posters")) {
            PreferenceManager.setData("poster_config", "");
        } else if (name.equals("customers")) {
            PreferenceManager.setData("customers_config", "");
        } else if (name.equals("insurance_idea")) {
            PreferenceManager.setData("reader_idea_config", "");
        } else if (name.equals("custom")) {
            PreferenceManager.setData("online_service_data", "");
        } else if (name.equals("read_record")) {
            PreferenceManager.setData("pref_read_record", "");
        } else if (name.equals("vplan")) {
            PreferenceManager.setData("pref_config_vplan", "");
        }
    }

    /**
     * Stores one module's config and records it in modules; the order of the guards below decides
     * which modules get stored.
     */
    public void updateModule(AppModule appModule, boolean saveToMemory) throws JSONException {
        if (appModule == null) {
            return;
        }
        // A link-only module with saveToMemory set starts an asynchronous fetch and returns early,
        // so it is not recorded in modules here; without saveToMemory it falls through to the next
        // guard and is dropped.
        if (StringUtils.isEmpty(appModule.config) && StringUtils.isNotEmpty(appModule.link) && saveToMemory) {
            // get the moudule config from link;
            AppConfigureController.getConfigModule(appModule.link);
            return;
        }
        // Without both a config and a name there is nothing to store or match by name.
        if (StringUtils.isEmpty(appModule.config) || StringUtils.isEmpty(appModule.name)) {
            return;
        }
        if (appModule.name.equals("tabbars")) {
            String content = appModule.config;
            if (content != null) {
                PreferenceManager.setData("main_tabs_data", content);
            }
        } else if (appModule.name.equals("toolbars")) {
            String content = appModule.config;
            if (content != null) {
                PreferenceManager.setData("home_toos_data", content);
            }
        } else if (appModule.name.equals("home")) {
            String content = appModule.config;
            if (content != null) {
                PreferenceManager.setData("pref_config_home", content);
            }
        } else if (appModule.name.equals("learn")) {
            String content = appModule.config;
            if (content != null) {
                PreferenceManager.setData("home_learn_adv_data", content);
            }
        } else if (appModule.name.equals("skins")) {
            String content = appModule.config;
            if (content != null) {
                PreferenceManager.setData("home_zdb_skins_data", content);
                // The skin images are prefetched only after the new skins config has been written.
                getSkinsResource();
            }
        } else if (appModule.name.equals("custom")) {
            String content = appModule.config;
            if (content != null) {
                PreferenceManager.setData("online_service_data", content);
            }
        } else if (appModule.name.equals("settings")) {
            String content = appModule.config;
            if (content != null) {
                // Settings are parsed and applied right away instead of being stored as a raw
                // string, so clearModuleCache has nothing to clear for them.
                AppSettings temp = GsonUtils.fromJson(content, AppSettings.class);
                AppSettings.handleAppSettings(temp);
            }
        } else if (appModule.name.equals("posters")) {
            String content = appModule.config;
            if (content != null) {
                PreferenceManager.setData("poster_config", content);
            }
        } else if (appModule.name.equals("register_alert")) {
            String content = appModule.config;
            if (content != null) {
                PreferenceManager.setData("pref_register_alert", content);
            }
        } else if (appModule.name.equals("customers")) {
            String content = appModule.config;
            if (content != null) {
                PreferenceManager.setData("customers_config", content);
            }
        } else if (appModule.name.equals("insurance_idea")) {
            String content = appModule.config;
            if (content != null) {
                PreferenceManager.setData("reader_idea_config", content);
            }
        } else if (appModule.name.equals("read_record")) {
            String content = appModule.config;
            if (content != null) {
                PreferenceManager.setData("pref_read_record", content);
            }
        } else if (appModule.name.equals("vplan")) {
            String content = appModule.config;
            if (content != null) {
                PreferenceManager.setData("pref_config_vplan", content);
            }
        } else {
            if (appModule.config != null) {
                // Names without a dedicated key are stored under this prefix, which getConfig
                // reads back; for example, the name "foo" goes to "module_config_foo".
                PreferenceManager.setData("module_config_" + appModule.name, appModule.config);
            }
        }
        // Only modules that reach this line are seen as found by updateAppConfigs; any module that
        // returned early above counts as missing there.
        this.modules.add(appModule);
    }
}
