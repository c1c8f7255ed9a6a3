/*
 * Sets up the LeanCloud SDK and keeps this device's push installation record in step with the app
 * and the signed-in user. init configures the analytics channel, credentials and the Xiaomi and
 * Huawei push bridges. refreshInstallation fetches the installation in the background, then
 * rewrites its channel subscriptions with updateChannels, fills descriptive fields with
 * fillInstallation and saves it. updateChannels reads the application context from AVOSCloud, so
 * init has to have run first.
 */
package com.alveza.sixapp.managers;

import android.content.Context;
import android.os.Build;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVMixpushManager;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.PushService;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.MD5Utils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.bean.Constants;
import com.alveza.sixapp.ui.activity.StartActivity;
import com.alveza.sixapp.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class LeanCloudManager {
    public static void init(Context context) {
        AVAnalytics.setAppChannel(AppUtils.getChannel());
        AVOSCloud.initialize(context, Constants.LEANCLOUD_APP_ID, Constants.LEANCLOUD_APP_KEY);// 初始化leanCloud
        AVOSCloud.setLastModifyEnabled(true);
        AVOSCloud.setDebugLogEnabled(false);

        //推送设置
        AVMixpushManager.registerXiaomiPush(context,"YOUR_XIAOMI_APP_ID","YOUR_XIAOMI_APP_KEY");
        AVMixpushManager.registerHuaweiPush(context);
    }


    public static void fillInstallation(Context context,AVInstallation installation){
        installation.put("channelId",AppUtils.getChannel());
        installation.put("imei", AndroidUtils.getImei(context));
        installation.put("versionName",AndroidUtils.getAppVersionName(context));
        installation.put("versionCode",AndroidUtils.getAppVersionCode(context));
        // For a release build this reads like "Android 9 28 REL", since the codename is REL
        // outside preview builds.
        installation.put("system","Android "+ Build.VERSION.RELEASE + " " + Build.VERSION.SDK_INT + " " + Build.VERSION.CODENAME);
        // uniqueId is the MD5 of the user's ssoid when signed in and an empty string otherwise, so
        // after sign-out the next refresh stores an empty value.
        installation.put("uniqueId",AccountManager.getInstance().isLogin()?MD5Utils.MD5(AccountManager.getInstance().getUser().ssoid):"");
    }

    /**
     * 更新 channel
     */
    static void updateChannels(AVInstallation installation){
        //先移除
        List<String> channels = new ArrayList<String>();
        // The stored list is copied so the os_android check below still sees it, while every
        // version_ and id_ entry is queued for removal from the installation. A missing list skips
        // removal.
        List tempList = installation.getList("channels");
        if(tempList!=null){
            channels.addAll(tempList);
            List<String> needRemoveList = new ArrayList<String>();
            for(String str:channels){
                if(str.startsWith("version_") || str.startsWith("id_")){
                    needRemoveList.add(str);
                }
            }
            installation.removeAll("channels",needRemoveList);
        }

        if(!channels.contains("os_android"))
            installation.addUnique("channels","os_android");

        // Dots become dashes, so version name 2.3.1 subscribes to version_2-3-1.
        String curVersion = "version_"+AndroidUtils.getAppVersionName(AVOSCloud.applicationContext).replace(".","-");
        installation.addUnique("channels",curVersion);

        // Only a signed-in user gets an id_ channel, so after sign-out the id_ entry removed above
        // is not added back.
        if(AccountManager.getInstance().isLogin())
            installation.addUnique("channels","id_"+AccountManager.getInstance().getUser().ssoid);
    }

    public static void refreshInstallation(final Context context) {

        AVInstallation.getQuery().getInBackground(AVInstallation.getCurrentInstallation().getObjectId(),new GetCallback() {
            @Override
            public void done(AVObject avObject, AVException e) {
                handleInstallation((AVInstallation)avObject,e);
            }

            public void handleInstallation(AVInstallation installation,AVException avException) {
                // If the fetch fails or returns nothing, the device's current installation object
                // is updated instead, so the save and push callback setup happen in both cases.
                if (installation == null || avException != null) {
                    installation = AVInstallation.getCurrentInstallation();
                }
                LeanCloudManager.updateChannels(installation);
                LeanCloudManager.fillInstallation(context, installation);
                installation.saveInBackground();
                PushService.setDefaultPushCallback(context, StartActivity.class);
            }
        });
    }
}
