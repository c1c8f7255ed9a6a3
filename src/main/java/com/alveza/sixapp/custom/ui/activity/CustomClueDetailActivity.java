/*
 * Shows one clue passed in as a serializable "clue" extra, and lets the user text or call its
 * phone, open its link, or file it as a customer or open the customer it is already filed under.
 * setupViews reads the extra, then initial looks up the views, routes their clicks to onClick and
 * fills them from the clue. Two main-thread EventBus handlers keep the screen current. A
 * successful add for the same clueId stores the clue and customer locally and closes the page,
 * while a change event with code 2 for the linked customer clears customerId so the clue reads as
 * unfiled again.
 */
package com.alveza.sixapp.custom.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceWhenTrue;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.event.ClueAddCustomSucEvent;
import com.alveza.sixapp.custom.event.CustomChangeEvent;
import com.alveza.sixapp.custom.ui.view.CustomClueSaveMenuWindow;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.store.DatabaseManager;
import com.alveza.sixapp.store.entity.ClueEntity;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 线索详情页面
 */
public class CustomClueDetailActivity extends ToolBarCommonActivity {

    private FrescoImageView iconView;
    private TextView nameView, phoneView, saveView, sourceView, dateView, secDateView;
    private TextView timeView, eventView, contentView, adviceView, customButton;
    /**
     * Null when the intent carried no clue; bindData and every action method then return early
     * without doing anything.
     */
    private ClueEntity clue;
    /**
     * Built on the first save tap and reused after that, so it keeps the clue object it was first
     * given.
     */
    private CustomClueSaveMenuWindow menuWindow;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_custom_clue_detail);
        // The cast assumes a ClueEntity stored under this key, which is what start puts there.
        clue = (ClueEntity) getIntent().getSerializableExtra("clue");
        setTitle(R.string.customer_clue_detail_title);
    }


    @Override
    protected void initial() {
        // bindViews must run first, because the listener and data steps read the view fields it
        // assigns.
        bindViews();
        bindClickListeners();
        bindData();
    }

    private void bindData() {
        if (clue == null) {
            return;
        }
        // When realName is empty, the phone is shown as the name, and the phone row is hidden
        // below so the number is not shown twice.
        nameView.setText(StringUtils.isEmpty(this.clue.realName) ? this.clue.phone : this.clue.realName);
        phoneView.setText(clue.phone);
        // With both name and phone empty, the phone fallback would be blank, so the unknown-name
        // string replaces it.
        if (StringUtils.isEmpty(this.clue.realName) && StringUtils.isEmpty(this.clue.phone)) {
            nameView.setText(getString(R.string.clue_unknow_name));
        }
        // The phone row stays visible only when both a name and a phone are present.
        if (StringUtils.isEmpty(clue.realName) || StringUtils.isEmpty(clue.phone)) {
            phoneView.setVisibility(View.GONE);
        }
        // A null customerId marks the clue as not yet filed; the save hint and the button label
        // both follow it.
        saveView.setVisibility(clue.customerId == null ? View.VISIBLE : View.GONE);
        sourceView.setText(String.format(getString(R.string.clue_source), clue.source));
        dateView.setText(DateUtils.dealWithDataInCustomDay(clue.createdTime));
        timeView.setText(DateUtils.formatHHmm(clue.createdTime));
        secDateView.setText(DateUtils.formatMonthYear(clue.createdTime));
        eventView.setText(clue.event);
        contentView.setText(clue.content);
        adviceView.setText(clue.advice);
        adviceView.setVisibility(StringUtils.isEmpty(clue.advice) ? View.GONE : View.VISIBLE);
        customButton.setText(getString(clue.customerId == null ? R.string.clue_save_custom : R.string.clue_check_custom));
        // Hiding both entries when there is no phone means makeMsg and makeCall are reached only
        // with a phone to use.
        findViewById(R.id.ll_sms).setVisibility(StringUtils.isEmpty(clue.phone) ? View.GONE : View.VISIBLE);
        findViewById(R.id.ll_call).setVisibility(StringUtils.isEmpty(clue.phone) ? View.GONE : View.VISIBLE);
        // A null category is mapped to an empty string because switching on a null String throws a
        // NullPointerException; missing or unknown categories get the default icon.
        switch (clue.category == null ? "" : clue.category) {
            case "policy":
                iconView.setPlaceHolderImage(R.drawable.client_file_icon_policy);
                break;
            case "proposal":
                iconView.setPlaceHolderImage(R.drawable.client_file_icon_project);
                break;
            case "redpack":
                iconView.setPlaceHolderImage(R.drawable.client_file_icon_packet);
                break;

            default:
                iconView.setPlaceHolderImage(R.drawable.client_file_icon_default);
                break;
        }
    }

    private void bindClickListeners() {
        findViewById(R.id.ll_sms).setOnClickListener(this);
        findViewById(R.id.ll_call).setOnClickListener(this);
        findViewById(R.id.ll_content).setOnClickListener(this);
        customButton.setOnClickListener(this);
    }

    private void bindViews() {
        nameView = (TextView) findViewById(R.id.tv_name);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        saveView = (TextView) findViewById(R.id.tv_save);
        sourceView = (TextView) findViewById(R.id.tv_sorce);
        dateView = (TextView) findViewById(R.id.tv_date);
        secDateView = (TextView) findViewById(R.id.tv_sec_date);
        timeView = (TextView) findViewById(R.id.tv_time);
        eventView = (TextView) findViewById(R.id.tv_event);
        contentView = (TextView) findViewById(R.id.tv_content);
        adviceView = (TextView) findViewById(R.id.tv_advice);
        iconView = (FrescoImageView) findViewById(R.id.img_icon);
        customButton = (TextView) findViewById(R.id.btn_custom);
    }

    @EventTrace("app-customer-leaddetail_phone")
    public void makeCall() {
        if (clue == null) {
            return;
        }
        AndroidUtils.call(this, clue.phone);
    }

    @EventTrace("app-customer-leaddetail_sms")
    public void makeMsg() {
        if (clue == null) {
            return;
        }
        AndroidUtils.sendMsg(this, clue.phone, "");
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_content:
                openLink();
                break;
            case R.id.ll_sms:
                makeMsg();
                break;
            case R.id.ll_call:
                makeCall();
                break;
            case R.id.btn_custom:
                // With no clue or no customerId the button opens the save window; otherwise it
                // opens the linked customer's archive.
                if (clue == null || clue.customerId == null) {
                    showAddCustomView();
                } else {
                    openAchievesAty();
                }
                break;
            default:
                break;
        }
        // The click is reported to the analytics helper after it has been handled, whatever the
        // view was.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @EventTrace("app-customer-leaddetail_viewfile")
    private void openAchievesAty() {
        // An empty string is passed when there is no id, though onClick only reaches this with a
        // non-null customerId.
        String customerId = clue == null || clue.customerId == null ? "" : clue.customerId;
        CustomArchivesActivity.startWithCustomerId(this, customerId);
    }

    /**
     * 添加到客户档案
     */
    @EventTrace("app-customer-leaddetail_saveclick")
    private void showAddCustomView() {
        if (menuWindow == null) {
            menuWindow = new CustomClueSaveMenuWindow(this, clue);
        }
        // The window is placed at the content view's origin with no gravity, and then animateIn
        // runs its entry animation.
        menuWindow.showAtLocation(getContentView(), Gravity.NO_GRAVITY, 0, 0);
        menuWindow.animateIn();
    }


    public void openLink() {
        if (clue == null) {
            return;
        }
        Router.forUrl(this, clue.linkUrl).navigate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClueAddCustomSucEvent event) {
        // These checks keep the equals call below from hitting null; a null clueId in the event
        // simply compares unequal.
        if (clue == null || clue.clueId == null || event == null || event.clue == null) {
            return;
        }

        shouldUpdateAndFinish(clue.clueId.equals(event.clue.clueId), event);
    }

    @EventTrace("app-customer-editdetail_addsuccess")
    private void shouldUpdateAndFinish(@EventTraceWhenTrue boolean update, ClueAddCustomSucEvent event) {
        if (update) {
            clue = event.clue;
            customButton.setText(getString(R.string.clue_check_custom));
            DatabaseManager.getInstance().getClueEntityDao().insertOrReplace(event.clue);
            DatabaseManager.getInstance().getCustomerDao().saveCustom(event.custom);
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomChangeEvent(CustomChangeEvent event) {
        if (clue == null || event == null || event.data == null) {
            return;
        }
        //关联的客户发生该变更时, 线索变回未建档
        if (event.changeEvent == 2 && clue.customerId != null && clue.customerId.equals(String.valueOf(event.data.customerId))) {
            // Clearing the id sends the next button tap back to showAddCustomView.
            clue.customerId = null;
            saveView.setVisibility(View.VISIBLE);
            customButton.setText(getString(R.string.clue_save_custom));
        }
    }

    /**
     * Returns silently on a null context or clue; otherwise it opens this screen with the clue
     * stored under the key setupViews reads.
     */
    public static void start(Context context, ClueEntity clue) {
        if (context == null || clue == null) {
            return;
        }
        Intent intent = new Intent(context, CustomClueDetailActivity.class);
        intent.putExtra("clue", clue);
        context.startActivity(intent);
    }

}
