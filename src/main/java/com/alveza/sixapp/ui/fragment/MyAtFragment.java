/*
 * Lists the agents the current user follows, requested through BxrControler and delivered back as
 * AtMeEvent. The first setupAdapter call moves page from 0 to 1 and fires a request. Pull-down
 * refresh resets page to 1 and rebuilds the user-based key, while load-more advances page and
 * swaps the key for the server's next link. Each response must match the latest requestId. It then
 * fills the list, sets the follow count on the host's first tab, or rolls the page back on
 * failure, and in every case ends the refresh spinner. The host activity must be an ATActivity,
 * because it is cast to one.
 */
package com.alveza.sixapp.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analytics.PageTracker;
import com.alveza.sixapp.cache.CacheKeyUtil;
import com.alveza.sixapp.controller.BxrControler;
import com.alveza.sixapp.controller.event.AtMeEvent;
import com.alveza.sixapp.util.ToastUtil;
import com.alveza.sixapp.dto.AtListDTO;
import com.alveza.sixapp.entity.AtAgent;
import com.alveza.sixapp.ui.adapter.AtAgentAdapter;
import com.alveza.sixapp.ui.activity.ATActivity;
import com.alveza.sixapp.ui.extend.BaseFragment2;
import com.alveza.sixapp.ui.widget.XListView.XListView;
import com.alveza.sixapp.util.LogUtil2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyAtFragment extends BaseFragment2 implements XListView.OnXListViewListener {
	/**
	 * Id of the latest request; events with any other id are dropped, so a late reply to an older
	 * request can't overwrite newer data.
	 */
	int requestId;
	private XListView listView;
	private AtAgentAdapter adapter;
	private TextView emptyView;
	private List<AtAgent> atAgents = new ArrayList<>();

	private boolean loadingMore = false;
	private int page = 0;
	/**
	 * Built once when the fragment is created and passed as the request argument; load-more
	 * replaces it with nextLink, so refresh rebuilds it from the current user id.
	 */
	private String userIdKey = CacheKeyUtil.buildKey(AccountManager.getInstance().getUserInfo().userId);
	private String nextLink = null;
	private String title = "我关注的人";
	private static final String TAG = MyAtFragment.class.getSimpleName();
	/**
	 * Governs the host's full-screen loading overlay; only the first load shows it, since
	 * pull-down and load-more set this to false and nothing sets it back.
	 */
	boolean showLoading = true;
	private void loadNextPage() {
			page ++;
			fetchAtAgents();
	}

	private void fetchAtAgents() {
         // The overlay is shown only while tab 0 is on screen, so a load running behind another
         // tab doesn't cover it.
         if (getActivity()!=null && ((ATActivity) getActivity()).getCurrentPosition()==0 && showLoading){
			 ((ATActivity) getActivity()).showLoading();
		 }
        requestId = BxrControler.getMyAtAgent(userIdKey);
	}

	private void finishLoading() {
		listView.stopRefresh();
		loadingMore = false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_me_atagent;
	}

	@Override
	protected void onInit() {
		findViews();
		setupAdapter();
	}

	@Override
	public String getTitle() {
		return title;
	}

	protected void findViews() {
		listView = (XListView) getRootView().findViewById(R.id.at_agent_refresh_view);
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.startRefresh();
		emptyView = (TextView) getRootView().findViewById(R.id.tv_empty);
	}


	protected void setupAdapter() {
		// When the view is recreated the adapter already exists, so it is only reattached and no
		// new request is fired.
		if (adapter == null) {
			adapter = new AtAgentAdapter(getActivity(),atAgents);
			listView.setAdapter(adapter);
			loadNextPage();
		} else {
			listView.setAdapter(adapter);
		}
	}

	public void refresh() {
		userIdKey = CacheKeyUtil.buildKey(AccountManager.getInstance().getUserInfo().userId);
		page = 1;
		fetchAtAgents();
	}

	@Override public void onRefresh() {
		showLoading = false;
		refresh();
	}

	@Override public void onLoadMore() {
		loadingMore = true;
		showLoading = false;
		userIdKey = nextLink;
		loadNextPage();
	}
	@Override
	public void onResume() {
		super.onResume();
		PageTracker.startPage("my-at-fragment");
		AVAnalytics.onFragmentStart("my-at-fragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		PageTracker.endPage("my-at-fragment");
		AVAnalytics.onFragmentEnd("my-at-fragment");
	}
	private String getNextLink(AtListDTO data) {
		String nextLink = null;
		if (data != null && data.getLinks() != null &&
				data.getLinks().getNext() != null) {
			nextLink = data.getLinks().getNext();
		}
		return nextLink;
	}

	private void appendAgents(List<AtAgent> agents) {
		// Page 1 means a fresh list, so old rows are dropped, and later pages append: the initial
		// load moves page 0→1 and clears, load-more moves 1→2 and appends.
		if (page==1) atAgents.clear();
		atAgents.addAll(agents);
		adapter.notifyDataSetChanged();
		LogUtil2.d(TAG,"size: " + agents.size());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AtMeEvent event) {
		if (isViewDestroyed()) {
			return;
		}
		if (event.id != requestId) return;
		switch (event.state) {
			case 1:
				// An empty reply still goes through appendAgents so that page 1 clears stale rows;
				// the empty view shows only when no rows remain, so an empty later page keeps
				// earlier rows on screen.
				if (event.data == null || event.data.getAgents() == null || event.data.getAgents().size() == 0) {
					appendAgents(new ArrayList<AtAgent>());
					emptyView.setVisibility(atAgents.isEmpty() ? View.VISIBLE : View.GONE);
				} else {
					emptyView.setVisibility(View.GONE);
					appendAgents(event.data.getAgents());
				}
				nextLink = getNextLink(event.data);
				break;
			case 2:
				// State 2 carries only headers; follow_count becomes the first tab's label, e.g.
				// 12 gives 我关注的人(12).
				final String followCount = event.headers.get("follow_count");
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((ATActivity) getActivity()).setTabText(0, "我关注的人(" + followCount + ")");
					}
				});
				break;
			case 3:
				// Undoes the page increment so the next attempt asks for the same page again;
				// after refresh sets page to 1, a failure leaves it at 0.
				page--;
				ToastUtil.showToast(getActivity(), "加载数据失败,请稍后再试");
				break;
			default:
				break;
		}
		finishLoading();
       if (getActivity()!=null && ((ATActivity) getActivity()).getCurrentPosition()==0 && showLoading){
           ((ATActivity) getActivity()).hideLoading();
       }
	}
}
