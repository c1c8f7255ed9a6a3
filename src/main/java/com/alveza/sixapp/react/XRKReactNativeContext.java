/*
 * A native module exposed to JavaScript under the name "Context". Its methods let JS read the
 * signed-in user, close the current activity, show a toast, navigate through Router, turn company
 * names into pinyin initials, read and change the current company in PlanManager, and send
 * analytics events. Callbacks are invoked node-style with null as the first argument and the
 * result second. Methods needing an activity fall back or do nothing when none is attached.
 */
package com.alveza.sixapp.react;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.alveza.base.util.LogUtil;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.entity.Account;
import com.alveza.sixapp.managers.PlanManager;
import com.alveza.sixapp.router.Router;

import java.util.HashMap;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;

public class XRKReactNativeContext extends ReactContextBaseJavaModule {
    /**
     * Traced as "app-change-company" with the id recorded; the string id always comes from
     * String.valueOf of a positive int, so parsing it back succeeds.
     */
    @EventTrace("app-change-company")
    private void setCompany(@EventTraceParam("id") String id, String name) {
        PlanManager.getPlanManager().setCompany(Integer.valueOf(id), name);
    }
    public XRKReactNativeContext(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JS reaches these methods through the native module named "Context".
        return "Context";
    }

    @ReactMethod
    public void getUserInfo(Callback cb) {
        // The error slot is always null; a signed-out user receives an empty map.
        cb.invoke(null, getUserInfo());
    }

    @ReactMethod
    public void finish(ReadableMap options) {
        // The options argument is ignored; with no attached activity the call does nothing.
        if (getCurrentActivity() != null){
            getCurrentActivity().finish();
        }
        return;
    }

    @ReactMethod
    public void toast(String message) {
        // When no activity is attached, the application context is used so the toast still shows.
        ContextWrapper context = this.getCurrentActivity();
        if (context == null) {
            context = this.getReactApplicationContext();
        }
        if (context != null) {
            ToastUtils.toastMessage(context, message);
        }
    }

    @ReactMethod
    public void open(String toUrl) {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            Intent currentIntent = currentActivity.getIntent();
            Router router = Router.forUrl(currentActivity, toUrl);
            // Carries the "custom" serializable extra of the current page into the next route, so
            // it survives navigation.
            if (currentIntent.hasExtra("custom")) {
                router.withSerializable("custom", currentIntent.getSerializableExtra("custom"));
            }
            router.navigate();
        }
    }


    @ReactMethod
    public void headerLetterOfCompanyArray(ReadableArray companyArray, Callback cb) {
        WritableArray wm = Arguments.createArray();
        try {
            for (int i = 0, size = companyArray.size(); i < size; i++) {
                // Null entries are skipped and produce no output element.
                if (companyArray.isNull(i)) continue;
                ReadableMap jsonObject = companyArray.getMap(i);
                WritableMap mapCompany = Arguments.createMap();
                int id = jsonObject.getInt("id");
                String name = jsonObject.getString("name");
                // toHanyuPinyinStringArray returns null for a character that is not Chinese, so
                // only Chinese first characters get a letter.
                String[] headerLetter = name == null ? null : PinyinHelper.toHanyuPinyinStringArray(name.charAt(0));
                // For example a name starting with "北" gives "bei3", then "b", stored as "B"; a
                // name starting with "a" gives an empty letter.
                String letter = headerLetter == null ? "" : headerLetter[0].substring(0, 1);
                mapCompany.putInt("id", id);
                mapCompany.putString("name", name);
                mapCompany.putString("letter", letter.toUpperCase());
                wm.pushMap(mapCompany);
            }
        } catch (Exception sde) {
        }
        // Runs even after an exception, such as charAt on an empty name, which ends the loop; the
        // callback then receives the entries built before it.
        cb.invoke(null, wm);
    }

    @ReactMethod
    public void getCurrentCompany(Callback cb) {
        LogUtil.d("getCurrentCompany");
        // Returns the same id and name that the launch props put under "company".
        PlanManager.Company company = PlanManager.getPlanManager().getCompany();
        WritableMap wm = Arguments.createMap();
        wm.putInt("id", company.id);
        wm.putString("name", company.name);
        cb.invoke(null, wm);
    }

    @ReactMethod
    public void setCurrentCompany(ReadableMap map) {
        LogUtil.d("setCurrentCompany");
        int id = map.getInt("id");
        String name = map.getString("name");
        // An id of zero or less or an empty name, e.g. {id: 0}, is ignored without any error sent
        // back.
        if (id > 0 && StringUtils.isNotEmpty(name)){
            setCompany(String.valueOf(id), name);
        }
    }

    @ReactMethod
    public void event(String id, ReadableMap attr) {
        LogUtil.d("event");
        // Attribute values are flattened to strings before tracking; a null attr gives an empty
        // map.
        AnalyManager.getInstance().trackEventWithDevice(getCurrentActivity(), id, map2map(attr));
    }

    private static Map<String, String> map2map(ReadableMap attr) {
        Map<String, String> map = new HashMap<>();
        if (attr != null) {
            ReadableMapKeySetIterator keyItr = attr.keySetIterator();
            while (keyItr.hasNextKey()) {
                String key = keyItr.nextKey();
                map.put(key, getValue(attr, key));
            }
        }
        return map;
    }

    /**
     * String values pass through, numbers are read through getInt and booleans become "true" or
     * "false"; any other type, such as null, a map or an array, becomes "".
     */
    private static String getValue(ReadableMap map, String key) {
        String value = "";
        if (map.getType(key) == ReadableType.String) {
            value = map.getString(key);
        } else if (map.getType(key) == ReadableType.Number) {
            value = String.valueOf(map.getInt(key));
        } else if (map.getType(key) == ReadableType.Boolean) {
            value = String.valueOf(map.getBoolean(key));
        }
        return value;
    }

    //获取当前用户信息
    public static WritableMap getUserInfo() {
        WritableMap map = Arguments.createMap();
        // A signed-out user gets an empty map; keys match the "user" bundle in the launch props.
        if (AccountManager.getInstance().isLogin()) {
            Account account = AccountManager.getInstance().getAccount();
            int cityId = 0;
            try {
                // A null or non-numeric cityId throws here and city_id stays 0.
                cityId = Integer.valueOf(account.cityId);
            } catch (NumberFormatException ignore) {}

            map.putString("phone", account.phone);
            map.putString("ssoid", account.ssoid);
            map.putString("name", account.realName);
            map.putInt("gender", account.gender);
            map.putInt("city_id", cityId);
            map.putString("city_name", account.cityName);
            map.putInt("company_id", account.companyId);
            map.putString("company_name", account.companyName);
        }
        return map;
    }
}
