/*
 * Shows a full-screen agreement prompt for a poster whose body text holds a tappable link to the
 * user agreement. The user can leave only through the close, left or right buttons, since back
 * presses and outside touches are blocked. The public constructor stores the poster id, channel
 * and a DoubleListener, while views are looked up in onCreate, which Dialog runs during its first
 * show. The overridden show therefore calls super.show before it reports an exposure and registers
 * click tracking for the three buttons. onClick dismisses the dialog, forwards left and right taps
 * to the listener when one was given, and reports each click.
 */
package com.alveza.sixapp.poster.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.util.SensorAnalyUtils;

public class PosterAgreementTipsDialog extends Dialog implements View.OnClickListener {

    /**
     * May be null; onClick then only dismisses on left and right taps.
     */
    private DoubleListener listener;
    /**
     * These view fields stay null until onCreate runs, so nothing may read them before the first
     * show.
     */
    private TextView leftButton;
    private TextView rightButton;
    private View closeButton;
    private int objectId;
    private String outerChannel;

    /**
     * Delegates to the private constructor for the theme, then stores the tracking values and
     * listener; it builds no views itself.
     */
    public PosterAgreementTipsDialog(Context context, int posterId, String outerChannel, DoubleListener doubleListener) {
        this(context, R.style.Transparent70Dialog);
        this.objectId = posterId;
        this.outerChannel = outerChannel;
        this.listener = doubleListener;
    }


    // Body stays empty: the click tracking is woven in by the SensorsTrace aspect.
    @SensorsTrace(type = 5)
    private void anlayAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view
            , @SensorsTraceParam("event_type") String eventType,
                               @SensorsTraceParam("$title") String title,
                               @SensorsTraceParam("type") String type,
                               @SensorsTraceParam("object_id") int objectId,
                               @SensorsTraceParam("outer_channel") String outerChannel) {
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



    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // One handler serves all three buttons, chosen by view id; any other id only reaches the
        // tracking call below.
        switch (v.getId()) {
            case R.id.iv_close:
                if (isShowing()) {
                    dismiss();
                }
                break;

            // The dialog is dismissed before the listener runs, so the callback sees it already
            // closed even when the listener is null.
            case R.id.btn_left:
                if (isShowing()) {
                    dismiss();
                }
                if (listener == null) {
                    break;
                }
                listener.onLeftClick();
                break;
            case R.id.btn_right:
                if (isShowing()) {
                    dismiss();
                }

                if (listener == null) {
                    break;
                }
                listener.onRightClick();
                break;

            default:
                break;
        }
        // Runs after every branch, including default, so each click is reported exactly once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set here rather than in the constructor, so findViewById below works only
        // once Dialog has dispatched onCreate.
        setContentView(R.layout.dialog_poster_agreement_tips);

        if (getWindow() != null) {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        leftButton = (TextView) findViewById(R.id.btn_left);
        rightButton = (TextView) findViewById(R.id.btn_right);
        closeButton = findViewById(R.id.iv_close);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Together with the back-key override, this leaves the buttons as the only way to close
        // the dialog.
        this.setCanceledOnTouchOutside(false);

        // Its length of 6 characters is what the span end offset below depends on.
        String userProtocol = "《用户协议》";

        // Tapping the link opens the agreement page through Router without closing the dialog.
        ClickableSpan clickspan_ = new ClickableSpan() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View widget) {
                Router.forUrl(getContext(), "https://agreement.example/actions/m20220830PosterOem/userAgreement").navigate();
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Colors the link and drops the default underline so it looks like tinted text.
                ds.setColor(Color.parseColor("#2182db"));
                ds.setUnderlineText(false);
            }
        };
        SpannableStringBuilder style = new SpannableStringBuilder();
        // The protocol title fills the format placeholder in the string resource, so its position
        // is found by searching the formatted result.
        String content = String.format(getContext().getString(R.string.poster_secret_agreement_content), userProtocol);
        int startIndex = content.indexOf(userProtocol);
        style.append(content);

        // Only a positive index adds the span, so no link appears when the title is missing (-1)
        // or starts the text (0). For example, an index of 10 makes characters 10 to 15 the link,
        // ending at 16.
        if (startIndex > 0) {
            style.setSpan(clickspan_, startIndex, startIndex + 6, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Without LinkMovementMethod the TextView would draw the span but never deliver taps to
        // it.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(style);
    }

    /**
     * Private, so every outside caller must go through the constructor that supplies id, channel
     * and listener.
     */
    private PosterAgreementTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so it neither cancels nor dismisses the dialog;
        // other keys keep the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        // super.show must run first, because it triggers onCreate on the first call and only then
        // are the button fields non-null for the tracking calls.
        super.show();
        String title = "海报";
        String type = "按钮点击";
        SensorAnalyUtils.analySensorExposureShort(false, String.valueOf(objectId), title, "定制海报服务协议弹层", outerChannel);
        // Only the close button is registered with an element-content label; the two calls after
        // it use the shorter overload without one.
        anlayAppClick(getContext(), closeButton, type, title, "定制海报服务协议弹层", objectId, "关闭", outerChannel);
        anlayAppClick(getContext(), leftButton, type, title, "定制海报服务协议弹层", objectId, outerChannel);
        anlayAppClick(getContext(), rightButton, type, title, "定制海报服务协议弹层", objectId, outerChannel);
    }

    /**
     * Gets a callback for the left or right button only after the dialog has been dismissed; a tap
     * on close reaches neither method.
     */
    public interface DoubleListener {
        void onLeftClick();

        void onRightClick();
    }
}
