/*
 * Shows a paged list of CustomLastedFollow items fetched from CustomerStore. The first load and
 * pull-to-refresh fetch page 1 and replace the adapter data; load-more fetches currentPage + 1 and
 * appends. Each fetch runs on a background thread through a Bolts Task, and its continuation
 * updates the list on the UI thread. Tapping an item opens CustomArchivesActivity for its customer
 * id, and customer-change or refresh events reload page 1.
 */
package com.alveza.sixapp.custom.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import bolts.Continuation;
import bolts.Task;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.LocalEvent.CustomLasteFollowRefreshEvent;
import com.alveza.sixapp.custom.entity.CustomLastedFollow;
import com.alveza.sixapp.custom.event.CustomChangeEvent;
import com.alveza.sixapp.custom.ui.adapter.CustomLastFollowListAdapter;
import com.alveza.sixapp.data.net.dto.CustomLastedFollowDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.CustomerStore;
import com.alveza.sixapp.interfaces.DataSetChangeListener;
import com.alveza.sixapp.ui.dialog.LoadingDialog;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.widget.XListView.XListView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomLastedFollowListActivity extends ToolBarCommonActivity
        implements AdapterView.OnItemClickListener, DataSetChangeListener, XListView.IXListViewListener {

    private XListView listView;
    private CustomLastFollowListAdapter adapter;
    /**
     * Last page fetched successfully; it is updated only on success, so a failed load-more
     * requests the same next page again.
     */
    private int currentPage = 1;

    public static void start(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, CustomLastedFollowListActivity.class));
        }
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_custom_lasted_follow_list_layout);
        setTitle(R.string.title_lasted_follow_list);
    }

    @Override
    protected void initial() {
        initViews();
        initListeners();
        loadData();
    }

    protected void initViews() {
        listView = (XListView) findViewById(R.id.listview);
        listView.enablePullRefresh();
        // Load-more stays off until a full page of 20 arrives.
        listView.setPullLoadEnable(false);
        // The activity is passed as the adapter's DataSetChangeListener; its onDataSetChanged
        // toggles the empty view.
        adapter = new CustomLastFollowListAdapter(this, this);
        listView.setAdapter(adapter);
    }

    protected void initListeners() {
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    protected void loadData() {
        // The dialog is dismissed in loadPage's continuation after success and failure alike.
        LoadingDialog.showLoading(this, getString(R.string.loading_data));
        onRefresh();
    }

    @Override
    public void onRefresh() {
        loadPage(1);
    }

    @Override
    public void onLoadMore() {
        loadPage(currentPage + 1);
    }

    public void loadPage(final int page) {
        Task.callInBackground(new Callable<CustomLastedFollowDTO>() {
            @Override
            public CustomLastedFollowDTO call() throws Exception {
                return ServiceManager.getService(CustomerStore.class).getLastedFollowList(page);
            }

        }).continueWith(new Continuation<CustomLastedFollowDTO, Object>() {
            @Override
            public Object then(Task<CustomLastedFollowDTO> task) throws Exception {
                // Skipped once the activity is finishing, so no views of a closing screen are
                // touched.
                if (!CustomLastedFollowListActivity.this.isFinishing()) {
                    CustomLastedFollowDTO result = task.getResult();
                    if (!task.isFaulted() && result != null) {
                        if (result.data == null) {
                            // Null data counts as an empty page, so a refresh clears the list.
                            result.data = new ArrayList<CustomLastedFollow>();
                        }
                        if (page == 1) {
                            adapter.setData(result.data);
                        } else {
                            adapter.addData(result.data);
                        }

                        currentPage = page;
                        // A page of 20 means more may follow; a shorter one is the last page
                        listView.setPullLoadEnable(result.data.size() == 20);
                        // The no-more hint shows only for a short page while the list holds more
                        // than 4 items: 12 items on page 1 show it, 3 items do not.
                        listView.showNoMoreHint(
                                !(result.data.size() >= 20 || adapter.isEmpty() || adapter.getCount() <= 4),
                                getString(R.string.nomore_loading));
                    } else {
                        ToastUtils.toastMessage(CustomLastedFollowListActivity.this
                                , getString(R.string.follow_get_info_fail));
                        // On failure the adapter data stays as it was and only the empty view is
                        // updated.
                        onDataSetChanged();
                    }

                    // Both indicators are stopped after success and failure, so a pull never stays
                    // spinning.
                    listView.setRefreshTime(System.currentTimeMillis());
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    LoadingDialog.dismissLoading();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows shift positions; the range check ignores taps outside the adapter data.
        int itemIndex = position - listView.getHeaderViewsCount();
        if (!(adapter.getCount() <= itemIndex) && itemIndex >= 0) {
            CustomLastedFollow follow = adapter.getItem(itemIndex);
            CustomArchivesActivity.startWithCustomerId(this, String.valueOf(follow.customerId));
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomChangeEvent(CustomChangeEvent customChangeEvent) {
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomLasteFollowRefreshEvent(CustomLasteFollowRefreshEvent event) {
        onRefresh();
    }

    @Override
    public void onDataSetChanged() {
        findViewById(R.id.empty_view).setVisibility(adapter.isEmpty() ?
                View.VISIBLE : View.GONE);
    }
}
