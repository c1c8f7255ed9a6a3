/*
 * Shows the list of agents who follow the current user, fetched page by page through BxrControler,
 * with results arriving as AtMeEvent on the main thread. initAdapter's first run starts page 1;
 * pull-to-refresh resets to page 1, and load-more asks for the server's next link instead of the
 * user-based cache key. Each request's id is kept so the event handler acts only on the newest
 * one. The fragment shares its agents list with the adapter and updates it in place.
 */
package com.alveza.sixapp.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.stats.PageTracker;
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

public class AtMeFragment extends BaseFragment2 implements XListView.OnXListViewListener {
    private static final String TAG = AtMeFragment.class.getSimpleName();
    private XListView listView;
    private TextView emptyView;

    private AtAgentAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is cleared and filled in place rather than
     * reassigned.
     */
    private List<AtAgent> agents = new ArrayList<>();

    private boolean loadingMore = false;
    /**
     * Starts at 0 so the first loadNextPage makes it 1, the value appendAgents and the empty-state
     * branch treat as a fresh first page.
     */
    private int pageIndex = 0;

    /**
     * Serves as the request argument: the user-based key for page 1, replaced by nextUrl when
     * loading more.
     */
    private String cacheKey = CacheKeyUtil.getAtMeAgentKey(AccountManager.getInstance().getUser().userId);
    /**
     * Null when the last response had no next link, which turns pull-to-load off.
     */
    private String nextUrl = null;
    private String title = "我的粉丝";
    /**
     * Cleared by the first refresh or load-more, after which the activity's loading indicator is
     * neither shown nor hidden.
     */
    private boolean showProgress = true;

    private void loadNextPage() {
        pageIndex++;
        requestAgents();
    }

    private void refreshData() {
        cacheKey = CacheKeyUtil.getAtMeAgentKey(AccountManager.getInstance().getUser().userId);
        pageIndex = 1;
        requestAgents();
    }

    /**
     * Id of the most recent request; older responses, for example one still pending when a refresh
     * starts, are dropped.
     */
    int requestId;

    private void requestAgents() {
        // The indicator is used only while the activity's current position is 1.
        if (null != getActivity() && ((ATActivity) getActivity()).getCurrentPosition() == 1 && showProgress) {
            ((ATActivity) getActivity()).showLoading();
        }
        requestId = BxrControler.getAtMeAgent(cacheKey);
    }

    private void finishLoading() {
        listView.stopLoading();
        loadingMore = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me_atagent;
    }

    @Override
    protected void initView() {
        initListView();
        initAdapter();
    }

    @Override
    public String getTitle() {
        return title;
    }

    protected void initListView() {
        listView = (XListView) getRootView().findViewById(R.id.at_agent_refresh_view);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.resetState();

        emptyView = (TextView) getRootView().findViewById(R.id.tv_empty);
    }

    protected void initAdapter() {
        if (adapter == null) {
            adapter = new AtAgentAdapter(getActivity(), agents);
            listView.setAdapter(adapter);
            // Only the first creation loads data; when the view is rebuilt the existing adapter
            // and its rows are reattached without a new request.
            loadNextPage();
        } else {
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onRefresh() {
        showProgress = false;
        refreshData();
    }

    @Override
    public void onLoadMore() {
        loadingMore = true;
        showProgress = false;
        // Load-more requests by the server's next link, e.g. after page 1 the next request uses
        // that link and pageIndex becomes 2, so rows are appended.
        cacheKey = nextUrl;
        loadNextPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        PageTracker.onPageStart("at-me-fragment");// 页面跟踪
        AVAnalytics.onFragmentStart("at-me-fragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        PageTracker.onPageEnd("at-me-fragment");
        AVAnalytics.onFragmentEnd("at-me-fragment");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AtMeEvent event) {
        if (isViewDestroyed())
            return;
        // Events from requests that were superseded are ignored.
        if (event.id != requestId)
            return;
        switch (event.state) {
            case 1:
                // An empty page 1 clears the list and shows the empty message; an empty later page
                // leaves the rows already shown.
                if (null == event.data || event.data.getAgents() == null || event.data.getAgents().size() == 0) {
                    if (pageIndex == 1) {
                        agents.clear();
                        adapter.notifyDataSetChanged();
                        emptyView.setText("您暂时还没有粉丝");
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    emptyView.setVisibility(View.GONE);
                    appendAgents(event.data.getAgents());
                }
                // Evaluated even when data is null, in which case getNextUrl returns null and
                // loading more stops.
                nextUrl = getNextUrl(event.data);
                listView.setPullLoadEnable(null != nextUrl);
                break;
            case 3:
                // Undoes the increment from loadNextPage, so a failed page 2 leaves pageIndex at 1
                // and a retry asks for page 2 again.
                pageIndex--;
                ToastUtil.show(getActivity(), "加载数据失败,请稍后再试");
                break;
            case 2:
                // This state carries response headers; the fans_count value is written into the
                // text of tab 1.
                final String fansCount = event.headers.get("fans_count");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ATActivity) getActivity()).setTabText(1, "我的粉丝(" + fansCount + ")");
                    }
                });
                break;
        }
        // Runs for every state so the pull indicators and the loadingMore flag are reset.
        finishLoading();
        if (null != getActivity() && ((ATActivity) getActivity()).getCurrentPosition() == 1 && showProgress) {
            ((ATActivity) getActivity()).hideLoading();
        }
    }

    private String getNextUrl(AtListDTO dto) {
        if (null == dto || null == dto.getLinks() || null == dto.getLinks().getNext()) {
            return null;
        }
        return dto.getLinks().getNext();
    }

    private void appendAgents(List<AtAgent> list) {
        // Page 1 replaces the rows; any higher page appends to them.
        if (pageIndex == 1) {
            agents.clear();
        }
        agents.addAll(list);
        adapter.notifyDataSetChanged();
        LogUtil2.debug(TAG, "size: " + list.size());
    }
}
