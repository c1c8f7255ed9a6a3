/*
 * A full-screen dialog shown after a recording succeeds, with close, play, download and share
 * controls. Play, download and share forward to the caller's OnClickListener. Close first asks for
 * confirmation through a TipsDialog. onCreate sets the content view before bindViews, so the
 * findViewById calls there return the layout's views. bindViews also tags each control through
 * analyAppClick with the dialog title and fixed labels for analytics. Every click, matched or not,
 * ends with SensorsDataAutoTrackHelper.trackViewOnClick.
 */
package com.alveza.sixapp.screenRecord.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.dialog.TipsDialog;

public class ScreenRecordResultDialog extends Dialog implements View.OnClickListener {

    /**
     * Sent as the title field in every analytics tag made in bindViews.
     */
    private String title;
    private ImageView closeButton;
    private RelativeLayout playLayout;
    private LinearLayout downloadLayout;
    private LinearLayout shareLayout;
    /**
     * Can be null. Each forwarding branch in onClick checks before calling it.
     */
    private OnClickListener listener;

    public ScreenRecordResultDialog(Context context, String title, OnClickListener listener) {
        super(context, R.style.TransparentDialog);
        this.title = title;
        this.listener = listener;
    }

    private void bindViews() {
        closeButton = findViewById(R.id.iv_close);
        playLayout = findViewById(R.id.rl_play);
        downloadLayout = findViewById(R.id.ll_download);
        shareLayout = findViewById(R.id.ll_share);

        closeButton.setOnClickListener(this);
        playLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        // The close button is tagged with a null element content, while the other three each carry
        // their own label.
        analyAppClick(getContext(), closeButton,
                "弹窗关闭", title,
                "录制成功弹窗", null);
        analyAppClick(getContext(), playLayout, "按钮点击", title, "录制成功弹窗", "播放");
        analyAppClick(getContext(), downloadLayout, "按钮点击", title, "录制成功弹窗", "下载视频");
        analyAppClick(getContext(), shareLayout, "按钮点击", title, "录制成功弹窗", "发送给客户");
    }

    // The body stays empty; the SensorsTrace aspect reports the event from the annotated parameters.
    @SensorsTrace(type = 5)
    protected void analyAppClick(@SensorsTraceContext Context pContext, @SensorsTraceView View view,
                                 @SensorsTraceParam("event_type") String pEventType, @SensorsTraceParam("$title") String pTitle,
                                 @SensorsTraceParam("type") String pType, @SensorsTraceParam("$element_content") String pEventContent) {
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Ids not listed fall through to tracking only.
        switch (v.getId()) {
            case R.id.iv_close:
                // The confirmation warns that closing clears the video and asks whether to close.
                TipsDialog tipsDialog = new TipsDialog.Builder(getContext())
                        .setType(2)
                        .setContent("关闭弹窗，视频将会自动清除，是否关闭弹窗？")
                        .setListener(new TipsDialog.DoubleListener() {
                            @Override
                            public void onLeftClick() {
                            }

                            @Override
                            public void onRightClick() {
                                // The right button calls dismiss().
                                dismiss();
                            }
                        }).build();
                tipsDialog.show();
                break;
            case R.id.rl_play:
                if (listener != null) {
                    listener.onPlayClick();
                }
                break;
            case R.id.ll_download:
                if (listener != null) {
                    listener.onDownloadClick();
                }
                break;
            case R.id.ll_share:
                if (listener != null) {
                    listener.onShareClick();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before bindViews, or the findViewById calls there would find no views.
        setContentView(R.layout.dialog_screen_record_result);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setWindowAnimations(R.style.pop_bottom_in_out_anim_style);
            // Fills the screen, so the layout itself draws any visible panel over a transparent
            // area.
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // A touch outside cancels the dialog directly, without the confirmation the close button
        // shows.
        setCanceledOnTouchOutside(true);
        bindViews();
    }

    /**
     * Receives only play, download and share. Closing is handled inside the dialog.
     */
    public interface OnClickListener {
        void onPlayClick();
        void onDownloadClick();
        void onShareClick();
    }

}
