/*
 * Central hub through which every module message passes. The constructor builds the net, view and
 * cache modules, hands each one this dispatcher so it can call back into dispatch, and keeps them
 * as receivers. dispatch switches on the action code. It either forwards the message to a receiver
 * by name, or first makes a decision itself: choosing fresh or cached info, verifying a downloaded
 * APK, or launching the system installer. It then rewrites the action and forwards the same
 * message object, so one incoming message can reach several receivers under different actions in
 * sequence.
 */
package com.alveza.update.module.dispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.update.bean.XrkUpdateInfo;
import com.alveza.update.interfaces.IXrkUpdateResp;
import com.alveza.update.module.XrkUpdateManager;
import com.alveza.update.module.cache.CacheModule;
import com.alveza.update.module.net.NetModule;
import com.alveza.update.module.view.ViewModule;
import com.alveza.update.utils.ApkUtil;
import com.alveza.update.utils.FileUtil;
import com.alveza.update.utils.Md5Util;
import com.alveza.update.utils.NetworkUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class Dispatcher implements IDispatch, IFilter {

    /**
     * A HashSet has no defined iteration order, so a broadcast reaches the three modules in no
     * fixed order.
     */
    Set<IReceiver> receivers;
    NetModule netModule;
    ViewModule viewModule;
    CacheModule cacheModule;

    public Dispatcher(){
        receivers = new HashSet<>();
        netModule = new NetModule(this);
        viewModule = new ViewModule(this);
        cacheModule = new CacheModule(this);

        receivers.add(netModule);
        receivers.add(viewModule);
        receivers.add(cacheModule);
    }


    /**
     * A null target broadcasts to all receivers; otherwise every receiver whose getName equals the
     * target gets the message. For example, target "view" matches only ViewModule, because the net
     * module reports "net".
     */
    private void dispatchTo(ActionMessage message, String target) {
        boolean all = target == null;
        if (receivers != null){
            for (IReceiver receiver : receivers){
                if (all){
                    receiver.receive(message);
                }else {
                    if (target.equals(receiver.getName())){
                        receiver.receive(message);
                    }
                }
            }
        }
    }

    private void dispatchAll(ActionMessage message) {
        dispatchTo(message,null);
    }

    /**
     * 像一根藤条，全图都通过它，自身重点负责一些逻辑处理
     * 分发到某个或者全局
     */
    @Override
    public void dispatch(ActionMessage message) {
        if (message == null){
            return;
        }
        // Some cases only route the message. The others change the message's action before
        // forwarding, so a receiver must read the action at the moment it receives the message.
        switch (message.getAction()){
            case ActionMessage.ACTION_APPLY_INFO:
                Object cachedInfo = message.getExtras().get("cache_update_info");
                XrkUpdateInfo infoCache = message.getData().getInfo();
                // The labeled block prefers the message's own info when it still needs an update.
                // Otherwise it falls back to the cached info, if it is an XrkUpdateInfo, and keeps
                // the original info when no valid cached one exists.
                m:{
                    if (needsUpdate(infoCache)) {
                        break m;
                    }
                    if (cachedInfo instanceof XrkUpdateInfo) {
                        infoCache = (XrkUpdateInfo) cachedInfo;
                    }
                }
                // The chosen info is written back so every receiver reached later in this case
                // sees the same info.
                message.getData().setInfo(infoCache);
                IXrkUpdateResp callback = message.getData().getCallback();
                if (infoCache == null) {
                    if (callback != null) {
                        // When neither fresh nor cached info exists, the callback gets code -1
                        // with an empty message and nothing is forwarded.
                        callback.onError(-1,"");
                    }
                    break;
                }
                // Recomputed because the info may now be the cached one rather than the one tested
                // in the labeled block.
                boolean needFlag = needsUpdate(infoCache);
                if (callback != null) {
                    if (needFlag){
                        callback.onResponse(true,infoCache);
                    }else {
                        callback.onResponse(false,infoCache);
                    }
                }
                if (!needFlag) {
                    // No update is needed, so any previously downloaded APK is removed.
                    FileUtil.clearApkDir();
                    break;
                }

                ActionMessage.Data data = message.getData();
                // When an APK for this info is already on disk, it is attached as "download_file"
                // so a later ACTION_DOWNLOAD_CHECK can verify and install it without downloading
                // again.
                File cacheFile = FileUtil.getApkFile(infoCache);
                if (cacheFile.exists()) {
                    message.putExtra("download_file",cacheFile);
                }
                boolean showAlert = infoCache.isShowAlert();
                if(data.isForceShow() || (showAlert && ApkUtil.isMainActivityForeground(XrkUpdateManager.getApplication()))){
                    message.setAction(ActionMessage.ACTION_SHOW_ALERT);
                    dispatchTo(message,IReceiver.VIEW);
                }
                  // This is not an else branch: after the alert, the same message is also sent as
                  // ACTION_REFRESH_VIEW to net (which passes it to the downloader) and to view,
                  // but only on Wi-Fi.
                  if (NetworkUtils.isWifiConnected(XrkUpdateManager.getApplication())) {
                    message.setAction(ActionMessage.ACTION_REFRESH_VIEW);
                    dispatchTo(message,IReceiver.NET);
                    dispatchTo(message,IReceiver.VIEW);
                }
                break;
            case ActionMessage.ACTION_CACHE_CHECK:
                XrkUpdateInfo info = message.getData().getInfo();
                // A cache check that finds no needed update ends here with nothing forwarded.
                if (!needsUpdate(info)) {
                    break;
                }
                if (!ApkUtil.isAppInBackground(XrkUpdateManager.getApplication())) {
                    message.setAction(ActionMessage.ACTION_SHOW_VIEW);
                    dispatchTo(message,IReceiver.VIEW);
                }
                // The cache refresh is sent whether or not the view was shown, because the view
                // step only depends on the app being in the foreground.
                message.setAction(ActionMessage.ACTION_CACHE_REFRESH);
                dispatchTo(message,IReceiver.CACHE);
                break;
            case ActionMessage.ACTION_CHECK_UPDATE:
                dispatchTo(message,IReceiver.NET);
                break;
            case ActionMessage.ACTION_DOWNLOAD_CHECK:
                Object pathObject = message.getExtras().get("download_file");
                if (pathObject instanceof File) {
                    XrkUpdateInfo infoObject = message.getData().getInfo();
                    // A verified file skips downloading. The recursive call runs
                    // ACTION_CONFIRM_INSTALL on the current thread, and that case installs only if
                    // "view_click_confirm" is true in the extras.
                    if (verifyApk(infoObject, (File) pathObject)) {
                        //当前线程
                        message.setAction(ActionMessage.ACTION_CONFIRM_INSTALL);
                        dispatch(message);
                        break;
                    }
                }
                // Any file reference that failed verification, or is not a File at all, causes the
                // APK folder to be emptied and rescanned before the download starts again through
                // net and view.
                if (pathObject != null) {
                    FileUtil.clearApkDir();
                    XrkUpdateManager.scanApkFile(FileUtil.apkDirPath);
                }
                message.setAction(ActionMessage.ACTION_REFRESH_VIEW);
                dispatchTo(message,IReceiver.NET);
                dispatchTo(message,IReceiver.VIEW);
                break;
            case ActionMessage.ACTION_IGNORE_VERSION:
                // Checker reads this key and drops server responses at or below the stored version
                // code unless forceShow is set. This line needs non-null Data and info.
                PreferenceManager.setData("UserIgnoreVersionCode",message.getData().getInfo().getVersion_code());
                break;
            case ActionMessage.ACTION_REFRESH_VIEW:
            case ActionMessage.ACTION_VIEW_UPDATE:
            case ActionMessage.ACTION_VIEW_PROGRESS:
            case ActionMessage.ACTION_VIEW_DISMISS:
                dispatchTo(message,IReceiver.VIEW);
                break;
            case ActionMessage.ACTION_CONFIRM_INSTALL:
                Object objectKey = message.getExtras().get("view_click_confirm");
                // Acts only when the view marked an explicit confirm click as Boolean true; any
                // other value, or none at all, leaves the message unhandled.
                if (objectKey instanceof Boolean && (boolean)objectKey) {
                    dispatchTo(message,IReceiver.VIEW);
                    Object p = message.getExtras().get("download_file");
                    if (p instanceof File) {
                        XrkUpdateInfo infoObject = message.getData().getInfo();
                        if (verifyApk(infoObject, (File) p)) {
                            installApk((File) p);
                            break;
                        }
                    }
                    // Reached when there is no file or verification failed: the APK folder is
                    // cleared and rescanned, and the view gets ACTION_INSTALL_FALLBACK.
                    FileUtil.clearApkDir();
                    XrkUpdateManager.scanApkFile(FileUtil.apkDirPath);
                    message.setAction(ActionMessage.ACTION_INSTALL_FALLBACK);
                    dispatchTo(message,IReceiver.VIEW);
                }
                break;
            case ActionMessage.ACTION_UPDATE_FOUND:
            case ActionMessage.ACTION_NO_UPDATE:
                // Success and failure of the network check are both stored through the cache
                // module under ACTION_CACHE_SAVE.
                message.setAction(ActionMessage.ACTION_CACHE_SAVE);
                dispatchTo(message,IReceiver.CACHE);
                break;
            case ActionMessage.ACTION_NONE:
            case ActionMessage.ACTION_CANCEL:
                dispatchAll(message);
                break;
            default:
                break;
        }
    }






    /**
     * Does nothing when the host activity is gone. On Android N and later it shares the file
     * through a FileProvider with authority "<package>.fileprovider" and a read grant, so a
     * provider with that authority must be declared for getUriForFile to succeed. On O and later,
     * when the app may not install packages, it opens the unknown-sources settings and returns
     * without installing, so the install has to be triggered again afterwards. Older versions pass
     * a plain file URI.
     */
    private void installApk(File file) {
        Activity activity = XrkUpdateManager.getHostActivity().get();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
        // setFlags replaces any earlier flags, so the grant flag is added after this line rather
        // than before it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = activity.getApplicationContext().getPackageName() + ".fileprovider";
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(activity, authority, file);
            intent.setDataAndType(uri,
                    "application/vnd.android.package-archive");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!activity.getPackageManager().canRequestPackageInstalls()) {
                    openUnknownSourcesSettings(activity);
                    return;
                }
            }
        } else {
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        activity.startActivity(intent);

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void openUnknownSourcesSettings(Context context) {
        Uri packageURI = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }




    /**
     * Passes only when all three checks hold: the APK has the same package as the running app, its
     * length equals target_size, and its MD5 equals new_md5. Any exception, for example from a
     * null info or a null MD5, makes it return false.
     */
    private boolean verifyApk(XrkUpdateInfo info, File downloadFile) {
        boolean ret = false;
        try {
            if (ApkUtil.isSamePackageAsApp(XrkUpdateManager.getApplication(), downloadFile.getAbsolutePath()) &&
                    info.getTarget_size() == downloadFile.length() &&
                    Md5Util.getFileMd5(downloadFile).equals(info.getNew_md5())
                    ) {
                ret = true;
            }
        } catch (Exception ignored) {
        }
        return ret;
    }


    // 新版本比当前安装的版本新、有更新且不是增量包
    private boolean needsUpdate(XrkUpdateInfo info) {
        // The null check comes first so the later calls never see a null info; delta packages are
        // rejected, so only full APKs reach the alert, download and install steps.
        return info != null &&
                ApkUtil.isOlderThanVersionCode(
                        XrkUpdateManager.getApplication(), info.getVersion_code()
                )
                && info.hasUpdate()
                && !info.getDelta();
    }


    @Override
    public boolean filter(ActionMessage message) {
        return false;
    }

}
