/*
 * Keeps the signed-in user's account in one in-memory Account object backed by the app's default
 * SharedPreferences, with each field stored under the preference key of its NameKey. The lazily
 * created singleton loads every field from preferences on construction. saveField,
 * updateFromProfiles and updateFromProfit then change that object and persist through putValue,
 * whose type and emptiness checks decide what is actually written. Logout clears all preferences
 * except the two version codes and uuid, reloads the account from what remains and notifies the
 * analytics, IM, cookie and event-bus collaborators. Login state rests on a non-empty ssoid.
 */
package com.alveza.sixapp;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.alveza.analytics.XRKAnalytic;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.im.IMClient;
import com.alveza.sixapp.bean.GlobalVariable;
import com.alveza.sixapp.controller.UserController;
import com.alveza.sixapp.controller.event.AnonymousEvent;
import com.alveza.sixapp.custom.manager.CustomsManager;
import com.alveza.sixapp.entity.Account;
import com.alveza.sixapp.entity.UserProfiles;
import com.alveza.sixapp.entity.UserProfit;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

public final class AccountManager {

    /**
     * Created on the first getInstance call. The constructor also sets the static prefs and
     * account, so both stay null until then.
     */
    private static AccountManager instance;
    private static SharedPreferences prefs;

    /**
     * Shared by the instance methods and by the static performLogout. Logout and profit updates
     * replace it with a new object, so a caller holding an earlier getAccount result keeps the old
     * one.
     */
    private static Account account = null;

    /**
     * Maps each Account field to its preference key. The string passed to the constructor, not the
     * constant name, is what lands in SharedPreferences, so changing a string loses the data
     * stored under the old one.
     */
    public enum NameKey {
        CHATUUID("chatUuid"),
        REALNAME("skey_read_name"),
        PHONE("skey_phone"),
        TOKEN("token"),
        SSOID("skey_uid"),
        DOMAIN("domain"),
        ISVIP("is_vip"),
        VERSIONCODE("version_code"),
        LASTVERSIONCODE("last_version_code"),
        HASACTIVIESITE("has_activie_site"),
        MEPIC("imageme"),
        HALFPHOTOSTATE("halfPhotoState"),
        GENDER("gender"),
        DESCRIPT("descript"),
        TAGS("tags"),
        CITYID("cityId"),
        CITYNAME("cityName"),
        PROVINCEID("provinceId"),
        PROVINCENAME("provinceName"),
        COMPANYNAME("companyName"),
        COMPANYID("companyId"),
        MEFULLPIC("meFullPic"),
        QQ("qq"),
        UUID("uuid"),
        HALFPHOTOURL("halfPhotoUrl"),
        WEIXIN("weixin"),
        HONOR("honor"),
        CHATUSERID("chat_id"),
        CURMONTHCOMMISSION("cur_month_commission"),
        EXPECTCOMMISSION("expect_commission"),
        SUMCOMMISSION("sum_commission"),
        WALLETMONEY("wallet_money"),
        TOTALCUSTOMER("total_customers"),
        TOTALTRADES("total_trades"),
        IDVSTATUS("idvStatus"),
        EMPLOYMENT_DATE("employment_date"),
        CERTIFIEN_NAME("certified_name"),
        ID_CARD("id_card"),
        IDV_LAWYER_LICENSE("idv_lawyer_license"),
        QUALIFICATION("qualification"),
        CERTIFICATE_URL("certificate_url"),
        MALL_LEVEL("mall_level"),
        LAWYER_LICENSE_STATUS("lawyer_license_status"),
        WX_QR_CODE("wx_qr_code"),
        JOB_TITLE("job_title"),
        PERSONAL_IMAGE("personal_image");

        private String name;

        NameKey(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }


    /**
     * The names some callers use for keys of NameKey.
     */
    public static final class AccountKey {
        public static final NameKey CHATUUID = NameKey.CHATUUID;
        public static final NameKey HALFPHOTOURL = NameKey.HALFPHOTOURL;
        public static final NameKey HALFPHOTOSTATE = NameKey.HALFPHOTOSTATE;
    }

    /**
     * Reads the default preferences from the application context, so the application instance must
     * exist first. The account is loaded at once, and from then on getAccount does not return
     * null.
     */
    private AccountManager() {
        prefs = PreferenceManager.getDefaultSharedPreferences(XRKApplicationLike.getInstance().getApplicationContext());
        account = loadAccountFromPrefs();
    }

    /**
     * Writes one value into the cached account only; persisting is up to the caller. The value's
     * runtime type must match the cast for its key (String, Integer or Long), or the cast throws
     * ClassCastException. For example, a BigDecimal passed for a commission key fails here.
     */
    private void setField(NameKey key, Object value){
        switch (key) {
            case SSOID:
                account.ssoid = (String) value;
                break;
            case CHATUUID:
                account.chatUuid = (String) value;
                break;
            case REALNAME:
                account.realName = (String) value;
                break;
            case PHONE:
                account.phone = (String) value;
                break;
            case TOKEN:
                account.token = (String) value;
                break;

            case DOMAIN:
                account.domain = (String) value;
                break;

            case ISVIP:
                account.isVip = (String) value;
                break;
            case VERSIONCODE:
                account.versionCode = (Integer) value;
                break;
            case LASTVERSIONCODE:
                account.lastVersionCode = (Integer) value;
                break;
            case HASACTIVIESITE:
                account.hasActivieSite = (String) value;
                break;
            case MEPIC:
                account.mePic = (String) value;
                break;
            case GENDER:
                account.gender = (Integer) value;
                break;
            case DESCRIPT:
                account.descript = (String) value;
                break;
            case CITYID:
                account.cityId = (String) value;
                break;
            case CITYNAME:
                account.cityName = (String) value;
                break;
            case PROVINCEID:
                account.provinceId = (String) value;
                break;
            case PROVINCENAME:
                account.provinceName = (String) value;
                break;
            case COMPANYNAME:
                account.companyName = (String) value;
                break;
            case COMPANYID:
                account.companyId = (Integer) value;
                break;
            case QQ:
                account.qq = (String) value;
                break;
            case TAGS:
                account.tags = (String) value;
                break;
            case UUID:
                account.uuid = (String) value;
                break;
            case WEIXIN:
                account.weixin = (String) value;
                break;
            case HALFPHOTOURL:
                account.halfPhotoUrl = (String) value;
                break;
            case HALFPHOTOSTATE:
                account.halfPhotoState = (Integer) value;
                break;
            case HONOR:
                account.honor = (Integer) value;
                break;
            case CHATUSERID:
                account.chatUserId = (Long) value;
                break;
            case CURMONTHCOMMISSION:
                account.curMonthCommission = (String) value;
                break;
            case EXPECTCOMMISSION:
                account.expectCommission = (String) value;
                break;
            case SUMCOMMISSION:
                account.sumCommission = (String) value;
                break;
            case WALLETMONEY:
                account.walletMoney = (String) value;
                break;
            case TOTALCUSTOMER:
                account.totalCustomer = (Long) value;
                break;
            case TOTALTRADES:
                account.totalTrades = (Long) value;
                break;
            case IDVSTATUS:
                account.idvStatus = (Integer) value;
                break;
            case EMPLOYMENT_DATE:
                account.employmentDate = (Long) value;
                break;
            case CERTIFIEN_NAME:
                account.certifiedName = (String)value;
                break;
            case ID_CARD:
                account.idCard = (String)value;
                break;
            case IDV_LAWYER_LICENSE:
                account.idvLawyerLicense = (String)value;
                break;
            case QUALIFICATION:
                account.qualification = (String) value;
                break;
            case CERTIFICATE_URL:
                account.certificateUrl = (String) value;
                break;
            case MALL_LEVEL:
                account.mallLevel = (String) value;
                break;
            case LAWYER_LICENSE_STATUS:
                account.lawyerLicenseStatus = (Integer) value;
                break;
            case WX_QR_CODE:
                account.wxQrCode = (String) value;
                break;
            case JOB_TITLE:
                account.jobTitle = (String) value;
                break;
            case PERSONAL_IMAGE:
                account.personalImage = (String) value;
                break;
        }
    }

    /**
     * Builds a fresh Account instead of changing the cached one, reading each key with a typed
     * getter. A key stored as a different type than its getter makes SharedPreferences throw
     * ClassCastException, so putValue and this method must agree for every key.
     */
    private Account loadAccountFromPrefs(){
        Account temp = new Account();
        temp.chatUuid = prefs.getString(NameKey.CHATUUID.getName(), "");
        temp.realName = prefs.getString(NameKey.REALNAME.getName(), "");
        temp.phone = prefs
            .getString(NameKey.PHONE.getName(), "");
        temp.token = prefs
            .getString(NameKey.TOKEN.getName(), "");
        temp.ssoid = prefs
            .getString(NameKey.SSOID.getName(), "");
        temp.domain = prefs
            .getString(NameKey.DOMAIN.getName(), "");
        temp.isVip = prefs.getString(NameKey.ISVIP.getName(), "");
        temp.versionCode = prefs.getInt(NameKey.VERSIONCODE.getName(), 0);

        temp.lastVersionCode = prefs.getInt(NameKey.LASTVERSIONCODE.getName(), 0);
        temp.hasActivieSite =
            prefs.getString(NameKey.HASACTIVIESITE.getName(), "0");
        temp.mePic = prefs.getString(NameKey.MEPIC.getName(), "");
        temp.gender = prefs.getInt(NameKey.GENDER.getName(), 0);
        temp.descript = prefs.getString(NameKey.DESCRIPT.getName(), "");
        temp.tags =
            prefs.getString(NameKey.TAGS.getName(), "");

        temp.cityId = prefs.getString(NameKey.CITYID.getName(), "");
        temp.cityName =
            prefs.getString(NameKey.CITYNAME.getName(), "");
        temp.provinceId = prefs.getString(NameKey.PROVINCEID.getName(), "");
        temp.provinceName = prefs.getString(NameKey.PROVINCENAME.getName(), "");
        temp.companyName =
            prefs.getString(NameKey.COMPANYNAME.getName(), "");
        temp.companyId = prefs.getInt(NameKey.COMPANYID.getName(), 0);
        temp.qq = prefs.getString(NameKey.QQ.getName(), "");
        temp.uuid = prefs.getString(NameKey.UUID.getName(), "");
        temp.weixin = prefs.getString(NameKey.WEIXIN.getName(), "");

        // halfPhotoState, idvStatus and lawyerLicenseStatus default to -1 rather than 0, so a
        // status that was never stored can be told apart from a stored 0.
        temp.halfPhotoState =
            prefs.getInt(NameKey.HALFPHOTOSTATE.getName(), -1);
        temp.halfPhotoUrl =
            prefs.getString(NameKey.HALFPHOTOURL.getName(), "");
        temp.honor = prefs.getInt(NameKey.HONOR.getName(), 0);
        temp.chatUserId = prefs.getLong(NameKey.CHATUSERID.getName(), 0);
        temp.idvStatus = prefs.getInt(NameKey.IDVSTATUS.getName(), -1);
        // Only this money field falls back to "0.00". The others fall back to an empty string,
        // which is also what updateFromProfit stores for a null amount.
        temp.curMonthCommission = prefs.getString(NameKey.CURMONTHCOMMISSION.getName(), "0.00");
        temp.expectCommission = prefs.getString(NameKey.EXPECTCOMMISSION.getName(), "");
        temp.sumCommission = prefs.getString(NameKey.SUMCOMMISSION.getName(), "");
        temp.walletMoney = prefs.getString(NameKey.WALLETMONEY.getName(), "");
        temp.totalCustomer = prefs.getLong(NameKey.TOTALCUSTOMER.getName(), 0);
        temp.totalTrades = prefs.getLong(NameKey.TOTALTRADES.getName(), 0);
        temp.employmentDate = prefs.getLong(NameKey.EMPLOYMENT_DATE.getName(), 0);

        temp.certifiedName = prefs.getString(NameKey.CERTIFIEN_NAME.getName(), "");
        temp.idCard = prefs.getString(NameKey.ID_CARD.getName(), "");
        temp.idvLawyerLicense = prefs.getString(NameKey.IDV_LAWYER_LICENSE.getName(), "");
        temp.qualification = prefs.getString(NameKey.QUALIFICATION.getName(), "");
        temp.certificateUrl = prefs.getString(NameKey.CERTIFICATE_URL.getName(), "");	
        temp.mallLevel = prefs.getString(NameKey.MALL_LEVEL.getName(), "");

        temp.lawyerLicenseStatus = prefs.getInt(NameKey.LAWYER_LICENSE_STATUS.getName(), -1);
        temp.wxQrCode = prefs.getString(NameKey.WX_QR_CODE.getName(), "");
        temp.jobTitle = prefs.getString(NameKey.JOB_TITLE.getName(), "");

        temp.personalImage = prefs.getString(NameKey.PERSONAL_IMAGE.getName(), "");
        return temp;
    }

    /**
     * Creates the instance lazily with no lock. The first call must come after the application
     * instance exists, because the constructor reads from it.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * Rotates the stored codes when the installed build differs. With a stored versionCode of 5
     * and an installed build of 6, lastVersionCode becomes 5 and versionCode becomes 6. On a first
     * run the stored code is 0: lastVersionCode is set to 0 in memory, but shouldPersistInt skips
     * writing it.
     */
    public void updateVersionCodes() {
        if(AndroidUtils.getAppVersionCode(XRKApplicationLike.getInstance()) != account.versionCode){
            saveField(NameKey.LASTVERSIONCODE, account.versionCode);
            saveField(NameKey.VERSIONCODE, AndroidUtils.getAppVersionCode(XRKApplicationLike.getInstance()));
        }
    }

    /**
     * Compares against the cached code, so it reports true until updateVersionCodes runs and false
     * afterwards.
     */
    public boolean isVersionChanged() {
        return AndroidUtils.getAppVersionCode(XRKApplicationLike.getInstance()) != account.versionCode;
    }

    /**
     * True only after a rotation from a non-zero stored code, because a 0 is never persisted for
     * this key.
     */
    public boolean hasLastVersionCode() {
        return account.lastVersionCode > 0;
    }

    /**
     * Synchronized on this instance, so logout does not interleave with the other synchronized
     * readers and writers of the cached account.
     */
    @SensorsTrace(type = 2, value="user_level")
    public synchronized void logout() {
        performLogout(this);
    }

    /**
     * Returns the live cached object, not a copy. Changing its fields changes what every caller
     * sees but persists nothing.
     */
    public synchronized Account getAccount() {
        return account;
    }

    /**
     * Updates memory first, then writes through putValue, which applies the editor asynchronously.
     * putValue may skip the write while the in-memory field still changes: empty strings for some
     * keys, zero version codes, and null or unsupported types.
     */
    @SuppressLint("CommitPrefEdits")
    public synchronized void saveField(NameKey key, Object value) {
        setField(key, value);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        putValue(prefsEditor, key, value);
    }

    /**
     * The values that survive logout are read from the cached account before clear() wipes every
     * key. They are written back in the same editor, so the clear and the re-puts take effect
     * together. The account is then rebuilt from preferences, which leaves every other field at
     * its load default, before the collaborators are notified.
     */
    private static void performLogout(final AccountManager manager){
        // Stores the installed build's code rather than the cached one, so isVersionChanged is
        // false right after logout.
        int versionCode = AndroidUtils.getAppVersionCode(XRKApplicationLike.getInstance());
        int lastVersionCode = account.lastVersionCode;
        String uuid = account.uuid;
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.clear();
        prefsEditor.putInt(NameKey.VERSIONCODE.name, versionCode);
        prefsEditor.putInt(NameKey.LASTVERSIONCODE.name, lastVersionCode);
        prefsEditor.putString(NameKey.UUID.name, uuid);
        prefsEditor.apply();
        account = manager.loadAccountFromPrefs();

        // Clears the analytics user id and resets the customs, IMClient and UserController state,
        // then posts AnonymousEvent to the default EventBus.
        XRKAnalytic.getInstance().setSsoid("");
        CustomsManager.getInstance().reset();
        IMClient.logout();
        UserController.logoutSucc();
        EventBus.getDefault().post(new AnonymousEvent());

        GlobalVariable.clearAuthenticatedData();

        //clear session cookies
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Session cookie removal is called only on API 21 and above. On older devices this
            // step is skipped; the callback only logs when removal finishes.
            CookieManager.getInstance().removeSessionCookies(new CookieRemoveCallback(manager));
        }
        SensorsDataAPI.sharedInstance().logout();
    }

    /**
     * Merges a server profile into the cached account and persists the changes in one pass. ssoid,
     * realName, phone and domain are replaced only by non-empty values, so a partial profile
     * cannot empty the ssoid that isLoggedIn checks. Most other fields are overwritten even with
     * null. In that case putValue writes nothing, and the old stored value returns on the next
     * reload from preferences.
     */
    public synchronized void updateFromProfiles(UserProfiles userProfiles) {
        if(userProfiles == null){
            return;
        }
        // Collects key/value pairs for saveFields. The account fields are set directly here
        // instead of through setField.
        HashMap<NameKey, Object> values = new HashMap<>();
        if(!TextUtils.isEmpty(userProfiles.getSsoId())){
            account.ssoid = userProfiles.getSsoId();
            values.put(NameKey.SSOID, userProfiles.getSsoId());
        }
        if(!TextUtils.isEmpty(userProfiles.getRealName())){
            account.realName = userProfiles.getRealName();
            values.put(NameKey.REALNAME, userProfiles.getRealName());
        }
        if(!TextUtils.isEmpty(userProfiles.getPhone())){
            account.phone = userProfiles.getPhone();
            values.put(NameKey.PHONE, userProfiles.getPhone());
        }
        if(!TextUtils.isEmpty(userProfiles.getDomain())){
            account.domain = userProfiles.getDomain();
            values.put(NameKey.DOMAIN, userProfiles.getDomain());
        }
        account.provinceName = userProfiles.getProvinceName();
        values.put(NameKey.PROVINCENAME, userProfiles.getProvinceName());
        account.gender = userProfiles.getGender();
        values.put(NameKey.GENDER, userProfiles.getGender());

        account.cityId = userProfiles.getCityId();
        values.put(NameKey.CITYID, userProfiles.getCityId());
        account.cityName = userProfiles.getCityName();
        values.put(NameKey.CITYNAME, userProfiles.getCityName());
        account.companyName = userProfiles.getCompanyName();
        values.put(NameKey.COMPANYNAME, userProfiles.getCompanyName());
        account.companyId = userProfiles.getCompanyId();
        values.put(NameKey.COMPANYID, userProfiles.getCompanyId());
        account.descript = userProfiles.getBio();
        values.put(NameKey.DESCRIPT, userProfiles.getBio());
        account.provinceId = userProfiles.getProvinceId();
        values.put(NameKey.PROVINCEID, userProfiles.getProvinceId());

        account.tags = userProfiles.getTagStrings();
        values.put(NameKey.TAGS, userProfiles.getTagStrings());

        // String.valueOf turns both flags into text, for example 1 becomes "1", because their
        // account fields and stored values are strings.
        account.hasActivieSite = String.valueOf(userProfiles.getHas_active_site());
        values.put(NameKey.HASACTIVIESITE, String.valueOf(userProfiles.getHas_active_site()));
        account.isVip = String.valueOf(userProfiles.getIsVip());
        values.put(NameKey.ISVIP, String.valueOf(userProfiles.getIsVip()));
        // The picture and half-photo fields change only when the server sends the matching image
        // object. Otherwise the previous values stay.
        if(userProfiles.getAvatar_map() != null){
            if(userProfiles.getAvatar_map().getSmall_header_image() != null){
                values.put(NameKey.MEPIC, userProfiles.getAvatar_map().getSmall_header_image().getFile_url());
                account.mePic = userProfiles.getAvatar_map().getSmall_header_image().getFile_url();
            }
            if(userProfiles.getAvatar_map().getHalf_header_avatar() != null) {
                values.put(NameKey.HALFPHOTOSTATE, userProfiles.getAvatar_map().getHalf_header_avatar().getStatus());
                account.halfPhotoState = userProfiles.getAvatar_map().getHalf_header_avatar().getStatus();
                values.put(NameKey.HALFPHOTOURL, userProfiles.getAvatar_map().getHalf_header_avatar().getFile_url());
                account.halfPhotoUrl = userProfiles.getAvatar_map().getHalf_header_avatar().getFile_url();
            }
        }
        account.qq = userProfiles.getQq();
        values.put(NameKey.QQ, userProfiles.getQq());
        account.weixin = userProfiles.getWx_no();
        values.put(NameKey.WEIXIN, userProfiles.getWx_no());
        account.honor = userProfiles.getHonor();
        values.put(NameKey.HONOR, userProfiles.getHonor());
        account.chatUserId = userProfiles.getChatUserId();
        values.put(NameKey.CHATUSERID, userProfiles.getChatUserId());
        account.idvStatus = userProfiles.getIdvStatus();
        values.put(NameKey.IDVSTATUS, userProfiles.getIdvStatus());

        account.employmentDate = userProfiles.getEmploymentDate();
        values.put(NameKey.EMPLOYMENT_DATE, userProfiles.getEmploymentDate());
        account.certifiedName = userProfiles.getCertifiedName();
        values.put(NameKey.CERTIFIEN_NAME, userProfiles.getCertifiedName());
        account.idCard = userProfiles.getIdCard();
        values.put(NameKey.ID_CARD, userProfiles.getIdCard());
        account.idvLawyerLicense = userProfiles.getIdvLawyerLicense();
        values.put(NameKey.IDV_LAWYER_LICENSE, userProfiles.getIdvLawyerLicense());
        account.qualification = userProfiles.getQualification();
        values.put(NameKey.QUALIFICATION, userProfiles.getQualification());
        account.certificateUrl = userProfiles.getCertificateUrl();
        values.put(NameKey.CERTIFICATE_URL, userProfiles.getCertificateUrl());

        // mallLevel keeps its previous value when the honor block or its level is missing, unlike
        // the fields around it.
        if (userProfiles.getUser_honor() != null && userProfiles.getUser_honor().getMallLevel() != null) {
            account.mallLevel = userProfiles.getUser_honor().getMallLevel();
            values.put(NameKey.MALL_LEVEL, userProfiles.getUser_honor().getMallLevel());
        }
        account.lawyerLicenseStatus = userProfiles.getLawyerLicenseStatus();
        values.put(NameKey.LAWYER_LICENSE_STATUS, userProfiles.getLawyerLicenseStatus());
        account.wxQrCode = userProfiles.getWxQrCode();
        values.put(NameKey.WX_QR_CODE, userProfiles.getWxQrCode());
        account.jobTitle = userProfiles.getJobTitle();
        values.put(NameKey.JOB_TITLE, userProfiles.getJobTitle());
        account.personalImage= userProfiles.getPersonalImage();
        values.put(NameKey.PERSONAL_IMAGE, userProfiles.getPersonalImage());
        // The cached fields were already assigned above, so no reload follows, unlike in
        // updateFromProfit.
        saveFields(values);
    }

    public synchronized void setProfile(UserProfiles userProfiles) {
        updateFromProfiles(userProfiles);
    }

    /**
     * Unlike setField, this also persists. The value's runtime type must match the field for the
     * given key.
     */
    public void put(NameKey key, Object value) {
        saveField(key, value);
    }

    /**
     * The cached account with its older field names (ssoId, userId, name, avatar, siteStatus,
     * appUserId) filled from the current values.
     */
    public synchronized Account getUser() {
        // These alias fields are rewritten on each call, so they match the current values only as
        // of the latest getUser call, not any later saveField.
        account.ssoId = account.ssoid;
        account.userId = account.ssoid;
        account.name = account.realName;
        account.avatar = account.mePic;
        account.siteStatus = account.hasActivieSite;
        account.appUserId = account.chatUserId;
        return account;
    }

    public Account getUserInfo() {
        return getUser();
    }

    public Account getProfile() {
        return getUser();
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    /**
     * After logout the reloaded ssoid is empty, so this becomes false. updateFromProfiles never
     * writes an empty ssoid, so a profile refresh cannot turn it false.
     */
    public boolean isLoggedIn() {
        return (account != null) && StringUtils.isNotEmpty(account.ssoid);
    }

    /**
     * Multiplies each server amount by 0.01 and rounds to two decimals: a curMonthCommission of
     * 12345 gives 123.45, and a walletMoney of 7 gives 0.07. Null optional amounts are stored as
     * empty strings. The account fields are not set here; the final reload reads the new values
     * back, because apply updates the in-memory preferences immediately.
     */
    public synchronized void updateFromProfit(UserProfit profit) {
        if(profit == null){
            return;
        }
        HashMap<NameKey, Object> values = new HashMap<>();
        // 0.01 already has scale 2, so this setScale leaves it unchanged.
        BigDecimal base = new BigDecimal("0.01");
        base = base.setScale(2, BigDecimal.ROUND_HALF_UP);
        // curMonthCommission has no null check; a null makes the BigDecimal construction throw
        // before anything is saved.
        values.put(NameKey.CURMONTHCOMMISSION, new BigDecimal(profit.curMonthCommission).multiply(base).setScale(2, BigDecimal.ROUND_HALF_UP));
        if(profit.expectCommission == null){
            values.put(NameKey.EXPECTCOMMISSION, "");
        }else {
            values.put(NameKey.EXPECTCOMMISSION, new BigDecimal(profit.expectCommission.longValue()).multiply(base).setScale(2, BigDecimal.ROUND_HALF_UP));
        }
        if(profit.sumCommission == null){
            values.put(NameKey.SUMCOMMISSION, "");
        }else {
            values.put(NameKey.SUMCOMMISSION, new BigDecimal(profit.sumCommission.longValue()).multiply(base).setScale(2, BigDecimal.ROUND_HALF_UP));
        }
        if(profit.walletMoney == null){
            values.put(NameKey.WALLETMONEY, "");
        }else {
            values.put(NameKey.WALLETMONEY, new BigDecimal(profit.walletMoney.longValue()).multiply(base).setScale(2, BigDecimal.ROUND_HALF_UP));
        }
        // The counts are written only when putValue recognises their runtime type; a null writes
        // nothing.
        values.put(NameKey.TOTALCUSTOMER, profit.totalCustomer);
        values.put(NameKey.TOTALTRADES, profit.totalTrades);
        saveFields(values);
        // Replaces the cached object with values read back, so each BigDecimal entry returns as
        // its string form, for example 123.45 as "123.45".
        account = loadAccountFromPrefs();
    }

    /**
     * Writes every entry through one editor; a null or empty map writes nothing. Each putValue
     * call applies the editor, so entries reach memory one at a time rather than as one batch.
     */
    private void saveFields(HashMap<NameKey, Object> values) {
        if(values != null && !values.isEmpty()){
            Iterator<NameKey> keyIterator =  values.keySet().iterator();
            SharedPreferences.Editor prefsEditor = prefs.edit();
            while (keyIterator.hasNext()) {
                NameKey key = keyIterator.next();
                putValue(prefsEditor, key, values.get(key));
            }
        }
    }

    /**
     * Dispatches on the value's runtime type. Strings and Integers go through a per-key filter
     * first. Double and BigDecimal are stored as their toString text, which is why the money
     * fields are read back with getString. Null or any other type matches no branch, yet apply
     * still runs, so nothing is written.
     */
    private void putValue(SharedPreferences.Editor prefsEditor, NameKey key, Object value) {
        if (value instanceof String) {
            String stringValue = (String) value;
            if (shouldPersistString(key, stringValue)) {
                prefsEditor.putString(key.getName(), stringValue);
            }
        } else if (value instanceof Integer) {
            Integer integerValue = (Integer) value;
            if (shouldPersistInt(key, integerValue)) {
                prefsEditor.putInt(key.getName(), integerValue);
            }
        } else if (value instanceof Boolean) {
            prefsEditor.putBoolean(key.getName(), (Boolean) value);
        } else if (value instanceof Long) {
            prefsEditor.putLong(key.getName(), (Long) value);
        } else if (value instanceof Float) {
            prefsEditor.putFloat(key.getName(), (Float) value);
        } else if (value instanceof Double) {
            prefsEditor.putString(key.getName(), value.toString());
        } else if (value instanceof BigDecimal) {
            prefsEditor.putString(key.getName(), value.toString());
        }
        prefsEditor.apply();
    }

    /**
     * The listed keys, such as the token and ssoid, keep their previously stored value when given
     * an empty string. Every other key accepts and stores empty strings.
     */
    private boolean shouldPersistString(NameKey key, String value) {
        switch (key) {
            case MEPIC:
            case PHONE:
                return !TextUtils.isEmpty(value);
            case SSOID:
            case CHATUUID:
            case REALNAME:
            case TOKEN:
            case DOMAIN:
            case ISVIP:
            case HASACTIVIESITE:
                return !TextUtils.isEmpty(value);
            default:
                return true;
        }
    }

    /**
     * Version codes of 0, the load default, are not written, so a first-run rotation cannot
     * persist lastVersionCode as 0. All other integers, including -1, are stored.
     */
    private boolean shouldPersistInt(NameKey key, int value) {
        switch (key) {

            case VERSIONCODE:
            case LASTVERSIONCODE:
                return value != 0;
            default:
                return true;
        }
    }

}
