/*
 * Shows one customer's proposals in a pull-to-refresh list that pages 20 items at a time. Each
 * load queries CustomerStore on a background thread and applies the result on the UI thread. Page
 * 1 replaces the adapter data and any later page is appended. currentPage moves only after a
 * successful load. The customer arrives as the "custom" extra, and every load reads its
 * customerId, so it must be set before the first load. Opening the plan page sets needRefresh, so
 * the list reloads page 1 when the activity resumes.
 */
package com.alveza.sixapp.custom.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.entity.Proposal;
import com.alveza.sixapp.custom.event.ProposalChangeEvent;
import com.alveza.sixapp.custom.ui.adapter.ProposalListAdapter;
import com.alveza.sixapp.data.net.dto.ProposalDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.CustomerStore;
import com.alveza.sixapp.entity.AppConfig.AppCustomersDTO;
import com.alveza.sixapp.interfaces.DataSetChangeListener;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.dialog.LoadingDialog;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.widget.XListView.XListView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

public class CustomProposalListActivity extends ToolBarCommonActivity
    implements AdapterView.OnItemClickListener, DataSetChangeListener, XListView.IXListViewListener {

  private Custom custom;
  private ProposalListAdapter adapter;
  private XListView listView;
  private boolean needRefresh = false;
  /**
   * Last page loaded successfully; onLoadMore asks for currentPage + 1, so after page 2 it
   * requests 3, and a failed load leaves it unchanged so a retry asks for the same page.
   */
  private int currentPage = 1;

  @EventTrace("app-customer-detail_vplanlist_add")
  private void openSendPlan(String url) {
    // reload the list when coming back from the plan page
    needRefresh = true;
    Router.forUrl(this, url)
        .withSerializable("custom", custom)
        .navigate();
  }

  /**
   * A null context is ignored without starting anything.
   */
  public static void start(Context context, Custom custom) {
    if (context != null) {
      Intent intent = new Intent(context, CustomProposalListActivity.class);
      intent.putExtra("custom", custom);
      context.startActivity(intent);
    }
  }

  @Override
  protected void setupViews() {
    setContentView(R.layout.activity_proposal_list);

    custom = (Custom) getIntent().getSerializableExtra("custom");
    setTitle(R.string.title_proposal);
  }

  @Override
  protected void initial() {
    initListView();
    bindListeners();
    showLoadingAndLoad();
  }

  protected void initListView() {
    listView = findViewById(R.id.listview);
    // Load-more stays off until a load returns a full page of 20, which turns it on.
    listView.setPullLoadEnable(false);
    listView.initView();
    adapter = new ProposalListAdapter(this, this);
    listView.setAdapter(adapter);
  }

  protected void bindListeners() {
    listView.setXListViewListener(this);
    listView.setOnItemClickListener(this);
    findViewById(R.id.ll_add_new).setOnClickListener(this);
  }

  protected void showLoadingAndLoad() {
    LoadingDialog.showLoading(this, getString(R.string.loading_data));
    // onRefresh loads page 1; the loading dialog is dismissed in the load continuation.
    onRefresh();
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.ll_add_new:{
        AppCustomersDTO.Config config = AppCustomersDTO.getConfig();
        // The add button only acts when the app config has a non-empty plan URL; otherwise the
        // click does nothing.
        if(config != null && !TextUtils.isEmpty(config.getVplanUrl()))
          openSendPlan(config.getVplanUrl());
      }
        break;
      default:
        break;
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // List positions count header rows, so subtract them to get the adapter index: with one
    // header, position 1 becomes item 0. The bounds check drops taps on headers or on rows past
    // the data.
    position = position - listView.getHeaderViewsCount();
    if ((adapter.getCount() > position) && position >= 0) {
      Proposal proposal = adapter.getItem(position);
      Router.forUrl(this, proposal.linkUrl).navigate();
    }
  }

  @Override
  public void onRefresh() {
    loadProposals(custom.customerId, 1);
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (needRefresh) {
      needRefresh = false;
      onRefresh();
    }
  }

  @Override
  public void onLoadMore() {
    loadProposals(custom.customerId, currentPage + 1);
  }

  public void loadProposals(final long customerId, final int page) {
    Task.callInBackground(new Callable<ProposalDTO>() {
      @Override
      public ProposalDTO call() throws Exception {
        return ServiceManager.get(CustomerStore.class).getProposalList(String.valueOf(customerId), page);
      }
    }).continueWith(new Continuation<ProposalDTO, Object>() {

      @Override
      public Object then(Task<ProposalDTO> task) throws Exception {
        // Once the activity is finishing, the result is ignored and the views are left untouched.
        if (!isFinishing()) {
          ProposalDTO list = task.getResult();
          // A fault or a null body shows a toast and updates the empty view from what the adapter
          // already holds; the existing data is kept.
          if (task.isFaulted() || list == null) {
            ToastUtils.toastMessage(CustomProposalListActivity.this, getString(R.string.proposals_get_list_fail));
            onDataSetChanged();
          } else {
            // A null data list is treated as an empty page so the size checks below work.
            if (list.data == null) {
              list.data = new ArrayList<Proposal>();
            }
            if (page == 1) {
              adapter.setData(list.data);
              // On page 1 a ProposalChangeEvent is posted when the size is neither a full page nor
              // the stored proposal_count. For example, 5 items against a stored count of 7 posts
              // the event, while 20 items never do because more pages may follow.
              if(list.data.size() != 20 && list.data.size() != custom.proposal_count){
                EventBus.getDefault().post(new ProposalChangeEvent());
              }
            } else {
              adapter.addData(list.data);
            }
            currentPage = page;
            // a full page holds 20 items; fewer means the end was reached
            listView.setPullLoadEnable(list.data.size() == 20);
            // The no-more hint shows only for a short page when the adapter holds more than 4
            // items, so a customer with 3 proposals gets no hint.
            listView.setNoMoreHint(list.data.size() < 20 && !adapter.isEmpty() && adapter.getCount() > 4,
                getString(R.string.nomore_loading));
          }
          // These run after both success and failure, so the pull indicators and the loading
          // dialog always end.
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
  public void onDataSetChanged() {
    // The empty view is visible exactly when the adapter has no items.
    findViewById(R.id.empty_view).setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
  }
}
