/*
 * Routes the app's analytics calls to two SDKs, MobclickAgent and XRKAnalytic, through one lazily
 * created instance. The track* methods call MobclickAgent directly on the caller's thread. The
 * record* methods post the work to the UI thread and add an app_version entry before handing the
 * event to XRKAnalytic. init3 configures both SDKs. getDeviceId and getPushToken supply the device
 * fields that trackEventWithDevice attaches.
 */
package com.alveza.sixapp.analy;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.alveza.analytics.XRKAnalytic;
import com.alveza.analytics.config.Constants;
import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.util.AppUtils;
import com.alveza.sixapp.util.NetWorkUtils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Single front for two analytics back ends: the "umeng" flag gates the track* methods and the
 * "alveza" flag gates the record* and lifecycle methods. Both flags and the push token are
 * read once, when the instance is built.
 */
public final class AnalyManager {

    private final String tag = "AnalyManager";
    private static AnalyManager instance;
    private boolean umengEnabled;
    private boolean xrkEnabled;
    private final String pushToken;

    private AnalyManager() {
        // A missing preference reads as true, so both back ends stay on until a stored value turns
        // one off.
        umengEnabled = PreferenceManager.getBooleanData("enable_umeng_statistics", true);
        xrkEnabled = PreferenceManager.getBooleanData("enable_alveza_statistics", true);
        // Read only here, so a token saved to preferences later is not seen by this instance.
        pushToken = PreferenceManager.getStringData("umeng_push_token");
    }

    /**
     * Created on the first call, and later calls return the same object, so the flags keep the
     * values read at that moment.
     */
    public static AnalyManager getInstance() {
        if (instance == null) {
            instance = new AnalyManager();
        }
        return instance;
    }


    public void onResume2(Activity activity) {
        if (xrkEnabled) {
            XRKAnalytic.getInstance().onResume(activity);
        }
    }

    public void onPause(Activity activity) {

    }

    public void onExit2() {
        if (xrkEnabled) {
            XRKAnalytic.getInstance().onExit();
        }
    }

    public void onLaunch2() {
        if (xrkEnabled) {
            XRKAnalytic.getInstance().onLaunch();
        }
    }

    public void init3(Context context) {
        // A MobclickAgent session continues if the app returns within 60000 ms (60 s). Both
        // settings apply whatever the umeng flag says, and MobclickAgent's own catching of
        // uncaught exceptions is turned off.
        MobclickAgent.setSessionContinueMillis(60000L);
        MobclickAgent.setCatchUncaughtExceptions(false);
        // The app's debug flag is copied into the analytics library's DEV_MODE before init runs,
        // so the value is already set when XRKAnalytic starts.
        Constants.DEV_MODE = com.alveza.sixapp.bean.Constants.isDebug;
        // Runs whatever the alveza flag says. The ssoid is the one known at this moment.
        XRKAnalytic.getInstance().init(context, AccountManager.getInstance().getAccount().ssoid, AppUtils.getChannel(), "7.33.1", "bxr_app", NetworkUtils.getNetworkType(context));
    }

    public void trackEvent(Context context, String eventId) {
        if (umengEnabled) {
            MobclickAgent.onEvent(context, eventId);
        }
    }

    public void trackEventWithDevice(Context context, String eventId, Map<String, String> params) {
        if (umengEnabled) {
            // A fresh map is built, so the caller's map is not changed. Caller entries are added
            // last, so a caller key overrides the defaults: params {ssoid: "x"} sends ssoid x, not
            // the account's. A null params throws NullPointerException from putAll.
            Map<String, String> tmpParams = new HashMap<>();
            tmpParams.put("device", getDeviceId());
            tmpParams.put("deviceToken", getPushToken());
            tmpParams.put("ssoid", AccountManager.getInstance().getAccount().ssoid);
            tmpParams.putAll(params);
            MobclickAgent.onEvent(context, eventId, tmpParams);
        }
    }

    public void trackEventWithIds(Context context, String eventId, Map<String, String> params) {
        if (umengEnabled) {
            // This works on the caller's map itself, so the caller sees the rename: {id: "42",
            // page: "a"} becomes {ids: "42", page: "a"}. A map with no id key is sent unchanged.
            Set<Map.Entry<String, String>> entries = params.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                String key = entry.getKey();
                if (key.equals("id")) {
                    params.put("ids", entry.getValue());
                    params.remove("id");
                    // the map was modified, so iteration must stop here
                    break;
                }
            }
            MobclickAgent.onEvent(context, eventId, params);
        }
    }

    public void trackEventWithLabel(Context context, String eventId, String label) {
        if (umengEnabled) {
            MobclickAgent.onEvent(context, eventId, label);
        }
    }

    public void trackEventWithValue(Context context, String eventId, long value) {
        if (umengEnabled) {
            // The cast keeps only the low 32 bits of the long, so 4294967301 (2^32 + 5) is sent as
            // 5.
            MobclickAgent.onEventValue(context, eventId, null, (int) value);
        }
    }

    public String getDeviceId() {
        // The id comes from XRKAnalytic even when the alveza flag is off, and trackEventWithDevice
        // sends it as the device field.
        String deviceId = XRKAnalytic.getInstance().getXRKDeviceId();
        return deviceId;
    }

    private Map<String, String> withAppVersion(String eventId, Map<String, String> args) {
        // A null args gets a new map. Otherwise the caller's own map gains the key, and any
        // app_version it already held is overwritten.
        if (args == null) {
            args = new HashMap<>();
        }
        args.put("app_version", "7.33.1");
        return args;
    }

    public void recordEvent(final Context context, final String eventId) {
        if (xrkEnabled) {
            // The app_version map is built and the event is sent inside the runnable on the UI
            // thread, not at the moment of the call.
            TaskExecutor.runTaskOnUiThread(new Runnable() {
                @Override
                public void run() {
                    XRKAnalytic.getInstance().recordEvent(eventId, withAppVersion(eventId, null));
                }
            });
        }
    }

    public void recordEventWithParams(final Context context, final String eventId, final Map<String, String> args) {
        if (xrkEnabled) {
            TaskExecutor.runTaskOnUiThread(new Runnable() {
                @Override
                public void run() {
                    XRKAnalytic.getInstance().recordEvent(eventId, withAppVersion(eventId, args));
                }
            });
        }
    }

    public void recordEventWithParamsAndFlag(final Context context,
                                             final String eventId,
                                             final Map<String, String> args, final boolean fromClient) {
        // fromClient goes to XRKAnalytic unchanged; the other steps match recordEventWithParams.
        if (xrkEnabled) {
            TaskExecutor.runTaskOnUiThread(new Runnable() {
                @Override
                public void run() {
                    XRKAnalytic.getInstance().recordEvent(eventId, withAppVersion(eventId, args), fromClient);
                }
            });
        }
    }

    public void recordEventByName(String eventName) {
        if (xrkEnabled) {
            // The application object serves as context, so callers need none; recordEvent checks
            // the flag again itself.
            recordEvent(XRKApplicationLike.getInstance(), eventName);
        }
    }

    public void recordEventByNameWithParams(String eventName, Map<String, String> params) {
        if (xrkEnabled) {
            recordEventWithParams(XRKApplicationLike.getInstance(), eventName, params);
        }
    }

    public String getPushToken() {
        return pushToken;
    }
}
