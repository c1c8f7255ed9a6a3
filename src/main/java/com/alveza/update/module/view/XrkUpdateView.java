/*
 * Shows the update dialog on a host Activity and reports the user's choice through a listener.
 * showUpdateView inflates a fresh layout through init and checks a permission. It then shows a
 * dialog that ignores outside touches, fills it with the update log, the new version and a
 * not-on-Wi-Fi hint, and records an exposure event. The update button reports through onCancel,
 * after an install-permission check on Android O and later; the cancel button reports through
 * onConfirm, and each is followed by removeUpdateView. setAppName must run before showUpdateView
 * because initView reads mAppName; isShowing lets a repeated show remove the previous dialog
 * first.
 */
package com.alveza.update.module.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.ToastUtils;
import com.alveza.update.R;
import com.alveza.update.bean.XrkUpdateInfo;
import com.alveza.update.interfaces.IXrkUpdateViewClickListener;
import com.alveza.update.module.XrkUpdateManager;
import com.alveza.update.utils.NetworkUtils;
import com.alveza.update.utils.Permissions;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新弹框
 */

public class XrkUpdateView implements View.OnClickListener {
    private Context mContext;

    private XrkUpdateInfo mUpdateInfo;

    private Dialog mDialog = null;

    private IXrkUpdateViewClickListener mListener;

    private LinearLayout llContainer;

    private boolean isShowing = false;

    private String mAppName = "";

    private ImageView ivBg;

    private Button mBtnUpdate;

    private Button mBtnCancel;

    private TextView tvMsg;

    private TextView tvVersion;

    private TextView tvNotWifi;

    private View view;

    /**
     * Rebuilds all views for each show, so the view fields always refer to the newest layout.
     */
    private void init(Context context, XrkUpdateInfo mUpdateInfo, IXrkUpdateViewClickListener listener) {
        mContext = context;
        mListener = listener;
        this.mUpdateInfo = mUpdateInfo;

        initView(context);
    }

    private void initView(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_update_lib_update_view, null);
        llContainer = view.findViewById(R.id.ll_container);
        ivBg = view.findViewById(R.id.iv);
        tvMsg = view.findViewById(R.id.tv_update_msg);
        tvVersion = view.findViewById(R.id.tv_version);
        tvNotWifi = view.findViewById(R.id.tv_not_wifi);
        mBtnUpdate = view.findViewById(R.id.btn_update);
        mBtnCancel = view.findViewById(R.id.btn_cancel);
        llContainer.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnUpdate.setOnClickListener(this);
        // The background drawable depends on whether mAppName equals one fixed value; anything
        // else, including null, takes the other drawable.
        boolean isKky = "kkyd".equals(mAppName);
        ivBg.setBackgroundResource(
                isKky ? com.alveza.update.R.drawable.bg_update_kkyd : com.alveza.update.R.drawable.bg_updatebxr);
    }

    private void removeUpdateView() {
        try {
            WeakReference<Activity> weakReference = XrkUpdateManager.getHostActivity();
            // Nothing happens, and isShowing stays true, unless the host activity is alive;
            // dismiss is also skipped when the dialog's owner is finishing.
            if (weakReference != null && weakReference.get() != null && !weakReference.get().isFinishing()) {
                isShowing = false;
                if (mDialog != null && mDialog.isShowing() && mDialog.getOwnerActivity() != null
                    && !mDialog.getOwnerActivity().isFinishing()) {
                    mDialog.dismiss();
                }
            }
        } catch (IllegalArgumentException ei) {
            // ..do nothing
        }
    }

    /**
     * Opens the system screen where the user allows this package to install unknown apps.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity(Context flyKnifeHostActivity) {
        Uri packageUri = Uri.parse("package:" + flyKnifeHostActivity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        flyKnifeHostActivity.startActivity(intent);
    }

    public Activity getContext() {
        // mContext is set from the Activity passed to showUpdateView, so the cast holds; before
        // the first show it returns null.
        return ((Activity) mContext);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.equals(mBtnUpdate)) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // A missing or finishing activity ends the click without closing the dialog or
                // notifying the listener.
                if (getContext() == null || getContext().isFinishing()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                PackageManager packageManager = getContext().getPackageManager();
                boolean b = packageManager.canRequestPackageInstalls();
                // Without install permission the settings screen opens and the dialog stays, so
                // the user can tap again after granting it.
                if (!b) {
                    startInstallPermissionSettingActivity(getContext());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
            }

            ToastUtils.toastMessage(getContext(), "正在更新app...");
            if (mListener != null) {
                // ViewModule turns this into action 32 with view_click_confirm true, which enables
                // the download notifications.
                mListener.onCancel();
            }
            try {
                // The event name is shared with the dialog display, and object_name tells the two
                // buttons apart; a JSONException while building the payload just skips tracking.
                JSONObject payload = new JSONObject();
                payload.put("object_name", "立即安装");
                payload.put("position", "首页");
                payload.put("type", "app更新弹窗");
                SensorsDataAPI.sharedInstance().track("exposure", payload);
            } catch (JSONException e) {
            }
        } else if (v.equals(mBtnCancel)) {
            if (mListener != null) {
                // The cancel button reports through onConfirm, which ViewModule turns into action
                // 31.
                mListener.onConfirm();
            }

            try {
                JSONObject payload = new JSONObject();
                payload.put("object_name", "忽略此版本");
                payload.put("position", "首页");
                payload.put("type", "app更新弹窗");
                SensorsDataAPI.sharedInstance().track("exposure", payload);
            } catch (JSONException e) {
            }
        } else if (v.equals(llContainer)) {
            //预留 ，暂不处理
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            // Returning here skips removeUpdateView, so a tap on the container leaves the dialog
            // open.
            return;
        }
        // Reached only by the two buttons' paths that did not return early.
        removeUpdateView();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    void showUpdateView(Activity context, XrkUpdateInfo info, IXrkUpdateViewClickListener listener) {
        // Info without an update shows nothing and leaves any current dialog in place.
        if (!info.hasUpdate()) {
            return;
        }

        // A dialog already on screen is removed before init replaces its fields.
        if (isShowing) {
            removeUpdateView();
        }
        init(context, info, listener);
        if (context == null
            || context.isFinishing()) {
            return;
        }

        // Without the permission a toast is shown and no dialog is created.
        if (!Permissions.checkActivityPermission(context, 100, true)) {
            ToastUtils.toastMessage(context, "该功能需要开启存储权限！");
            return;
        }

        mDialog = new Dialog(context, R.style.dialog_parent_style);
        // Setting the owner activity lets removeUpdateView check whether it is finishing before
        // dismissing.
        mDialog.setOwnerActivity(context);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        // Texts are filled in after show; the version line formats the new version into a string
        // resource.
        String updateMsg = "更新内容:\n" + mUpdateInfo.getUpdate_log();
        tvMsg.setText(updateMsg);
        tvVersion.setText(
                String.format(mContext.getResources().getString(R.string.update_lib_new_version),
                        mUpdateInfo.getNew_version()));
        tvNotWifi.setVisibility(NetworkUtils.isWifi(context) ? View.GONE : View.VISIBLE);

        isShowing = true;

        try {
            JSONObject payload = new JSONObject();
            payload.put("position", "首页");
            payload.put("type", "app更新弹窗");
            SensorsDataAPI.sharedInstance().track("exposure", payload);
        } catch (JSONException e) {
        }
    }

}
