/*
 * Performs the update check when it receives ACTION_CHECK_UPDATE. It POSTs the installed version
 * code, the channel and the installed APK's MD5 as JSON, reading the request headers from the
 * message extras. OkHttp delivers the response on a background thread, where it is parsed into
 * XrkUpdateInfo and filtered against the user's ignored version. The result is then posted to the
 * UI thread, which writes it into the stored message and dispatches it as ACTION_UPDATE_FOUND or
 * ACTION_NO_UPDATE. currentMessage and requestHeaders are shared state set in receive before check
 * runs, so a newer check replaces them for any check still in flight.
 */
package com.alveza.update.module.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.update.bean.XrkUpdateDto;
import com.alveza.update.bean.XrkUpdateInfo;
import com.alveza.update.constants.API;
import com.alveza.update.module.BaseModule;
import com.alveza.update.module.XrkUpdateManager;
import com.alveza.update.module.dispatch.ActionMessage;
import com.alveza.update.module.dispatch.IDispatch;
import com.alveza.update.utils.ApkUtil;
import com.alveza.update.utils.Md5Util;
import com.alveza.update.utils.ThreadUtil;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Checker extends BaseModule implements ICheck {

    private Gson gson = new Gson();
    private OkHttpClient httpClient = new OkHttpClient();
    /**
     * The installed APK's MD5 is cached in this private preferences file, so the file is hashed
     * once per installed version rather than on every check.
     */
    private static final String PREFS_NAME = "xrk_update";
    private static final String MD5_KEY_PREFIX = "apk_md5_";
    private Headers requestHeaders;

    public Checker(IDispatch dispatcher) {
        super(dispatcher);
    }

    /**
     * For example, installed version code 57 gives the key "apk_md5_57".
     */
    private String buildMd5Key() {
        return MD5_KEY_PREFIX + ApkUtil.getVersionCode(XrkUpdateManager.getApplication());
    }

    private String getStoredMd5() {
        SharedPreferences sp = XrkUpdateManager.getApplication()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String key = buildMd5Key();
        String md5 = sp.getString(key, "");
        // On a miss the whole file is cleared before the new hash is stored, so entries for
        // earlier version codes are dropped and only the current key remains.
        if (TextUtils.isEmpty(md5)) {
            md5 = Md5Util.getFileMd5(ApkUtil.getSourceApkFile(XrkUpdateManager.getApplication()));
            SharedPreferences.Editor edit = sp.edit();
            edit.clear();
            edit.putString(key, md5);
            edit.apply();
        }
        return md5;
    }

    private Call newCall() {
        Context application = XrkUpdateManager.getApplication();
        // 构造请求体
        XrkUpdateDto xrkUpdateDto = new XrkUpdateDto();
        xrkUpdateDto.version_code = ApkUtil.getVersionCode(application);
        xrkUpdateDto.channel = XrkUpdateManager.getChannel();
        // If hashing fails, old_md5 stays unset and the request is still sent.
        try {
            xrkUpdateDto.old_md5 = getStoredMd5();
        } catch (Exception ignored) {
        }
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"),
                gson.toJson(xrkUpdateDto));
        // 构造请求
        Request request = new Request.Builder()
                .method("POST", requestBody)
                .url(API.CHECK_UPDATE_URL)
                .headers(requestHeaders)
                .cacheControl(new CacheControl.Builder().noCache().noStore().build())
                .build();
        return httpClient.newCall(request);
    }


    /**
     * 检查是否有新版
     */
    @Override
    public void check() {
        // enqueue returns at once; both callbacks run on an OkHttp worker thread, which is why
        // notifyResult moves to the UI thread.
        newCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 网络请求失败
                notifyResult(false, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it, so this branch needs no
                    // explicit close.
                    String resp = response.body().string();
                    XrkUpdateInfo info = gson.fromJson(resp, XrkUpdateInfo.class);
                    boolean forceShow = currentMessage != null &&
                            currentMessage.getData() != null &&
                            currentMessage.getData().isForceShow();
                    int ignoreVersionCode = PreferenceManager.getIntData("UserIgnoreVersionCode");
                    // Drops the response only when it is not forced, a version was ignored
                    // (nonzero), and the returned version is at or below it. With 120 ignored, a
                    // server answer of 120 returns here, so no message is dispatched and no
                    // callback fires; 121 passes.
                    if (info != null && !forceShow && ignoreVersionCode != 0 && info.getVersion_code() <= ignoreVersionCode) {
                        return;
                    }
                    // 请求成功
                    notifyResult(true, info);
                } else {
                    // 请求失败
                    response.close();
                    notifyResult(false, null);
                }
            }
        });
    }

    /**
     * The flag records whether the request succeeded, not whether an update exists: a successful
     * response becomes ACTION_UPDATE_FOUND even if its info reports no update. This needs
     * currentMessage, which receive sets before calling check.
     */
    private void notifyResult(final boolean b, final XrkUpdateInfo info) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActionMessage.Data data = currentMessage.getData();
                if (data == null) {
                    data = new ActionMessage.Data(null);
                }
                data.setInfo(info);
                currentMessage.setData(data);
                if (b) {
                    currentMessage.setAction(ActionMessage.ACTION_UPDATE_FOUND);
                } else {
                    currentMessage.setAction(ActionMessage.ACTION_NO_UPDATE);
                }


                // Hands the rewritten message back through the inherited dispatch, on the UI
                // thread.
                Checker.this.dispatch(currentMessage);

            }
        });

    }

    @Override
    public void receive(ActionMessage message) {
        // Only ACTION_CHECK_UPDATE is handled; ACTION_NONE and ACTION_CANCEL, which NetModule also
        // forwards here, are ignored.
        switch (message.getAction()){
            case ActionMessage.ACTION_CHECK_UPDATE:
                currentMessage = message;
                // The "REQUEST_HEADER" extra must be an okhttp3 Headers or absent; any other type
                // throws ClassCastException at this cast.
                requestHeaders = (Headers) currentMessage.getExtras().get("REQUEST_HEADER");
                check();
            default:
                break;
        }
    }

}
