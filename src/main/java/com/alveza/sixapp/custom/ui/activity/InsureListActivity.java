/*
 * Shows one customer's insurance records, taken from the "custom" extra, as a single list with no
 * paging. The list loads from CustomerStore on a background thread and is applied on the UI
 * thread. New records are entered in AddInsureDialog, and the outcome arrives as an
 * InsuranceAddEvent. On success the record is added locally and an InsureChangeEvent with action 2
 * is posted. InsureChangeEvents reload the list, replace a matching record, or remove it.
 */
package com.alveza.sixapp.custom.ui.activity;

import android.view.View;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.entity.Insurance;
import com.alveza.sixapp.custom.event.InsuranceAddEvent;
import com.alveza.sixapp.custom.event.InsureChangeEvent;
import com.alveza.sixapp.custom.ui.adapter.InsureListAdapter;
import com.alveza.sixapp.custom.ui.dialog.AddInsureDialog;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.CustomerStore;
import com.alveza.sixapp.interfaces.DataSetChangeListener;
import com.alveza.sixapp.ui.dialog.LoadingDialog;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.widget.XListView.XListView;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InsureListActivity extends ToolBarCommonActivity implements DataSetChangeListener, XListView.IXListViewListener {

  private Custom custom;
  private InsureListAdapter adapter;
  private XListView listView;

  @EventTrace("app-customer-detail_superlist_add")
  private void showAddInsureDialog(){
    // The dialog receives only the customer id; its outcome comes back through
    // onInsuranceAddEvent.
    new AddInsureDialog(this, custom.customerId).show();
  }
  @Override
  protected void setupViews() {
    setContentView(R.layout.activity_insure_list);

    custom = (Custom) getIntent().getSerializableExtra("custom");
    setTitle(R.string.insure_list);
  }

  @Override
  protected void initial() {
    initListView();
    bindListeners();
    showLoadingAndLoad();
  }

  protected void initListView() {
    listView = findViewById(R.id.listview);
    // Load-more stays off because the whole list arrives in one request, and onLoadMore does
    // nothing.
    listView.setPullLoadEnable(false);
    listView.initView();
    adapter = new InsureListAdapter(this, this);
    listView.setAdapter(adapter);
  }

  protected void bindListeners() {
    listView.setXListViewListener(this);
    findViewById(R.id.ll_add_new).setOnClickListener(this);
  }

  protected void showLoadingAndLoad() {
    LoadingDialog.showLoading(this, getString(R.string.loading_data));
    loadInsurances(custom.customerId);
  }

  private void loadInsurances(final long customerId) {
    Task.callInBackground(new Callable<List<Insurance>>() {
      @Override
      public List<Insurance> call() throws Exception {
        return ServiceManager.get(CustomerStore.class).getInsuranceList(String.valueOf(customerId));
      }
    }).continueWith(new Continuation<List<Insurance>, Object>() {

      @Override
      public Object then(Task<List<Insurance>> task) throws Exception {
        if (!isFinishing()) {
          List<Insurance> list = task.getResult();
          // On failure a toast appears and the empty view is updated from the current adapter
          // contents; on success the adapter data is replaced.
          if (task.isFaulted()) {
            ToastUtils.toastMessage(InsureListActivity.this, getString(R.string.insure_get_info_fail));
            onDataSetChanged();
          } else {
            adapter.setData(list);
          }
          // Runs after both outcomes so the pull indicator and the loading dialog end.
          listView.setRefreshTime(System.currentTimeMillis());
          listView.stopRefresh();
          LoadingDialog.dismissLoading();
        }
        return null;
      }
    }, Task.UI_THREAD_EXECUTOR);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.ll_add_new:
        showAddInsureDialog();
        break;
      default:
        break;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onInsuranceAddEvent(InsuranceAddEvent event) {
    LoadingDialog.dismissLoading();
    // State 1 means the add succeeded and 3 means it failed. Every state dismisses the loading
    // dialog first, and any other state does nothing more.
    switch (event.state) {
      case 1: {
        Insurance insurance = event.data;
        adapter.addItem(insurance);
        InsureChangeEvent changeEvent = new InsureChangeEvent();
        // Action 2 means reload. When this activity also receives the event, onInsureChangeEvent
        // refetches the whole list after the local add.
        changeEvent.action = 2;
        changeEvent.insure = event.data;
        EventBus.getDefault().post(changeEvent);

        ToastUtils.toastMessage(this, getString(R.string.add_insurance_succ));
        break;
      }
      case 3:
        ToastUtils.toastMessage(this, getString(R.string.add_insurance_fail));
        break;
      default:
        break;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onInsureChangeEvent(InsureChangeEvent event) {
    // action 2 reloads the whole list, 0 replaces the matching item, others remove it
    if (event.action == 2) {
      onRefresh();
    } else {
      Insurance insure = event.insure;
      // Replace and remove need a record to match and a non-empty list.
      if (insure == null || adapter.getCount() == 0) {
        return;
      }
      int count = adapter.getCount();
      for (int i = 0; i < count; i++) {
        Object obj = adapter.getItem(i);
        Insurance item = (Insurance) obj;
        // A record matches on both customer id and record id. The first match is removed at i, and
        // for action 0 the new record is put back at the same i, keeping its place; any other
        // action leaves it removed and shifts later rows up. The loop stops after that match.
        if (item.getCustomer_id() == insure.getCustomer_id() && item.getId() == insure.getId()) {
          adapter.getData().remove(i);
          if (event.action == 0) {
            adapter.getData().add(i, insure);
          }
          break;
        }
      }
      // The adapter is notified even when nothing matched.
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onRefresh() {
    loadInsurances(custom.customerId);
  }

  @Override
  public void onLoadMore() {
  }

  @Override
  public void onDataSetChanged() {
    // The empty view is visible exactly when the adapter has no records.
    findViewById(R.id.empty_view).setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
  }

}
