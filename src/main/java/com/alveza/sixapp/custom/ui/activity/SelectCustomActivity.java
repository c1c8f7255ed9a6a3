/*
 * Lets the user pick a customer in one of two modes, chosen by the static request code that
 * startSelectByClue sets. Code 110 returns the picked customer's full info to the caller; code 112
 * turns the clue passed in the intent into the picked customer. When the clue has a phone, the
 * list shows customers matching that phone; otherwise it shows the full list from CustomsManager.
 * EventBus handlers refill the adapter, side bar and empty state as results arrive. A pick, from
 * the list or from the search page via onActivityResult, either fetches customer info and finishes
 * with RESULT_OK when CustomGetInfoEvent returns, or asks for confirmation and sends the transfer
 * in the background.
 */
package com.alveza.sixapp.custom.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import bolts.Continuation;
import bolts.Task;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.entity.SearchCustomerResult;
import com.alveza.sixapp.custom.event.ClueAddCustomSucEvent;
import com.alveza.sixapp.custom.event.CustomChangeEvent;
import com.alveza.sixapp.custom.event.CustomGetInfoEvent;
import com.alveza.sixapp.custom.event.CustomerListChangeEvent;
import com.alveza.sixapp.custom.event.CustomerSearchEvent;
import com.alveza.sixapp.custom.manager.CustomsManager;
import com.alveza.sixapp.custom.ui.adapter.CustomerAdapter;
import com.alveza.sixapp.data.net.dto.TransferCustomDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.CustomerStore;
import com.alveza.sixapp.entity.PinYinSort;
import com.alveza.sixapp.store.entity.ClueEntity;
import com.alveza.sixapp.ui.dialog.CommAlertDialog;
import com.alveza.sixapp.ui.dialog.LoadingDialog;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.widget.SideBar;
import com.alveza.sixapp.ui.widget.XListView.XListView;
import com.alveza.sixapp.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择客户，分2种：
 * <ul>
 * <li>110：选择客户并返回客户信息</li>
 * <li>112：将线索转为所选客户</li>
 * </ul>
 */
public class SelectCustomActivity extends ToolBarCommonActivity implements SideBar.OnTouchingLetterChangedListener, CustomerAdapter.onActionClickListener {

    /**
     * Static, so it holds the code of the last startSelectByClue call across instances. It stays 0
     * if the screen was never started through those methods, and then item clicks do nothing.
     */
    private static int selectRequestCode;

    /**
     * Customer last offered for transfer, kept for showCustomNotFound.
     */
    private Custom pendingCustom;
    private XListView listView = null;
    private CustomerAdapter adapter = null;

    /**
     * Set once phone search results are shown, so later searches run over the shown rows instead
     * of starting a fresh search.
     */
    private boolean searchResultShown;
    private View searchHeaderView;
    private View emptyView;
    private SideBar sideBar;

    private ClueEntity clue;
    private String customerName;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_select_customlist);
        setTitle(getString(R.string.custom_select_title));
    }

    @Override
    protected void initial() {
        bindViews();
        bindListeners();
        loadIntentData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        Custom custom = null;
        if (data.hasExtra("custom")) {
            custom = (Custom) data.getSerializableExtra("custom");
        }
        // The search page was started with selectRequestCode, so its result comes back under the
        // mode's own code. Code 110 fetches the customer's info, and the resulting
        // CustomGetInfoEvent finishes the screen; code 112 asks to confirm the transfer.
        if (requestCode == customRequestCode) {
            if (custom != null) {
                CustomsManager.getInstance().fetchCustomInfo(custom.customerId);
            }
        }
        else if (requestCode == transferRequestCode) {
            if (custom != null) {
                showTransferConfirm(custom);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.customer_header_search) {
            openSearchPage();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomChangeEvent(CustomChangeEvent event) {
        // Only changes 1 and 3 re-run the clue phone search; every change hides the loading
        // dialog.
        int changeEvent = event.changeEvent;
        switch (changeEvent) {
            case 1:
            case 3:
                searchByCluePhone();
        }


        hideLoadingDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomerListChangeEvent(CustomerListChangeEvent event) {
        // The dialog is hidden half a second later on the UI thread, while the list is updated
        // now.
        TaskExecutor.scheduleTaskOnUiThread(500, new Runnable() {
            @Override
            public void run() {
                SelectCustomActivity.this.hideLoadingDialog();
            }
        });

        // With a clue phone, a list change re-runs the phone search instead of showing the full
        // list.
        if (clue != null && !StringUtils.isEmpty(clue.phone)) {
            searchByCluePhone();
        }
        else {
            refreshCustomers();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomerSearchEvent(CustomerSearchEvent event) {
        TaskExecutor.scheduleTaskOnUiThread(500, new Runnable() {
            @Override
            public void run() {
                hideLoadingDialog();
                // The search header, disabled while the phone search runs, is enabled again
                // together with hiding the dialog.
                findViewById(R.id.customer_header_search).setEnabled(true);
            }
        });

        // Results for another phone, or arriving with no clue, are ignored. An empty match falls
        // back to the full list; for example, a clue phone with no matching customers shows every
        // customer.
        if (event.mResult != null && clue != null && event.mResult.getPhone()
                                                                  .equals(clue.phone)) {
            SearchCustomerResult result = event.mResult;
            if (result.getList()
                      .isEmpty()) {
                refreshCustomers();
            }
            else {
                searchResultShown = true;
                updateSideBarIndex(event.mResult.getList());
                adapter.setItems(event.mResult.getList());
                updateEmptyState();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onfinal(CustomGetInfoEvent event) {
        // State 1 with data returns the customer under "custom" with RESULT_OK and closes the
        // screen. State 1 without data, and state 3, show the network error toast; other states
        // only hide the dialog.
        hideLoadingDialog();
        switch (event.state) {
            case 1:
                if (event.data != null) {
                    Intent data = new Intent();
                    data.putExtra("custom", event.data);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
                else {
                    ToastUtils.toastMessage(SelectCustomActivity.this, getString(R.string.error_bad_network));
                }
                break;
            case 3:
                ToastUtils.toastMessage(SelectCustomActivity.this, getString(R.string.error_bad_network));
                break;

            default:
                break;
        }
    }

    @Override
    public void onTouchingLetterChanged(String letter) {

        // Adapter index i maps to list position i plus the header count, and the first row whose
        // flag equals the letter wins.
        for (int i = 0; i < adapter.getCount(); i++) {
            Custom item = adapter.getItem(i);

            if (item != null && item.getIndexFlag() != null && item.getIndexFlag()
                                                                   .equals(letter)) {
                listView.setSelection(i + listView.getHeaderViewsCount());
                break;
            }
        }
    }

    /**
     * Mode codes, compared with selectRequestCode and with the activity result code.
     */
    private static int customRequestCode = 110;
    private static int transferRequestCode = 112;

    /**
     * true shows only the empty view; false hides it and shows the side bar, list and search
     * header.
     */
    private void setEmptyVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        sideBar.setVisibility(visible ? View.GONE : View.VISIBLE);
        listView.setVisibility(visible ? View.GONE : View.VISIBLE);
        searchHeaderView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    protected void loadIntentData() {
        // Both extras are optional; with neither, the full list loads and no search page opens.
        if (getIntent().hasExtra("clue")) {
            clue = (ClueEntity) getIntent().getSerializableExtra("clue");
        }

        if (getIntent().hasExtra("customer_name")) {
            customerName = getIntent().getStringExtra("customer_name");
        }
        searchByCluePhone();

        // A given name opens the search page straight away, prefilled with that name.
        if (StringUtils.isNotEmpty(customerName)) {
            openSearchPage();
        }

        ToastUtil.showLoadingToast(this);
    }

    protected void bindListeners() {
        sideBar.setOnTouchingLetterChangedListener(this);
        adapter.setOnActionClickListener(this);
        findViewById(R.id.customer_header_search).setOnClickListener(this);
    }

    protected void bindViews() {
        searchHeaderView = findViewById(R.id.customer_header_search);
        emptyView = findViewById(R.id.rl_no_customer);
        sideBar = (SideBar) findViewById(R.id.layout_sideBar);
        listView = (XListView) findViewById(R.id.listview);
        // Paging is off and the adapter runs in mode 2, since rows come only from CustomsManager
        // or the phone search.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        adapter = new CustomerAdapter(this, 2);
        listView.setAdapter(adapter);
    }

    public void updateEmptyState() {
        if (adapter.isEmpty()) {
            setEmptyVisible(true);
            // The toast appears every time a refresh ends with no rows.
            ToastUtils.toastMessage(this, "暂无客户，请先添加客户");
        }
        else {
            setEmptyVisible(false);
        }
    }

    private void openSearchPage() {
        // After phone results are shown, the search works within the adapter's rows; otherwise a
        // full search starts. Both are prefilled with customerName and return under
        // selectRequestCode.
        if (searchResultShown) {
            CustomSearchActivity.startSearchInList(this, adapter.getItems(), customerName, selectRequestCode);
        }
        else {
            CustomSearchActivity.startSearch(this, customerName, true, selectRequestCode);
        }
    }

    public static void startSelect(Activity activity, int requestCode) {
        // startSelect and startSelectByName pass null for the missing name and clue, so all three
        // starters end in startSelectByClue.
        startSelectByName(activity, null, requestCode);
    }

    public static void startSelectByName(Activity activity, String customerName, int requestCode) {
        startSelectByClue(activity, null, customerName, requestCode);
    }

    public static void startSelectByClue(Activity activity, ClueEntity clue, String customerName, int requestCode) {
        if (activity == null) return;
        // The static code is stored before the start so the new instance can read it; the same
        // value is the request code the caller gets back in onActivityResult.
        selectRequestCode = requestCode;
        Intent intent = new Intent(activity, SelectCustomActivity.class);
        if (clue != null) {
            intent.putExtra("clue", clue);
        }

        if (StringUtils.isNotEmpty(customerName)) {
            intent.putExtra("customer_name", customerName);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onItemLongClick(Custom custom) {

    }

    @Override
    public void onItemClick2(Custom custom) {
        // For example, when started with 112, a tap asks to confirm the transfer; when started
        // with 110, it fetches the full info first.
        if (selectRequestCode == customRequestCode) {
            selectCustomer(custom);
        }
        else if (selectRequestCode == transferRequestCode) {
            showTransferConfirm(custom);
        }
    }

    private void selectCustomer(Custom custom) {
        // The loading dialog stays until onfinal handles the CustomGetInfoEvent.
        showLoadingDialog();
        CustomsManager.getInstance().fetchCustomInfo(custom.customerId);
    }

    private void showTransferConfirm(Custom custom) {
        // Kept so showCustomNotFound can save and announce this customer if the server reports it
        // missing.
        pendingCustom = custom;
        // The title puts the customer's name into the clue_transfer_to text. The OK button needs
        // clue to be set, since it reads clue.clueId.
        getAlertDialog().setTitleText(String.format(getString(R.string.clue_transfer_to), custom.name))
           .setMessageText(getString(R.string.clue_transfer_msg))
           .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
               @Override
               @SensorsDataInstrumented
               public void onClick(View v) {
                   LoadingDialog.showLoading(SelectCustomActivity.this, getString(R.string.transfer_customing));
                   transferCustom2(clue.clueId, custom.customerId);
                   SensorsDataAutoTrackHelper.trackViewOnClick(v);
               }
           });
        getAlertDialog().setCanceledOnTouchOutside(false);
        getAlertDialog().showWithStyle(CommAlertDialog.Style.TWO_BUTTON);
    }

    public void transferCustom2(final String clueId, final long customId) {
        // The store call runs in the background with the customer id sent as a string; the
        // continuation runs on the UI thread.
        Task.callInBackground(new Callable<TransferCustomDTO>() {
            @Override
            public TransferCustomDTO call() throws Exception {
                return ServiceManager.getService(CustomerStore.class)
                                     .transferCustom(clueId, String.valueOf(customId));
            }
        })
            .continueWith(new Continuation<TransferCustomDTO, Object>() {
                @Override
                public Object then(Task<TransferCustomDTO> task) throws Exception {
                    // Nothing is shown once the screen is finishing.
                    if (isFinishing()) return null;

                    hideLoadingDialog();
                    getAlertDialog().dismissDialog();
                    TransferCustomDTO result = task.getResult();
                    // A faulted task or a null result shows the result's msg if there is one,
                    // otherwise the network error.
                    if (!task.isFaulted() && result != null) {
                        switch (result.retCode) {
                            // Code "22062020" with a custom posts ClueAddCustomSucEvent with the
                            // clue and the returned customer, then closes the screen; without a
                            // custom it shows the network error. Code "42062027" opens the
                            // not-found dialog, and any other code shows the server's msg.
                            case "22062020":
                                if (result.custom != null) {
                                    EventBus.getDefault()
                                            .post(new ClueAddCustomSucEvent(clue, result.custom));
                                    ToastUtils.toastMessage(SelectCustomActivity.this, getString(R.string.transfer_custom_succ));
                                    finish();
                                }
                                else {
                                    ToastUtils.toastMessage(SelectCustomActivity.this, getString(R.string.error_bad_network));
                                }
                                break;
                            case "42062027":
                                showCustomNotFound();
                                break;

                            default:
                                ToastUtils.toastMessage(SelectCustomActivity.this, result.msg);
                                break;
                        }
                    }
                    else {
                        ToastUtils.toastMessage(SelectCustomActivity.this, result == null || StringUtils.isEmpty(result.msg) ? getString(R.string.error_bad_network) : result.msg);
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
    }

    public void showCustomNotFound() {
        getAlertDialog().setMessageText(getString(R.string.custom_null))
           .setPositiveButton(getString(R.string.custom_i_know), new View.OnClickListener() {
               @Override
               @SensorsDataInstrumented
               public void onClick(View v) {
                   // On tap the dialog closes, pendingCustom is saved with a null second argument,
                   // and a CustomChangeEvent with change 2 is posted; this screen's own handler
                   // only re-searches for changes 1 and 3.
                   getAlertDialog().dismissDialog();
                   CustomsManager.getInstance()
                                 .saveCustom(pendingCustom, null);
                   EventBus.getDefault()
                           .post(new CustomChangeEvent(pendingCustom, 2));
                   SensorsDataAutoTrackHelper.trackViewOnClick(v);
               }
           });
        getAlertDialog().setCancelable(false);
        getAlertDialog().showWithStyle(CommAlertDialog.Style.ONE_BUTTON);
    }


    private void refreshCustomers() {
        // Returns early until bindViews has created the adapter.
        if (adapter == null) return;
        adapter.setItems(CustomsManager.getInstance().getCustomList());
        updateSideBarIndex(CustomsManager.getInstance().getCustomList());
        // Runs after updateSideBarIndex, which always shows the side bar, so an empty list ends
        // with it hidden again.
        updateEmptyState();
    }

    private void updateSideBarIndex(List<Custom> customs) {

        // Keeps list order and one entry per flag, taken only from rows marked first that have a
        // non-empty flag; for example, A(first), A, B(first) and an empty flag give [A, B].
        List<String> indexChars = new ArrayList<>();

        for (PinYinSort s : customs) {
            String index = s.getIndexFlag();

            if (s.isFirst() && StringUtils.isNotEmpty(index) && !indexChars.contains(index)) {
                indexChars.add(s.getIndexFlag());
            }
        }

        String[] chars = new String[indexChars.size()];
        sideBar.setIndexChars(indexChars.toArray(chars));
        sideBar.setVisibility(View.VISIBLE);

    }


    private void searchByCluePhone() {
        // No clue, or a clue without a phone, loads the full list and allows search. Otherwise the
        // phone search runs and the search header stays disabled until onCustomerSearchEvent
        // enables it.
        if (clue == null || !StringUtils.isNotEmpty(clue.phone)) {
            CustomsManager.getInstance()
                          .load2();
            findViewById(R.id.customer_header_search).setEnabled(true);
        }
        else {
            CustomsManager.getInstance()
                          .searchCustomers(clue.phone);
            findViewById(R.id.customer_header_search).setEnabled(false);
        }
    }
}
