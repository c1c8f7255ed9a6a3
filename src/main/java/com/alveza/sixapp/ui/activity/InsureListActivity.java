/*
 * Shows one customer's insurance policies and keeps the list current. loadData and pull-to-refresh
 * ask CustomerController for the customer's list, and the InsureListEvent reply fills the adapter.
 * New policies are added through AddInsuranceDialog, opened from the toolbar action or the
 * empty-list footer. A successful AddInsuranceEvent appends the policy and rebroadcasts it as an
 * InsureChangeEvent with action 2. Other InsureChangeEvents replace or drop a matching policy, and
 * updateFootView shows the footer only when the list is empty.
 */
package com.alveza.sixapp.ui.activity;

import de.greenrobot.event.EventBus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.CustomerController;
import com.alveza.sixapp.controller.event.AddInsuranceEvent;
import com.alveza.sixapp.controller.event.InsureChangeEvent;
import com.alveza.sixapp.controller.event.InsureListEvent;
import com.alveza.sixapp.util.ToastUtil;
import com.alveza.sixapp.entity.Custom;
import com.alveza.sixapp.entity.InsuranceBean;
import com.alveza.sixapp.ui.adapter.InsuranceListAdapter;
import com.alveza.sixapp.ui.dialog.AddInsuranceDialog;
import com.alveza.sixapp.ui.dialog.LoadingDialog;
import com.alveza.sixapp.ui.extend.CustomToolBarActivity;
import com.alveza.sixapp.ui.widget.XListView.XListView;

public class InsureListActivity extends CustomToolBarActivity implements XListView.OnXListViewListener{
	private XListView insureListView;
	private RelativeLayout rootLayout;
	private Custom customer;
	private InsuranceListAdapter insureAdapter;
	private View footView;
	
	@Override
	protected void initContent() {
		setContentView(R.layout.activity_insure_list);
		// The customer comes from the intent; its id keys every list request and every new policy.
		customer = (Custom) getIntent().getSerializableExtra("custom");
		setTitle(R.string.insure_list);
		setActionText(R.string.add_new);
	}
	

	@Override
	protected void initWidgets() {
		rootLayout = (RelativeLayout) findViewById(R.id.root_view);
		insureListView = (XListView) findViewById(R.id.insure_listview);
		insureListView.setPullLoadEnable(false);
		insureListView.initView();
		insureAdapter = new InsuranceListAdapter(this);
		insureListView.setAdapter(insureAdapter);
	}
	
	@Override
	protected void bindListeners() {
		insureListView.setXListViewListener(this);
	}

	@Override
	protected void loadData() {
		LoadingDialog.showLoading(this, getString(R.string.loading));
		CustomerController.getInsureList(String.valueOf(customer.getId()));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.txt_addInsure:
			AddInsuranceDialog addInsureDialog = new AddInsuranceDialog(this,customer.getId());
			addInsureDialog.show();
			break;
		default:
			break;
		}
	}
	
	public void onEventMainThread(AddInsuranceEvent event) {
		LoadingDialog.dismissLoading();
		// State 1 appends the returned policy and broadcasts it; state 3 shows a failure toast.
		// The loading dialog is dismissed first in every case.
		switch (event.state) {
		case 1:
			InsuranceBean bean = event.data;
			insureAdapter.addInsurance(bean);
			
			updateFootView();
			InsureChangeEvent updateEvent = new InsureChangeEvent();
			updateEvent.action = 2;
			updateEvent.insure = event.data;
			EventBus.getDefault().post(updateEvent);
			ToastUtil.show(this, getString(R.string.add_insurance_succ));
			break;
		case 3:
			ToastUtil.show(this, getString(R.string.add_insurance_fail));
			break;
		default:
			break;
		}
	}
	
	public void onEventMainThread(InsureChangeEvent event) {
		// Action 2 events, which this activity posts itself after appending, are ignored here.
		if(event.action != 2) {
			InsuranceBean changeInsur = event.insure;
			if(changeInsur != null && insureAdapter.getCount() != 0) {
				int count = insureAdapter.getCount();
				for (int i = 0; i < count; i++) {
					InsuranceBean bean = insureAdapter.getItem(i);
					// A policy matches on both customer id and policy id. Action 0 puts the
					// changed copy back at the same index, and any other action leaves it removed.
					if(bean.getCustomer_id() == changeInsur.getCustomer_id() && bean.getId() == changeInsur.getId()) {
						insureAdapter.getData().remove(i);
						if(event.action == 0) {
							insureAdapter.getData().add(i, changeInsur);
						}
						break;
					}
				}
				insureAdapter.notifyDataSetChanged();
				updateFootView();
			}
		}
	}
	

	public void onEventMainThread(InsureListEvent event) {
		switch (event.state) {
		case 1:
			insureAdapter.setData(event.data.getPolicys());
			updateFootView();
			break;

		case 3:
			ToastUtil.show(this, getString(R.string.insure_get_info_fail));
			break;
		}
		// Refresh is stopped and loading dismissed on every reply, so both the first load and
		// pull-to-refresh end here.
		insureListView.setRefreshTime(System.currentTimeMillis());
		insureListView.stopRefresh();
		LoadingDialog.dismissLoading();
	}
	
	private void removeFootView() {
		if(rootLayout != null && footView != null)
			rootLayout.removeView(footView);
	}
	
	private void addFootView() {
		// The footer is inflated once and reused, and its add button is routed to onClick.
		if(footView == null) {
			footView = View.inflate(this, R.layout.insurelist_footview, null);
			footView.findViewById(R.id.txt_addInsure).setOnClickListener(this);
		}
		// Removing it first keeps the view from being added while it still has a parent, which
		// Android rejects.
		rootLayout.removeView(footView);
		rootLayout.addView(footView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onEmpty() {

	}

	@Override
	public void onRefresh() {
		CustomerController.getInsureList(String.valueOf(customer.getId()));
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	protected void onActionClick() {
		super.onActionClick();
		AddInsuranceDialog addInsureDialog = new AddInsuranceDialog(this,customer.getId());
		addInsureDialog.show();
	}

	/**
	 * 更新footView
	 * 保单列表数量为0时显示footView，包含添加按钮
	 */
	public void updateFootView() {
		if(insureAdapter.getCount() == 0)
			addFootView();
		else
			removeFootView();
	}
}
