/*
 * Runs the poster list screen. It sets up a top bar with back, search, a promotion badge and a
 * "more" menu, then adds a PosterContainerFragment that calls back through IPosterListActivityView
 * to fill in the search hint, the promotion badge and the birthday reminder. setupViews must run
 * before initial and before any of those callbacks, because the show methods write into views that
 * setupViews looks up. Clicks from the top bar and from the separately inflated menu view all go
 * through the one onClick switch. The filtered birthday list and hasBirthday are shared by
 * showCustomRemind, the menu and the dialog, and a per-account preference timestamp limits the
 * automatic birthday dialog to once a day.
 */
package com.alveza.sixapp.poster.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.CustomRemind;
import com.alveza.sixapp.data.net.dto.PromotionInfoDTO;
import com.alveza.sixapp.data.net.dto.SearchConfigDTO;
import com.alveza.sixapp.poster.event.ActivityResultEvent;
import com.alveza.sixapp.poster.fragment.PosterContainerFragment;
import com.alveza.sixapp.poster.interfaces.IPosterListActivityView;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.dialog.CustomerBirthDayDialog;
import com.alveza.sixapp.ui.dialog.WebDialog;
import com.alveza.sixapp.ui.extend.CommonActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PosterListActivity extends CommonActivity
        implements View.OnClickListener, IPosterListActivityView {

    /**
     * initial only checks whether this extra is present: any non-null value delays adding the
     * fragment by 500 ms, and its content is never read.
     */
    public static final String EXTRA_DELAY = "delay";
    public static final String FLAG_ON = "1";
    public static final String FLAG_OFF = "0";
    private TextView searchHintView;
    private View promotionInfoView;
    private TextView promotionNumView;
    /**
     * Set only by showPromotion and null until then, so a logged-in user who taps the badge before
     * data arrives is not navigated anywhere.
     */
    private String promotionRightUrl = null;
    private View rightLayout;
    private View popupBgView;
    /**
     * A new PopupWindow is built on every showMorePopup call and the field is null until the first
     * one, which is why each dismiss is null-checked.
     */
    private PopupWindow morePopup;
    /**
     * Inflated once without a parent and reused as the content of every popup, so its click
     * listeners are set only once.
     */
    private View moreView;
    private boolean hasBirthday = false;
    private View moreEntryView;
    private ImageView birthdayIconView;
    private FrameLayout birthdayContainer;
    /**
     * Holds only customers whose difference is 0. It stays null until showCustomRemind finds one,
     * and showBirthdayDialog passes it to the dialog as it stands.
     */
    private List<CustomRemind.Birthday> birthdayCustomers;
    public String outerChannel;

    private PosterContainerFragment containerFragment;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_poster_list);
        searchHintView = (TextView) findViewById(R.id.tv_search_hint);
        promotionInfoView = findViewById(R.id.rl_promotion_info);
        promotionNumView = (TextView) findViewById(R.id.tv_promotion_num);
        rightLayout = findViewById(R.id.ll_right);
        popupBgView = findViewById(R.id.v_popup_bg);
        moreView = LinearLayout.inflate(this, R.layout.view_poster_more, null);
        moreView.findViewById(R.id.ll_visiting_card).setOnClickListener(this);
        moreView.findViewById(R.id.ll_recommend_workmate).setOnClickListener(this);
        moreView.findViewById(R.id.ll_feedback).setOnClickListener(this);
        moreView.findViewById(R.id.ll_birthday).setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.ll_search).setOnClickListener(this);
        promotionInfoView.setOnClickListener(this);
        moreEntryView = findViewById(R.id.v_more);
        birthdayIconView = (ImageView) findViewById(R.id.iv_birthday);
        birthdayContainer = (FrameLayout) findViewById(R.id.fl_birthday);
        // Reports the badge with the not-completed state before any data arrives; showPromotion
        // reports it again once the real state is known.
        analyAppClick(PosterListActivity.this, promotionInfoView, "未完成", "坚持展业");
    }

    @Override
    protected void initial() {
        String delay = getIntent().getStringExtra(EXTRA_DELAY);
        // Without an "outer_channel" extra the fixed default code is used, and the same value is
        // later passed on to the fragment and the search screen.
        outerChannel = getIntent().hasExtra("outer_channel") ? getIntent().getStringExtra("outer_channel")
                : "1001001007";
        if (delay != null) {
            TaskExecutor.scheduleTaskOnUiThread(500, () -> addContainerFragment());
        } else {
            addContainerFragment();
        }
        analyPageView("海报列表", outerChannel);
    }

    @Override
    protected void onActivityResult(int requestCode,
            int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebroadcasts every activity result on the default EventBus, so hosted fragments can
        // receive results that were delivered to the activity.
        EventBus.getDefault().post(new ActivityResultEvent(requestCode, resultCode, data));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.ll_search:
                openSearch();
                break;
            case R.id.ll_right:
                showMorePopup();
                break;
            case R.id.ll_visiting_card:
                Router.forUrl(this, RouterConstants.buildUri("post/setting"))
                        .navigate();
                // Each menu action closes the popup after starting its action, and that also hides
                // the dim background through the dismiss listener.
                if (morePopup != null) {
                    morePopup.dismiss();
                }
                break;
            case R.id.ll_recommend_workmate:
                WebDialog.launch(this,
                        "https://share.example/activity/html/m20200304SharePop/html/index.html?xrk_limit=1",
                        "海报列表",
                        "推荐给同事");
                if (morePopup != null) {
                    morePopup.dismiss();
                }
                break;
            case R.id.ll_feedback:
                Router.forUrl(this, RouterConstants.buildUri("feedback"))
                        .withString("param_feedback_other_channel", "zhanyesucai007")
                        .withString("outer_channel", "1001001007")
                        .navigate();
                if (morePopup != null) {
                    morePopup.dismiss();
                }
                break;
            case R.id.rl_promotion_info:
                // A logged-in user goes to the URL from showPromotion, and only if it is
                // non-empty. Anyone else is sent to the router's default target.
                if (AccountManager.getInstance().isLoggedIn()) {
                    if (StringUtils.isNotEmpty(promotionRightUrl)) {
                        Router.forUrl(this, promotionRightUrl).navigate();
                    }
                } else {
                    Router.openDefault(this);
                }
                break;
            case R.id.ll_birthday:
                showBirthdayDialog();
                analyAppClick(PosterListActivity.this, moreView, "", "送客户生日祝福");
                break;

            default:
                break;
        }
        // Runs after the switch for every click, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setDarkStatusBar(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (containerFragment != null) {
            containerFragment = null;
        }
    }

    @Override
    public void showInputWord(SearchConfigDTO.InputWord word) {
        String searchText;
        // A null word or an empty title falls back to the string resource, so the hint is never
        // blank.
        if (word == null || StringUtils.isEmpty(word.title)) {
            searchText = getString(R.string.poster_search_hint);
        } else {
            searchText = word.title;
        }
        searchHintView.setHint(searchText);
    }

    @Override
    public void showPromotion(PromotionInfoDTO.PromotionInfo info) {
        if (info == null) {
            return;
        }
        // Only materialStatus 1 selects the completed background; any other value gets the default
        // one.
        boolean isCompleted = info.materialStatus == 1;
        promotionInfoView.setBackgroundResource(isCompleted ? R.drawable.pic_promotion_done
                : R.drawable.pic_promotion_default);
        String day;
        // A negative day count is shown as "--". For example, 3 shows "3", 0 shows "0" and -1
        // shows "--".
        if (info.day >= 0) {
            day = String.valueOf(info.day);
        } else {
            day = "--";
        }
        promotionNumView.setText(day);
        promotionRightUrl = info.getRightUrl();
        analyAppClick(PosterListActivity.this, promotionInfoView, isCompleted ? "已完成" : "未完成",
                "坚持展业");
    }

    @Override
    public void showCustomRemind(CustomRemind customRemind) {
        if (customRemind == null) {
            return;
        }
        // Both a positive count and a non-empty list are required; otherwise nothing changes,
        // including hasBirthday.
        if (customRemind.birthdayCount > 0) {
            if (customRemind.birthdayCustomers != null && !customRemind.birthdayCustomers
                    .isEmpty()) {
                if (birthdayCustomers != null && !birthdayCustomers.isEmpty()) {
                    birthdayCustomers.clear();
                }
                // The list is rebuilt from scratch on each callback rather than appended to, so
                // repeated reminders do not add duplicate customers.
                birthdayCustomers = new ArrayList<>();
                // keep only customers whose birthday is today
                for (CustomRemind.Birthday customer : customRemind.birthdayCustomers) {
                    if (customer.difference == 0) {
                        birthdayCustomers.add(customer);
                    }
                }
                // With customers at differences 0, 2 and 5, only the first is kept. If none is 0,
                // neither the view nor the flag is updated.
                if (!birthdayCustomers.isEmpty()) {
                    hasBirthday = true;
                    updateBirthdayView();
                    // The timestamp is saved right after showing the dialog, so later callbacks on
                    // the same day skip the automatic dialog.
                    if (!isBirthdayShownToday()) {
                        showBirthdayDialog();
                        saveBirthdayShownToday();
                    }
                }
            }

        }
    }

    /**
     * The key is suffixed with the account's ssoid, so each account has its own record. A missing
     * or non-positive value counts as not shown, and any other value is tested with
     * DateUtils.isToday.
     */
    private boolean isBirthdayShownToday() {
        long showTime = PreferenceManager.getLongData("pref_poster_has_today_birthday_show_" +
                AccountManager.getInstance().getAccount().ssoid);
        if (showTime <= 0) {
            return false;
        }
        return DateUtils.isToday(showTime);
    }

    /**
     * With birthdays, the menu gains a birthday entry and the birthday icon replaces the plain
     * "more" indicator. Without them, only the indicator and the icon container are swapped back.
     */
    private void updateBirthdayView() {
        if (hasBirthday) {
            moreView.findViewById(R.id.ll_birthday).setVisibility(View.VISIBLE);
            moreEntryView.setVisibility(View.GONE);
            birthdayContainer.setVisibility(View.VISIBLE);
            Glide.with(PosterListActivity.this)
                    .asBitmap()
                    .load(R.drawable.ico_menu_birth)
                    .into(birthdayIconView);
        } else {
            moreEntryView.setVisibility(View.VISIBLE);
            birthdayContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The finishing check matters on the delayed path, where the activity may be closing by the
     * time the 500 ms task runs. commitAllowingStateLoss lets the commit go through even after
     * state has been saved.
     */
    private void addContainerFragment() {
        if (isFinishing()) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        containerFragment = new PosterContainerFragment();
        // Gives the fragment this activity as its IPosterListActivityView, which is the route by
        // which the show methods above are called.
        containerFragment.setActivityView(this);
        Bundle bundle = new Bundle();
        bundle.putString("outer_channel", outerChannel);
        containerFragment.setArguments(bundle);
        ft.add(R.id.fl_container, containerFragment);
        ft.commitAllowingStateLoss();
    }

    @SensorsTrace(value = "search_click", paramsK = "module", paramsV = "海报搜索")
    private void openSearch() {
        Router.forUrl(this, RouterConstants.buildUri("post/search"))
                .withString("outer_channel", outerChannel)
                .navigate();
    }

    /**
     * The popup is dismissed so the dialog is not left underneath the open menu.
     */
    private void showBirthdayDialog() {
        CustomerBirthDayDialog birthDayDialog = new CustomerBirthDayDialog(this);
        birthDayDialog.setBirthdays(birthdayCustomers);
        birthDayDialog.show();
        if (morePopup != null) {
            morePopup.dismiss();
        }
    }

    private void saveBirthdayShownToday() {
        // Stores the current time in milliseconds under the same per-account key that
        // isBirthdayShownToday reads.
        PreferenceManager.setData("pref_poster_has_today_birthday_show_" +
                AccountManager.getInstance().getAccount().ssoid, System.currentTimeMillis());
    }

    private void showMorePopup() {
        int margin = getResources().getDimensionPixelOffset(R.dimen.dp_12);
        // Detaches the reused menu view from the previous popup's container, because a view can
        // have only one parent.
        if (moreView != null && (moreView.getParent() instanceof ViewGroup)) {
            ((ViewGroup) moreView.getParent()).removeView(moreView);
        }
        morePopup = new PopupWindow(moreView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        morePopup.setTouchable(true);
        morePopup.setOutsideTouchable(true);
        // The popup needs a non-null background drawable, even one without a bitmap, for outside
        // touches to dismiss it reliably.
        morePopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        morePopup.setOnDismissListener(() -> popupBgView.setVisibility(View.GONE));
        // The menu is measured unconstrained so its width is known before it is shown, which the
        // offset below needs.
        moreView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The x offset puts the popup's right edge one margin left of the anchor's right edge. For
        // example, an anchor width of 200, a menu width of 300 and a margin of 36 give x = -136,
        // so the popup spans from the anchor's left minus 136 to its right minus 36.
        morePopup.showAsDropDown(rightLayout,
                rightLayout.getWidth() - moreView.getMeasuredWidth() - margin, 10);
        popupBgView.setVisibility(View.VISIBLE);
    }

    /**
     * The method body is empty; its annotation names the event and maps each argument to a
     * parameter key.
     */
    @SensorsTrace("page_view")
    private void analyPageView(@SensorsTraceParam("title") String title,
            @SensorsTraceParam("outer_channel") String outerChannel) {
    }

    /**
     * Also empty. The annotations mark the context and the clicked view and map type and element
     * content to parameters, with fixed event-type and title values.
     */
    @SensorsTrace(paramsK = {"event_type", "$title"}, paramsV = {"按钮点击", "海报列表"}, type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view,
            @SensorsTraceParam("type") String type, @SensorsTraceParam("$element_content") String elementContent) {
    }
}
