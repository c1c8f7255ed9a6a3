/*
 * Shows a product list in an XRecyclerView and acts as the view for two presenters. The
 * product-list presenter drives paging, sorting, categories and empty states through the
 * IProductListView setters. The new-register-ticket presenter fills a ticket banner inside a
 * header view. loadData builds the views, binds the refresh, load-more and tag listeners, then
 * creates the presenters; user input such as refresh, scrolling to the end, tag changes, item
 * actions, filtering and insurance-type changes goes to the product presenter, which answers
 * through the setters here. Item clicks and confirmed deletes are recorded through
 * SensorsTrace-annotated methods that route through AspectJ join points built in a static
 * initializer.
 */
package com.alveza.sixapp.product.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.data.net.dto.NewRegisterTicketDTO;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.learn.event.ViewDealEvent;
import com.alveza.sixapp.product.adapter.ProductListAdapter;
import com.alveza.sixapp.product.bean.InsuranceType;
import com.alveza.sixapp.product.bean.Product;
import com.alveza.sixapp.product.presenter.IProductListPresenter;
import com.alveza.sixapp.product.presenter.ProductListPresenter;
import com.alveza.sixapp.product.view.IProductListView;
import com.alveza.sixapp.product.widget.ProductListHeadView;
import com.alveza.sixapp.product.widget.ProductListTagHeadView;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.dialog.TipsDialog;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.interfaces.INewRegisterTicketPresenter;
import com.alveza.sixapp.ui.interfaces.INewRegisterTicketView;
import com.alveza.sixapp.ui.presenter.NewRegisterTicketPresenter;
import com.alveza.sixapp.ui.widget.TicketView.TicketBannerView;
import com.alveza.sixapp.ui.widget.XRecyclerView.FastScrollLinearLayoutManager;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.sixapp.util.ToastUtil;

import java.lang.reflect.Method;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

public class ProductListFragment extends NetControlFragment
		implements XRecyclerView.LoadingListener, ProductListAdapter.OnItemClickListener,
		ProductListTagHeadView.OnTagChangeListener, IProductListView,
		INewRegisterTicketView {
	/**
	 * Static join-point descriptions for the two tracking methods, built once when the class loads
	 * and shared by every instance.
	 */
	private static JoinPoint.StaticPart analyItemClickPoint;
	private static JoinPoint.StaticPart analyItemDeletePoint;
	private XRecyclerView recyclerView;
	private LinearLayout productEmptyLayout;
	private LinearLayout commonEmptyLayout;
	private ProgressBar progressBar;

	private ProductListTagHeadView tagHeadView;
	private IProductListPresenter productListPresenter;
	private ProductListAdapter productListAdapter;
	private ProductListHeadView headView;
	private TicketBannerView ticketBannerView;
	private INewRegisterTicketPresenter newRegisterTicketPresenter;
	/**
	 * Read by getHeaderOffset to drop the banner allowance; set through setEmptyVisible.
	 */
	private boolean isTagHeadHidden;

	/**
	 * 广告区域是否可见
	 */
	private boolean isAdvVisible = false;
	/**
	 * Set by showTicketInfo when a ticket arrives; setAdvVisible shows the banner only when this
	 * flag and the ad flag are both true.
	 */
	private boolean hasNewRegisterTicket = false;

	/**
	 * Gives the top margin that keeps the product empty layout below the headers. It adds the
	 * heights of whichever of headView and tagHeadView are visible. When the presenter reports
	 * more data and the tag head isn't hidden, it also adds a banner allowance of 24% of (window
	 * width minus dp_91) plus dp_10. For example, with a 1080 px window, dp_91 at 273 px and dp_10
	 * at 30 px, the allowance is (int)(807 × 0.24) + 30 = 193 + 30 = 223.
	 */
	private int getHeaderOffset() {
		int offset = 0;
		if (this.headView != null && this.headView.getVisibility() == View.VISIBLE) {
			offset += this.headView.getHeight();
		}
		if (this.tagHeadView != null && this.tagHeadView.getVisibility() == View.VISIBLE) {
			offset += this.tagHeadView.getHeight();
		}
		if (this.productListPresenter != null && this.productListPresenter.hasMore()) {
			int windowWidth = AndroidUtils.getWindowWidth(this.getContext());
			int bannerHeight = windowWidth - getResources().getDimensionPixelSize(R.dimen.dp_91);
			offset += isTagHeadHidden ? 0 : (int) (bannerHeight * 0.24F) + getResources().getDimensionPixelSize(R.dimen.dp_10);
		}
		return offset;
	}

	// 埋点方法的 AspectJ 连接点
	static {
		initAspectPoints();
	}

	/**
	 * The declaring type, parameter types and parameter names given here must match the tracking
	 * methods' declarations, because the signature is later resolved to the reflected Method; if
	 * that lookup yields null, the around methods skip tracking.
	 */
	private static void initAspectPoints() {
		Factory factory = new Factory("ProductListFragment.java", ProductListFragment.class);
		analyItemClickPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "analyItemClick",
						"com.alveza.sixapp.product.fragment.ProductListFragment",
						"java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String",
						"objectId:objectName:url:abTest:position:type:title:outerChannel",
						"", "void"),
				395);
		analyItemDeletePoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "analyItemDelete",
						"com.alveza.sixapp.product.fragment.ProductListFragment",
						"java.lang.String",
						"type",
						"", "void"),
				400);
	}

	/**
	 * Records a list_click event by building a join point that holds all eight arguments and
	 * handing it to aroundAnalyItemClick with the SensorsTraceHelper instance; the method does
	 * nothing else.
	 */
	@SensorsTrace("list_click")
	public void analyItemClick(@SensorsTraceParam("object_id") String objectId,
								@SensorsTraceParam("object_name") String objectName,
								@SensorsTraceParam("url") String url,
								@SensorsTraceParam("abtest_type") String abTest,
								@SensorsTraceParam("position") String position,
								@SensorsTraceParam("type") String type,
								@SensorsTraceParam("title") String title,
								@SensorsTraceParam("outer_channel") String outerChannel) {
		JoinPoint makeJP = Factory.makeJP(analyItemClickPoint, this, this, new Object[]{objectId, objectName, url, abTest, position, type, title, outerChannel});
		aroundAnalyItemClick(this, objectId, objectName, url, abTest, position, type, title, outerChannel, makeJP, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) makeJP);
	}

	/**
	 * Records a button_click event with the annotation's fixed title and object_name pairs plus
	 * the given type, by the same join-point route as analyItemClick.
	 */
	@SensorsTrace(value = "button_click", paramsK = {"title", "object_name"}, paramsV = {"常用", "删除"})
	public void analyItemDelete(@SensorsTraceParam("type") String type) {
		JoinPoint makeJP = Factory.makeJP(analyItemDeletePoint, this, this, type);
		aroundAnalyItemDelete(this, type, makeJP, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) makeJP);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.fragment_product_list;
	}


	/**
	 * Views are built first because the presenter's callbacks into this class dereference them. A
	 * new product presenter is made on every call.
	 */
	@Override
	protected void loadData() {
		initViews();
		bindListeners();
		productListPresenter = new ProductListPresenter(this);

		// loadData can run again. The ticket presenter is created and started once per view and reused, but
		// the ticket is fetched every time.
		if (newRegisterTicketPresenter == null) {
			newRegisterTicketPresenter = new NewRegisterTicketPresenter(this);
			newRegisterTicketPresenter.onCreate();
		}
		// Fetched with the "product" key, the same key onRefresh uses.
		newRegisterTicketPresenter.fetchNewRegisterTicket("product");
	}

	private void bindListeners() {
		recyclerView.setLoadingListener(this);
		tagHeadView.setOnTagChangeListener(this);
	}

	/**
	 * The header view is created in code and added to the list as a header after the adapter is
	 * set. The ticket banner lives inside it, with a 4.1 aspect ratio, rounded corners and no
	 * close button.
	 */
	private void initViews() {
		recyclerView = (XRecyclerView) getRootView().findViewById(R.id.recyclerview);
		productEmptyLayout = (LinearLayout) getRootView().findViewById(R.id.ll_product_empty);
		commonEmptyLayout = (LinearLayout) getRootView().findViewById(R.id.ll_common_empty);
		progressBar = (ProgressBar) getRootView().findViewById(R.id.progress_bar);
		tagHeadView = (ProductListTagHeadView) getRootView().findViewById(R.id.list_head_view);

		headView = new ProductListHeadView(getContext());
		ticketBannerView = (TicketBannerView) headView.findViewById(R.id.v_ticket_banner);
		ticketBannerView.setAspectRatio(4.1f);
		ticketBannerView.setPicCornerRadius(10f);
		ticketBannerView.setCloseVisible(View.GONE);

		productEmptyLayout.setEnabled(false);
		commonEmptyLayout.setEnabled(false);

		FastScrollLinearLayoutManager layoutManager = new FastScrollLinearLayoutManager(getActivity());
		layoutManager.setOrientation(FastScrollLinearLayoutManager.VERTICAL);
		layoutManager.setAutoMeasureEnabled(true);
		recyclerView.setLayoutManager(layoutManager);

		productListAdapter = new ProductListAdapter<>(getContext());
		recyclerView.setAdapter(productListAdapter);
		productListAdapter.setOnItemClickListener(this);

		recyclerView.addHeaderView(headView);
	}

	@Override
	protected void onLoadStart() {

	}

	/**
	 * Pull-to-refresh passes setLoading(true) to the presenter and fetches the ticket again only
	 * while the ad area is visible. It then posts the same license-tips status request that
	 * setInsuranceType posts.
	 */
	@Override
	public void onRefresh() {
		if (productListPresenter != null) {
			productListPresenter.setLoading(true);
		}
		if (newRegisterTicketPresenter != null && isAdvVisible) {
			newRegisterTicketPresenter.fetchNewRegisterTicket("product");
		}

		EventBus.getDefault().post(new ViewDealEvent(3, "msg_request_license_tips_status"));
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Empties the adapter, then calls showLoading.
	 */
	@Override
	public void onLoadComplete() {
		productListAdapter.clearItems();
		showLoading();
	}

	@Override
	public void onLoadMore() {
		productListPresenter.loadMore();
	}

	/**
	 * The position arrives zero-based and is sent one-based, so the first row reports "1". The
	 * presenter's current sort key goes in as type, with a fixed page title and no A/B value.
	 */
	@Override
	public void onItemClick(Product product, int position) {
		analyItemClick(product.id, product.name, product.getOuterChannelUrl(), null, String.valueOf(position+1), productListPresenter.getSortKey(), "产品首页", product.getOuterChannel());
	}

	@Override
	public void onItemAction(Product product, int position) {

	}

	/**
	 * Asks for confirmation, and only the right button acts: it calls openProduct on the presenter
	 * and records the delete with the product id as its type. The row leaves the list later, when
	 * the presenter calls addProduct.
	 */
	@Override
	public void onItemSecondaryAction(Product product, int position) {
		TipsDialog dialog = new TipsDialog.Builder(getContext())
				.setType(2)
				.setTitleFromRes(R.string.product_delete_tips)
				.setRightTextFromRes(R.string.confirm)
				.setListener(new TipsDialog.DoubleListener() {
					@Override
					public void onRightClick() {
						productListPresenter.openProduct(product);
						analyItemDelete(product.id);
					}

					@Override
					public void onLeftClick() {
					}
				}).build();
		dialog.show();
	}

	@Override
	public void hideEmpty() {
		recyclerView.loadMoreComplete();
	}

	/**
	 * Sort changes go straight to the presenter, so this works only after loadData has created it.
	 */
	public void filterProducts(String key, String order) {
		productListPresenter.setSortOrder(key, order);
	}


	/**
	 * The ticket presenter is also nulled so that the next loadData creates and starts a new one;
	 * loadData replaces the product presenter anyway.
	 */
	@Override
	public void onDestroyView() {
		if (this.productListPresenter != null) {
			this.productListPresenter.onDestroy();
		}

		if (newRegisterTicketPresenter != null) {
			newRegisterTicketPresenter.onDestroy();
			newRegisterTicketPresenter = null;
		}

		super.onDestroyView();
	}

	@Override
	public void onTagChanged(String tag) {
		productListPresenter.setCategory(tag);
	}

	/**
	 * A null type is ignored. An id of 0 passes a null type filter; any other id passes its
	 * decimal text, so 12 becomes "12". The presenter reloads with name, code and that filter, the
	 * tag header gets the subclasses, and the license-tips request is posted. The adapter check
	 * guards only the last step, so the presenter and tagHeadView must already exist.
	 */
	public void setInsuranceType(InsuranceType insuranceType) {
		if (insuranceType == null) {
			return;
		}
		String type = insuranceType.id == 0 ? null : "" + insuranceType.id;
		productListPresenter.reloadProducts(insuranceType.name, insuranceType.code, type, null);
		tagHeadView.setTagData(insuranceType.name, insuranceType.subclasses);
		EventBus.getDefault().post(new ViewDealEvent(3, "msg_request_license_tips_status"));

		if (productListAdapter != null) {
			productListAdapter.setInsuranceType(insuranceType);
		}
	}

	@Override
	public void setAdvertisements(List<Advertisement> advertisements) {
		headView.setAdvData(advertisements);
	}

	@Override
	public void setHeaderVisible(boolean visible) {
		recyclerView.setPullRefreshEnabled(visible);
	}

	@Override
	public void setTopVisible(boolean visible) {
		productListAdapter.setShowCommonProduct(visible);
	}

	/**
	 * There are three outcomes. With fullLoading and isEmpty false, the product empty layout
	 * shows, pushed below the headers by getHeaderOffset. With fullLoading and isEmpty true, the
	 * common empty layout shows. Otherwise both are hidden. Pull-to-refresh is off during full
	 * loading. The cast requires productEmptyLayout's parent to be a RelativeLayout.
	 */
	@Override
	public void setLoadingState(boolean fullLoading, boolean isEmpty) {
		boolean isEmptyViewShow = fullLoading && !isEmpty;
		boolean showProductEmpty = isEmptyViewShow;
		boolean showCommonEmpty = fullLoading && isEmpty;

		if (showProductEmpty) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) productEmptyLayout.getLayoutParams();
			layoutParams.topMargin = getHeaderOffset();
			productEmptyLayout.setLayoutParams(layoutParams);
		}

		productEmptyLayout.setVisibility(showProductEmpty ? View.VISIBLE : View.GONE);
		commonEmptyLayout.setVisibility(showCommonEmpty ? View.VISIBLE : View.GONE);
		recyclerView.setPullRefreshEnabled(!fullLoading);
	}

	/**
	 * Stores the flag that getHeaderOffset reads and sets the adapter's simple mode to the same
	 * value.
	 */
	@Override
	public void setEmptyVisible(boolean hidden) {
		this.isTagHeadHidden = hidden;
		productListAdapter.setSimpleMode(hidden);
	}

	@Override
	public void setFooterVisible(boolean visible) {
		progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Passes the flag on as the list's no-more state.
	 */
	@Override
	public void setLoadMoreVisible(boolean visible) {
		recyclerView.setNoMore(visible);
	}

	@Override
	public void setRefreshTime(long time) {
		recyclerView.setRefreshTime(time);
	}

	/**
	 * Returns the list to the top; the null check makes this a no-op before initViews.
	 */
	@Override
	public void hideError() {
		if (recyclerView != null) {
			recyclerView.scrollToPosition(0);
		}
	}

	@Override
	public void showError() {
		productListAdapter.notifyDataSetChanged();
	}

	@Override
	public void appendProducts(List products) {
		productListAdapter.addAll(products);
	}

	@Override
	public void addProduct(Product product) {
		// Called once the server confirms the delete (openProduct), so the row leaves the list.
		productListAdapter.removeItem(product);
	}

	@Override
	public void setProducts(List products) {
		productListAdapter.replaceItems(products);
	}

	@Override
	public void setLoading(boolean loading) {
		recyclerView.setShowFooterWhenNoMore(loading);
	}

	@Override
	public void onRefreshComplete() {
		recyclerView.refreshComplete();
	}

	@Override
	public List getProducts() {
		return productListAdapter.getItems();
	}

	/**
	 * True whenever the fragment has no view, both before the view is created and after
	 * onDestroyView.
	 */
	@Override
	public boolean isFinishing() {
		return null == getView();
	}

	/**
	 * Around advice for analyItemClick. It reads the Method from the join-point signature and,
	 * when the method carries SensorsTrace, passes it with the receiver and arguments to
	 * dispatchTrace. Any exception there is dropped, so the empty body below still runs. It
	 * returns null because the advised method is void.
	 */
	private static final Object aroundAnalyItemClick(ProductListFragment fragment, String objectId, String objectName,
			String url, String abTest, String position, String type, String title, String outerChannel,
			JoinPoint joinPoint, SensorsTraceHelper helper, ProceedingJoinPoint proceedingJoinPoint) {
		MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
		Method method = signature.getMethod();
		if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
			try {
				SensorsTraceHelper.dispatchTrace(helper, method, proceedingJoinPoint.getThis(), proceedingJoinPoint.getArgs());
			} catch (Exception ex) {
			}
		}
		doAnalyItemClick(fragment, objectId, objectName, url, abTest, position, type, title, outerChannel, proceedingJoinPoint);
		return null;
	}

	/**
	 * Same flow as aroundAnalyItemClick, applied to the delete event.
	 */
	private static final Object aroundAnalyItemDelete(ProductListFragment fragment, String type, JoinPoint joinPoint,
			SensorsTraceHelper helper, ProceedingJoinPoint proceedingJoinPoint) {
		MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
		Method method = signature.getMethod();
		if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
			try {
				SensorsTraceHelper.dispatchTrace(helper, method, proceedingJoinPoint.getThis(), proceedingJoinPoint.getArgs());
			} catch (Exception ex) {
			}
		}
		doAnalyItemDelete(fragment, type, proceedingJoinPoint);
		return null;
	}

	/**
	 * Empty, so the dispatch in the around methods is the whole effect of tracking.
	 */
	private static final void doAnalyItemClick(ProductListFragment fragment, String objectId, String objectName,
			String url, String abTest, String position, String type, String title, String outerChannel,
			JoinPoint joinPoint) {
	}

	private static final void doAnalyItemDelete(ProductListFragment fragment, String type, JoinPoint joinPoint) {
	}

	/**
	 * Remembers ad visibility for onRefresh and shows the banner only when a ticket is also held;
	 * for example, visible with no ticket yields GONE.
	 */
	@Override
	public void setAdvVisible(boolean visible) {
		this.isAdvVisible = visible;
		headView.setAdvVisible(visible);
		showTicketCount(visible && hasNewRegisterTicket ? View.VISIBLE : View.GONE);
	}

	/**
	 * Passing true enables loading more pages.
	 */
	@Override
	public void setNoMoreData(boolean visible) {
		recyclerView.setLoadingMoreEnabled(visible);
	}

	@Override
	public void showTicketDetail(NewRegisterTicketDTO.NewRegisterTicketInfo ticketInfo) {

	}

	/**
	 * The count parameter is used as a View visibility constant such as VISIBLE or GONE.
	 */
	@Override
	public void showTicketCount(int count) {
		if (ticketBannerView != null) {
			ticketBannerView.setVisibility(count);
		}
	}

	/**
	 * Dismisses the loading toast opened by a banner click and shows a claim-failed message.
	 */
	@Override
	public void hideTicketLoading() {
		ToastUtil.hideLoading();
		ToastUtils.toastMessage(getActivity(), "领券失败，请稍后重试");
	}

	/**
	 * Ends the claim loading and treats the message as a URL to navigate to.
	 */
	@Override
	public void showTicketMessage(String message) {
		ToastUtil.hideLoading();
		Router.forUrl(getActivity(),message)
				.navigate();
	}

	@Override
	public void showNoNetwork() {
		ToastUtils.toastMessage(getContext(), R.string.network_not_available);
	}

	@Override
	public void showTicketStatus(int status) {

	}

	@Override
	public void showTicketInfo(NewRegisterTicketDTO.NewRegisterTicketInfo ticketInfo) {
		// A null ticket clears the flag and hides the banner but leaves the old banner data in place.
		// Otherwise visibility is not changed here; it follows the next setAdvVisible call.
		hasNewRegisterTicket = ticketInfo != null;
		if (!hasNewRegisterTicket) {
			showTicketCount(View.GONE);
			return;
		}
		ticketBannerView.setData(ticketInfo.image);
		ticketBannerView.trackClicks("新手券banner", "产品", ticketInfo.saleTaskIds, "新手券", null);
		// With no sale task ids, a click is only tracked. Otherwise a loading toast opens, the
		// presenter claims the ticket, and the click is tracked; hideTicketLoading or
		// showTicketMessage later closes the loading.
		ticketBannerView.setOnImageListener(view -> {
			if (StringUtils.isEmpty(ticketInfo.saleTaskIds)) {
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
				return;
			}
			ToastUtil.showLoading(getActivity(), "正在领取...");
			newRegisterTicketPresenter.catchNewRegisterTicket(ticketInfo.saleTaskIds,14);
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
		});
	}
}
