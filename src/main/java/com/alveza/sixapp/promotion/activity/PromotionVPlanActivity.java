/*
 * Shows the promotion list for the plan_id in the intent, with a settings popup behind the
 * toolbar's right button and a tip whose action depends on the has_rate extra. initial builds the
 * views, adds a PromotionListFragment with type "vplan" and the plan id, then sets up the tip and
 * loads watermark data. Login success and promotion setting change events reload that watermark
 * data on the main thread. The popup offers visiting-card and video settings; each routes to its
 * page and dismisses the popup.
 */
package com.alveza.sixapp.promotion.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.promotion.event.PromotionSettingChangeEvent;
import com.alveza.sixapp.promotion.fragment.PromotionListFragment;
import com.alveza.sixapp.promotion.presenter.PromotionWaterMarkPresenter;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PromotionVPlanActivity extends ToolBarCommonActivity {

    private PopupWindow morePopup;
    private View moreView;
    private PromotionListFragment listFragment;
    private PromotionWaterMarkPresenter waterMarkPresenter;
    private TextView tipsText;
    private View popupBg;

    /**
     * Read from the intent on each call; null when the extra is absent.
     */
    private String getPlanId() {
        return getIntent().getStringExtra("plan_id");
    }

    private void addListFragment() {
        listFragment = new PromotionListFragment();
        Bundle bundle = new Bundle();

        bundle.putString("type", "vplan");
        bundle.putString("plan_id", getPlanId());

        listFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_container, listFragment, PromotionListFragment.class.getName());
        transaction.commitAllowingStateLoss();
    }

    private void initViews() {
        tipsText = (TextView) findViewById(R.id.tv_tips);
        popupBg = findViewById(R.id.v_popup_bg);
        setTitle(R.string.promotion_vplan);
        setRightButtonText(R.string.setting);
        // The popup content is inflated once without a parent and reused on every right-button
        // tap; three entries are hidden, leaving visiting card and video setting with click
        // handlers.
        moreView = LinearLayout.inflate(this, R.layout.view_promotion_more, null);
        moreView.findViewById(R.id.ll_visiting_card).setOnClickListener(this);
        moreView.findViewById(R.id.ll_video_setting).setOnClickListener(this);
        moreView.findViewById(R.id.ll_subscribe).setVisibility(View.GONE);
        moreView.findViewById(R.id.ll_recommend_workmate).setVisibility(View.GONE);
        moreView.findViewById(R.id.ll_feedback).setVisibility(View.GONE);
    }

    private void initRateTip() {
        // Only the exact string "true" counts; a missing extra or any other value shows the grey
        // tip with no click listener.
        boolean hasRate = "true".equals(getIntent().getStringExtra("has_rate"));
        tipsText.setText(hasRate ? "制作计划书" : "暂无费率，无法制作计划书，敬请期待");
        tipsText.setBackgroundResource(hasRate ? R.drawable.shape_orange_cor8_ff6430 : R.drawable.shape_grey_cor8_dddddd);
        // With a rate, tapping the tip finishes this activity and records the click.
        tipsText.setOnClickListener(hasRate ? view -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        } : null);
        // The presenter is created only here, and the event handlers below call it, so they rely
        // on initial having run.
        waterMarkPresenter = new PromotionWaterMarkPresenter();
        waterMarkPresenter.loadWaterMarkData();
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_promotion_vplan);
    }

    @Override
    protected void initial() {
        initViews();
        addListFragment();
        initRateTip();
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first; only the two popup entries are handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_visiting_card:
                Router.forUrl(this, RouterConstants.buildUri("promotion/visitingSetting")).navigate();
                if (morePopup != null) {
                    morePopup.dismiss();
                }
                break;
            case R.id.ll_video_setting:
                Router.forUrl(this, RouterConstants.buildUri("promotion/videoSetting")).navigate();
                if (morePopup != null) {
                    morePopup.dismiss();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event) {
        waterMarkPresenter.loadWaterMarkData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPromotionSettingChangeEvent(PromotionSettingChangeEvent event) {
        waterMarkPresenter.loadWaterMarkData();
    }

    @Override
    protected void rightAction() {
        int marginOffset = getResources().getDimensionPixelOffset(R.dimen.dp_12);
        int popupWidth = getResources().getDimensionPixelOffset(R.dimen.dp_140);
        // moreView is reused across taps, so any parent left from an earlier popup is removed
        // before a new PopupWindow takes it.
        if (moreView != null && moreView.getParent() instanceof ViewGroup) {
            ((ViewGroup) moreView.getParent()).removeView(moreView);
        }
        morePopup = new PopupWindow(moreView, popupWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        morePopup.setTouchable(true);
        morePopup.setOutsideTouchable(true);
        morePopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // The dim background shown below is hidden again on every dismissal, including the entry
        // clicks.
        morePopup.setOnDismissListener(() -> popupBg.setVisibility(View.GONE));
        // The x offset lines up the popup's right edge with the button's right edge, minus a 12dp
        // margin: for a 140dp popup and a 40dp button, x = -140 + 40 - 12 = -112dp; y is 10
        // pixels.
        morePopup.showAsDropDown(getRightButtonView(), -morePopup.getWidth() + getRightButtonView().getWidth() - marginOffset, 10);
        popupBg.setVisibility(View.VISIBLE);
    }


}
