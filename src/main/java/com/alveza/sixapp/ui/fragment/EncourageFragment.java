/*
 * Shows a dated splash poster for a few seconds, then starts MainActivity and finishes the host
 * activity. countdownHandler message 0 is the timer: it is armed for 4000 ms in initData, for 1000
 * ms on resume and for 2000 ms after the share dialog closes if none is pending, and removed on
 * pause, share or skip. The poster comes from SharedPreferences under today's month_day key, or
 * from a StartEvent payload when nothing was cached; the image key is file_url plus a screen-size
 * suffix. Skip and share buttons appear only after the image loads, and isActive keeps the timer
 * from navigating while the fragment is paused.
 */
package com.alveza.sixapp.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analytics.Analytics;
import com.alveza.sixapp.controller.event.StartEvent;
import com.alveza.sixapp.entity.EncouragePic;
import com.alveza.sixapp.router.DeepLinkRouter;
import com.alveza.sixapp.ui.activity.MainActivity;
import com.alveza.sixapp.ui.dialog.ShareDialog;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.util.DateUtils;
import com.alveza.sixapp.util.DeviceInfoUtils;
import com.alveza.sixapp.util.JsonUtils;
import com.alveza.sixapp.util.LogUtil2;
import com.alveza.sixapp.util.MenuItem;
import com.alveza.sixapp.util.StringUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 闪屏page
 */
public class EncourageFragment extends BaseFragment implements OnClickListener {
    ImageView picView = null;
    ImageView skipView = null;
    ImageView sharedView = null;
    EncouragePic encouragePic = null;
    String sizeSuffix = null;
    boolean isActive = true;
    ShareDialog shareDialog = null;
    /**
     * Fires only while active and not destroyed; it closes an open share dialog, then starts
     * MainActivity, calls beforeLeave and finishes the activity.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isActive) {
                if (shareDialog != null && shareDialog.isShowing()){
                    shareDialog.dismiss();
                }
                if (!isDestroyed()) {
                    /** 闪屏页等待至结束 **/
                    Analytics.getInstance().track(getActivity(), "app-elunch-wait");
                    Intent i = new Intent(getActivity(), MainActivity.class);
                    startActivity(i);
                    beforeLeave();
                    getActivity().finish();
                }
            }
        }
    };

    private void onPicClick() {
        // Acts only when the poster has a non-empty redirect URL: it first leaves for
        // MainActivity, then passes the URL, parsed by DateUtils.parseUrl, to DeepLinkRouter with
        // source "app-elunch".
        if (encouragePic != null && StringUtil.isNotEmpty(encouragePic.getRedirect_url())) {
            skipToMain();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("to", encouragePic.getRedirect_url());
            /** 闪屏页海报点击 **/
            Analytics.getInstance().trackWithParams(getActivity(), "app-elunch-detail", params);
            DeepLinkRouter.getInstance().open(getActivity(), DateUtils.parseUrl(encouragePic.getRedirect_url()),
                    "app-elunch");
        }
    }

    private void skipToMain() {
        /** 闪屏结束时点击 **/
        Analytics.getInstance().onEvent(getActivity(), "e-launch-skip");
        Analytics.getInstance().track(getActivity(), "app-elunch-forward");
        // Removing the pending message keeps the timer from starting MainActivity a second time.
        countdownHandler.removeMessages(0);
        Intent i = new Intent(getActivity(), MainActivity.class);
        startActivity(i);
        getActivity().finish();
    }

    private void showShareDialog() {
        if (encouragePic != null) {
            // The timer is stopped while the dialog is open; the dismiss listener below re-arms
            // it.
            countdownHandler.removeMessages(0);
            // Uses the disk-cache file for the same key loadPic requested, so the shared image is
            // the one on screen.
            String shareImageUrl = ImageLoader.getInstance().getDiskCache()
                    .get(encouragePic.getFile_url() + sizeSuffix).getPath();
            shareDialog = new ShareDialog.Builder()
                    .setImagePath(shareImageUrl).setFrom("app-elunch")
                    .setMenuItems(MenuItem.getShareItems())
                    .build(getActivity());
            shareDialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (isActive) {
                        // The hasMessages check keeps two timer messages from being queued at
                        // once.
                        if (!countdownHandler.hasMessages(0)) {
                            countdownHandler.sendEmptyMessageDelayed(0, 2000);
                        }
                        LogUtil2.debug("encourageFragment", "encourageFragment show dismiss");
                    }
                }
            });
            shareDialog.show();
            /** 闪屏页分享点击 **/
            Analytics.getInstance().onEvent(getActivity(), "e-launch-share");
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("from", "app-elunch");
            params.put("to", shareImageUrl);
            Analytics.getInstance().trackWithParams(getActivity(), "app-share_click", params);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.encourage_layout;
    }

    @Override
    protected void initView() {
        findViews();
        bindListeners();
        initData();
    }

    protected void findViews() {
        picView = (ImageView) getRootView().findViewById(R.id.encourage_pic);
        skipView = (ImageView) getRootView().findViewById(R.id.encourage_skip);
        sharedView = (ImageView) getRootView().findViewById(R.id.encourage_shared);
        skipView.setVisibility(View.GONE);
        sharedView.setVisibility(View.GONE);
    }

    protected void bindListeners() {
        skipView.setOnClickListener(this);
        sharedView.setOnClickListener(this);
        picView.setOnClickListener(this);
    }

    protected void initData() {
        // Armed before the poster lookup so the splash ends even when no poster is found or it
        // fails to load.
        countdownHandler.sendEmptyMessageDelayed(0, 4000);

        final int[] size = DeviceInfoUtils.getScreenSize();
        int statusHeight = DeviceInfoUtils.getStatusBarHeight(getActivity());
        // For a screen size of {1080, 1920} and a status bar of 72, the suffix is "1080x1848".
        sizeSuffix = size[0] + "x" + (size[1] - statusHeight);

        SharedPreferences sp = getActivity().getSharedPreferences("encourage_pic", Context.MODE_APPEND);
        Time time = new Time();
        time.setToNow();
        // Time.month is zero-based, so on March 5 the key read is "2_5".
        String jsonStr = sp.getString(time.month + "_" + time.monthDay, null);
        if (StringUtil.isNotEmpty(jsonStr)) {

            encouragePic = JsonUtils.fromJson(jsonStr, EncouragePic.class);
            if (encouragePic != null && encouragePic.getFile_url() != null) {
                loadPic(encouragePic.getFile_url() + sizeSuffix);
            }
        }
        Analytics.getInstance().onEvent(getActivity(), "e-launch");

    }

    private void loadPic(String url) {
        if (url != null) {
            ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // picView is null after onDestroy, so an image that finishes loading late is
                    // ignored.
                    if (picView != null && loadedImage != null) {
                        picView.setImageBitmap(loadedImage);
                        skipView.setVisibility(View.VISIBLE);
                        sharedView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isActive = true;
        // If the message armed in initData is still pending nothing is added; after a pause, which
        // removed it, the splash ends 1000 ms after resuming.
        if (!countdownHandler.hasMessages(0)) {
            countdownHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing isActive also blocks a message that is already being handled from navigating.
        isActive = false;
        countdownHandler.removeMessages(0);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        picView.destroyDrawingCache();
        picView = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.encourage_pic:
                onPicClick();
                break;

            case R.id.encourage_skip:
                skipToMain();
                break;
            case R.id.encourage_shared:
                showShareDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Used only when no cached poster was found; the poster is read from start_image.current in
     * the event JSON, and any parse or load exception is swallowed, leaving the splash without a
     * poster.
     */
    public void onEventMainThread(StartEvent event) {
        if (encouragePic == null) {
            String resultData = event.data;
            if (!StringUtil.isEmpty(resultData)) {
                try {

                    encouragePic = JsonUtils.fromJson(new JSONObject(resultData).getJSONObject("start_image").optString("current"), EncouragePic.class);
                    loadPic(encouragePic.getFile_url() + sizeSuffix);
                } catch (Exception e) {

                }
            }
        }
    }
}
