/*
 * Shows a full-screen login prompt over a poster with three controls: a close button, a left
 * button that hands off to a caller-supplied listener, and a right button that routes through
 * Router.openDefault. The constructor inflates the layout and bindViews wires the buttons, and
 * each button first dismisses the dialog and then reports the click to the Sensors auto-track
 * helper. Callers set the object id and outer channel before showAndTrack, which reads both to
 * send an exposure event and to register click tracking for every button through the annotated
 * anlayAppClick.
 */
package com.alveza.sixapp.poster.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.SensorAnalyUtils;

public class PosterAdvQrLoginDialog extends Dialog {

    private FrescoImageView contentImage;
    private View leftButton;
    private View rightButton;
    private View closeButton;
    private Context context;
    /**
     * Sent as the tracked object id; it stays 0 unless setObjectId runs before showAndTrack.
     */
    private int objectId;
    private String outerChannel;

    /**
     * Read only when the left button is tapped, so it may be set or replaced any time before that;
     * when it is null the tap just dismisses.
     */
    private View.OnClickListener leftClickListener;

    public PosterAdvQrLoginDialog(Context context) {
        this(context, R.style.Transparent70Dialog);
    }


    public PosterAdvQrLoginDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;

        // The layout must be set before bindViews, because its findViewById calls return null on
        // an empty dialog.
        setContentView(R.layout.dialog_poster_adv_qr_login);
        if (getWindow() != null) {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        // Binding in the constructor means the button fields are non-null as soon as the dialog
        // exists, before showAndTrack reads them.
        bindViews();
    }

    private void bindViews() {
        contentImage = (FrescoImageView) findViewById(R.id.fiv_content);
        leftButton = findViewById(R.id.v_btn_left);
        rightButton = findViewById(R.id.v_btn_right);
        closeButton = findViewById(R.id.iv_close);

        closeButton.setOnClickListener(view -> {
            dismissIfShowing();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // The caller's listener runs after the dialog is dismissed, so it can open other UI
        // without this dialog on top.
        leftButton.setOnClickListener(view -> {
            dismissIfShowing();
            if (leftClickListener != null) {
                leftClickListener.onClick(view);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        rightButton.setOnClickListener(view -> {
            dismissIfShowing();
            // Uses the context captured in the constructor rather than the view's own context.
            Router.openDefault(context);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        contentImage.loadUrl("", R.drawable.pic_poster_qrcode_login_dialog_bg);
    }

    /**
     * Shows the dialog only if it is not yet visible, but tracking runs on every call, so calling
     * it twice reports the exposure twice. Any exception from showing or tracking is caught, so
     * the caller continues.
     */
    public void showAndTrack() {
        try {
            if (!isShowing()) {
                show();
            }
            String title = "海报";
            String type = "按钮点击";
            SensorAnalyUtils.analySensorExposureShort(false, String.valueOf(objectId), title,
                    "海报上传链接登录弹窗", outerChannel);
            // One registration per button, each with its own element-content label; all three
            // share the same title, type, page name, id and channel.
            anlayAppClick(context, leftButton, type, title,
                    "海报上传链接登录弹窗",
                    objectId, "下次再说", outerChannel);
            anlayAppClick(context, rightButton, type, title,
                    "海报上传链接登录弹窗",
                    objectId, "立即登录", outerChannel);
            anlayAppClick(context, closeButton, type, title,
                    "海报上传链接登录弹窗",
                    objectId, "关闭", outerChannel);
        } catch (Exception e) {
        }
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        leftClickListener = listener;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public void setOuterChannel(String channel) {
        this.outerChannel = channel;
    }

    // Body stays empty: the click tracking is woven in by the SensorsTrace aspect.
    @SensorsTrace(type = 5)
    private void anlayAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view
            , @SensorsTraceParam("event_type") String eventType,
                               @SensorsTraceParam("$title") String title,
                               @SensorsTraceParam("type") String type,
                               @SensorsTraceParam("object_id") int objectId,
                               @SensorsTraceParam("$element_content") String elementContent,
                               @SensorsTraceParam("outer_channel") String outerChannel) {
    }

    /**
     * Used by all three button handlers; checking isShowing keeps a repeated tap from dismissing
     * twice, and any exception from dismiss is swallowed.
     */
    public void dismissIfShowing() {
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
        }
    }
}
