/*
 * Shows a full-screen thank-you dialog after a reward, with one action whose text depends on a
 * type supplied by the listener. bindReward asks the listener for its type, maps it to a label and
 * stores the tracking data. Tapping the action calls the listener's onCommit and then closes the
 * dialog. showWithTracking shows the dialog and reports exposure plus a click event carrying the
 * current action label, so bindReward should run before it.
 */
package com.alveza.sixapp.promotion.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.promotion.bean.SensorsPromotionData;
import com.alveza.sixapp.util.SensorAnalyUtils;

/**
 * 物料打赏感谢弹框
 */
public class PromotionRewardSuccessDialog extends Dialog implements View.OnClickListener {
    /**
     * Action types a listener can return from getType; labelForType maps each one to the action
     * text.
     */
    public static final int TYPE_SHARE_CUSTOMER = 0;
    public static final int TYPE_SAVE_VIDEO = 1;
    public static final int TYPE_SAVE_IMAGE = 2;
    public static final int TYPE_SHARE_DOUYIN = 3;

    private TextView commitText;

    private ImageView closeButton;

    private OnRewardSuccessClickListener clickListener;
    private SensorsPromotionData rewardData;
    private int actionType;

    private Context context;

    public PromotionRewardSuccessDialog(Context context) {
        super(context, R.style.Transparent70Dialog);
        this.context = context;

        setContentView(R.layout.dialog_promotion_reward_success);
        if (null != getWindow()) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        findViews();
    }

    /**
     * Any value outside the four types falls back to the same label as TYPE_SHARE_CUSTOMER.
     */
    private String labelForType(int type) {
        switch (type) {
            case TYPE_SAVE_VIDEO:
                return "保存视频 >";
            case TYPE_SHARE_CUSTOMER:
                return "分享获客 >";
            case TYPE_SHARE_DOUYIN:
                return "分享抖音 >";
            case TYPE_SAVE_IMAGE:
                return "保存图片 >";
            default:
                return "分享获客 >";
        }
    }

    private void onCommitClick() {
        if (null != clickListener) {
            clickListener.onCommit();
        }
    }

    /**
     * Returns the current action label with the " >" suffix removed, or an empty string when the
     * view or its text is missing. For example, "保存视频 >" becomes "保存视频".
     */
    private String getCommitText() {
        if (null == commitText) {
            return "";
        } else {
            CharSequence text = commitText.getText();
            return TextUtils.isEmpty(text) ? "" : text.toString().replaceAll(" >", "");
        }
    }

    /**
     * Both cached views route their taps to onClick, which tells them apart by id.
     */
    private void findViews() {
        closeButton = (ImageView) findViewById(R.id.iv_close);
        commitText = (TextView) findViewById(R.id.tv_commit);

        closeButton.setOnClickListener(this);
        commitText.setOnClickListener(this);
    }

    /**
     * show runs before tracking, so the dialog appears even if a tracking call throws. Any
     * exception, including one from an unset rewardData, is discarded.
     */
    public void showWithTracking() {
        try {
            if (!isShowing()) {
                show();
            }

            SensorAnalyUtils.analySensorExposureAll(false,
                    rewardData.materialId,
                    rewardData.objectId,
                    null,
                    rewardData.objectType,
                    null,
                    null,
                    rewardData.position,
                    rewardData.title,
                    "感谢打赏弹层",
                    null,
                    rewardData.outerChannel,
                    null,
                    null);

            // getCommitText supplies the action label as element content, so whatever label is set
            // at this point is what gets reported.
            analyAppClick(context, commitText, rewardData.title, rewardData.materialId, rewardData.position, rewardData.objectId, rewardData.objectType, rewardData.publisher, rewardData.materialText, getCommitText(), rewardData.company, rewardData.outerChannel);
        } catch (Exception e) {
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // An action tap calls the listener before dismissing, so the listener runs while the
        // dialog is still showing.
        switch (v.getId()) {
            case R.id.iv_close:
                dismissSafely();
                break;
            case R.id.tv_commit:
                onCommitClick();
                dismissSafely();
                break;
        }
    }

    public interface OnRewardSuccessClickListener {
        int getType();

        void onCommit();
    }

    /**
     * With no listener, the type defaults to TYPE_SHARE_CUSTOMER. getType is read only here, so a
     * later change in the listener's type shows up only after another bindReward call.
     */
    public void bindReward(SensorsPromotionData rewardData, OnRewardSuccessClickListener listener) {
        actionType = null != listener ? listener.getType() : TYPE_SHARE_CUSTOMER;
        setCommitText(labelForType(actionType));
        this.rewardData = rewardData;
        this.clickListener = listener;
    }

    /**
     * Does nothing if the action view was not found. A call after bindReward replaces the mapped
     * label and also changes the element content that gets reported.
     */
    public void setCommitText(String text) {
        if (null != commitText) {
            commitText.setText(text);
        }
    }

    /**
     * Dismisses only while showing, and any exception from dismiss is discarded, so both close and
     * action taps can call this directly.
     */
    public void dismissSafely() {
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
        }
    }

    // 埋点由 SensorsTrace 切面根据注解上报
    @SensorsTrace(paramsK = {"event_type", "type"}, paramsV = {"按钮点击", "感谢打赏弹层"}, type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view,
                               @SensorsTraceParam("$title") String title,
                               @SensorsTraceParam("material_id") String materialId,
                               @SensorsTraceParam("position") String position,
                               @SensorsTraceParam("object_id") String objectId,
                               @SensorsTraceParam("object_type") String objectType,
                               @SensorsTraceParam("published_role") String publisher,
                               @SensorsTraceParam("material_text") String materialText,
                               @SensorsTraceParam("$element_content") String elementContent,
                               @SensorsTraceParam("company") String company,
                               @SensorsTraceParam("outer_channel") String outerChannel) {
    }
}
