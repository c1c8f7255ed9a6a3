/*
 * Shows one customer's archive. The customer id comes from either a serialized Custom or a
 * customer_id extra, the record is reloaded from the local database, and a
 * CustomArchivesHomeFragment is added with that data. A CustomArchivesPresent gets the record and
 * reports back through the CustomArchivesView callbacks, which replace the held Custom, toast a
 * count, hide the loading toast, show a dialog, or close the screen. setupViews must run before
 * initial, because loadData and addHomeFragment parse customerId and use presenter. The toolbar's
 * right button opens a drop-down menu window.
 */
package com.alveza.sixapp.custom.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.event.CustomChangeEvent;
import com.alveza.sixapp.custom.iview.CustomArchivesView;
import com.alveza.sixapp.custom.manager.CustomsManager;
import com.alveza.sixapp.custom.presenter.CustomArchivesPresent;
import com.alveza.sixapp.custom.ui.fragment.CustomArchivesHomeFragment;
import com.alveza.sixapp.custom.ui.view.CustomArchivesMenuWindow;
import com.alveza.sixapp.store.DatabaseManager;
import com.alveza.sixapp.ui.dialog.CommAlertDialog;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class CustomArchivesActivity extends ToolBarCommonActivity implements CustomArchivesView {

    /**
     * Decimal string of the customer id; "0" is used when no usable id was found in the intent.
     */
    private String customerId;

    private CustomArchivesPresent presenter;

    /**
     * Starts as the intent's Custom, is overwritten by the database lookup in setupViews, and can
     * be replaced again by showArchivesCustom.
     */
    private Custom custom;


    private CustomArchivesMenuWindow menuWindow;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_container_layout);
        if (getIntent().hasExtra("custom")) {
            custom = (Custom) getIntent().getSerializableExtra("custom");
            // A missing Custom or a null customerId falls back to "0" instead of "null", so the
            // parse below still succeeds.
            customerId = String.valueOf(custom != null && custom.customerId != null ? custom.customerId : 0L);
        } else if (getIntent().hasExtra("customer_id")) {
            customerId = getIntent().getStringExtra("customer_id");
            // When the string form is empty, the same key is read as a long, defaulting to 0.
            if (StringUtils.isEmpty(customerId))
                customerId = String.valueOf(getIntent().getLongExtra("customer_id", 0));
        }
        // customerId must hold a numeric string by now; the database record found here replaces
        // any Custom taken from the intent.
        custom = DatabaseManager.getInstance().getCustomerDao().findByCustomerId(Long.parseLong(customerId));
        presenter = new CustomArchivesPresent(this, custom);
        setRightButtonImage(R.drawable.nav_icon_more);
        setTitle(R.string.customer_archives_title);

        analyAppClick(this, getRightButtonView());
    }

    @Override
    protected void initial() {
        // Starts the presenter call before the fragment is added, under a loading toast that
        // showEmpty later hides.
        loadData();
        addHomeFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released and cleared so no later callback goes through it after
        // destroy.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
    }

    protected void loadData() {
        ToastUtil.showLoadingToast(this, getString(R.string.loading_data));
        presenter.deleteCustom(Long.parseLong(customerId));
    }

    @Override
    protected void rightAction() {
        super.rightAction();
        // Shows the menu from a task posted to the UI thread rather than directly in the click
        // handler.
        TaskExecutor.runTaskOnUiThread(new Runnable() {
            @Override
            public void run() {
                showMenu(getRightButtonView());
            }
        });

    }

    protected void addHomeFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new CustomArchivesHomeFragment();
        Bundle bundle = new Bundle();
        // The fragment gets the Custom only when one was found, and the id only when it is
        // non-zero, so an id of "0" adds no customer_id argument.
        if (custom != null) {
            bundle.putSerializable("custom", custom);
        }

        if (Long.parseLong(customerId) != 0) {
            bundle.putLong("customer_id", Long.parseLong(customerId));
        }
        fragment.setArguments(bundle);
        // Uses add rather than replace, and commitAllowingStateLoss so the commit does not throw
        // if state was already saved.
        transaction.add(R.id.fl_container, fragment).commitAllowingStateLoss();
    }

    public static void startWithCustom(Context context, Custom custom) {
        // Null context or null Custom makes the call do nothing.
        if (context == null || custom == null) return;
        Intent intent = new Intent(context, CustomArchivesActivity.class);
        intent.putExtra("custom", custom);
        context.startActivity(intent);
    }

    public static void startWithCustomerId(Context context, String id) {
        // Passes the id as a string extra, which setupViews reads first before trying the long
        // form.
        if (context == null || StringUtils.isEmpty(id)) return;
        Intent intent = new Intent(context, CustomArchivesActivity.class);
        intent.putExtra("customer_id", id);
        context.startActivity(intent);
    }

    @Override
    public void showArchivesCustom(Custom custom) {
        this.custom = custom;
    }

    @Override
    public void showArchivesCount(int count) {
        ToastUtils.toastMessage(this, count);
    }

    private void showMenu(View view) {
        // The window is built on the first tap with the Custom held at that moment, then reused
        // for every later tap.
        if (menuWindow == null) {
            menuWindow = new CustomArchivesMenuWindow(this, custom);
        }
        menuWindow.showAsDropDown(view);
    }


    @Override
    public void showEmpty() {
        ToastUtil.hideLoading();
    }

    @Override
    public void showLoading() {
        // Shows a non-cancelable one-button dialog; its OK button dismisses it, deletes the held
        // Custom through CustomsManager, posts a CustomChangeEvent with type 2 and finishes the
        // activity.
        getAlertDialog().setMessage(getString(R.string.custom_null))
                .setOkButton(getString(R.string.custom_i_know), new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View view) {
                        getAlertDialog().dismissIfShowing();
                        CustomsManager.getInstance().deleteCustom(custom, true);
                        EventBus.getDefault().post(new CustomChangeEvent(custom, 2));
                        CustomArchivesActivity.this.finish();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
        getAlertDialog().setCancelable(false);
        getAlertDialog().showWithStyle(CommAlertDialog.Style.ONE_BUTTON);
    }

    @Override
    public void hideLoading() {
        // Here "hide loading" closes the whole screen.
        finish();
    }

    @SensorsTrace(paramsK = {"event_type", "$element_content"}, paramsV = {"\u56fe\u6807\u70b9\u51fb", "\u66f4\u591a"}, type = 5)
    protected void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view) {
        // Tracked through the @SensorsTrace aspect
    }
}
