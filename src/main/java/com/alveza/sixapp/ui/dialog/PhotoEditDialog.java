/*
 * A full-screen dialog that shows an image as the background of a PaletteView, where the user
 * draws in one of four pen colours or switches to mosaic, then acts on the edited bitmap. In
 * feedback mode (the listener constructor) only the confirm button shows, and confirming writes
 * the bitmap and hands its path to OnJustEditListener. Otherwise the feedback, consult and share
 * buttons show: they save and route to the feedback page, upload and open a web work order, or
 * share the bitmap directly. Both public constructors set their fields, inflate the layout, wire
 * the views and then size the palette, in that order. imagePath is shared state that several
 * actions overwrite with a fresh cache file. Analytics come from annotated empty methods called at
 * each step.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.gson.internal.LinkedTreeMap;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.FileUtils;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.SaveUtils;
import com.alveza.base.util.SharePlatForm;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.AppManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ShareProxy;
import com.alveza.sixapp.data.Cache;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.interfaces.abs.abs.AbsSharedListener;
import com.alveza.sixapp.ui.widget.PaletteView;
import com.alveza.sixapp.util.SensorAnalyUtils;
import com.alveza.sixapp.util.SourceUtils;
import com.alveza.sixapp.util.UploadPhotosUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 涂抹截屏页面
 */
public class PhotoEditDialog extends Dialog implements View.OnClickListener {

    private PaletteView paletteView;
    Context context;
    private RadioButton redRadio;
    private RadioButton yellowRadio;
    private RadioButton blueRadio;
    private RadioButton greenRadio;
    private ImageView mosaicIcon;
    private ImageView closeIcon;
    private ImageView clearIcon;
    private RadioGroup colorGroup;
    /**
     * Starts as the image passed in and shown as the palette background; cacheScreenshot,
     * feedbackImage and confirmImage replace it with a file in the screenshot cache directory.
     */
    private String imagePath;
    /**
     * Time of the last accepted saveImage call; it starts at 0, so the first save always passes
     * the two-second check.
     */
    private long lastSaveTime;
    private OnJustEditListener editListener;
    /**
     * Must be set before initViews runs, since it picks which buttons are shown and which ones get
     * click listeners.
     */
    private boolean feedbackMode = false;
    private LinearLayout feedbackLayout;
    private LinearLayout zixunLayout;
    private LinearLayout shareLayout;
    private LinearLayout confirmLayout;
    private LinearLayout extraLayout;
    /**
     * Plain edit mode: feedbackMode keeps its default false, so feedback, consult and share are
     * shown and confirm is hidden.
     */
    public PhotoEditDialog(@NonNull Context context, String imagePath) {
        this(context, R.style.dialog_photo_edit);
        this.context = context;
        this.imagePath = imagePath;
        setContentView(R.layout.activity_photo_edit);
        initViews();
        setupPalette();
    }

    /**
     * Feedback mode: the edited image goes back through editListener when confirm is tapped.
     */
    public PhotoEditDialog(@NonNull Context context, String imagePath, OnJustEditListener editListener) {
        this(context, R.style.dialog_photo_edit);
        this.context = context;
        this.imagePath = imagePath;
        this.editListener = editListener;
        this.feedbackMode = true;
        setContentView(R.layout.activity_photo_edit);
        initViews();
        setupPalette();
    }

    public interface OnJustEditListener {
        void onImageEdited(String path);
    }

    /**
     * Both public constructors delegate here to apply the dialog theme, so field initializers run
     * before they set feedbackMode and the other fields.
     */
    public PhotoEditDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Listeners are attached only to the bottom button that is visible in the current mode, so a
     * hidden confirm or feedback layout can't fire; the consult and share layouts get listeners in
     * both modes but are hidden in feedback mode.
     */
    private void initViews() {
        paletteView = (PaletteView) findViewById(R.id.palette_view);
        redRadio = (RadioButton) findViewById(R.id.rb_red);
        yellowRadio = (RadioButton) findViewById(R.id.rb_yellow);
        blueRadio = (RadioButton) findViewById(R.id.rb_blue);
        greenRadio = (RadioButton) findViewById(R.id.rb_green);
        mosaicIcon = (ImageView) findViewById(R.id.iv_mosaic);
        clearIcon = (ImageView) findViewById(R.id.iv_clear);
        closeIcon = (ImageView) findViewById(R.id.iv_close);
        confirmLayout = (LinearLayout) findViewById(R.id.ll_confirm);
        feedbackLayout = (LinearLayout) findViewById(R.id.ll_feedback);
        zixunLayout = (LinearLayout) findViewById(R.id.ll_zixun);
        shareLayout = (LinearLayout) findViewById(R.id.ll_share);
        colorGroup = (RadioGroup) findViewById(R.id.rg_color_selector);
        redRadio.setOnClickListener(this);
        yellowRadio.setOnClickListener(this);
        blueRadio.setOnClickListener(this);
        greenRadio.setOnClickListener(this);

        mosaicIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        if (feedbackMode) {
            confirmLayout.setOnClickListener(this);
        } else {
            feedbackLayout.setOnClickListener(this);
        }
        zixunLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

        confirmLayout.setVisibility(feedbackMode ? View.VISIBLE : View.GONE);
        feedbackLayout.setVisibility(feedbackMode ? View.GONE : View.VISIBLE);
        shareLayout.setVisibility(feedbackMode ? View.GONE : View.VISIBLE);
        zixunLayout.setVisibility(feedbackMode ? View.GONE : View.VISIBLE);
    }

    /**
     * Defaults: red pen, red radio checked, mosaic size 20 and mosaic icon unselected; these match
     * the state set by tapping the red radio.
     */
    private void setupPalette() {
        // Posted so it runs after layout, when getHeight returns the measured height rather than
        // 0.
        paletteView.post(new Runnable() {
            @Override
            public void run() {
                paletteView.setBackground(Drawable.createFromPath(imagePath));
                ViewGroup.LayoutParams layoutParams = paletteView.getLayoutParams();
                // Keeps the measured height and sets the width to the window's aspect ratio; for a
                // 1080 by 2340 window and a palette height of 1800, the width becomes 1080 * 1800
                // / 2340 = 830.7, stored as 830.
                layoutParams.height = paletteView.getHeight();
                // 按屏幕宽高比缩放画板宽度
                layoutParams.width = (int) (AndroidUtils.getWindowWidth(context) * paletteView.getHeight() / (AndroidUtils.getWindowHeight(context) * 1.0));
                paletteView.setLayoutParams(layoutParams);
            }
        });
        paletteView.setMosaicSize(20.0F);
        paletteView.setPenColor(ContextCompat.getColor(context, R.color.edit_red));
        colorGroup.check(redRadio.getId());
        mosaicIcon.setSelected(false);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Dispatches on view id; every click, including unmatched ids, still reaches the
        // auto-track call after the switch.
        switch (v.getId()) {
            case R.id.iv_close:
                showExitConfirm();
                break;
            // Mosaic mode clears the colour group so no pen colour looks active while the mosaic
            // icon is selected.
            case R.id.iv_mosaic:
                paletteView.setMode(PaletteView.Mode.MOSAIC_CHECKERBOARD);
                clearModeSelection();
                mosaicIcon.setSelected(true);
                break;
            // Wipes the drawn strokes from the palette; the pen colour and mode stay as they were.
            case R.id.iv_clear:
                paletteView.clear();
                break;

            // Each colour button sets the pen colour, returns to DRAW mode (leaving mosaic if it
            // was on) and checks its own radio.
            case R.id.rb_red:
                paletteView.setPenColor(ContextCompat.getColor(context, R.color.edit_red));
                paletteView.setMode(PaletteView.Mode.DRAW);
                selectColor(redRadio);
                break;
            case R.id.rb_blue:
                paletteView.setPenColor(ContextCompat.getColor(context, R.color.edit_blue));
                paletteView.setMode(PaletteView.Mode.DRAW);
                selectColor(blueRadio);
                break;
            case R.id.rb_green:
                paletteView.setPenColor(ContextCompat.getColor(context, R.color.edit_green));
                paletteView.setMode(PaletteView.Mode.DRAW);
                selectColor(greenRadio);
                break;
            case R.id.rb_yellow:
                paletteView.setPenColor(ContextCompat.getColor(context, R.color.edit_yellow));
                paletteView.setMode(PaletteView.Mode.DRAW);
                selectColor(yellowRadio);
                break;
            // Passes whether any edit can be undone, which the trace annotation on confirmImage
            // reports.
            case R.id.ll_confirm:
                confirmImage(paletteView.canUndo());
                break;
            case R.id.ll_feedback:
                feedbackImage(SourceUtils.getPageSource(AppManager.getInstance().currentActivity()));
                break;
            // Consult flow: log the click, write the current bitmap to a new cache file, upload
            // it, then open the work order page with the uploaded urls.
            case R.id.ll_zixun:
                analyAppClick("反馈浮层", SourceUtils.getPageSourceName(AppManager.getInstance().currentActivity()), "问题咨询", null, null);
                cacheScreenshot();
                if (StringUtils.isNotBlank(imagePath)) {
                    uploadImage(context, imagePath, new UploadCallback() {
                        @Override
                        public void onSuccess2(Map<String, String> map) {
                            if (map != null) {
                                // The url and preview_url map is serialised to JSON and
                                // URL-encoded so it can travel as one query parameter.
                                String image = URLUtil.encode(GsonUtils.toJson(map));
                                Router.forUrl(context, "https://web.example/biz_web/work_order?xrk_limit=1&source=%E6%88%AA%E5%9B%BE&app_img=" + image).navigate();
                            } else {
                                ToastUtils.toastMessage(context, "上传失败,请重试");
                            }
                        }

                        @Override
                        public void onFailure() {
                            ToastUtils.toastMessage(context, "上传失败,请重试");
                        }
                    });
                } else {
                    ToastUtils.toastMessage(context, "图片保存关败,请重试");
                }
                break;
            // Shares the in-memory bitmap; unlike the consult flow nothing is written to disk
            // first.
            case R.id.ll_share:
                shareImage(paletteView.canUndo());
                analyAppClick("反馈浮层", SourceUtils.getPageSourceName(AppManager.getInstance().currentActivity()), "分享好友", null, null);
                break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Writes the current edited bitmap as a PNG at quality 100, named by the current millisecond
     * time, and points imagePath at it so the upload uses the edited image.
     */
    private void cacheScreenshot() {
        Bitmap bitmap = paletteView.getBitmap();
        imagePath = Cache.getScreenShotImageFileDirectory() + System.currentTimeMillis() + ".png";
        FileUtils.writeImage(bitmap, imagePath, 100);
    }

    /**
     * Used when entering mosaic mode; unchecks every colour radio.
     */
    private void clearModeSelection() {
        colorGroup.clearCheck();
        mosaicIcon.setSelected(false);
    }

    /**
     * Checks the chosen colour radio, which leaves only that one checked, and deselects the mosaic
     * icon.
     */
    private void selectColor(RadioButton colorRadio) {
        colorGroup.check(colorRadio.getId());
        mosaicIcon.setSelected(false);
    }

    /**
     * Reports a show event after the dialog is on screen, choosing the feedback or screenshot
     * event by mode.
     */
    @Override
    public void show() {
        super.show();
        if (feedbackMode) {
            analyFeedbackShow();
        } else {
            analyScreenShow();
        }
    }

    /**
     * Asks before closing because the drawing lives only in the palette: the left button logs,
     * dismisses and reports the close event for the current mode, and the right button only logs
     * and leaves the editor open.
     */
    private void showExitConfirm() {
        new TipsDialog.Builder(context)
                .setContent((CharSequence) "退出后，所有编辑内容将丢失。")
                .setLeftColor(R.color.orange_ff6430)
                .setLeftText("退出编辑")
                .setRightText("取消")
                .setDoubleListener(
                        new TipsDialog.DoubleListener() {
                            @Override
                            public void onLeftClick() {
                                analyAppClick("反馈浮层", SourceUtils.getPageSourceName(AppManager.getInstance().currentActivity()), "退出编辑", "退出编辑二次确认弹窗", null);
                                dismiss();
                                if (feedbackMode) {
                                    analyFeedBackClose();
                                } else {
                                    analyScreenClose();
                                }
                            }

                            @Override
                            public void onRightClick() {
                                analyAppClick("反馈浮层", SourceUtils.getPageSourceName(AppManager.getInstance().currentActivity()), "取消", "退出编辑二次确认弹窗", null);
                            }
                        }
                )
                .create()
                .show();
        // Logs the exposure of the confirmation dialog each time it is shown.
        SensorAnalyUtils.analySensorExposure(false, null, null, null, null, "退出编辑二次确认弹窗", "反馈浮层", SourceUtils.getPageSourceName(AppManager.getInstance().currentActivity()));

    }

    /**
     * The body is empty; the annotation names the event and maps each parameter to a property key,
     * so any call, even with null arguments, is where the event is recorded.
     */
    @SensorsTrace(value = "$AppClick", paramsK = "event_type", paramsV = "按钮点击")
    protected void analyAppClick(@SensorsTraceParam("$title") String title,
                                 @SensorsTraceParam("type") String type,
                                 @SensorsTraceParam("$element_content") String elementContent,
                                 @SensorsTraceParam("position") String position,
                                 @SensorsTraceParam("information") String information) {
    }

    /**
     * This and the next three empty methods exist only to carry their event names; calling them
     * marks the show or close of each mode.
     */
    @EventTrace("app-screenshot_edit_show")
    private void analyScreenShow() {
    }

    @EventTrace("app-screenshot_edit_cancel")
    private void analyScreenClose() {
    }

    @EventTrace("app-feedback_figure_edit_show")
    private void analyFeedbackShow() {
    }

    @EventTrace("app-feedback_figure_cancel")
    private void analyFeedBackClose() {
    }

    /**
     * Saves the edited bitmap to the cache directory and copies it into the photo album; the
     * canUndo argument is used only by the trace annotation.
     */
    @EventTrace("app-screenshot_edit_download")
    private void saveImage(@EventTraceParam(value = "type", selector = {"1", "0"}) boolean canUndo) {
        long curTime = System.currentTimeMillis();
        // 两秒内不重复保存
        if (curTime - lastSaveTime < 2000) {
            return;
        }
        lastSaveTime = curTime;
        Bitmap bitmap = paletteView.getBitmap();
        String path = Cache.getScreenShotImageFileDirectory() + System.currentTimeMillis() + ".png";
        if (FileUtils.writeImage(bitmap, path, 100)) {
            SaveUtils.saveImgToAlbum(context, path);
            ToastUtils.toastMessage(context, "图片已保存到图库");
        } else {
            ToastUtils.toastMessage(context, "保存失败");
        }
    }

    @EventTrace("app-feedback_figure_confirm")
    private void confirmImage(@EventTraceParam(value = "type", selector = {"1", "0"}) boolean canUndo) {
        // With nothing to undo, the dialog closes without writing a file or calling the listener,
        // so the caller keeps its original image.
        if (paletteView != null && paletteView.canUndo()) {
            Bitmap bitmap = paletteView.getBitmap();
            // A path already inside the screenshot cache is overwritten in place; any other path,
            // or an empty one, is replaced by a new cache file so the source image is left
            // untouched.
            if (StringUtils.isEmpty(imagePath) || !imagePath.contains(Cache.getScreenShotImageFileDirectory())) {
                imagePath = Cache.getScreenShotImageFileDirectory() + System.currentTimeMillis() + ".png";
            }
            FileUtils.writeImage(bitmap, imagePath, 100);
            if (editListener != null) {
                editListener.onImageEdited(imagePath);
            }
            dismiss();
        } else {
            dismiss();
        }
    }

    /**
     * Builds a ShareProxy from the context, so the dialog must have been created with an Activity
     * context or the cast throws.
     */
    @EventTrace("app-screenshot_edit_share")
    private void shareImage(@EventTraceParam(value = "type", selector = {"1", "0"}) boolean canUndo) {
        if (paletteView == null) {
            return;
        }
        ShareProxy mShareProxy = new ShareProxy((Activity)context);
        mShareProxy.setContent(null, null, null, null, "", null, null, null, null, null, null, paletteView.getBitmap(), ShareProxy.ShareType.SCREENSHOT, null, false, true);
        // Takes the first platform of share type 3 and fixes it as the target.
        SharePlatForm[] sharePlatForms = SharePlatForm.getSharePlatFormsByType(3);
        mShareProxy.setPlatform2(sharePlatForms[0]);
        // The share goes straight to the platform set above; its start is the platform click.
        mShareProxy.setListener(new AbsSharedListener() {
            @Override
            public void onStart() {
                analyAppClick("上传成功", "反馈浮层", "点击", "微信", null);
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFail() {
            }
        });
        mShareProxy.share();
    }


    /**
     * The source argument is read only by the trace annotation, whose selector lists the reported
     * type values.
     */
    @EventTrace(value = "app-onlineservice", paramsK = "id", paramsV = "0")
    private void feedbackImage(@EventTraceParam(value = "type", selector = {"other", "homepage", "headline", "poster", "vplan", "super", "study", "me", "zhanye"}) int source) {
        // Writes the edited bitmap to a new cache file, opens the feedback page with that path and
        // feedback type 0, then closes the editor.
        Bitmap bitmap = paletteView.getBitmap();
        imagePath = Cache.getScreenShotImageFileDirectory() + System.currentTimeMillis() + ".png";
        FileUtils.writeImage(bitmap, imagePath, 100);
        Router.forUrl(context, RouterConstants.buildUri("feedback"))
                .withInt("param_feedback_type", 0)
                .withString("param_screen_shot_path", imagePath)
                .navigate();
        dismiss();
    }

    /**
     * Uploads the file and reduces the server reply to a map holding url and preview_url; an empty
     * path fails at once without a network call.
     */
    private void uploadImage(Context context, String path, final UploadCallback uploadCallback) {
        if (StringUtils.isEmpty(path)) {
            if (uploadCallback != null) {
                uploadCallback.onFailure();
            }
            return;
        }
        UploadPhotosUtil.uploadImage(context, path, "https://api.example/bxr/system/file/upload?type=2", false, new UploadPhotosUtil.uploadListener() {
            @Override
            public void onSuccess(String result) {
                String url = null;
                String preUrl = null;
                Map<String, String> map = new HashMap<>();
                // Expects a JSON object whose data field holds url and preview_url; both must be
                // non-blank or the map stays empty. For example, data with url set but preview_url
                // empty yields onFailure.
                if (StringUtils.isNotBlank(result)) {
                    try {
                        // A reply that isn't that shape (no data object, or non-string values)
                        // throws on the casts; the exception is swallowed, the map stays empty and
                        // the caller gets onFailure.
                        Map data = GsonUtils.fromJson(result, Map.class);
                        if (data != null) {
                            url = (String) ((LinkedTreeMap) data.get("data")).get("url");
                            preUrl = (String) ((LinkedTreeMap) data.get("data")).get("preview_url");
                            if (StringUtils.isNotBlank(url) && StringUtils.isNotBlank(preUrl)) {
                                map.put("url", url);
                                map.put("preview_url", preUrl);
                            }
                        }
                    } catch (Exception e) {
                    }
                    if (uploadCallback != null) {
                        if (map.isEmpty()) {
                            uploadCallback.onFailure();
                        } else {
                            uploadCallback.onSuccess2(map);
                        }
                    }
                } else {
                    if (uploadCallback != null) {
                        uploadCallback.onFailure();
                    }
                }
            }

            @Override
            public void onFailure() {
                if (uploadCallback != null) {
                    uploadCallback.onFailure();
                }
            }
        });
    }


    /**
     * Result of uploadImage: onSuccess2 receives a map holding both url and preview_url, and
     * onFailure covers an empty path, a network failure, a blank reply and an unusable reply
     * alike.
     */
    interface UploadCallback {
        void onSuccess2(Map<String, String> map);

        void onFailure();
    }
    
    
}
