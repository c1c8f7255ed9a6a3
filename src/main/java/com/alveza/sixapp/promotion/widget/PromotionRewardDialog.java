/*
 * Shows a full-screen dialog with three reward amounts, tracks which one is chosen, and passes
 * that amount to a listener when the commit area is tapped. The constructor inflates the layout
 * and caches the views. bindReward then fills the three radio buttons from a list, preselects the
 * middle one, and installs a check-change handler that restyles all three buttons and reports a
 * click event. showWithTracking shows the dialog and reports exposure and click events from the
 * stored SensorsPromotionData, so bindReward is expected to run first. setLoading toggles the
 * loading animation and whether the commit area can be clicked.
 */
package com.alveza.sixapp.promotion.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.promotion.bean.SensorsPromotionData;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.SensorAnalyUtils;
import com.alveza.sixapp.util.ToastUtil;

import java.util.List;

/**
 * 物料打赏弹框
 */
public class PromotionRewardDialog extends Dialog implements View.OnClickListener {
    /**
     * Pixel sizes of an amount button when unselected and when selected. They are resolved once in
     * the constructor and written into the buttons' LinearLayout params on every check change.
     */
    private final int unselectedWidth;
    private final int unselectedHeight;
    private final int selectedWidth;
    private final int selectedHeight;

    private Context context;
    private RadioButton amount1Button;
    private RadioButton amount2Button;
    private RadioButton amount3Button;

    private RelativeLayout commitLayout;
    private FrescoImageView commitButtonBg;

    private RadioGroup amountGroup;
    private TextView tipsView;
    private ImageView closeButton;
    private ImageView loadingView;
    private View divider1View;
    private View divider2View;

    /**
     * Bare amount string of the checked button, read from its tag. When it is null or empty, a
     * commit tap only shows a prompt and nothing reaches the listener.
     */
    private String selectedAmount;
    /**
     * Set by bindReward. The check-change handler and showWithTracking read its fields directly,
     * so it must be non-null by then.
     */
    private SensorsPromotionData rewardData;
    private OnRewardClickListener clickListener;

    public PromotionRewardDialog(Context context) {
        super(context, R.style.Transparent70Dialog);
        this.context = context;

        // The layout must be set before findViews runs, because every findViewById lookup reads
        // from it. The window is then stretched to fill the screen.
        setContentView(R.layout.dialog_promotion_reward);
        if (null != getWindow()) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // getDimensionPixelSize turns each dp resource into whole pixels for the current display
        // density.
        unselectedWidth = this.context.getResources().getDimensionPixelSize(R.dimen.dp_105);
        unselectedHeight = this.context.getResources().getDimensionPixelSize(R.dimen.dp_50);
        selectedWidth = this.context.getResources().getDimensionPixelSize(R.dimen.dp_122);
        selectedHeight = this.context.getResources().getDimensionPixelSize(R.dimen.dp_56);

        findViews();
    }

    /**
     * Passes the amount to the listener only when one is set; otherwise it shows a toast asking
     * the user to pick an amount. In both cases the dialog stays open.
     */
    private void onCommitClick() {
        if (StringUtils.isEmpty(selectedAmount)) {
            ToastUtil.show(context, "请选择您的打赏金额");
            return;
        }
        if (null != clickListener) {
            clickListener.onAmountSelected(selectedAmount);
        }
    }

    /**
     * Each view is cast to a fixed class, so the layout must declare every id with a matching view
     * type. Only close, commit and tips get this dialog as click listener; the radio buttons are
     * handled by the group listener added in bindReward.
     */
    private void findViews() {
        closeButton = (ImageView) findViewById(R.id.iv_close);
        loadingView = (ImageView) findViewById(R.id.iv_loading);

        amountGroup = (RadioGroup) findViewById(R.id.rb_group);

        amount1Button = (RadioButton) findViewById(R.id.rb_amount_1);
        amount2Button = (RadioButton) findViewById(R.id.rb_amount_2);
        amount3Button = (RadioButton) findViewById(R.id.rb_amount_3);

        commitLayout = (RelativeLayout) findViewById(R.id.rl_commit);
        commitButtonBg = (FrescoImageView) findViewById(R.id.fiv_commit_btn_bg);

        tipsView = (TextView) findViewById(R.id.tv_tips);

        divider1View = findViewById(R.id.v_divider1);
        divider2View = findViewById(R.id.v_divider2);

        closeButton.setOnClickListener(this);
        commitLayout.setOnClickListener(this);
        tipsView.setOnClickListener(this);

        // Sets the commit background with an empty URL and the normal background drawable;
        // setLoading swaps this drawable later.
        commitButtonBg.loadUrl("", R.drawable.promotion_reward_dialog_btn_bg);
    }

    /**
     * 绑定打赏选项
     *
     * @param amountOptions 打赏金额选项数据源
     */
    public void bindReward(List<String> amountOptions, SensorsPromotionData rewardData, OnRewardClickListener listener) {
        // Labels and tags must exist before the middle button is preselected, because
        // selectedAmount is read back from that button's tag.
        setAmountOptions(amountOptions);

        this.rewardData = rewardData;
        this.clickListener = listener;

        // The middle button is checked before the group listener is installed. As a result, this
        // default selection causes no restyle and no click event, so its styling and
        // selectedAmount are set by hand below.
        amount2Button.setChecked(true);
        //  设置第2个按钮为选中状态
        amount2Button.setTextColor(Color.parseColor("#E40C0C"));
        amount2Button.setTextSize(22);
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) amount2Button.getLayoutParams();
        // Only the middle button's params change here; the other two keep their layout sizes until
        // the first check change.
        linearLayoutParams.width = selectedWidth;
        linearLayoutParams.height = selectedHeight;

        // With the middle button selected, both dividers are hidden. The handler below shows
        // divider1 only for the third button and divider2 only for the first.
        divider1View.setVisibility(View.GONE);
        divider2View.setVisibility(View.GONE);

        selectedAmount = amount2Button.isChecked() ? (String) amount2Button.getTag() : null;
        // Runs on every check change in the group. It takes the new amount from the checked
        // button's tag, then restyles all three buttons instead of only the old and new one. The
        // checked button gets the selected colour, 22 sp text and the selected size; the others
        // get the unselected values. For example, tapping the first button sets selectedAmount to
        // its tag, enlarges it, shrinks the middle one and shows divider2.
        amountGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_amount_1:
                    // If the button reports unchecked, the amount becomes null, so a later commit
                    // tap shows the prompt instead.
                    selectedAmount = amount1Button.isChecked() ? (String) amount1Button.getTag() : null;
                    break;
                case R.id.rb_amount_2:
                    selectedAmount = amount2Button.isChecked() ? (String) amount2Button.getTag() : null;
                    break;
                case R.id.rb_amount_3:
                    selectedAmount = amount3Button.isChecked() ? (String) amount3Button.getTag() : null;
                    break;
                // An id outside the three, such as -1 when the group is cleared, leaves
                // selectedAmount as it was.
                default:
                    break;
            }
            boolean isChecked1 = amount1Button.isChecked();
            boolean isChecked2 = amount2Button.isChecked();
            boolean isChecked3 = amount3Button.isChecked();

            amount1Button.setTextColor(Color.parseColor(isChecked1 ? "#E40C0C" : "#E27B27"));
            amount1Button.setTextSize(isChecked1 ? 22 : 16);
            LinearLayout.LayoutParams linearLayoutParams1 = (LinearLayout.LayoutParams) amount1Button.getLayoutParams();
            linearLayoutParams1.width = isChecked1 ? selectedWidth : unselectedWidth;
            linearLayoutParams1.height = isChecked1 ? selectedHeight : unselectedHeight;

            amount2Button.setTextColor(Color.parseColor(isChecked2 ? "#E40C0C" : "#E27B27"));
            amount2Button.setTextSize(isChecked2 ? 22 : 16);
            LinearLayout.LayoutParams linearLayoutParams2 = (LinearLayout.LayoutParams) amount2Button.getLayoutParams();
            linearLayoutParams2.width = isChecked2 ? selectedWidth : unselectedWidth;
            linearLayoutParams2.height = isChecked2 ? selectedHeight : unselectedHeight;

            amount3Button.setTextColor(Color.parseColor(isChecked3 ? "#E40C0C" : "#E27B27"));
            amount3Button.setTextSize(isChecked3 ? 22 : 16);
            LinearLayout.LayoutParams linearLayoutParams3 = (LinearLayout.LayoutParams) amount3Button.getLayoutParams();
            linearLayoutParams3.width = isChecked3 ? selectedWidth : unselectedWidth;
            linearLayoutParams3.height = isChecked3 ? selectedHeight : unselectedHeight;

            divider1View.setVisibility(isChecked3 ? View.VISIBLE : View.GONE);
            divider2View.setVisibility(isChecked1 ? View.VISIBLE : View.GONE);

            // Reports the click with the new amount as the information field. Inside this lambda,
            // this is the dialog, so the rewardData stored by bindReward is read.
            analyAppClick(context, commitLayout, this.rewardData.title, "打赏素材，马上获客", this.rewardData.materialId, this.rewardData.position, this.rewardData.objectId, this.rewardData.objectType, selectedAmount, this.rewardData.outerChannel);
        });
    }

    public interface OnRewardClickListener {
        void onAmountSelected(String amount);

        void onTipsClick();
    }

    /**
     * Falls back to "0.01" for all three buttons when the list is null or has fewer than three
     * items; otherwise it falls back only for an empty entry. Items after the third are ignored.
     * For example, ["1", "", "5"] gives labels "1元", "0.01元", "5元" with tags "1", "0.01", "5".
     */
    private void setAmountOptions(List<String> amountOptions) {
        boolean optionsIllegal = null == amountOptions || amountOptions.size() < 3 ? true : false;

        String optionAmount1 = optionsIllegal ? "0.01" : !StringUtils.isEmpty(amountOptions.get(0)) ? amountOptions.get(0) : "0.01";
        String optionAmount2 = optionsIllegal ? "0.01" : !StringUtils.isEmpty(amountOptions.get(1)) ? amountOptions.get(1) : "0.01";
        String optionAmount3 = optionsIllegal ? "0.01" : !StringUtils.isEmpty(amountOptions.get(2)) ? amountOptions.get(2) : "0.01";

        // The label carries the currency suffix, while the tag keeps the bare amount that
        // selectedAmount and the listener receive.
        amount1Button.setText(String.format("%s元", optionAmount1));
        amount1Button.setTag(optionAmount1);
        amount2Button.setText(String.format("%s元", optionAmount2));
        amount2Button.setTag(optionAmount2);
        amount3Button.setText(String.format("%s元", optionAmount3));
        amount3Button.setTag(optionAmount3);
    }

    /**
     * 设置提交按钮状态
     *
     * @param spinning 为 true 时隐藏加载动画并允许点击，为 false 时显示加载动画并禁止点击
     */
    public void setLoading(boolean spinning) {
        loadingView.setVisibility(spinning ? View.GONE : View.VISIBLE);
        commitLayout.setClickable(spinning);
        commitButtonBg.loadUrl("", spinning ? R.drawable.promotion_reward_dialog_btn_bg : R.drawable.promotion_reward_dialog_btn_enable_bg);

        // The loading view's background must be an AnimationDrawable or this cast throws. The
        // animation is started or stopped in step with the visibility set above.
        AnimationDrawable drawable = (AnimationDrawable) loadingView.getBackground();
        if (spinning) {
            drawable.stop();
        } else {
            drawable.start();
        }
    }

    /**
     * 确保安全关闭
     */
    public void dismissSafely() {
        // Dismisses only when the dialog is showing, and any exception from dismiss is discarded
        // rather than passed to the caller.
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 带埋点的弹出方法
     */
    public void showWithTracking() {
        // show runs first, so the dialog appears even if a tracking call below throws. Any
        // exception here, including one from an unset rewardData, is discarded.
        try {
            if (!isShowing()) {
                show();
            }

            // Reports an exposure of the reward dialog using the material fields of rewardData;
            // the other slots are passed as null.
            SensorAnalyUtils.analySensorExposureAll(false,
                    rewardData.materialId,
                    rewardData.objectId,
                    null,
                    rewardData.objectType,
                    null,
                    null,
                    rewardData.position,
                    rewardData.title,
                    "打赏素材弹层",
                    null,
                    rewardData.outerChannel,
                    null,
                    null);

            // The tips call uses the overload without element content, and the close call uses the
            // one with a fixed label. Both go through the annotated analyAppClick methods.
            analyAppClick(context, tipsView, rewardData.title, rewardData.materialId, rewardData.position, rewardData.objectId, rewardData.objectType, null, rewardData.outerChannel);
            analyAppClick(context, closeButton, rewardData.title, "关闭", rewardData.materialId, rewardData.position, rewardData.objectId, rewardData.objectType, null, rewardData.outerChannel);
        } catch (Exception e) {
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Dispatches by view id, and the ids match the three views registered in findViews. Close
        // dismisses, commit goes through the amount check, and tips goes to the listener if one is
        // bound.
        switch (v.getId()) {
            case R.id.iv_close:
                dismissSafely();
                break;
            case R.id.rl_commit:
                onCommitClick();
                break;
            case R.id.tv_tips:
                if (null != clickListener) {
                    clickListener.onTipsClick();
                }
                break;
        }
    }

    // 埋点由 SensorsTrace 切面根据注解上报
    @SensorsTrace(paramsK = {"event_type", "type"}, paramsV = {"按钮点击", "打赏素材弹层"}, type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view,
                               @SensorsTraceParam("$title") String title,
                               @SensorsTraceParam("material_id") String materialId,
                               @SensorsTraceParam("position") String position,
                               @SensorsTraceParam("object_id") String objectId,
                               @SensorsTraceParam("object_type") String objectType,
                               @SensorsTraceParam("information") String information,
                               @SensorsTraceParam("outer_channel") String outerChannel) {
    }

    // 埋点由 SensorsTrace 切面根据注解上报
    @SensorsTrace(paramsK = {"event_type", "type"}, paramsV = {"按钮点击", "打赏素材弹层"}, type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view,
                               @SensorsTraceParam("$title") String title,
                               @SensorsTraceParam("$element_content") String elementContent,
                               @SensorsTraceParam("material_id") String materialId,
                               @SensorsTraceParam("position") String position,
                               @SensorsTraceParam("object_id") String objectId,
                               @SensorsTraceParam("object_type") String objectType,
                               @SensorsTraceParam("information") String information,
                               @SensorsTraceParam("outer_channel") String outerChannel) {
    }
}
