/*
 * Hosts one PromotionHomeFragment and turns the incoming tab and category extras into its
 * arguments. It titles the page from the resolved type and wires the back, search and more
 * buttons. The more button opens a popup menu. Each entry opens a page by router URL and then
 * closes the menu, except ll_recommend_workmate, which calls the fragment's onShareClick instead.
 * The outer channel, taken from the intent or a fixed default, is passed to the fragment and the
 * search page. A guide dialog appears on first use only, and activity results are re-posted on the
 * EventBus.
 */
package com.alveza.sixapp.promotion.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.sixapp.R;
import com.alveza.sixapp.data.net.dto.SearchConfigDTO;
import com.alveza.sixapp.poster.event.ActivityResultEvent;
import com.alveza.sixapp.promotion.fragment.PromotionHomeFragment;
import com.alveza.sixapp.promotion.widget.PromotionGuideDialog;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.extend.CommonActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 每天展业
 */
public class PromotionActivity extends CommonActivity implements View.OnClickListener {

    /**
     * These are the accepted values of the "tab" extra. TYPE_TOPLINE maps to the internal type
     * "headline", and the others map to themselves.
     */
    public static final String TYPE_RECOMMEND = "recommend";
    public static final String TYPE_POSTER = "poster";
    public static final String TYPE_TOPLINE = "topline";
    public static final String TYPE_PRODUCT = "product";

    private PopupWindow morePopup;
    private PromotionHomeFragment homeFragment;
    private String outerChannel;
    private TextView searchHintView;

    private View moreView;

    private View rightButton;
    private View popupBackground;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_promotion_layout);
    }

    @Override
    protected void initial() {
        // Read before initViews, because addHomeFragment and openSearch both pass outerChannel on.
        outerChannel = (getIntent() != null && getIntent().hasExtra("outer_channel")) ? getIntent().getStringExtra("outer_channel") : "1001001003";
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the setting is in place before the base class's onCreate
        // runs.
        setDarkStatusBar(true);
        super.onCreate(savedInstanceState);
    }

    private void initViews() {

        rightButton = findViewById(R.id.btn_right);
        searchHintView = findViewById(R.id.tv_search_hint);
        popupBackground = findViewById(R.id.v_popup_bg);
        rightButton.setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.ll_search).setOnClickListener(this);
        String categoryId = getIntent().getStringExtra("category_id");
        String tab = getIntent().getStringExtra("tab");
        // A null tab becomes empty because a switch on a null String throws NullPointerException;
        // empty then resolves to recommend.
        tab = tab == null ? "" : tab;
        String type = typeForTag(tab);
        setTitle(titleForType(type));
        // Inflated once with no parent, and reused by every popup that showMorePopup creates.
        moreView = LinearLayout.inflate(this, R.layout.view_promotion_more, null);

        moreView.findViewById(R.id.ll_subscribe).setOnClickListener(this);
        moreView.findViewById(R.id.ll_visiting_card).setOnClickListener(this);
        moreView.findViewById(R.id.ll_recommend_workmate).setOnClickListener(this);
        moreView.findViewById(R.id.ll_video_setting).setOnClickListener(this);
        moreView.findViewById(R.id.ll_feedback).setOnClickListener(this);

        addHomeFragment(type, categoryId);

        showGuideDialog();

        analyPageView();
    }

    /**
     * Takes the output of typeForTag, so it matches "headline" rather than TYPE_TOPLINE. Unknown
     * types get the same title as recommend.
     */
    private String titleForType(String type) {

        switch (type) {
            case TYPE_RECOMMEND:
                return "每天展业";
            case TYPE_POSTER:
                return "海报";
            case "headline":
                return "朋友圈展业";
            case TYPE_PRODUCT:
                return "产品";
        }
        return "每天展业";
    }

    /**
     * For example, tab "topline" gives "headline", which both the title and the fragment receive.
     * Empty or unrecognised tabs give TYPE_RECOMMEND.
     */
    private String typeForTag(String tab) {
        switch (tab) {
            case TYPE_RECOMMEND:
                return TYPE_RECOMMEND;
            case TYPE_POSTER:
                return TYPE_POSTER;
            case TYPE_TOPLINE:
                return "headline";
            case TYPE_PRODUCT:
                return TYPE_PRODUCT;
        }
        return TYPE_RECOMMEND;
    }

    private void showGuideDialog() {
        //显示过，就不再显示
        if (PreferenceManager.getBooleanData("pref_promotion_visiting_water_tips_dialog_showed", false)) {
            return;
        }

        // The flag is written before the dialog is shown, so the dialog never appears a second
        // time, even if it closes early.
        PreferenceManager.setData("pref_promotion_visiting_water_tips_dialog_showed", true);
        new PromotionGuideDialog(this).show();

    }

    private void showMorePopup(){
        int padding = getResources().getDimensionPixelOffset(R.dimen.dp_12);

        // A view can have only one parent, so moreView is detached from any earlier popup before a
        // new PopupWindow wraps it.
        if (moreView != null && moreView.getParent() instanceof ViewGroup) {
            ((ViewGroup) moreView.getParent()).removeView(moreView);
        }
        morePopup = new PopupWindow(moreView, getResources().getDimensionPixelOffset(R.dimen.dp_140), ViewGroup.LayoutParams.WRAP_CONTENT, true);

        morePopup.setTouchable(true);
        morePopup.setOutsideTouchable(true);
        // A non-null background drawable lets outside touches dismiss the popup on older Android
        // versions.
        morePopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        morePopup.setOnDismissListener(() -> popupBackground.setVisibility(View.GONE));
        // The x offset puts the popup's right edge padding px left of the button's right edge.
        // With a 420 px popup, a 96 px button and 36 px padding, the offset is -420 + 96 - 36 =
        // -360.
        morePopup.showAsDropDown(rightButton, -morePopup.getWidth() + rightButton.getWidth() - padding, 10);
        // The dim layer shows together with the popup, and the dismiss listener hides it however
        // the popup closes.
        popupBackground.setVisibility(View.VISIBLE);
    }

    @SensorsTrace(
            value = "search_click",
            paramsK = "module",
            paramsV = "朋友圈展业搜索"
    )
    private void openSearch(){
        Router.forUrl(this, RouterConstants.buildUri("promotion/search")).withString("outer_channel", outerChannel).navigate();
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right:
                showMorePopup();
                break;
            case R.id.btn_left:
                finish();
                break;
            case R.id.ll_search:
                openSearch();
                break;
            case R.id.ll_subscribe:
                // Menu entries close the popup after navigating. morePopup stays null until the
                // more button has been tapped once.
                Router.forUrl(this, RouterConstants.buildUri("promotion/subscribe"))
                        .navigate();
                if (morePopup != null) {
                    morePopup.dismiss();
                }
                break;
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
            case R.id.ll_feedback:
                // The feedback page always gets this fixed channel string, not outerChannel.
                Router.forUrl(this, RouterConstants.buildUri("feedback"))
                        .withString("param_feedback_other_channel", "zhanyesucai007")
                        .withString("outer_channel","1001001003")
                        .navigate();
                if (morePopup != null) {
                    morePopup.dismiss();
                }
                break;
            case R.id.ll_recommend_workmate:
                if (null != homeFragment) {
                    homeFragment.onShareClick();
                }
                if (morePopup != null) {
                    morePopup.dismiss();
                }
                break;
        }

    }

    /**
     * Falls back to the promotion_search_hint string when no word is given or its title is empty.
     */
    public void setSearchHint(SearchConfigDTO.InputWord hintWorld) {
        String worldStr = (hintWorld == null || StringUtils.isEmpty(hintWorld.title)) ? getString(R.string.promotion_search_hint) : hintWorld.title;
        searchHintView.setHint(worldStr);
    }

    private void addHomeFragment(String type, String categoryId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        homeFragment = new PromotionHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        // category_id is null when the intent does not carry it.
        bundle.putString("category_id", categoryId);
        bundle.putString("outer_channel", outerChannel);
        homeFragment.setArguments(bundle);
        transaction.add(R.id.fl_container, homeFragment);
        // commitAllowingStateLoss does not throw if the activity state was already saved, but the
        // transaction may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-posts every result on the default EventBus, so its subscribers can react to results
        // delivered to this activity.
        EventBus.getDefault().post(new ActivityResultEvent(requestCode, resultCode, data));
    }

    /**
     * Has an empty body; its annotations describe a page_view event, and initViews calls it once.
     */
    @SensorsTrace(
            value = "page_view",
            paramsK = "title",
            paramsV = "朋友圈展业"
    )
    private void analyPageView(){

    }
}
