/*
 * Runs a home screen list with a header and a product list: on refresh it requests ads, member
 * statistics, time-limit, new, hot and common products, plus distribution entrances. Each source
 * first shows its cached copy, then its network result arrives as a main-thread event that updates
 * the header or the stored lists. Two counters coordinate completion: pendingRequests gates
 * rebuilding the list once both hot and common results are in, and pendingRefreshes gates ending
 * the pull-to-refresh and choosing content or error view. Visibility and lifecycle callbacks
 * reload the lists when the screen returns after more than two seconds away.
 */
package com.alveza.sixapp.ui.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.util.SharePlatForm;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ShareProxy;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.controller.AdvController;
import com.alveza.sixapp.controller.UserController;
import com.alveza.sixapp.controller.ZdbController;
import com.alveza.sixapp.controller.event.GetAdvEvent;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.controller.event.MemberStatisticsEvent;
import com.alveza.sixapp.controller.event.ZdbCommonProductEvent;
import com.alveza.sixapp.controller.event.ZdbProHotEvent;
import com.alveza.sixapp.controller.event.ZdbProductNewEvent;
import com.alveza.sixapp.controller.event.ZdbProductTimeLimitEvent;
import com.alveza.sixapp.data.net.dto.AdvDto;
import com.alveza.sixapp.data.net.dto.ZdbProductDTO;
import com.alveza.sixapp.entity.Item.ZdbItem;
import com.alveza.sixapp.entity.ZdbProduct;
import com.alveza.sixapp.modules.adv.Adv;
import com.alveza.sixapp.modules.drp.Drp;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.store.DatabaseManager;
import com.alveza.sixapp.ui.activity.ZdbCommonListActivity;
import com.alveza.sixapp.ui.activity.ZdbProductListActivity;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.ZdbAdapter;
import com.alveza.sixapp.ui.dialog.ShareDialog;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.Biz.ZdbHeadView;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZdbFragment extends NetControlFragment implements ZdbAdapter.onActionClickListener, XRecyclerView.LoadingListener
{

	private XRecyclerView recyclerView;
	private ZdbAdapter adapter;
	private ZdbHeadView headView;
	/**
	 * Hold the cached copy until a successful network event replaces it, so a failed request
	 * leaves the cached products displayed on rebuild.
	 */
	private List<ZdbProduct> hotProducts;
	private List<ZdbProduct> commonProducts;
	/**
	 * Outstanding list sources (hot and common); when it reaches 0 the list is rebuilt, and -1
	 * marks a rebuild that found no data. Values of 0 or below let refreshIfStale start a new
	 * load.
	 */
	private int pendingRequests;
	/**
	 * Number of finishLoading calls still expected before the pull indicator stops; set to 5 to
	 * match drp entrances, time-limit, new, hot and common, the only paths that call
	 * finishLoading.
	 */
	private int pendingRefreshes;
	long lastScrollTime;
	//标记是否已经执行过第一次onResume
	boolean hasResumed;

	/**
	 * Timestamp of the last pause or hide, compared in refreshIfStale to decide whether the data
	 * is stale.
	 */
	private long pauseTime;

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_zdb_layout;
	}

	@Override
	protected void initView() {
		initRecyclerView();
		bindListeners();
	}

	protected void initRecyclerView() {
		recyclerView = (XRecyclerView) getContentView().findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// Paging is turned off here, matching the empty onLoadMore; all data fits in one load.
		recyclerView.setNoMore(true);
		recyclerView.setFootViewHeight(0);
		adapter = new ZdbAdapter(getActivity());
		recyclerView.setAdapter(adapter);
		headView = new ZdbHeadView(getActivity());
		recyclerView.addHeaderView(headView);
	}

	protected void bindListeners() {
		adapter.setOnActionClickListener(this);
		recyclerView.setLoadingListener(this);
	}

	@Override protected void onRefreshEntry() {
		onRefresh();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Refresh only after the first resume, so the initial becoming-visible does not trigger a
		// duplicate load; any other change (hidden, or visible before resume) records the time as
		// a pause.
		if (isVisibleToUser && hasResumed) {
			refreshIfStale();
		} else {
			this.pauseTime = System.currentTimeMillis();
		}
	}

	@Override public void onResume() {
		super.onResume();
		// The first resume only sets the flag; later resumes reload if the page is visible and
		// stale.
		if (!hasResumed) {
			hasResumed = true;
		} else if (getUserVisibleHint()) {
			refreshIfStale();
		}
	}

	@Override public void onPause() {
		super.onPause();
		pauseTime = System.currentTimeMillis();
	}

	private void loadAll() {
		// Set before the loads start because loadCommonProducts can decrement it synchronously
		// when logged out; the time-limit request is not counted since its event never calls
		// onRequestFinished.
		pendingRequests = 2;
		loadHotProducts();
		loadCommonProducts();
		loadTimeLimitProducts();
	}

	@Override
	public void onRefresh()
	{
		if (AccountManager.getInstance().isLogin())
		{
			loadMemberStatistics();
		}
		// Must be set before loadAll, since the logged-out branch and loadDrpEntrances call
		// finishLoading synchronously.
		pendingRefreshes = 5;
		loadAll();
		loadAdv();
		loadNewProducts();
		loadDrpEntrances();
	}

	@Override
	public void onLoadMore()
	{

	}

	public void loadAdv(){
		headView.setAdvData(AdvDto.getAdvtisementsByCache("zdb_adv_cache"));
		AdvController.getZdbHomeAdvList();
	}

	public void loadDrpEntrances(){
		Drp.Config config = Drp.getInstance().getConfig();
		headView.setAltenData(config);
		// Entrance data counts as visible content only if the config lists at least one entrance.
		boolean doLoad = config != null && config.entrances != null && !config.entrances.isEmpty();
		finishLoading(doLoad);

	}

	public void loadMemberStatistics(){
		UserController.getMemberStatisc();
	}

	public void loadTimeLimitProducts(){
		ZdbController.getZdbProductTimeLimit();
	}

	public void loadNewProducts(){
		headView.setNewData(ZdbProductDTO.getZdbProNewByCache());
		ZdbController.getZdbProductNewList();
	}

	public void loadHotProducts(){
		hotProducts = ZdbProductDTO.getZdbHotProByCache();
		ZdbController.getZdbProductsHot(10,1);
	}

	public void loadCommonProducts(){
		if(AccountManager.getInstance().isLogin()){
			commonProducts = ZdbProductDTO.getZdbComProByCache();
			ZdbController.getZdbProductsCommon(20,1);
		}else{
			commonProducts = null;
			onRequestFinished();
			finishLoading(false);
		}
	}

	private void scrollToTopOnDoubleTap() {
		long nowTime = System.currentTimeMillis();
		if (nowTime - lastScrollTime < 500L && nowTime - lastScrollTime > 0L
				&& this.recyclerView != null) {
			recyclerView.smoothScrollToPosition(0);
		}

		lastScrollTime = nowTime;
	}

	//====== Action回调 ======//

	@Override
	public void onTopCardClick()
	{
		AnalyManager.getInstance().onEvent(getContext(), "app-super_topgoodcard");
		ZdbProductListActivity.start(getActivity());
	}

	@Override
	public void onCommonCardClick()
	{
		if (AccountManager.getInstance().isLogin())
		{
			AnalyManager.getInstance().onEvent(getActivity(), "app-super_commongoodcard");
			ZdbCommonListActivity.start(getActivity());
		} else
		{
			Router.toLogin(getActivity());
		}
	}

	@Override
	public void onProductClick(ZdbProduct product)
	{
		Router.build(getActivity(), product.detailUrl).go();
	}

	@Override public void onShareClick(ZdbProduct product, int position) {
		Map<String,String> params = new HashMap<>();
		params.put("from","app-super_commongoodshare_" + (position + 1));

		AnalyManager.getInstance().onEvent(getActivity(), "app-share_click");

		String detailUrl = product.detailUrl;
		// Each share field prefers the non-empty shareInfo value and falls back to the product's
		// own icon, description or name; the position is shown 1-based, so position 0 yields
		// suffix _1.
		String iconUrl = product.shareInfo != null && !StringUtils.isEmpty(product.shareInfo.iconUrl) ? product.shareInfo.iconUrl : product.iconUrl;
		String desc = product.shareInfo != null && !StringUtils.isEmpty(product.shareInfo.content) ? product.shareInfo.content : product.descr;
		String title = product.shareInfo != null && !StringUtils.isEmpty(product.shareInfo.title) ? product.shareInfo.title : product.name;
		new ShareDialog.Builder().setUrl(detailUrl)
				.setIconUrl(iconUrl)
				.setContent(desc)
				.setTitle(title)
				.setFrom("app-super_commongoodshare_" + (position + 1))
				.setPlatforms(SharePlatForm.getShareWeiXinPlatForms())
				.setShareType(ShareProxy.ShareType.ZDBPRODUCT )
				.create(getActivity()).show();}

	@Override
	public void onHeadActionClick() {
		Router.toLogin(getContext() );
}
	@Override
	public void onTopMoreClick()
	{
		ZdbProductListActivity.start(getActivity());
	}


	//====== 数据相应 ======//

	public void onEventMainThread(GetAdvEvent event)
	{
		// Ignores ad events for other slots by matching the token against the configured home ad
		// token; failures leave the cached ads from loadAdv in place.
		if(event.data!=null  && event.data.token.equals(Adv.getInstance().getConfig().ZdbHomeAdv)){
			switch (event.state)
			{
				case 1:
					DatabaseManager.getInstance().getCacheDao().saveCache(event.data, "zdb_adv_cache");
					headView.setAdvData(event.data.data);
					break;
				default:

					break;
			}
		}
	}

	public void onEventMainThread(MemberStatisticsEvent event)
	{
		switch (event.state)
		{
			case 1:
				headView.setMemberData(event.data);
				break;
			default:
				break;
		}
	}

	public void onEventMainThread(ZdbProductTimeLimitEvent event)
	{
		switch (event.state)
		{
			case 1:
				headView.setTimeLimitData(event.data);
				break;
			default:
				break;
		}
		// Counts as content when at least one time-limit product came back, whether or not the
		// state was success.
		boolean doLoad = event.data != null && event.data.data != null && !event.data.data.isEmpty();
		finishLoading(doLoad);
	}

	public void onEventMainThread(ZdbProductNewEvent event)
	{
		switch (event.state)
		{
			case 1:
				headView.setNewData(event.data);
				DatabaseManager.getInstance().getCacheDao().saveCache(event.data, "zdb_pro_new_cache");
				break;
			default:
				break;
		}
		boolean doLoad = event.data != null && event.data.data != null && !event.data.data.isEmpty();
		finishLoading(doLoad);
	}

	public void onEventMainThread(ZdbProHotEvent event)
	{
		switch (event.state)
		{
			case 1:
				// On failure the cached list loaded earlier is kept; either way this source is
				// counted as finished.
				this.hotProducts = event.data.getData();
				DatabaseManager.getInstance().getCacheDao().saveCache(event.data, "zdb_pro_hot_cache");
				break;
			default:
				break;
		}
		onRequestFinished();
		finishLoading(false);
	}

	public void onEventMainThread(ZdbCommonProductEvent event)
	{
		switch (event.state)
		{
			case 1:
				this.commonProducts = event.data.getData();
				DatabaseManager.getInstance().getCacheDao().saveCache(event.data, "zdb_pro_com_cache");
				break;
			default:
				break;
		}
		onRequestFinished();
		finishLoading(false);
	}

	@Override
	public void onEventMainThread(LoginSuccessEvent event) {
		//重新加载所有的
		onRefresh();
		// Refreshes everything first, then hides member data if the account turns out not to be
		// logged in.
		if(!AccountManager.getInstance().isLogin()){
			headView.hideMemberView();
		}
	}

	private void onRequestFinished() {
		pendingRequests--;
		if (pendingRequests == 0) {
			refreshAdapter();
		}
	}

	/**
	 * Both lists null means nothing to show: the adapter is cleared and pendingRequests becomes
	 * -1, so a later finishLoading does not treat the lists as loaded. Otherwise items (hot, then
	 * common, then one single item) are built off the UI thread and handed to the adapter on the
	 * UI thread.
	 */
	private void refreshAdapter() {
		if (hotProducts == null && commonProducts == null) {
			pendingRequests = -1;
			adapter.setData(null);
		} else {
			TaskExecutor.executeTask(new Runnable() {
				@Override public void run() {
					final List<ZdbItem> items = new ArrayList<ZdbItem>();
					items.addAll(ZdbItem.createProHotItems(hotProducts));
					items.addAll(ZdbItem.createProCommItems(commonProducts));
					items.add(ZdbItem.createSingleItem(8));
					TaskExecutor.runTaskOnUiThread(new Runnable() {
						@Override public void run() {
							adapter.setData(items);
						}
					});
				}
			});
		}
	}

	/**
	 * Shows content as soon as any source has data or both lists are done. When the last expected
	 * call arrives, the pull indicator stops and, if nothing was ever shown, the error view
	 * appears.
	 */
	private void finishLoading(boolean doLoad) {
		if (doLoad || pendingRequests == 0) {
			showContentView();
		}
		pendingRefreshes--;
		if (pendingRefreshes == 0) {
			recyclerView.refreshComplete();
			recyclerView.setRefreshTime(System.currentTimeMillis());
			if (!isContentShown()) {
				showErrorView();
			}
		}
	}

	private boolean refreshIfStale() {
		boolean refreshed = false;
		if (recyclerView != null && pendingRequests <= 0
				&& System.currentTimeMillis() - pauseTime > 2 * 1000) {
			loadAll();
			refreshed = true;
		}
		return refreshed;
	}
}
