/*
 * Static entry points for app start-up and configuration, each of which pushes its work onto a
 * background thread with Task.callInBackground so that network and store access stay off the
 * caller's thread. checkUpdate, getConfig and getConfigModule hand back a Task whose result is the
 * fetched value. bindDevice and start drop their Task, so the caller never sees their outcome or
 * any exception. start builds a JSON report of device and app details, posts it, and stores the
 * returned uuid in AccountManager.
 */
package com.alveza.sixapp.controller;

import android.content.Context;
import android.os.Build;

import bolts.Task;

import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.MD5Utils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.data.net.API;
import com.alveza.sixapp.data.net.AppService;
import com.alveza.sixapp.data.net.dto.StartDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.ConfigStore;
import com.alveza.sixapp.entity.AppConfig.AppConfigs;
import com.alveza.sixapp.entity.AppConfig.AppModule;
import com.alveza.sixapp.entity.Version;
import com.alveza.sixapp.util.AppUtils;

import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class AppConfigureController extends BaseController {

    /**
     * The result is the Version body only for a 2xx response; a non-2xx response gives null, and
     * an IOException from execute faults the returned Task instead.
     */
    public static Task<Version> checkUpdate(final int currentVersion, final String updateChannel) {
        return Task.callInBackground(new Callable<Version>() {
            @Override
            public Version call() throws Exception {
                AppService service = API.create(AppService.class);
                Response<Version> response = service.getVersion(currentVersion, updateChannel).execute();
                if (response != null && response.isSuccessful()) {
                    return response.body();
                }
                return null;
            }
        });
    }

    /**
     * Fire-and-forget: the response is discarded and the Task is not returned, so a failed bind is
     * neither reported nor retried.
     */
    public static void bindDevice() {
        Task.callInBackground(() -> {
            API.create(AppService.class).bindDevice().execute();
            return null;
        });
    }

    public static void start(Context context) {
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                JSONObject jsonObject = new JSONObject();//需要发送的JsonObject
                //userMobileInfo
                JSONObject userMobileInfo = new JSONObject();
                JSONObject userAppInfo = new JSONObject();
                // One try block covers both nested objects, so a JSONException stops the filling
                // at that point and the request still goes out with whatever was added before it.
                try {
                    userMobileInfo.put("app_version", AndroidUtils.getAppVersionName(context));
                    userMobileInfo.put("mobile_type", AndroidUtils.getDriverModel());
                    userMobileInfo.put("system_type", "ANDROID");
                    userMobileInfo.put("system_version", AndroidUtils.getDriverVersionName());
                    jsonObject.put("user_mobile_info", userMobileInfo);

                    userAppInfo.put("channel_id", AppUtils.getChannel());
                    userAppInfo.put("device", Build.MODEL);
                    userAppInfo.put("device_token", "");
                    userAppInfo.put("device_type", "android");
                    userAppInfo.put("system", "android " + AndroidUtils.getDriverVersionName());
                    // unique_id is the MD5 digest of the signed-in account's ssoid, not the raw
                    // value.
                    userAppInfo.put("unique_id", MD5Utils.MD5(AccountManager.getInstance().getAccount().ssoid));
                    userAppInfo.put("version_code", String.valueOf(AndroidUtils.getAppVersionCode(context)));
                    userAppInfo.put("version_name", AndroidUtils.getAppVersionName(context));
                    userAppInfo.put("time_zone", "");
                    jsonObject.put("app_active", userAppInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //将JsonObject转换成json
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                // The request is synchronous inside the background callable; a network failure
                // throws out of call and faults the discarded Task, which skips the uuid save.
                Response<StartDTO> resp = API.create(AppService.class).start(body).execute();
                if (resp != null && resp.isSuccessful()) {
                    StartDTO dto = resp.body();
                    // uuid is saved only when both the body and its data field are present; any
                    // other reply leaves the stored UUID as it was.
                    if (dto != null && dto.data != null) {
                        AccountManager.getInstance().saveField(AccountManager.NameKey.UUID, dto.data.uuid);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Reads the whole AppConfigs from the ConfigStore service off the caller's thread;
     * getConfigModule does the same for a single module looked up by key.
     */
    public static Task<AppConfigs> getConfig() {
        return Task.callInBackground(new Callable<AppConfigs>() {
            @Override
            public AppConfigs call() throws Exception {
                ConfigStore store = ServiceManager.fetchService(ConfigStore.class);
                return store.get();
            }
        });
    }

    public static Task<AppModule> getConfigModule(final String key) {
        return Task.callInBackground(new Callable<AppModule>() {
            @Override
            public AppModule call() throws Exception {
                ConfigStore store = ServiceManager.fetchService(ConfigStore.class);
                return store.get(key);
            }
        });
    }
}
