/*
 * Acts as a static gateway from the app to its server API. It covers sign-in and registration,
 * verification codes, customers and their insurance, greeting cards, articles and sharing, profile
 * edits, themes, ads and payment orders. Most methods follow one path: get a URL from UrlHelper,
 * build an HttpRequest or BodyRequest with the shared header map from getHeaders and a callback,
 * set the result type and cache rules, then queue it on mXrkService. The multipart uploads in
 * uploadContasts and addCustom instead send through an xUtils HttpUtils client, copying the same
 * headers in by hand. init must run first, because it creates mXrkService and fills the header map
 * that every request reads.
 */
package com.alveza.sixapp.controller;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.avos.avoscloud.AVInstallation;
import com.alveza.data.core.http.XrkDataListener;
import com.alveza.data.core.http.XrkService;
import com.alveza.data.core.http.request.BodyRequest;
import com.alveza.data.core.http.request.HttpRequest;
import com.alveza.data.core.http.response.HttpError;
import com.alveza.data.core.http.response.HttpMethod;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.AppContext;
import com.alveza.sixapp.api.MemberUrlProvider;
import com.alveza.sixapp.api.UrlHelper;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.dto.AdImagesDTO;
import com.alveza.sixapp.dto.AgentProfiesDTO;
import com.alveza.sixapp.data.net.dto.ProfileDTO;
import com.alveza.sixapp.dto.ArticleListDTO;
import com.alveza.sixapp.dto.AtAgentFollowDTO;
import com.alveza.sixapp.dto.AtListDTO;
import com.alveza.sixapp.dto.FunctionVersionDTO;
import com.alveza.sixapp.data.net.dto.ProductDTO;
import com.alveza.sixapp.data.net.dto.SiteStatusDTO;
import com.alveza.sixapp.entity.Area;
import com.alveza.sixapp.entity.ArticleMeta;
import com.alveza.sixapp.entity.Article;
import com.alveza.sixapp.entity.BlessingsBean;
import com.alveza.sixapp.entity.CardListBean;
import com.alveza.sixapp.entity.Categories;
import com.alveza.sixapp.entity.ChatSharedCount;
import com.alveza.sixapp.entity.Custom;
import com.alveza.sixapp.entity.CustomListBean;
import com.alveza.sixapp.entity.CustomPhone;
import com.alveza.sixapp.entity.Group;
import com.alveza.sixapp.entity.HonorBean;
import com.alveza.sixapp.entity.HotArticle;
import com.alveza.sixapp.entity.InsuranceBean;
import com.alveza.sixapp.entity.MemberCenterBean;
import com.alveza.sixapp.entity.NewsShared;
import com.alveza.sixapp.entity.OrderBean;
import com.alveza.sixapp.entity.RecordCardBean;
import com.alveza.sixapp.entity.SiteInfo;
import com.alveza.sixapp.entity.StandTheme;
import com.alveza.sixapp.entity.TaskListBean;
import com.alveza.sixapp.entity.ThemePreview;
import com.alveza.sixapp.entity.Token;
import com.alveza.sixapp.entity.Version;
import com.alveza.sixapp.entity.WebGame;
import com.alveza.sixapp.ui.activity.CustomCareActivity;
import com.alveza.sixapp.util.DeviceUtil;
import com.alveza.sixapp.util.LogUtil2;
import com.alveza.sixapp.util.PasswordUtil;
import com.alveza.sixapp.util.StringUtil;
import com.alveza.base.util.MD5Utils;
import com.alveza.sixapp.util.UrlUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BxrControler {

    /**
     * Three distinct int codes, 1 to 3, named for where a contact came from.
     */
    public static final int SOURCE_CONTACTS = 1;
    public static final int SOURCE_APP = 2;
    public static final int SOURCE_WX = 3;

    static final String TAG = BxrControler.class.getSimpleName();

    // The listeners BxrControler$N broadcast through it as well.
    static XrkService mXrkService = null;
    /**
     * One static map shared by every request this class builds. Keys are overwritten in place, so
     * the last value put for a key is what later requests carry.
     */
    static HashMap<String, String> mHeaders = new HashMap<>();

    /**
     * Returns the shared header map itself, not a copy. A put through the returned map, or through
     * addHeader, changes the headers of every request built afterwards. X-APP-TOKEN is set to the
     * token the account holds now.
     */
    public static HashMap<String, String> getHeaders() {
        mHeaders.put("X-APP-TOKEN", AccountManager.getInstance().getUser().token);
        return mHeaders;
    }

    /**
     * 初始化服务并添加请求的头部信息
     */
    public static void init(Context context) {
        // Until this runs, mXrkService is null, and any method that calls mXrkService.addService
        // throws a NullPointerException.
        mXrkService = XrkService.createInstance(context);

        // These entries stay in mHeaders for the life of the process unless addHeader overwrites
        // them. X-APP-VERSION is read through AppContext, not through the context argument.
        addHeader("X-APP-NAME", "six");
        // getHeaders puts the current account's token again on every request, so a sign-in
        // after init reaches the header too.
        addHeader("X-APP-TOKEN", AccountManager.getInstance().getUser().token);
        addHeader("X-API-VERSION", "1.3.0");
        addHeader("X-CLIENT-TYPE", "android");
        addHeader("X-APP-VERSION", DeviceUtil.getAppVersion(AppContext.getContext()));

        // Only the SSO id is logged here; the token is not.
        LogUtil2.info(TAG, "X-APP-SSOID=" + AccountManager.getInstance().getUser().ssoId);
    }

    /*******************
     * 登录
     *******************/
    // 登录
    public static int loginById(String userName, String pwd) {
        // The password goes out as given. resetPassword, by contrast, passes its password through
        // PasswordUtil.encrypt first. The reply is parsed as ProfileDTO, and the method returns
        // whatever addService returns for the queued request.
        String loginUrl = UrlHelper.loginUrl();
        HttpRequest request = new HttpRequest(loginUrl, HttpMethod.POST, getHeaders(), new BxrControler$1());
        request.addParam("agent.phone", userName);
        request.addParam("agent.password", pwd);
        request.setRefresh(true);
        request.setType(ProfileDTO.class);

        return mXrkService.addService(request);
    }

    public static int loginByOther(String phone, String code, String openId, String unionId) {

        // Shares the login URL with loginById but sends a captcha and the open and union ids
        // instead of a password. Unlike finishRegister, it adds open_id and union_id without first
        // checking whether they are empty.
        String loginUrl = UrlHelper.loginUrl();
        HttpRequest request = new HttpRequest(loginUrl, HttpMethod.POST, getHeaders(), new BxrControler$2());

        request.addParam("agent.captcha", code);
        request.addParam("agent.phone", phone);
        request.addParam("agent.open_id", openId);
        request.addParam("agent.union_id", unionId);
        request.setRefresh(true);
        request.setType(ProfileDTO.class);

        return mXrkService.addService(request);
    }

    /*******************
     * 验证码
     *******************/
    /* 获取验证码 */
    public static int getVerifyWord(String phoneNumber) {
        // The phone number is placed in the URL by UrlHelper, not sent as a parameter. No result
        // type is set.
        String getUrl = UrlHelper.verifyWordUrl(phoneNumber);
        HttpRequest request = new HttpRequest(getUrl, HttpMethod.GET, getHeaders(), new BxrControler$8());
        request.setRefresh(true);

        return mXrkService.addService(request);
    }

    /* 获取修改密码的验证码 */
    public static int getModifyPswValidCode(String phoneNumber) {
        // Builds the same URL and GET as sumitModifyPswValidCode. The two differ only in their
        // callback and in the Token result type the other one sets.
        String getUrl = UrlHelper.modifyPswUrl(phoneNumber);
        HttpRequest request = new HttpRequest(getUrl, HttpMethod.GET, getHeaders(), new BxrControler$4());
        request.setRefresh(true);
        return mXrkService.addService(request);
    }

    /* 提交修改密码的验证码 */
    public static int sumitModifyPswValidCode(String phoneNumber) {
        String getUrl = UrlHelper.modifyPswUrl(phoneNumber);
        HttpRequest request = new HttpRequest(getUrl, HttpMethod.GET, getHeaders(), new BxrControler$5());
        request.setRefresh(true);
        request.setType(Token.class);
        return mXrkService.addService(request);
    }

    /*******************
     * 注册
     *******************/
    // 注册第一步
    public static int finishRegister(String phone, String psw, String wxName, String union_id, String open_id) {
        // The WeChat name is sent as agent.real_name. The smsCode and utm_device values are fixed
        // strings, not taken from the arguments.
        String registerUrl = UrlHelper.registerUrl();
        HttpRequest request = new HttpRequest(registerUrl, HttpMethod.POST, getHeaders(), new BxrControler$3());
        request.addParam("agent.phone", phone);
        request.addParam("agent.real_name", wxName);
        request.addParam("agent.password", psw);
        request.addParam("agent.smsCode", "AC");
        request.addParam("agent.utm_device", "4");

        // StringUtil.isNotEmpty decides whether open_id and union_id are sent, so a null or empty
        // id leaves that key out of the request.
        if (StringUtil.isNotEmpty(open_id)) {
            request.addParam("agent.open_id", open_id);
        }
        if (StringUtil.isNotEmpty(union_id)) {
            request.addParam("agent.union_id", union_id);
        }

        request.setRefresh(true);
        request.setType(ProfileDTO.class);
        return mXrkService.addService(request);
    }

    // 注册第二步
    public static int perfectDetail(String realName) {
        // Sends only the real name. The current account token reaches the server through the
        // header that getHeaders refreshes.
        String detailUrl = UrlHelper.perfectDetailUrl();
        HttpRequest request = new HttpRequest(detailUrl, HttpMethod.POST, getHeaders(), new BxrControler$7());
        request.addParam("agent.real_name", realName);
        request.setRefresh(true);
        request.setType(ProfileDTO.class);
        return mXrkService.addService(request);
    }

    /* 选择了多个客户后，上传选择的客户 */
    public static int uploadContasts(List<CustomCareActivity.UploadCustom> uList) {
        // Sends every selected customer in one multipart POST. Each customer's fields carry that
        // customer's list index.
        String uploadUrl = UrlHelper.contactsUploadUrl();

        RequestParams params = new RequestParams();
        // HttpUtils does not use mHeaders, so each entry is copied into the RequestParams,
        // including the token that getHeaders has just refreshed.
        HashMap<String, String> header = getHeaders();

        for (String key : header.keySet()) {
            params.addHeader(key, header.get(key));
        }

        // Keys are built from list positions. For example, the first phone of the second customer
        // becomes customers[1].contact_infos[0].type and customers[1].contact_infos[0].value,
        // which ties each value to its customer by index.
        for (int i = 0; i < uList.size(); i++) {
            CustomCareActivity.UploadCustom custom = uList.get(i);

            params.addBodyParameter("customers[" + i + "].real_name", custom.realName);
            params.addBodyParameter("customers[" + i + "].birthday", custom.birthday);
            params.addBodyParameter("customers[" + i + "].birthday_type", custom.type);

            List<CustomPhone> phoneList = custom.contactInfos;
            // A null or empty contact list adds no contact_infos keys for that customer.
            if (phoneList != null && phoneList.size() > 0) {
                for (int j = 0; j < phoneList.size(); j++) {
                    params.addBodyParameter("customers[" + i + "].contact_infos[" + j + "].type", String.valueOf(phoneList.get(j).getType()));
                    params.addBodyParameter("customers[" + i + "].contact_infos[" + j + "].value", phoneList.get(j).getValue());
                }
            }

            // uploadFlag is sent as its decimal string, and the customer's userId goes out as
            // agent_id.
            params.addBodyParameter("customers[" + i + "].source", String.valueOf(custom.uploadFlag));
            params.addBodyParameter("customers[" + i + "].agent_id", custom.userId);

            // A photo is attached only when the file is set and exists on disk. The index i is
            // kept, so photos for customers 0 and 2 only go out as image[0] and image[2], with no
            // image[1].
            if (custom.photoFile != null && custom.photoFile.exists()) {
                params.addBodyParameter("customers[" + i + "].avatar_name", custom.fileName);
                params.addBodyParameter("image[" + i + "]", custom.photoFile);
            }
        }

        // A new client is made for each call, with a cache expiry of 1 ms and the default Apache
        // SSLSocketFactory. send is asynchronous, so the method returns before the upload ends.
        HttpUtils client = new HttpUtils();
        client.configCurrentHttpCacheExpiry(1L);
        client.configSSLSocketFactory(SSLSocketFactory.getSocketFactory());
        client.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, uploadUrl, params, new BxrControler$33());

        // Always returns 0, whatever the upload outcome. The outcome is posted as an
        // UploadContactStateEvent.
        return 0;
    }

    /* 获取客户列表 */
    public static void getCustom() {
        // Uses a fixed callback and turns caching off, so each call reaches the server. The reply
        // is parsed as CustomListBean.
        String listUrl = UrlHelper.customsUrl();
        HttpRequest request = new HttpRequest(listUrl, HttpMethod.GET, getHeaders(), new BxrControler$32());

        request.setType(CustomListBean.class);
        request.setShouldCache(false);
        mXrkService.addService(request);
    }

    /**
     * Callback used by getCustoms and deleteCustom: onSuccess with the answer, onFail with the failure.
     */
    public interface CustomListener<T> {
        void onFail(HttpError e);

        void onSuccess(T data);
    }

    /**
     * 获取客户列表
     */
    public static void getCustoms(final String extra, final CustomListener<List<Custom>> listener) {
        // Makes the same request as getCustom. The only difference is that the caller's listener
        // is handed to the callback.
        String listUrl = UrlHelper.customsUrl();
        HttpRequest request = new HttpRequest(listUrl, HttpMethod.GET, getHeaders(), new BxrControler$31(listener));

        request.setType(CustomListBean.class);
        request.setShouldCache(false);
        mXrkService.addService(request);
    }

    /* 添加客户 */
    public static void addCustom(String name, String birth, int birthType, List<CustomPhone> phone,
                                 int source, String userId, File imageFile) {
        // POSTs to the same URL that getCustoms reads with GET, but as multipart through xUtils so
        // that an image file can go along.
        String addUrl = UrlHelper.customsUrl();

        RequestParams params = new RequestParams();

        // The headers are copied into the RequestParams for the same reason as in uploadContasts:
        // HttpUtils does not read mHeaders.
        HashMap<String, String> header = getHeaders();
        for (String key : header.keySet()) {
            params.addHeader(key, header.get(key));
        }

        params.addBodyParameter("customer.real_name", name);
        params.addBodyParameter("customer.birthday", birth);
        // birthType is sent as its decimal string; for example, 2 becomes "2".
        params.addBodyParameter("customer.birthday_type", String.valueOf(birthType));
        // Contacts go out as customer.contact_infos[i].type and .value in list order. A null or
        // empty list sends none.
        if (phone != null && phone.size() > 0) {
            for (int i = 0; i < phone.size(); i++) {
                params.addBodyParameter("customer.contact_infos[" + i + "].type", String.valueOf(phone.get(i).getType()));
                params.addBodyParameter("customer.contact_infos[" + i + "].value", phone.get(i).getValue());
            }
        }
        params.addBodyParameter("customer.source", String.valueOf(source));
        params.addBodyParameter("customer.agent_id", userId);

        // The image part is added only when the file is set and exists.
        if (imageFile != null && imageFile.exists()) {
            params.addBodyParameter("image", imageFile);
        }

        // The method has no return value; the new customer, or the failure, is posted as a
        // CustomInfoEvent.
        HttpUtils client = new HttpUtils();
        // Uses the same one-off client setup as uploadContasts: 1 ms cache expiry, default SSL
        // factory and an asynchronous send.
        client.configCurrentHttpCacheExpiry(1L);
        client.configSSLSocketFactory(SSLSocketFactory.getSocketFactory());
        client.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, addUrl, params, new BxrControler$34());
    }

    /* 获取客户详情 */
    public static void getCustomInfo(long id) {
        // The numeric id becomes a path segment; for example, 42 becomes "42". This BodyRequest is
        // a GET and no body is ever set on it.
        String infoUrl = UrlHelper.customUrl(String.valueOf(id));
        BodyRequest request = new BodyRequest(infoUrl, HttpMethod.GET, getHeaders(), new BxrControler$36());
        // Details are always fetched fresh. The customer is posted as a CustomInfoEvent.
        request.setShouldCache(false);
        mXrkService.addService(request);
    }

    /* 删除客户 */
    public static void deleteCustom(String tag, final long id, final CustomListener<String> listener) {
        // Caching is off, and both the listener and the id go to the callback, so the reply can be
        // tied to the customer it deleted.
        String deleteUrl = UrlHelper.customUrl(String.valueOf(id));

        HttpRequest request = new HttpRequest(deleteUrl, HttpMethod.DELETE, getHeaders(), new BxrControler$37(listener, id));
        request.setShouldCache(false);
        mXrkService.addService(request);
    }

    /* 修改客户姓名、生日、联系方式 */
    public static void updateCustom(String name, long id, String birthday, int type, List<CustomPhone> phone, String userId) {
        // Sends a JSON body of the form {"customer": {...}} with PUT to the customer's own URL.
        String updateUrl = UrlHelper.customUrl(String.valueOf(id));

        BodyRequest request = new BodyRequest(updateUrl, HttpMethod.PUT, getHeaders(), new BxrControler$35());
        JSONObject json = new JSONObject();

        JSONObject customJson = new JSONObject();
        try {
            customJson.put("real_name", name);
            customJson.put("birthday", birthday);
            customJson.put("birthday_type", type);

            // contact_infos is put in every case, as an empty array when the phone list is null or
            // empty, so the server gets [] rather than no field.
            JSONArray phoneArray = new JSONArray();
            if (phone != null && phone.size() > 0) {
                for (int i = 0; i < phone.size(); i++) {
                    JSONObject phoneObj = new JSONObject();
                    phoneObj.put("type", phone.get(i).getType());
                    phoneObj.put("value", phone.get(i).getValue());
                    phoneArray.put(phoneObj);
                }
            }
            customJson.put("contact_infos", phoneArray);
            customJson.put("agent_id", userId);

            json.put("customer", customJson);

            LogUtil2.info("Custom", "updateCustom:" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.setBody(json);
        request.setShouldCache(false);
        mXrkService.addService(request);
    }

    /* 更新保险信息 */
    public static void updateInsureInfo(String tag, long id, String customId, String name, int term) {
        // The JSON fields take their values from parameters whose names differ: customer_id from
        // tag, id from customId, and effect_date from the long id. The URL is built from tag and
        // customId.
        String updateUrl = UrlHelper.updateInsuranceItemUrl(tag, customId);

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("customer_id", tag);
            jsonObj.put("id", customId);
            jsonObj.put("effect_date", id);
            jsonObj.put("name", name);
            jsonObj.put("term", term);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The BodyRequest is held as an HttpRequest, which is why setBody needs a cast. The reply
        // is parsed as InsuranceBean.
        HttpRequest request = new BodyRequest(updateUrl, HttpMethod.PUT, getHeaders(), new BxrControler$38());
        ((BodyRequest) request).setBody(jsonObj);
        request.setType(InsuranceBean.class);
        mXrkService.addService(request);
    }

    /* 添加保险信息 */
    public static int addInsurance(String customId, String name, long id, int term) {
        // Here effect_date is sent as the string form of the long, so 1500 becomes "1500".
        // updateInsureInfo puts the same value as a JSON number.
        String addUrl = UrlHelper.insuranceUrl(customId);
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("effect_date", String.valueOf(id));
            jsonObj.put("name", name);
            jsonObj.put("term", term);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil2.debug(TAG, jsonObj.toString());

        HttpRequest request = new BodyRequest(addUrl, HttpMethod.POST, getHeaders(), new BxrControler$39());
        ((BodyRequest) request).setBody(jsonObj);
        request.setType(InsuranceBean.class);
        return mXrkService.addService(request);
    }

    /* 删除保险信息 */
    public static void deleteInsureInfo(String customId, String itemId) {
        // A DELETE BodyRequest with no body set; its reply is still parsed as InsuranceBean.
        String deleteUrl = UrlHelper.insuranceItemUrl(customId, itemId);
        HttpRequest request = new BodyRequest(deleteUrl, HttpMethod.DELETE, getHeaders(), new BxrControler$40());
        request.setType(InsuranceBean.class);
        mXrkService.addService(request);
    }

    /*******************
     * 祝福卡片
     *******************/
    public static int getCardList(int cardId) {

        // Cached for 30 × 60 × 1000 = 1,800,000 ms, which is 30 minutes.
        String cardUrl = UrlHelper.cardListUrl(cardId);

        HttpRequest request = new HttpRequest(cardUrl, HttpMethod.GET, getHeaders(), new BxrControler$25());

        request.setType(CardListBean.class);
        request.setCacheTime(30 * 60 * 1000);
        request.setShouldCache(true);

        return mXrkService.addService(request);
    }

    /* 获取推荐祝福语列表 */
    public static int getRecommendBlessingsList(int index) {
        // The page index goes into the URL, and the reply is cached for 10 × 60 × 1000 = 600,000
        // ms, which is 10 minutes.
        String blessUrl = UrlHelper.blessingsUrl(index);
        HttpRequest request = new HttpRequest(blessUrl, HttpMethod.GET, getHeaders(), new BxrControler$26());
        request.setType(BlessingsBean.class);
        request.setShouldCache(true);
        request.setCacheTime(10 * 60 * 1000);
        return mXrkService.addService(request);
    }

    /* 上传刚刚制作好的祝福卡片信息 */
    public static int uploadRecordCardInfo(String blessing, String customId, String customName, String cardId, int calenderId, int duration) {

        // The record is nested under greeting_record, with app_user_id taken from the current
        // account.
        JSONObject jsonObj = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            json.put("app_user_id", AccountManager.getInstance().getUser().appUserId);
            json.put("blessing", blessing);
            json.put("customer_id", customId);
            json.put("customer_name", customName);
            json.put("greeting_card_id", cardId);
            json.put("holiday_id", calenderId);
            // A duration of zero or less leaves voice_duration out of the record altogether.
            if (duration > 0) {
                json.put("voice_duration", duration);
            }
            jsonObj.put("greeting_record", json);
        } catch (Exception e) {
        }

        // Any exception while building the JSON is caught by the empty catch above, so the request
        // goes out with whatever fields were filled in.
        String recordCardUrl = UrlHelper.recordCardUrl();
        BodyRequest request = new BodyRequest(recordCardUrl, HttpMethod.POST, getHeaders(), new BxrControler$46());
        request.setBody(jsonObj);
        request.setType(RecordCardBean.class);
        return mXrkService.addService(request);
    }

    /* 发送刚刚制作好的祝福卡片信息 */
    public static int uploadSendCardRecord(String blessing, String customId, String cardId) {
        // Uses the same greeting_record wrapper as uploadRecordCardInfo, but sends only the
        // blessing, customer and card ids. XrkBaseListener handles the reply and no result type is
        // set.
        JSONObject jsonObj = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            json.put("blessing", blessing);
            json.put("customer_id", customId);
            json.put("greeting_card_id", cardId);
            jsonObj.put("greeting_record", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String sendCardRecordUrl = UrlHelper.sendCardRecordUrl();
        BodyRequest request = new BodyRequest(sendCardRecordUrl, HttpMethod.POST, getHeaders(), new XrkBaseListener());
        request.setBody(jsonObj);
        return mXrkService.addService(request);

    }

    /*******************
     * 荣誉
     *******************/
    public static int getHonorList() {

        // Caching is off, so the list is always fetched fresh; the reply is parsed as HonorBean.
        String honorUrl = UrlHelper.honorListUrl();
        HttpRequest request = new HttpRequest(honorUrl, HttpMethod.GET, getHeaders(), new BxrControler$29());
        request.setType(HonorBean.class);
        request.setShouldCache(false);

        return mXrkService.addService(request);
    }

    /* 删除荣誉 */
    public static int delHonor(String honorId) {
        // The honor id goes into the URL. No result type is set.
        String delUrl = UrlHelper.honorUrl(honorId);
        HttpRequest request = new HttpRequest(delUrl, HttpMethod.DELETE, getHeaders(), new BxrControler$30());
        return mXrkService.addService(request);
    }

    /*******************
     * 任务
     *******************/
    public static int getTaskList() {
        String taskUrl = UrlHelper.taskListUrl();
        HttpRequest request = new HttpRequest(taskUrl, HttpMethod.GET, getHeaders(), new BxrControler$27());
        request.setType(TaskListBean.class);
        return mXrkService.addService(request);
    }

    /* 上传任务记录 */
    public static int uploadTaskRecord(int actionType) {
        // Wraps the action type and the current SSO id under action_record.
        JSONObject jsonObj = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            json.put("action_type", actionType);
            json.put("sso_id", AccountManager.getInstance().getUser().ssoId);
            jsonObj.put("action_record", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String taskRecordUrl = UrlHelper.taskRecordUrl();
        BodyRequest request = new BodyRequest(taskRecordUrl, HttpMethod.POST, getHeaders(), new XrkBaseListener());
        request.setBody(jsonObj);
        return mXrkService.addService(request);
    }

    /* 上报应用启动信息 */
    public static int start(Context ctx) {

        // Builds a top-level object holding two parts: user_mobile_info, describing the phone, and
        // app_active, describing this install.
        JSONObject json = new JSONObject();
        JSONObject infoJson = new JSONObject();
        JSONObject detailJson = new JSONObject();
        try {
            infoJson.put("app_version", DeviceUtil.getAppVersion(ctx));
            infoJson.put("mobile_type", DeviceUtil.getMobileType());
            infoJson.put("system_type", "ANDROID");
            infoJson.put("system_version", DeviceUtil.getSystemVersion());
            json.put("user_mobile_info", infoJson);

            // The channel id is the UMENG_CHANNEL meta-data value, read through
            // DeviceUtil.getMetaData.
            detailJson.put("channel_id", DeviceUtil.getMetaData(ctx, "UMENG_CHANNEL"));
            detailJson.put("device", Build.MODEL);
            detailJson.put("device_token", "");
            detailJson.put("device_type", "android");
            detailJson.put("imei", DeviceUtil.getImei(ctx));
            // The installation id and object id come from the current AVInstallation.
            detailJson.put("installation_id", AVInstallation.getCurrentInstallation().getInstallationId());
            detailJson.put("object_id", AVInstallation.getCurrentInstallation().getObjectId());
            detailJson.put("system", "android " + DeviceUtil.getSystemVersion());
            // unique_id is the MD5 of the SSO id, so the same user gives the same value on every
            // device.
            detailJson.put("unique_id", MD5Utils.MD5(AccountManager.getInstance().getUser().ssoId));
            // version_code is sent as a string, and version_name repeats the app_version value
            // sent above.
            detailJson.put("version_code", String.valueOf(DeviceUtil.getVersionCode(ctx)));
            detailJson.put("version_name", DeviceUtil.getAppVersion(ctx));

            // 时区属性
            String timeZone = "";

            detailJson.put("time_zone", timeZone);
            json.put("app_active", detailJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String activeUrl = UrlHelper.appActiveUrl();

        // The report goes out as a PUT with caching off.
        HttpRequest request = new BodyRequest(activeUrl, HttpMethod.PUT, getHeaders(), new BxrControler$23());
        request.setShouldCache(false);

        ((BodyRequest) request).setBody(json);
        return mXrkService.addService(request);

    }

    /**
     * The full overload sets the result type, cache time and refresh flag; the shorter overloads
     * fill in defaults and delegate.
     */
    private static int addGetReqeust(String url, Class cls, int cacheTime, boolean refresh, XrkDataListener listener) {
        HttpRequest request = new HttpRequest(url, HttpMethod.GET, getHeaders(), listener);
        request.setType(cls);
        request.setCacheTime(cacheTime);
        request.setRefresh(refresh);

        return mXrkService.addService(request);
    }

    private static int addGetReqeust(String url, Class cls, XrkDataListener listener) {
        // The default is 5 × 60 × 1000 = 300,000 ms of cache, which is 5 minutes, with refresh on.
        return addGetReqeust(url, cls, 5 * 60 * 1000, true, listener);
    }

    /**
     * Same as the first overload but without a result type.
     */
    private static int addGetReqeust(String url, int cacheTime, boolean refresh, XrkDataListener listener) {
        HttpRequest request = new HttpRequest(url, HttpMethod.GET, getHeaders(), listener);
        request.setCacheTime(cacheTime);
        request.setRefresh(refresh);

        return mXrkService.addService(request);
    }

    private static int addGetReqeust(String url, XrkDataListener listener) {
        return addGetReqeust(url, 5 * 60 * 1000, true, listener);
    }

    /* 获取今日提醒 */
    public static int getTodayRemind(XrkDataListener listener) {
        // Sets no result type or cache options; the caller's listener gets the raw reply.
        String remindUrl = UrlHelper.todayRemindUrl();
        HttpRequest request = new HttpRequest(remindUrl, HttpMethod.GET, getHeaders(), listener);
        return mXrkService.addService(request);
    }

    /**
     * Supplies a fixed callback in place of a caller's listener.
     */
    public static int getTodayRemind() {
        // The answer is posted as a TodayRemindEvent.
        return getTodayRemind(new BxrControler$24());
    }

    /*******************
     * 上传日志
     *******************/
    public static int uploadUserLog(String data, XrkDataListener listener) {
        // The body is the raw string as given, not a JSONObject.
        String logUrl = UrlHelper.logUrl();
        BodyRequest request = new BodyRequest(logUrl, HttpMethod.POST, getHeaders(), listener);

        request.setBody(data);
        return mXrkService.addService(request);
    }

    /* 热门文章 */
    public static final int getHotArticle(boolean refresh) {
        // Asks for four articles and caches them for 15 × 60 × 1000 = 900,000 ms, which is 15
        // minutes. The refresh flag comes from the caller.
        String hotUrl = UrlHelper.hotArticleUrl();
        HttpRequest request = new HttpRequest(hotUrl, HttpMethod.GET, getHeaders(), new BxrControler$21());
        request.addParam("limit", "4");
        request.setCacheTime(15 * 60 * 1000);
        request.setShouldCache(true);
        request.setRefresh(refresh);

        request.setType(HotArticle.class);
        return mXrkService.addService(request);
    }

    /* 请求文章列表 */
    public static int getRemainList(String requestUrl, boolean refresh) {

        // The caller supplies the whole URL. The list is cached for 24 × 60 × 60 × 1000 =
        // 86,400,000 ms, which is one day.
        HttpRequest request = new HttpRequest(requestUrl, HttpMethod.GET, getHeaders(), new BxrControler$11());

        request.setRefresh(refresh);
        request.setShouldCache(true);
        request.setCacheTime(24 * 60 * 60 * 1000);
        request.setType(ArticleListDTO.class);
        return mXrkService.addService(request);
    }

    public static int getNewestList(String requestUrl, int page, int limit, boolean refresh) {
        // page and limit are sent as query parameters, and the list is cached for 5 minutes.
        String newestUrl = UrlHelper.newestUrl(requestUrl);

        HttpRequest request = new HttpRequest(newestUrl, HttpMethod.GET, getHeaders(), new BxrControler$10());
        request.addParam("page", String.valueOf(page));
        request.addParam("limit", String.valueOf(limit));
        request.setType(ArticleListDTO.class);

        request.setCacheTime(5 * 60 * 1000);
        request.setShouldCache(true);
        request.setRefresh(refresh);

        return mXrkService.addService(request);
    }

    /**
     * Defaults the page size to 10. For example, getNewestList(u, 3, false) sends page=3 and
     * limit=10.
     */
    public static int getNewestList(String requestUrl, int page, boolean refresh) {
        return getNewestList(requestUrl, page, 10, refresh);
    }

    /* 文章链接 */
    public static int quaryArtcle(String shareId, String shared_record_id, final boolean refresh) {

        // The query is built by string concatenation, so the URL looks like articleUrl +
        // "/?sso_id=" + the SSO id.
        String shareUrl = UrlHelper.articleUrl(shareId) + "/?" + "sso_id=" + AccountManager.getInstance().getUser().ssoId;
        // TextUtils.isEmpty treats both null and "" as empty, so either one leaves
        // shared_record_id off the URL.
        if (!TextUtils.isEmpty(shared_record_id)) {
            shareUrl = shareUrl + "&shared_record_id=" + shared_record_id;
        }
        // refresh goes to the callback, not to setRefresh, so the request keeps its default
        // refresh behaviour.
        HttpRequest request = new HttpRequest(shareUrl, HttpMethod.GET, getHeaders(), new BxrControler$61(refresh));
        // The article is fetched without cache settings.
        request.setType(ArticleMeta.class);
        return mXrkService.addService(request);
    }

    public static final int getNewsShared(String postUrl, boolean refresh, boolean cache) {

        // The caller chooses the full URL and both the cache and refresh flags. The cache time is
        // 30 minutes and at most 50 items are asked for.
        HttpRequest request = new HttpRequest(postUrl, HttpMethod.GET, getHeaders(), new BxrControler$20());
        request.setCacheTime(30 * 60 * 1000);
        request.setShouldCache(cache);
        request.setRefresh(refresh);
        request.addParam("limit", "50");

        request.setType(NewsShared.class);
        return mXrkService.addService(request);
    }

    public static final int getSiteInfo() {
        // Caching is off, and the reply is parsed as SiteInfo.
        String siteUrl = UrlHelper.siteInfoUrl();
        HttpRequest request = new HttpRequest(siteUrl, HttpMethod.GET, getHeaders(), new BxrControler$19());

        request.setShouldCache(false);
        request.setType(SiteInfo.class);
        return mXrkService.addService(request);
    }

    /* 获取会话分享次数 */
    public static int getChatShareCount() {
        String shareUrl = UrlHelper.chatShareCountUrl();
        HttpRequest request = new HttpRequest(shareUrl, HttpMethod.GET, getHeaders(), new BxrControler$16());

        // Only the result type is set.
        request.setType(ChatSharedCount.class);
        return mXrkService.addService(request);
    }

    /* 在会话中分享文章 */
    public static int ChatOpenChat() {

        // A POST with no parameters and no result type.
        String openChat = UrlHelper.chatOpenChatUrl();
        HttpRequest request = new HttpRequest(openChat, HttpMethod.POST, getHeaders(), new BxrControler$15());
        return mXrkService.addService(request);
    }

    public static int zan(String sharedId) {

        // The body carries the current account's sso_id and uuid. Any exception while building it
        // is swallowed by the empty catch.
        String postUrl = UrlHelper.zanUrl(sharedId);

        HttpRequest request = null;
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("sso_id", AccountManager.getInstance().getUser().ssoId);
            jsonObj.put("uuid", AccountManager.getInstance().getUser().uuid);

        } catch (Exception e) {
        }

        // 点赞使用 PUT
        request = new BodyRequest(postUrl, HttpMethod.PUT, getHeaders(), new BxrControler$22());
        // Caching is off, so every like reaches the server.
        request.setShouldCache(false);
        ((BodyRequest) request).setBody(jsonObj);
        return mXrkService.addService(request);

    }

    /* 分享文章 */
    public static int share2Xrk(String articleId, String msg, String uuid) {
        // The account's uuid is sent as shared_record.uuid, while the uuid argument becomes
        // shared_record_id. That argument is sent only when it is not null, so an empty string is
        // still sent.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("shared_record.sso_id", AccountManager.getInstance().getUser().ssoId);
        params.put("shared_record.article_id", articleId);
        params.put("shared_record.opinion", msg);
        params.put("shared_record.uuid", AccountManager.getInstance().getUser().uuid);
        if (uuid != null) {
            params.put("shared_record.shared_record_id", uuid);
        }

        String shareUrl = UrlHelper.shareUrl();
        HttpRequest request = new HttpRequest(shareUrl, HttpMethod.POST, getHeaders(), new BxrControler$18());
        request.setParams(params);
        request.setType(Article.class);
        request.setShouldCache(false);

        return mXrkService.addService(request);
    }

    /* 热门分享 */
    public static int getHotShare() {

        // The current SSO id is placed in the URL. No cache options are set.
        String hotShareUrl = UrlHelper.hotShareUrl(AccountManager.getInstance().getUser().ssoId);
        HttpRequest request = new HttpRequest(hotShareUrl, HttpMethod.GET, getHeaders(), new BxrControler$53());

        request.setType(ArticleListDTO.class);

        return mXrkService.addService(request);
    }

    /* 收藏文章列表 */
    public static int getCollectArticle(String url, int page, String params) {
        // The caller supplies the full URL. sso_id, taken from the params string, is added only
        // when page is 1 or less, so later pages depend on the URL alone.
        HttpRequest request = new HttpRequest(url, HttpMethod.GET, getHeaders(), new BxrControler$54());
        if (page <= 1) {
            request.addParam("sso_id", params);
        }
        request.setType(ArticleListDTO.class);

        return mXrkService.addService(request);
    }

    /* 收藏文章 */
    public static int collectArticle(String articleId) {
        // The current SSO id and the article id are sent as form parameters under article_collect.
        String collectUrl = UrlHelper.collectUrl();
        HttpRequest request = new HttpRequest(collectUrl, HttpMethod.POST, getHeaders(), new BxrControler$59());
        request.addParam("article_collect.sso_id", AccountManager.getInstance().getUser().ssoId);
        request.addParam("article_collect.article_id", articleId);
        request.setType(Article.class);
        return mXrkService.addService(request);
    }

    /* 取消收藏 */
    public static int collectCancle(String articleId) {
        // The URL is the collect URL plus "/" plus the article id; for example, id 7 gives
        // collectUrl + "/7".
        String cancelUrl = UrlHelper.collectUrl() + "/" + articleId;
        HttpRequest request = new HttpRequest(cancelUrl, HttpMethod.DELETE, getHeaders(), new BxrControler$60());
        return mXrkService.addService(request);
    }

    public static int getMemberDetail() {
        // The ssoId query parameter is appended through UrlUtil.appendParams only when the account
        // is logged in. Otherwise the provider's URL is used unchanged.
        String memberUrl = MemberUrlProvider.get();
        if (AccountManager.getInstance().isLogin()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("ssoId", AccountManager.getInstance().getUser().ssoId);
            memberUrl = UrlUtil.appendParams(memberUrl, params);
        }
        HttpRequest request = new HttpRequest(memberUrl, HttpMethod.GET, getHeaders(), new BxrControler$62());

        request.setType(MemberCenterBean.class);

        return mXrkService.addService(request);
    }

    /* 获取@我的经纪人列表 */
    public static int getAtMeAgent(String id) {
        // The id argument is used as the whole request URL.
        HttpRequest request = new HttpRequest(id, HttpMethod.GET, getHeaders(), new BxrControler$47());
        request.setType(AtListDTO.class);
        return mXrkService.addService(request);
    }

    /* 获取我@的经纪人列表 */
    public static int getMyAtAgent(String id) {
        // As in getAtMeAgent, the id argument is the whole request URL.
        HttpRequest request = new HttpRequest(id, HttpMethod.GET, getHeaders(), new BxrControler$48());
        request.setType(AtListDTO.class);
        return mXrkService.addService(request);
    }

    /* @经纪人 */
    public static int getAtAgent(String successSsoId, XrkDataListener listener) {
        // The current user is the follower, and the successSsoId argument is the user being
        // followed.
        String atUrl = UrlHelper.atAgentUrl();
        HttpRequest request = new HttpRequest(atUrl, HttpMethod.POST, getHeaders(), listener);
        request.addParam("agent_follow.sso_id", AccountManager.getInstance().getUser().ssoId);
        request.addParam("agent_follow.follow_id", successSsoId);
        request.setType(AtAgentFollowDTO.class);
        return mXrkService.addService(request);
    }

    /* 取消@ */
    public static int CancleAt(String url, XrkDataListener listener) {

        // The url argument is passed through UrlHelper.cancelAtUrl before the DELETE is sent.
        String cancelUrl = UrlHelper.cancelAtUrl(url);
        HttpRequest request = new HttpRequest(cancelUrl, HttpMethod.DELETE, getHeaders(), listener);
        request.setType(AtAgentFollowDTO.class);
        return mXrkService.addService(request);
    }

    /*******************
     * 设置
     *******************/
    /* 检查网站开通状态 */
    public static int checkAgentStatus(final int position) {
        // The status is cached for 1 × 60 × 1000 = 60,000 ms, which is one minute. The position is
        // handed to the callback unchanged.
        String statusUrl = UrlHelper.siteStatusUrl(AccountManager.getInstance().getUser().ssoId);
        HttpRequest request = new HttpRequest(statusUrl, HttpMethod.GET, getHeaders(), new BxrControler$17(position));
        request.setType(SiteStatusDTO.class);
        request.setShouldCache(true);
        request.setCacheTime(1 * 60 * 1000);

        return mXrkService.addService(request);
    }

    /**
     * Every profile setter wraps its fields under "agent" and sends them through updateProfile.
     * This one passes a flag of 0.
     */
    public static int setPersonalDesc(String personalDesc) {
        JSONObject jsonObj = new JSONObject();
        JSONObject agent = new JSONObject();
        try {
            agent.put("bio", personalDesc);
            jsonObj.put("agent", agent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return updateProfile(jsonObj, 0);
    }

    /* 设置所在地区 */
    public static int setCity(int flag, String provinceId, String provinceName, String cityId, String cityName) {

        // Sends the province and city ids and names together, and forwards the caller's flag.
        JSONObject jsonObj = new JSONObject();
        JSONObject agent = new JSONObject();
        try {
            agent.put("province_id", provinceId);
            agent.put("province_name", provinceName);
            agent.put("city_id", cityId);
            agent.put("city_name", cityName);
            jsonObj.put("agent", agent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return updateProfile(jsonObj, flag);
    }

    /* 编辑姓名 */
    public static int setRealName(String realName) {
        // Passes a flag of 0 to updateProfile.
        JSONObject jsonObj = new JSONObject();
        JSONObject agent = new JSONObject();
        try {
            agent.put("real_name", realName);
            jsonObj.put("agent", agent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return updateProfile(jsonObj, 0);
    }

    /* 编辑性别 */
    public static int setGender(int id) {
        // The gender id is put as a JSON number, not a string.
        JSONObject jsonObj = new JSONObject();
        JSONObject agent = new JSONObject();
        try {
            agent.put("gender", id);
            jsonObj.put("agent", agent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return updateProfile(jsonObj, 0);
    }

    /* 设置所属公司 */
    public static int setCompany(String id, String company, final int flag) {
        // Sends the company id and name, and forwards the caller's flag.
        JSONObject jsonObj = new JSONObject();
        JSONObject agent = new JSONObject();
        try {
            agent.put("company_id", id);
            agent.put("company_name", company);
            jsonObj.put("agent", agent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return updateProfile(jsonObj, flag);
    }

    /* 设置QQ */
    public static int setQQ(String myQQ, int flag) {

        // Sends the QQ number and forwards the caller's flag.
        JSONObject jsonObj = new JSONObject();
        JSONObject agent = new JSONObject();
        try {
            agent.put("qq", myQQ);
            jsonObj.put("agent", agent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return updateProfile(jsonObj, flag);
    }

    /* 设置微信号 */
    public static int setWeixin(String wxId, int flag) {

        // Sends the WeChat id as wx_no and forwards the caller's flag.
        JSONObject jsonObj = new JSONObject();
        JSONObject agent = new JSONObject();
        try {
            agent.put("wx_no", wxId);
            jsonObj.put("agent", agent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return updateProfile(jsonObj, flag);
    }

    /**
     * 设置标签
     */
    public static int setTags(List<String> tagList) {

        // An empty list sends "tags": []. A null list throws a NullPointerException in the
        // for-each loop, which the JSONException catch does not stop.
        JSONObject jsonObj = new JSONObject();
        JSONObject agent = new JSONObject();
        JSONArray taglistArray = new JSONArray();
        try {
            for (String tag : tagList) {
                taglistArray.put(tag);
            }
            agent.put("tags", taglistArray);
            jsonObj.put("agent", agent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return updateProfile(jsonObj, 0);
    }

    /**
     * All profile setters end here. The JSON is sent as given with PUT to the profile URL, and the
     * flag is handed to the callback along with the reply.
     */
    public static int updateProfile(JSONObject jsonObj, final int flag) {
        String nicknameUrl = UrlHelper.profileUrl();
        HttpRequest request = new BodyRequest(nicknameUrl, HttpMethod.PUT, getHeaders(), new BxrControler$57(flag));
        ((BodyRequest) request).setBody(jsonObj);
        return mXrkService.addService(request);
    }

    /* 获取个人信息 */
    public static int updateUserInfo() {
        // Caching is off, and the reply is parsed as AgentProfiesDTO.
        String userInfoUrl = UrlHelper.userInfoUrl();
        HttpRequest request = new HttpRequest(userInfoUrl, HttpMethod.GET, getHeaders(), new BxrControler$28());
        request.setShouldCache(false);
        request.setType(AgentProfiesDTO.class);
        return mXrkService.addService(request);
    }

    public static int checkProductVersion() {
        // Uses the default cache settings and parses the reply as FunctionVersionDTO.
        String versionUrl = UrlHelper.productVersionUrl();
        HttpRequest request = new HttpRequest(versionUrl, HttpMethod.GET, getHeaders(), new BxrControler$9());
        request.setType(FunctionVersionDTO.class);
        return mXrkService.addService(request);
    }

    /* 检查是否有更新 */
    public static int checkUpdate(int buildNumber, String version, XrkDataListener listener) {

        // The build number and version go into the URL. The caller's listener gets a reply parsed
        // as Version.
        String updateUrl = UrlHelper.versionUrl(buildNumber, version);
        HttpRequest request = new HttpRequest(updateUrl, HttpMethod.GET, getHeaders(), listener);
        request.setType(Version.class);
        return mXrkService.addService(request);
    }

    /* 获取公司类型 */
    public static int getCompanyType() {

        // Cached for one day, 86,400,000 ms.
        String companyUrl = UrlHelper.companyTypeUrl();
        HttpRequest request = new HttpRequest(companyUrl, HttpMethod.GET, getHeaders(), new BxrControler$55());
        request.setCacheTime(24 * 60 * 60 * 1000);
        request.setShouldCache(true);

        request.setType(Group.class);
        return mXrkService.addService(request);

    }

    /* 获取公司列表 */
    public static int getCompany(String companyType) {
        // The company type goes into the URL, and each list is cached for one day.
        String companyUrl = UrlHelper.companyUrl(companyType);

        HttpRequest request = new HttpRequest(companyUrl, HttpMethod.GET, getHeaders(), new BxrControler$56());
        request.setCacheTime(24 * 60 * 60 * 1000);
        request.setShouldCache(true);

        request.setType(Group.class);
        return mXrkService.addService(request);
    }

    /* 获取省份 */
    public static int getArea() {

        // 24 × 60 × 60 × 7 × 1000 = 604,800,000 ms, which is seven days. This still fits in an
        // int, whose largest value is 2,147,483,647; 25 days would not fit.
        String areaUrl = UrlHelper.areaUrl();
        HttpRequest request = new HttpRequest(areaUrl, HttpMethod.GET, getHeaders(), new BxrControler$12());
        request.setShouldCache(true);
        request.setCacheTime(24 * 60 * 60 * 7 * 1000);

        request.setType(Area.class);
        return mXrkService.addService(request);
    }

    /* 获取城市 */
    public static int getCityWithProvince(String province) {

        // Each province's city list is cached for one day.
        String cityUrl = UrlHelper.cityUrl(province);
        HttpRequest request = new HttpRequest(cityUrl, HttpMethod.GET, getHeaders(), new BxrControler$13());
        request.setShouldCache(true);
        request.setCacheTime(24 * 60 * 60 * 1000);

        request.setType(Area.class);
        return mXrkService.addService(request);
    }

    /* 开通网站 */
    public static int openSiteUrl() {

        HttpRequest request;

        // Only the header names are logged, not their values.
        LogUtil2.debug(TAG, "Headers:" + getHeaders().keySet().toString());
        String siteUrl = UrlHelper.siteOpenUrl();
        // A PUT with no body.
        request = new HttpRequest(siteUrl, HttpMethod.PUT, getHeaders(), new BxrControler$14());

        return mXrkService.addService(request);
    }

    /*******************
     * 密码
     *******************/
    // 提交修改密码
    public static int resetPassword(String token, String pwd) {
        // The password is passed through PasswordUtil.encrypt before sending, and the token goes
        // out as operation_token, both under "agent".
        final String setPassUrl = UrlHelper.resetPasswordUrl();
        JSONObject json = new JSONObject();
        JSONObject json2 = new JSONObject();
        try {
            json2.put("operation_token", token);

            json2.put("password", PasswordUtil.encrypt(pwd));
            json.put("agent", json2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequest request = new BodyRequest(setPassUrl, HttpMethod.PUT, getHeaders(), new BxrControler$6());
        ((BodyRequest) request).setBody(json);

        return mXrkService.addService(request);
    }

    /*******************
     * 首页接口
     *******************/
    public static int getProducts() {
        // Caching is off, and the reply is parsed as ProductDTO.
        String url = UrlHelper.productsUrl();
        HttpRequest rq = new HttpRequest(url, HttpMethod.GET, getHeaders(), new BxrControler$43());
        rq.setShouldCache(false);

        rq.setType(ProductDTO.class);
        return mXrkService.addService(rq);
    }

    /*******************
     * 广告
     *******************/

    public static int getAdImages() {

        // Caching is switched on, but no cache time is set, so the request's default time applies.
        XrkDataListener listener = new BxrControler$44();
        Map<String, String> params = new HashMap<>();
        params.put("position", "2");

        HttpRequest request = new HttpRequest(UrlHelper.adImagesUrl(), HttpMethod.GET, getHeaders(), listener);
        request.setParams(params);
        request.setShouldCache(true);
        request.setType(AdImagesDTO.class);

        return mXrkService.addService(request);

    }

    public static int getHomeAd() {

        // Differs from getAdImages in its URL and position value, and it sets no cache options.
        Map<String, String> params = new HashMap<>();
        params.put("position", "3");

        String url = UrlHelper.homeAdUrl();
        XrkDataListener listener = new BxrControler$45();

        HttpRequest request = new HttpRequest(url, HttpMethod.GET, getHeaders(), listener);
        request.setParams(params);
        request.setType(AdImagesDTO.class);

        return mXrkService.addService(request);
    }

    public static int getReaderCategories() {

        String url = UrlHelper.categoriesUrl();
        // A one-day cache time is set, but setShouldCache is not called, so whether the reply is
        // cached depends on the request's default.
        HttpRequest req = new HttpRequest(url, HttpMethod.GET, getHeaders(), new BxrControler$42());
        req.setCacheTime(24 * 60 * 60 * 1000);

        req.setType(Categories.class);
        return mXrkService.addService(req);
    }

    /*******************
     * 主题
     *******************/
    public static int getTheme() {
        // Cached for 15 minutes and parsed as StandTheme.
        String themeUrl = UrlHelper.themeUrl();
        HttpRequest request = new HttpRequest(themeUrl, HttpMethod.GET, getHeaders(), new BxrControler$49());
        request.setShouldCache(true);
        request.setCacheTime(15 * 60 * 1000);
        request.setType(StandTheme.class);
        return mXrkService.addService(request);
    }

    public static int getThemePreview(String themeId) {
        // Each theme preview is cached for seven days, 604,800,000 ms.
        String previewUrl = UrlHelper.themePreviewUrl(themeId);
        HttpRequest request = new HttpRequest(previewUrl, HttpMethod.GET, getHeaders(), new BxrControler$50());
        request.setShouldCache(true);
        request.setCacheTime(24 * 60 * 60 * 7 * 1000);
        request.setType(ThemePreview.class);
        return mXrkService.addService(request);
    }

    public static int getCurrentTheme() {
        String currentUrl = UrlHelper.currentThemeUrl();
        // Fetched with default settings, read as a StandTheme.
        HttpRequest request = new HttpRequest(currentUrl, HttpMethod.GET, getHeaders(), new BxrControler$51());
        request.setType(StandTheme.class);
        return mXrkService.addService(request);
    }

    public static int ActivateTheme(String themeId) {
        String activateUrl = UrlHelper.activateThemeUrl(themeId);
        // The theme id goes into the URL, and the PUT carries no body.
        HttpRequest request = new HttpRequest(activateUrl, HttpMethod.PUT, getHeaders(), new BxrControler$52());
        return mXrkService.addService(request);
    }

    public static void addHeader(String key, String value) {
        // The change is seen by every request built later, because getHeaders returns this same
        // map. Any X-APP-TOKEN set here is replaced again on the next getHeaders call.
        mHeaders.put(key, value);
    }

    /* 用户登出 */
    public static void logout() {
        // Writes whatever token the account holds at this moment into the shared header.
        addHeader("X-APP-TOKEN", AccountManager.getInstance().getUser().token);
    }

    public static void getWebGames(final WebGameListener<List<WebGame>> listener) {
        // A GET BodyRequest with no body set and caching off. The listener is handed to the
        // callback.
        String url = UrlHelper.webGamesUrl();
        LogUtil2.info("Custom", "getWebGames  " + url);
        BodyRequest request = new BodyRequest(url, HttpMethod.GET, getHeaders(), new BxrControler$41(listener));
        request.setShouldCache(false);
        mXrkService.addService(request);
    }

    /**
     * Unlike CustomListener, onFail here gets no HttpError.
     */
    public interface WebGameListener<T> {
        void onFail();

        void onSuccess(T data);
    }

    /* 以 HEAD 请求访问网页地址 */
    public static int WebUrl(String url, final String key, final Map<String, String> result) {
        // The headers are copied into a new map, so the extra Accept-Encoding entry stays out of
        // the shared mHeaders.
        HashMap<String, String> headers = new HashMap<>(getHeaders());
        // HEAD request. The answer's headers are posted as a WebEvent with the caller's map and url.
        headers.put("Accept-Encoding", "UTF-8");
        HttpRequest request = new HttpRequest(url, HttpMethod.HEAD, headers, new BxrControler$58(result, url));
        return mXrkService.addService(request);
    }

    public static int refreshMainTabs() {
        // A fixed endpoint passed through UrlHelper.absolute, with no result type or cache
        // options.
        String url = UrlHelper.absolute("https://api.company.example/bxr/apps/tabbars");
        HttpRequest request = new HttpRequest(url, HttpMethod.GET, getHeaders(), new BxrControler$63());
        return mXrkService.addService(request);
    }

    public static int getHomeTools() {
        // Follows the same pattern as refreshMainTabs, but for the toolbar endpoint.
        String url = UrlHelper.absolute("https://api.company.example/bxr/apps/toolbars");
        HttpRequest request = new HttpRequest(url, HttpMethod.GET, getHeaders(), new BxrControler$64());
        return mXrkService.addService(request);
    }

    public static int getHomeWidgets() {
        // Follows the same pattern as refreshMainTabs, but for the widget endpoint.
        String url = UrlHelper.absolute("https://api.company.example/bxr/apps/widgets");
        HttpRequest request = new HttpRequest(url, HttpMethod.GET, getHeaders(), new BxrControler$65());
        return mXrkService.addService(request);
    }

    /* 获取支付订单信息 */
    public static int getOrderInfo(int payVia, final XrkDataListener listener) {
        // Only pay_type comes from the caller. The name and phone come from the current account,
        // and the other fields are fixed values. Any exception while building the JSON is
        // swallowed.
        String url = UrlHelper.absolute("https://api.company.example/bxr/app/users/pay");
        JSONObject json = new JSONObject();
        JSONObject orderJson = new JSONObject();
        try {
            orderJson.put("customer_name", AccountManager.getInstance().getUser().realName);
            orderJson.put("customer_phone", AccountManager.getInstance().getUser().phone);
            orderJson.put("iagent_id", 0);
            // String.valueOf(0.01) gives "0.01", so pay_money is sent as a string while trade_fee
            // is a number.
            orderJson.put("pay_money", String.valueOf(0.01));
            orderJson.put("pay_type", payVia);
            orderJson.put("prod_name", "test");
            orderJson.put("trade_fee", 0);

            json.put("pay_record", orderJson);
        } catch (Exception e) {

        }

        BodyRequest request = new BodyRequest(url, HttpMethod.POST, getHeaders(), listener);
        request.setBody(json);
        request.setType(OrderBean.class);
        return mXrkService.addService(request);
    }

    public static int postShareRecord(String ssoId, String url, String platform) {
        // Sends the SSO id, URL and platform as form parameters, and XrkBaseListener handles the
        // reply.
        String jmsUrl = UrlHelper.shareRecordUrl();
        HttpRequest request = new HttpRequest(jmsUrl, HttpMethod.POST, getHeaders(), new XrkBaseListener());
        request.addParam("ssoId", ssoId);
        request.addParam("url", url);
        request.addParam("platform", platform);
        return mXrkService.addService(request);
    }
}
