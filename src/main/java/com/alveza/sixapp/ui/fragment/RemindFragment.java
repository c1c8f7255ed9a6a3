/*
 * Shows reminders for holidays, customer birthdays and insurance renewals in a pull-to-refresh
 * list, acting as the RemindView for RemindPresenter. onInit finds the views, wires the listeners,
 * then creates and starts the presenter. The RemindView callbacks swap a loading overlay in and
 * out, fill the adapter, or fall back to a guide view when there is nothing to show. Tapping a row
 * logs analytics and opens the card list or renewal web page that matches the row's type, and
 * onDestroy releases the presenter.
 */
package com.alveza.sixapp.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.alveza.sixapp.R;
import com.alveza.sixapp.analytics.Analytics;
import com.alveza.sixapp.common.WebPageType;
import com.alveza.sixapp.view.RemindView;
import com.alveza.sixapp.entity.Custom;
import com.alveza.sixapp.entity.Holiday;
import com.alveza.sixapp.entity.InsuranceBean;
import com.alveza.sixapp.custom.entity.RemindBean;
import com.alveza.sixapp.presenter.RemindPresenter;
import com.alveza.sixapp.ui.adapter.RemindAdapter;
import com.alveza.sixapp.ui.activity.CardListActivity;
import com.alveza.sixapp.ui.activity.WebActivity;
import com.alveza.sixapp.ui.extend.BaseFragment2;
import com.alveza.sixapp.ui.widget.XListView.XListView;
import com.alveza.sixapp.util.LogUtil2;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 提醒
 *
 */
public class RemindFragment extends BaseFragment2 implements
		AdapterView.OnItemClickListener, RemindView, XListView.OnXListViewListener {
	RemindPresenter presenter;
	RemindAdapter adapter;
	XListView listView;
	View guideView;
	View loadingView;
	RelativeLayout rootView;

	@Override protected int getLayoutId() {
		return R.layout.fragment_remind_layout;
	}

	@Override protected void onInit() {
		findViews();
		bindListeners();
		initPresenter();
	}

	@Override public String getTitle() {
		return null;
	}

	protected void findViews() {
		rootView = (RelativeLayout) getRootView().findViewById(R.id.root_view);
		listView = (XListView) getRootView().findViewById(R.id.remind_listview);
		guideView = getRootView().findViewById(R.id.remind_guideview);
		// The guide starts visible and stays until showReminds receives a non-empty list.
		guideView.setVisibility(View.VISIBLE);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.startRefresh();
	}

	protected void bindListeners() {
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
	}

	/**
	 * The adapter is attached before the presenter starts, so showReminds has an adapter to fill
	 * even if results arrive during start().
	 */
	protected void initPresenter() {
		adapter = new RemindAdapter(getActivity());
		listView.setAdapter(adapter);
		presenter = new RemindPresenter(this);
		presenter.start();
	}


	@Override public void showReminds(List<RemindBean> remindBeans) {
		LogUtil2.i("RemindFragment", "" + (remindBeans != null ? remindBeans.size() : 0));
		// Null and empty are treated alike: the guide shows, old rows are cleared, and the list
		// stays visible so pull-down refresh is still reachable.
		if (remindBeans != null && !remindBeans.isEmpty()) {
			listView.setVisibility(View.VISIBLE);
			guideView.setVisibility(View.GONE);
			adapter.setData(remindBeans);
		} else {
			guideView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			adapter.setData(Collections.<RemindBean>emptyList());
		}
	}


	@Override public void onRefresh() {
		presenter.refresh();
	}

	@Override public void onLoadMore() {
	}

	@Override public void hideLoading() {
		// loadingView is dropped after removal, so the next showLoading inflates a fresh one.
		rootView.removeView(loadingView);
		loadingView = null;
		listView.stopRefresh();
		listView.setRefreshTime(System.currentTimeMillis());
	}

	@Override public void showLoading() {
		// Inflated lazily; the list is hidden and the overlay added at full size, since -1 is
		// MATCH_PARENT for both width and height.
		if (loadingView == null)
			loadingView = View.inflate(getActivity(), R.layout.view_loading_state_layout, null);
		listView.setVisibility(View.GONE);
		rootView.addView(loadingView, new ViewGroup.LayoutParams(-1, -1));
	}

	@Override public void onLoadFailed() {
		hideLoading();
		// showLoading hid the list and hideLoading doesn't restore it, so it is shown again here
		// to keep refresh usable after a failure.
		listView.setVisibility(View.VISIBLE);
	}

	private void openCustomCardList(Custom model) {
		Intent intent = new Intent(getActivity(), CardListActivity.class);
		intent.putExtra("title", model.getReal_name());
		// The type extra carries the holiday id on both card-list paths, and both pass the HOLIDAY
		// entry value; only this path adds the customer id, as a string.
		intent.putExtra("type", model.getHoliday_id());
		intent.putExtra("customId", String.valueOf(model.getId()));
		intent.putExtra("enter", MakeCardFragment.ENTER.HOLIDAY.getValue());
		getActivity().startActivity(intent);
		Analytics.getInstance().trackEvent(getActivity(), "page04_ghkh_remind_custom");
	}

	private void openHolidayCardList(Holiday model) {
		Intent intent = new Intent(getActivity(), CardListActivity.class);
		intent.putExtra("title", model.getName());
		intent.putExtra("type", model.getHoliday_id());
		intent.putExtra("enter", MakeCardFragment.ENTER.HOLIDAY.getValue());
		getActivity().startActivity(intent);
		Analytics.getInstance().trackEvent(getActivity(), "page04_ghkh_remind_holiday");
	}

	private void openInsuranceWeb(InsuranceBean bean) {
		Intent intent = new Intent(getActivity(), WebActivity.class);
		// The page kind is sent as an enum ordinal, so the receiving side depends on the order of
		// PageKind's constants.
		intent.putExtra("type", WebPageType.PageKind.SPRITE.ordinal());
		intent.putExtra("url", bean.getRemind_url());
		intent.putExtra("title", getString(R.string.renew_remind));
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracting header rows gives the adapter index; a negative value means a header row was
		// tapped, which is ignored.
		int j = position - listView.getHeaderViewsCount();
		if (j >= 0) {

			RemindBean item = (RemindBean) adapter.getItem(j);
			HashMap<String,String> map = new HashMap<>();
			// item.type decides how item.data is cast: 1 is a Holiday, 2 a Custom for a birthday,
			// 3 an InsuranceBean; any other type does nothing.
			switch (item.type) {
				case 1:
					map.put("click","festival");
					Analytics.getInstance().trackEvent(getActivity(), "page07_tips_click",map);
					Analytics.getInstance().trackEventDetail(getActivity(), "app-customer-tips-festival");
					Holiday di = (Holiday) item.data;
					openHolidayCardList(di);
					break;
				case 2:
					map.put("click","birth");
					Analytics.getInstance().trackEvent(getActivity(), "page07_tips_click",map);
					Analytics.getInstance().trackEventDetail(getActivity(), "app-customer-tips-birth");
					Custom cu = (Custom) item.data;
					openCustomCardList(cu);
					break;
				case 3:
					map.put("click","repaid");
					Analytics.getInstance().trackEvent(getActivity(), "page07_tips_click",map);
					Analytics.getInstance().trackEventDetail(getActivity(), "app-customer-tips-repaid");
					InsuranceBean ib = (InsuranceBean) item.data;
					openInsuranceWeb(ib);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Pairs with presenter.start() in initPresenter and runs after the fragment's own
		// teardown.
		presenter.release();
	}
}
