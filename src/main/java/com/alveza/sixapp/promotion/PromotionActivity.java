/*
 * Shows the promotion home screen. It reads a tab name and an optional category id from the
 * launching intent, maps the tab to a presenter type, sets the matching title and adds a
 * PromotionHomeFragment with both values as arguments. The "more" toolbar action opens a popup
 * menu built from one inflated view that every popup reuses; its items either call back into the
 * home fragment or navigate through Router. Click tracking goes through the annotated
 * analyAppClick method, and a guide dialog is shown once per install.
 */
package com.alveza.sixapp.promotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.promotion.widget.PromotionGuideDialog;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.util.SensorAnalyUtils;

/**
 * 每天展业
 */

public class PromotionActivity extends ToolBarCommonActivity {
    /**
     * External tab names read from the intent by mapTabType; typeTopline differs from the internal
     * name and maps to IPromotionPresenter.typeHeadline, and PromotionDetailActivity sends it as
     * its "tab" extra.
     */
    public static final String typeRecommend = "recommend";
    public static final String typePoster = "poster";
    public static final String typeTopline = "topline";
    public static final String typeProduct = "product";

    /**
     * Overlay made visible when the more popup opens and hidden again by the popup's dismiss
     * listener.
     */
    private View popupBackground;
    /**
     * Menu content inflated once in initViews with its click listeners already set; each new popup
     * takes this same view.
     */
    private View moreView;
    /**
     * Rebuilt on every rightAction call and null until the first one, which is why onClick checks
     * it before dismissing.
     */
    private PopupWindow morePopup;
    /**
     * Internal presenter type produced by mapTabType; it drives the title and the fragment's
     * "type" argument.
     */
    private String tabType;
    private String categoryId;

    /**
     * Set by addHomeFragment; onClick forwards the visiting card and recommend workmate items to
     * it.
     */
    private PromotionHomeFragment homeFragment;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_promotion_layout);
    }

    @Override
    protected void initial() {
        initViews();
    }

    private void initViews() {
        popupBackground = findViewById(R.id.v_popup_bg);

        // 外部打开具体首页时（类别）参数
        categoryId = getIntent().getStringExtra("category_id");

        // 外部打开具体首页时（tab页签）参数
        String tab = getIntent().getStringExtra("tab");
        // A switch on a null String throws NullPointerException, so a missing extra becomes the
        // empty string, which mapTabType sends to the default recommend type.
        if (tab == null) {
            tab = "";
        }
        tabType = mapTabType(tab);
        String title = getTabTitle(tabType);
        setTitle(title);

        setRightTextRes(R.string.more);
        moreView = LinearLayout.inflate(this, R.layout.view_promotion_more, null);
        moreView.findViewById(R.id.ll_visiting_card).setOnClickListener(this);
        moreView.findViewById(R.id.ll_recommend_workmate).setOnClickListener(this);
        moreView.findViewById(R.id.ll_video_setting).setOnClickListener(this);
        moreView.findViewById(R.id.ll_feedback).setOnClickListener(this);

        // categoryId is passed on unchanged and may be null when the intent has no "category_id"
        // extra.
        addHomeFragment(tabType, categoryId);

        //神策数据埋点
        analyAppClick(this, getRightButton(), title);
        // Each menu item is registered for tracking with the same page title as the more button.
        analyAppClick(this, moreView.findViewById(R.id.ll_visiting_card), title);
        analyAppClick(this, moreView.findViewById(R.id.ll_recommend_workmate), title);
        analyAppClick(this, moreView.findViewById(R.id.ll_video_setting), title);
        analyAppClick(this, moreView.findViewById(R.id.ll_feedback), title);

        showGuideDialog();
    }

    private void showGuideDialog() {
        boolean hasShowed = PreferenceManager.getBooleanData("pref_promotion_tips_dialog_showed", false);
        if (!hasShowed) {
            PreferenceManager.setData("pref_promotion_tips_dialog_showed", true);//不管用户的选择，只提示一次
            PromotionGuideDialog promotionGuideDialog = new PromotionGuideDialog(this);
            promotionGuideDialog.show();
            //引导页面展示，埋点
            SensorAnalyUtils.trackDialogShow(false,null, null, null, null, null, getTabTitle(tabType), "小视频教程引导");
        }
    }

    @Override
    protected void rightAction() {
        final int rightMargin = getResources().getDimensionPixelOffset(R.dimen.dp_12);
        // A View can have only one parent, so the reused menu view is detached from the previous
        // popup's container before a new PopupWindow takes it; without this the new popup would
        // fail to attach it.
        if (moreView != null && moreView.getParent() instanceof ViewGroup) {
            ((ViewGroup) moreView.getParent()).removeView(moreView);
        }
        morePopup = new PopupWindow(moreView, getResources().getDimensionPixelOffset(R.dimen.dp_140),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        morePopup.setTouchable(true);
        morePopup.setOutsideTouchable(true);
        morePopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupBackground.setVisibility(View.GONE);
            }
        });
        // Lines up the popup's right edge with the button's right edge, then shifts it left by
        // rightMargin; for example a 420 px popup, a 150 px button and a 36 px margin give -420 +
        // 150 - 36 = -306, so the popup ends 36 px short of the button's right edge.
        int offset = -morePopup.getWidth() + getRightButton().getWidth() - rightMargin;
        morePopup.showAsDropDown(getRightButton(), offset, 10);

        // Shown after the popup is displayed and undone only in the dismiss listener, so every
        // dismissal path hides it.
        popupBackground.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the home fragment with "type" and "category_id" arguments and adds it to
     * fl_container; commitAllowingStateLoss lets the commit run even after the state has been
     * saved, at the cost of it being lost on restore.
     */
    private void addHomeFragment(String type, String categoryId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        homeFragment = new PromotionHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("category_id", categoryId);
        homeFragment.setArguments(bundle);

        ft.add(R.id.fl_container, homeFragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * 将外部传入的tab（如消息push、外部打开）转换为对应类型，未知时默认为推荐
     *
     * @param tabName tabName
     */
    private String mapTabType(String tabName) {
        String tabType;
        // Worked examples: "topline" gives headline, "poster" gives poster, and "" or any unknown
        // name such as "video" gives recommend.
        switch (tabName) {
            case typeRecommend:
                tabType = IPromotionPresenter.typeRecommend;
                break;
            case typePoster:
                tabType = IPromotionPresenter.typePoster;
                break;
            case typeTopline:
                tabType = IPromotionPresenter.typeHeadline;
                break;
            case typeProduct:
                tabType = IPromotionPresenter.typeProduct;
                break;
            default:
                tabType = IPromotionPresenter.typeRecommend;
                break;
        }
        return tabType;
    }

    private boolean isHeadlineTab() {
        return IPromotionPresenter.typeHeadline.equals(tabType);
    }

    /**
     * The default branch repeats the recommend title, so any type still gets a title; the result
     * is also sent as the title in click tracking and in the guide dialog event.
     */
    private String getTabTitle(String tabType) {
        String title = "";
        switch (tabType) {
            case IPromotionPresenter.typeRecommend:
                title = "每天展业";
                break;
            case IPromotionPresenter.typePoster:
                title = "海报";
                break;
            case IPromotionPresenter.typeHeadline:
                title = "朋友圈展业";
                break;
            case IPromotionPresenter.typeProduct:
                title = "产品";
                break;
            default:
                title = "每天展业";
                break;

        }
        return title;
    }

    /**
     * Called once per tracked view from initViews; the annotations mark which argument is the
     * context, the view and the "$title" value for the tracking aspect.
     */
    @SensorsTrace(paramsK = "event_type",paramsV = "按钮点击" ,type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view, @SensorsTraceParam("$title") String title) {
        // 埋点由 @SensorsTrace 切面处理
    }

    /**
     * Does nothing until initViews has inflated moreView; otherwise it shows or removes the
     * recommend workmate item for every later popup, since they all reuse that view.
     */
    public void setWorkmateVisible(boolean visible) {
        if (moreView != null) {
            View rl = moreView.findViewById(R.id.ll_recommend_workmate);
            rl.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each menu branch dismisses the popup after acting; when homeFragment is null the
        // fragment call is skipped but the popup is still dismissed.
        switch (v.getId()) {
            case R.id.ll_visiting_card:
                if (homeFragment != null) {
                    homeFragment.showVisitingCardDialog();
                }
                if (morePopup != null) {
                    morePopup.dismiss();
                }
                break;
            case R.id.ll_recommend_workmate:
                if (homeFragment != null) {
                    homeFragment.onRecommendWorkmateClick();
                }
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
            case R.id.ll_feedback:
                // Opens the feedback page with two fixed channel values as extras.
                Router.build(this, RouterConstants.getUrl("feedback"))
                        .with("param_feedback_other_channel", "zhanyesucai007")
                        .with("outer_channel", "1801001001")
                        .navigate();
                if (morePopup != null) {
                    morePopup.dismiss();
                }
                break;
        }
    }
}
