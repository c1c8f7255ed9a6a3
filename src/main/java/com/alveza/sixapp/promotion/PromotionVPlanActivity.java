/*
 * Shows a plan screen that hosts a promotion list fragment and a settings popup for editing the
 * visiting card or opening video settings. initial() builds the views, adds the fragment and
 * creates the presenter, which starts the first card load. Each load comes back through
 * showVisitingCard, which posts the card as a sticky event and refreshes any open card dialog. A
 * save from the dialog goes through onSave to the presenter and ends in showProgress, which on
 * success reloads the card and closes the dialog. onResume and onLoginSuccess use presenter
 * without a null check, so initial() must have created it before they run.
 */
package com.alveza.sixapp.promotion;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.entity.VisitingCard;
import com.alveza.sixapp.promotion.event.VisitingCardEvent;
import com.alveza.sixapp.promotion.widget.SetVisitingCartDialog;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PromotionVPlanActivity extends ToolBarCommonActivity
        implements IPromotionVisitingCardView, SetVisitingCartDialog.VisitingClickListener {

    /**
     * Inflated once in initViews and reused by every popup that rightAction builds.
     */
    private View moreView;
    private View popupBg;
    /**
     * Rebuilt on each settings tap; onClick dismisses the current one after a row is chosen.
     */
    private PopupWindow morePopup;
    private TextView tipsView;
    private IPromotionVisitingCardPresenter presenter;
    /**
     * Holds only the most recent dialog; onClick replaces it each time the card row is tapped.
     */
    private SetVisitingCartDialog cardDialog;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_promotion_vplan);
    }

    @Override
    protected void initial() {
        // Order matters: initRateState reads tipsView, which initViews assigns.
        initViews();
        initFragment();
        initRateState();
    }

    private void initViews() {
        tipsView = (TextView) findViewById(R.id.tv_tips);
        popupBg = findViewById(R.id.v_popup_bg);
        setTitle(R.string.promotion_vplan);
        setRightText(R.string.setting);
        //initView
        moreView =
                LinearLayout.inflate(this, R.layout.view_promotion_more, null);
        // Only these two rows stay visible, and both are handled in this activity's onClick.
        moreView.findViewById(R.id.ll_visiting_card).setOnClickListener(this);
        moreView.findViewById(R.id.ll_video_setting).setOnClickListener(this);
        moreView.findViewById(R.id.ll_recommend_workmate).setVisibility(View.GONE);
        moreView.findViewById(R.id.ll_feedback).setVisibility(View.GONE);//屏蔽邀请同事推荐和意见反馈
    }

    private void initFragment() {
        PromotionListFragment fragment = new PromotionListFragment();
        Bundle bundle = new Bundle();
        // plan_id is copied from the launching intent and is null if that extra is absent.
        bundle.putString("type", "vplan");
        bundle.putString("plan_id", getPlanId());
        fragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fl_container, fragment, PromotionListFragment.class.getName());
        ft.commit();
    }

    private void initRateState() {
        // Comparing against the literal avoids a null check; a missing extra or any value other
        // than exactly "true" counts as no rate.
        boolean hasRate = "true".equals(getIntent().getStringExtra("has_rate"));
        tipsView.setText(hasRate ? "制作计划书" : "暂无费率，无法制作计划书，敬请期待");
        tipsView.setBackgroundResource(hasRate ? R.drawable.shape_orange_cor8_ff6430 : R.drawable.shape_grey_cor8_dddddd);
        // With a rate, tapping the tip closes the activity through onBackClick; without one, no
        // click handler is set.
        tipsView.setOnClickListener(hasRate ? this::onBackClick : null);
        // The presenter is created here, so every later presenter call depends on initial() having
        // run.
        presenter = new PromotionVisitingCardPresenter(this);
        presenter.loadVisitingCard();
    }

    private String getPlanId() {
        return getIntent().getStringExtra("plan_id");
    }

    void onBackClick(View v) {
        finish();
    }

    @Override
    protected void rightAction() {
        int margin = getResources().getDimensionPixelOffset(R.dimen.dp_12);
        // The reused view may still be attached to the previous popup's container, and a view that
        // already has a parent cannot be added to a new window.
        if (moreView != null && moreView.getParent() instanceof ViewGroup) {
            ((ViewGroup) moreView.getParent()).removeView(moreView);
        }
        morePopup = new PopupWindow(moreView, getResources().getDimensionPixelOffset(R.dimen.dp_140),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        morePopup.setTouchable(true);
        morePopup.setOutsideTouchable(true);
        // Giving the popup a background drawable, even an empty one, lets outside touches and back
        // dismiss it on older Android versions.
        morePopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        morePopup.setOnDismissListener(() -> popupBg.setVisibility(View.GONE));
        // The x offset lines the popup's right edge up with the anchor's right edge and then moves
        // it left by the margin. For example, a 140 dp popup under a 40 dp anchor with a 12 dp
        // margin gives -140 + 40 - 12 = -112 dp.
        morePopup.showAsDropDown(getRightView(),
                -morePopup.getWidth() + getRightView().getWidth() - margin,
                10);
        // The dimmed background stays visible only while the popup is open; the dismiss listener
        // hides it again.
        popupBg.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_visiting_card:
                if (presenter == null) {
                    return;
                }
                // Closes any dialog that is already showing before the reference is replaced, so
                // it is not left on screen unreachable.
                if (cardDialog != null && cardDialog.isShowing()) {
                    cardDialog.dismiss();
                }
                cardDialog = new SetVisitingCartDialog(this);
                // The cached card may be null if loading has not finished or has failed.
                cardDialog.bindCard(presenter.getVisitingCard());
                cardDialog.setListener(this);
                cardDialog.show();
                if (morePopup != null) {
                    morePopup.dismiss();
                }
                break;
            case R.id.ll_video_setting:
                Router.build(this, RouterConstants.getUrl("promotion/videoSetting")).navigate();
                if (morePopup != null) {
                    morePopup.dismiss();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, for example after returning from the video settings screen.
        presenter.loadVisitingCard();
    }

    @Override
    public void showVisitingCard(VisitingCard card) {
        // Posted as sticky so subscribers that register later still get the last card; the card
        // may be null.
        EventBus.getDefault().postSticky(new VisitingCardEvent(card));
        if (cardDialog != null && cardDialog.isShowing()) {
            // The presenter stores the card before calling back, so this is the same card that was
            // just delivered.
            cardDialog.bindCard(presenter.getVisitingCard());
        }
    }

    @Override
    public void showProgress(boolean success) {  //名片是否保存成功
        if (!success) {
            ToastUtils.toastMessageMiddle(this, R.string.promotion_visiting_save_fail);
        } else {
            ToastUtils.toastMessageMiddle(this, R.string.save_success);
        }
        // On failure the dialog stays open so the user can retry; on success the card is reloaded
        // and the dialog closed, unless the activity is finishing.
        if (success && !isFinishing() && cardDialog != null) {
            presenter.loadVisitingCard();
            if (cardDialog != null && cardDialog.isShowing()) {
                cardDialog.dismiss();
            }
        }
    }

    @Override
    public void onSave(int autoLogo, int autoDes, String des) {
        if (presenter != null) {
            presenter.updateVisitingCard(autoLogo, autoDes, des);
        }
    }

    @Override
    public void onDismiss() {
        // Called when the card dialog closes, so the keyboard opened for the description does not
        // stay up.
        AndroidUtils.hideSoftKeyBoard(getWindow());
    }

    /**
     * Runs on the main thread; after a login the card is fetched again and the open dialog updates
     * its login-dependent state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event) {
        presenter.loadVisitingCard();
        if (cardDialog != null) {
            cardDialog.refreshLoginState();
        }
    }
}
