/*
 * User account actions: third-party login, logout, profile reads and edits, company and honor
 * lookups, and phone captcha checks. Most calls run their network or UserStore/AppStore work on a
 * background thread and return a Task. Several also report the outcome as a LoginEvent,
 * LogoutEvent, UploadProfileEvent or ValidCheckEvent through the Dispatcher. The profile setters
 * each build a small field map, or a nested JSON object for tags, and funnel through the two
 * updateProfile overloads. A login that passes the token checks stores the X-APP-TOKEN header in
 * both API and AccountManager.
 */
package com.alveza.sixapp.controller;

import android.app.Activity;

import bolts.Task;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.controller.event.LoginEvent;
import com.alveza.sixapp.controller.event.LogoutEvent;
import com.alveza.sixapp.controller.event.UploadProfileEvent;
import com.alveza.sixapp.controller.event.ValidCheckEvent;
import com.alveza.sixapp.data.net.API;
import com.alveza.sixapp.data.net.AuthService;
import com.alveza.sixapp.data.net.dto.ProfileDTO;
import com.alveza.sixapp.domain.Dispatcher;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.AppStore;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.entity.City;
import com.alveza.sixapp.entity.Companies;
import com.alveza.sixapp.entity.Company;
import com.alveza.sixapp.entity.CompanyType;
import com.alveza.sixapp.entity.HonorBean;
import com.alveza.sixapp.entity.Province;
import com.alveza.sixapp.entity.Token;
import com.alveza.sixapp.entity.UserProfiles;
import com.alveza.sixapp.entity.UserProfit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class UserController extends BaseController {
    private static final String TAG = "UserController";

    /**
     * The login call is synchronous inside the background task; readLoginResponse then dispatches
     * a LoginEvent and supplies the profile, or null, as the Task result. An IOException from
     * execute faults the Task, and no LoginEvent is sent.
     */
    public static Task<UserProfiles> loginByOther(String openId, String name, String headImg,
                                                  String token_str, String token_secret, int type) {
        return Task.callInBackground(() -> {
            Response<ProfileDTO> result = API
                    .create(AuthService.class)
                    .login(openId, name, headImg, token_str, token_secret, type)
                    .execute();
            return readLoginResponse(result);
        });
    }

    public static Task<Boolean> delHonor(final String honorId) {
        return Task.callInBackground(() ->
                ServiceManager.fetchService(UserStore.class).deleteHonor(honorId));
    }

    /**
     * The returned Task finishes once the background part returns, and the UI-thread step it
     * schedules may still be pending then, so the LogoutEvent is the signal that logout has
     * completed.
     */
    public static Task<Void> logout(Activity context) {
        return Task.callInBackground(() -> {
            Response<ResponseBody> response = API.create(AuthService.class).logout().execute();
            LogoutEvent logoutEvent = new LogoutEvent();
            // State starts at 3 and becomes 1 only on a 2xx reply; an IOException from execute
            // faults the Task and no event is dispatched.
            logoutEvent.state = 3;
            if (response.isSuccessful()) {
                logoutEvent.state = 1;
            }
            // Local sign-out, removal of the WEIXIN authorization and the dispatch all run on the
            // UI thread. A failed server logout leaves the account intact but still sends the
            // state 3 event.
            Task.call(() -> {
                if (logoutEvent.state == 1) {
                    AccountManager.getInstance().logout();
                    UMShareAPI.get(context).deleteOauth(context, SHARE_MEDIA.WEIXIN, null);
                }
                ServiceManager.fetchService(Dispatcher.class).dispatch(logoutEvent);
                return null;
            }, Task.UI_THREAD_EXECUTOR);
            return null;
        });
    }

    /**
     * Only replaces the token that API holds with an empty string; stored account fields are left
     * untouched.
     */
    public static void logoutSucc() {
        API.changeToken("");
    }

    public static Task<UserProfit> getUserProfit() {
        return Task.callInBackground(() -> ServiceManager.fetchService(UserStore.class).getProfit());
    }

    public static Task<UserProfiles> perfectDetail(String name) {
        return Task.callInBackground(() -> ServiceManager.fetchService(UserStore.class).setRealName(name));
    }

    /**
     * Turns a login response into a LoginEvent plus the profile to return. The token is saved to
     * API and AccountManager only when the X-APP-TOKEN header is non-empty, the body exists and
     * active_status is 1. With active_status 0 the event still gets state 1 and the body still
     * carries the header token, but nothing is stored.
     */
    private static UserProfiles readLoginResponse(Response<ProfileDTO> result) {
        LoginEvent event = new LoginEvent();
        UserProfiles userProfiles = null;
        event.state = 3;

        if (result.isSuccessful()) {
            ProfileDTO profileDTO = result.body();
            String header_token = result.headers().get("X-APP-TOKEN");
            if (StringUtils.isNotEmpty(header_token) && profileDTO != null
                    && profileDTO.getActive_status() == 1) {
                API.changeToken(header_token);
                AccountManager.getInstance().saveField(AccountManager.NameKey.TOKEN, header_token);

            }
            // Success depends only on a body being present, not on the token test above, so a
            // reply without the header still counts as state 1.
            if (profileDTO != null) {
                event.state = 1;
                event.data = profileDTO;
                profileDTO.setToken(header_token);
                userProfiles = profileDTO.getProfile();
            }
        } else {
            String errorResponse;
            try {
                // errorBody may be null and the body may not be JSON; both cases throw into the
                // catch below. msg and error are set only after parsing succeeds, so such a
                // failure leaves both unset and reports just state 3. A missing message key does
                // not throw, because optString is used.
                errorResponse = result.errorBody().string();
                JSONObject json = new JSONObject(errorResponse);
                String errormsg = json.optString("message");
                event.msg = errormsg;
                event.error = result.code();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ServiceManager.fetchService(Dispatcher.class).dispatch(event);
        return userProfiles;
    }

    /**
     * getAllCompanies and getHotCompanies differ only in the argument passed to
     * AppStore.getCompanies: 2 here and 1 below.
     */
    public static Task<Companies> getAllCompanies() {
        return Task.callInBackground(() -> ServiceManager.fetchService(AppStore.class).getCompanies(2));
    }

    public static Task<Companies> getHotCompanies() {
        return Task.callInBackground(() -> ServiceManager.fetchService(AppStore.class).getCompanies(1));
    }

    public static Task<List<CompanyType>> getCompanyType() {
        return Task.callInBackground(() -> {
            UserStore store = ServiceManager.fetchService(UserStore.class);
            return store.getCompanyTypes();
        });
    }

    public static Task<List<Company>> getCompany(final String companyId) {
        return Task.callInBackground(() -> {
            UserStore store = ServiceManager.fetchService(UserStore.class);
            return store.getCompanies(companyId);
        });
    }

    public static Task<List<HonorBean>> getHonorList() {
        return Task.callInBackground(() ->
                ServiceManager.fetchService(UserStore.class).getHonors());
    }

    /**
     * Shared path for the map-based setters: state becomes 1 only when the store reports success,
     * and otherwise the event keeps its default state. position is copied into the event
     * unchanged.
     */
    public static Task<Boolean> updateProfile(Map<String, String> map, int position) {
        return Task.callInBackground(() -> {
            boolean ret = ServiceManager.fetchService(UserStore.class).updateProfile(map);
            UploadProfileEvent event = new UploadProfileEvent();
            event.position = position;
            if (ret) {
                event.state = 1;
            }
            ServiceManager.fetchService(Dispatcher.class).dispatch(event);
            return ret;
        });
    }


    /**
     * Same flow as the Map overload, for bodies that need nesting, such as the tags object from
     * setTags.
     */
    public static Task<Boolean> updateProfile(JSONObject map, int position) {
        return Task.callInBackground(() -> {
            boolean ret = ServiceManager.fetchService(UserStore.class).updateProfile(map);
            UploadProfileEvent event = new UploadProfileEvent();
            event.position = position;
            if (ret) {
                event.state = 1;
            }
            ServiceManager.fetchService(Dispatcher.class).dispatch(event);
            return ret;
        });
    }

    public static Task<UserProfiles> finishRegister(String userName, String idCard,
                                                    String phone, String code,
                                                    String token, String publish,
                                                    final String companyId, final String companyName) {
        return Task.callInBackground(() -> ServiceManager.fetchService(UserStore.class).create(userName, idCard, phone,
                code, token, publish, companyId, companyName));
    }

    public static Task<Boolean> setPersonalDesc(String text) {
        HashMap<String, String> map = new HashMap<>();
        map.put("bio", text);
        return updateProfile(map, 0);
    }

    public static Task<Boolean> setRealName(String name) {
        HashMap<String, String> map = new HashMap<>();
        map.put("real_name", name);
        return updateProfile(map, 0);
    }

    /**
     * Each single-field setter sends a one-entry map with position 0; for example, setGender(1)
     * sends {"gender": "1"}, with the number turned into a string.
     */
    public static Task<Boolean> setGender(int gender) {
        HashMap<String, String> map = new HashMap<>();
        map.put("gender", String.valueOf(gender));
        return updateProfile(map, 0);
    }

    public static Task<Boolean> setJob(String job) {
        HashMap<String, String> map = new HashMap<>();
        map.put("job_title", job);
        return updateProfile(map, 0);
    }

    /**
     * Company id and name go in one update, so both change together; position is passed through to
     * the UploadProfileEvent.
     */
    public static Task<Boolean> setCompany(String comId, String comName, int position) {
        HashMap<String, String> map = new HashMap<>();
        map.put("company_id", comId);
        map.put("company_name", comName);
        return updateProfile(map, position);
    }

    public static Task<Boolean> setQQ(String qq, int position) {
        HashMap<String, String> map = new HashMap<>();
        map.put("qq", qq);
        return updateProfile(map, position);
    }

    public static Task<Boolean> setWeixin(String weixin, int position) {
        HashMap<String, String> map = new HashMap<>();
        map.put("wx_no", weixin);
        return updateProfile(map, position);
    }

    /**
     * Sends certified_name, id_card and idv_lawyer_license together in a single update with
     * position 0.
     */
    public static Task<Boolean> setLicense(String name, String id, String license) {
        HashMap<String, String> map = new HashMap<>();
        map.put("certified_name", name);
        map.put("id_card", id);
        map.put("idv_lawyer_license", license);
        return updateProfile(map, 0);
    }

    /**
     * Builds {"agent": {"tags": [...]}}; for example, tags ["a", "b"] become {"agent": {"tags":
     * ["a", "b"]}}, and an empty list sends an empty array. A JSONException is only logged, so a
     * partly built object is still sent, and a null list throws on the caller's thread.
     */
    public static Task<Boolean> setTags(List<String> tags) {
        JSONObject jsonObject = new JSONObject();
        JSONObject agentObject = new JSONObject();
        JSONArray tagsJsonArray = new JSONArray();
        try {
            for (String s : tags) {
                tagsJsonArray.put(s);
            }
            agentObject.put("tags", tagsJsonArray);
            jsonObject.put("agent", agentObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return updateProfile(jsonObject, 0);
    }

    public static Task<UserProfiles> updateUserInfo() {
        return Task.callInBackground(() -> ServiceManager.fetchService(UserStore.class).getProfile());
    }

    /**
     * province and city must be non-null; their ids and names are sent as four fields in one
     * update.
     */
    public static Task<Boolean> setCity(int position, Province province, City city) {
        HashMap<String, String> map = new HashMap<>();
        map.put("province_id", province.id);
        map.put("province_name", province.provinceName);
        map.put("city_id", city.id);
        map.put("city_name", city.cityName);
        return updateProfile(map, position);
    }

    /**
     * Results reach callers only through the ValidCheckEvent, since the Task is not returned.
     * error starts as the HTTP reason phrase and is replaced by the body's message on a non-2xx
     * reply when that body parses. A 2xx reply with no body still reports state 3.
     */
    public static void submitValidCode(final String phone,
                                       final String captcha,
                                       final int codeType) {
        Task.callInBackground(() -> {
            Response<Token> response = API.create(AuthService.class)
                    .checkPhoneWithCaptcha(phone, captcha, codeType).execute();
            ValidCheckEvent checkEvent = new ValidCheckEvent();
            checkEvent.state = 3;
            checkEvent.error =  response.message();
            Token data = null;
            if (response.isSuccessful()) {
                data = response.body();
                if (data != null) {
                    checkEvent.state = 1;
                    checkEvent.data = data;
                }
            } else { // 非 2xx
                ResponseBody errorBody = response.errorBody();
                if (errorBody != null) {
                    // string() reads the body once; an IOException here faults the Task before the
                    // dispatch, so no event is sent.
                    String strBody = errorBody.string();
                    if (strBody != null) {
                        // getString throws JSONException when "message" is absent, and so does a
                        // body that is not JSON. The exception is caught here, and error keeps the
                        // reason phrase.
                        try {
                            JSONObject obj = new JSONObject(strBody);
                            String message = obj.getString("message");
                            checkEvent.error = message;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            ServiceManager.fetchService(Dispatcher.class).dispatch(checkEvent);
            return data;
        });
    }

    /**
     * Opens the agent's web site; the request is BxrControler's PUT to the site-open URL.
     */
    public static int openSiteUrl() {
        // No Task wraps this call, so it is made on the caller's thread and its int result is
        // passed back as is.
        return BxrControler.openSiteUrl();
    }
}
