/*
 * Long-insurance product list: a pull-to-refresh, load-more list topped by a web banner and a tag
 * bar, plus a floating copy of the tag bar that may appear once the user scrolls away from the
 * top. The fragment is the view for LongInsurancePresenter. It forwards refresh, load-more and
 * category changes to the presenter and gets items, tags, empty state and a side hover promotion
 * back. The two tag bars are told apart by the view tags "head" and "float", and a selection or
 * expand change in one is copied into the other. When the list is empty, a plain empty view or a
 * WeChat mini program prompt is shown, pushed down below the banner and tags.
 */
package com.alveza.sixapp.product.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.modules.drp.Drp;
import com.alveza.sixapp.product.adapter.LongInsureProductListAdapter;
import com.alveza.sixapp.product.bean.LongInsureProduct;
import com.alveza.sixapp.product.bean.ProductWeChatDTO;
import com.alveza.sixapp.product.presenter.ILongInsurancePresenter;
import com.alveza.sixapp.product.presenter.LongInsurancePresenter;
import com.alveza.sixapp.product.view.ILongInsuranceView;
import com.alveza.sixapp.product.widget.LongInsuranceTagHeadView;
import com.alveza.sixapp.ui.dialog.WebDialog;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.CommonHoverView;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.WebView.MyAdvWebView;
import com.alveza.sixapp.ui.widget.XRecyclerView.FastScrollLinearLayoutManager;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.sixapp.util.SensorAnalyUtils;
import com.alveza.sixapp.util.WeChatUtils;

import java.util.List;
import java.util.Set;

public class LongInsuranceListFragment extends NetControlFragment implements XRecyclerView.LoadingListener,
        XRecyclerView.ListScrollListener, LongInsureProductListAdapter.OnItemClickListener, ILongInsuranceView,LongInsuranceTagHeadView.OnTagChangeListener,LongInsuranceTagHeadView.OnShowAllChangeListener
{
    private ILongInsurancePresenter presenter;
    private FrescoImageView avatarView;
    private TextView wechatNameView;
    private TextView copyWechatView;
    private LinearLayout emptyWechatLayout;
    private MyAdvWebView bannerWebView;
    private LongInsuranceTagHeadView headTagView;
    private LongInsuranceTagHeadView floatTagView;
    private XRecyclerView recyclerView;
    private LongInsureProductListAdapter productAdapter;
    private ProgressBar progressBar;
    private CommonHoverView hoverView;
    private LinearLayout emptyView;
    /**
     * True while the first visible list position is 2 or less; it decides whether the floating tag
     * bar may be shown.
     */
    private boolean atTop = true;


    @Override
    protected int getContentLayoutId()
    {
        return R.layout.fragment_long_insurance_list;
    }

    /**
     * The outer_channel extra reaches the adapter only when the intent carries it, and
     * productAdapter must already exist.
     */
    private void applyOuterChannel()
    {
        Intent intent = getActivity().getIntent();
        if(intent != null && intent.hasExtra("outer_channel")){
            String outerChannel = intent.getStringExtra("outer_channel");
            productAdapter.setOuterChannel(outerChannel);
        }
    }

    private void bindListeners()
    {
        recyclerView.setLoadingListener(this);
        recyclerView.setListScrollListener(this);
        headTagView.setOnTagChangeListener(this);
        headTagView.setOnShowAllChangeListener(this);
        floatTagView.setOnTagChangeListener(this);
        floatTagView.setOnShowAllChangeListener(this);
    }

    /**
     * Creates the banner and the header tag bar in code and finds the other views in the layout.
     * The banner is added as a header before the tag bar, so it sits above it. The "head" and
     * "float" view tags set at the end are the keys that onTagChanged and onShowAllChanged switch
     * on.
     */
    private void initViews2()
    {
        bannerWebView  = new MyAdvWebView(getContext());
        headTagView = new LongInsuranceTagHeadView(getContext());
        floatTagView = (LongInsuranceTagHeadView) getRootView().findViewById(R.id.hv_list_tag);
        recyclerView = (XRecyclerView) getRootView().findViewById(R.id.recyclerview);
        emptyView = (LinearLayout) getRootView().findViewById(R.id.ll_product_empty);
        progressBar = (ProgressBar) getRootView().findViewById(R.id.progress_bar);
        hoverView = (CommonHoverView) getRootView().findViewById(R.id.hover_view);
        emptyWechatLayout = (LinearLayout) getRootView().findViewById(R.id.ll_product_empty_and_to_wechat);
        avatarView = (FrescoImageView) getRootView().findViewById(R.id.fiv_avatar);
        wechatNameView  = (TextView) getRootView().findViewById(R.id.tv_wechat_name);
        copyWechatView = (TextView) getRootView().findViewById(R.id.tv_copy_wechat_number);

        emptyView.setEnabled(false);
        FastScrollLinearLayoutManager manager = new FastScrollLinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        manager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(manager);
        productAdapter = new LongInsureProductListAdapter(getContext());
        recyclerView.setAdapter(productAdapter);
        productAdapter.setOnItemClickListener(this);
        hoverView.setUpRecyclerView(recyclerView);
        recyclerView.addHeaderView(bannerWebView);
        recyclerView.addHeaderView(headTagView);
        headTagView.setTag("head");
        floatTagView.setTag("float");
    }

    /**
     * Hides the banner when the Drp config is absent; otherwise it shows the banner and loads the
     * long-insurance banner link from that config.
     */
    private void setupBanner()
    {
        if (Drp.getInstance().getConfig() == null)
        {
            bannerWebView.setVisibility(View.GONE);
            return;
        }
        bannerWebView.setVisibility(View.VISIBLE);
        bannerWebView.setBannerState(true);
        bannerWebView.pageName = "长险";
        bannerWebView.setAdvData(Drp.getInstance().getConfig().longInsuranceBannerLink);
    }

    /**
     * Order matters here: the views and the adapter are created first, the banner and channel then
     * use them, and the presenter is built last with this fragment as its view.
     */
    @Override
    protected void loadData()
    {
        initViews2();
        updateBanner();
        bindListeners();
        applyOuterChannel();
        presenter = new LongInsurancePresenter(getContext(),this);
    }

    /**
     * Needs the presenter created in loadData; it starts the presenter and asks for the first
     * page.
     */
    @Override
    protected void onLoadStart()
    {
        presenter.onCreate();
        presenter.refresh();
    }

    public void updateBanner()
    {
        // Does nothing until initViews2 has created the banner view.
        if(bannerWebView != null)
        {
            setupBanner();
        }
    }

    public void hideFloatTag()
    {
        if(floatTagView.getVisibility() == View.VISIBLE){
            floatTagView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy()
    {
        // The banner web view is torn down here, while the presenter is released earlier, in
        // onDestroyView.
        if(bannerWebView != null)
        {
            bannerWebView.destroyWebView();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        if(presenter != null)
        {
            presenter.onDestroy();
        }
        super.onDestroyView();
    }


    /**
     * The body is empty. The event name list_click, its fixed title parameter and each argument's
     * parameter name are declared by the annotations, with position flagged to be raised by one.
     */
    @SensorsTrace(value="list_click",
        paramsK = "title", paramsV = "长险")
    public void analyItemClick(
            @SensorsTraceParam(value = "object_id") String objectId,
            @SensorsTraceParam(value = "object_name") String objectName,
            @SensorsTraceParam(value = "url")String url,
            @SensorsTraceParam(value = "abtest_type")String abTest,
            @SensorsTraceParam(value = "position",isValueAutoPlusOne = true) int position,
            @SensorsTraceParam(value = "type") String type){
    }

    //侧边栏悬浮
    @Override
    public void showShareInfo(String imgUrl,String linkUrl,String objectId)
    {
        hoverView.setImageUrl(imgUrl);
        hoverView.setLinkUrl(linkUrl);
        hoverView.setSensorInfo("长险",objectId);
        hoverView.setVisibility(View.VISIBLE);
        // Records an exposure event for the hover promotion at the moment it is shown.
        SensorAnalyUtils.analySensorExposure(false,objectId,null,linkUrl,null,"长险列表",
                "长险","侧边栏悬浮");
    }

    /////////////////////list interface getter and setter

    @Override
    public void showTags(List<String> tags)
    {
        // Both tag bars get the same tags. The floating bar's visibility is set 200 ms later from
        // atTop at that moment, so it stays hidden while the list is near the top.
        headTagView.setTagData(tags);
        floatTagView.setTagData(tags);
        getRootView().postDelayed(()->floatTagView.setVisibility(atTop ? View.GONE : View.VISIBLE),200);
    }

    @Override
    public void setNoMoreData(boolean isNoMore)
    {
        // The flag is passed unchanged to setLoadingMoreEnabled, so true turns load-more on.
        recyclerView.setLoadingMoreEnabled(isNoMore);
    }

    @Override
    public void setFooterVisible(boolean isEnable)
    {
        // The flag controls pull-to-refresh on the list.
        recyclerView.setPullRefreshEnabled(isEnable);
    }

    public void refresh()
    {
        productAdapter.notifyDataSetChanged();
    }

    @Override
    public void setRetryVisible(boolean isVisible)
    {
        progressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void finishLoad()
    {
        // INVISIBLE hides the hover view but keeps its space in the layout.
        hoverView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLoadMore()
    {
        presenter.loadMore();
    }

    @Override
    public boolean isFinishing()
    {
        // The fragment counts as finishing once its view is gone, for example after onDestroyView.
        return getView() == null;
    }

    @Override
    public void showNoNetwork()
    {
        ToastUtils.toastMessage(getContext(),R.string.network_not_available);
    }

    @Override
    public void onScrollDown(float distance)
    {
        // Near the top the floating bar is always hidden. Further down it appears only for a
        // movement above 20, so a distance of 15 leaves it as it is.
        if(atTop)
        {
            floatTagView.setVisibility(View.GONE);
            return;
        }
        if(distance > 20){
            floatTagView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollUp(float distance)
    {
        // Hides the floating bar only for a movement below -20; for example, -30 hides it but -10
        // does not.
        if(distance < -20 && floatTagView.getVisibility() == View.VISIBLE){
            floatTagView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onRefresh()
    {
        presenter.refresh();
    }


    @Override
    public void showContent()
    {
        // The adapter is emptied before the load controller changes state.
        productAdapter.clearItems();
        getLoadController().setStateAndData(1,"just_show_progress");
    }

    @Override
    public void showRetry()
    {
        // Guarded because the list may not exist yet; it scrolls back to the first position.
        if(recyclerView != null){
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void setRefreshTime(long lastRefreshTime)
    {
        recyclerView.setRefreshTime(lastRefreshTime);
    }

    @Override
    public void setRefreshEnabled(boolean empty)
    {
        // The placeholder depends on whether the presenter reports WeChat as available: the WeChat
        // layout or the plain empty view is shown when empty and hidden otherwise. When empty, its
        // top offset is set 200 ms later, so the tag bar height is read after layout rather than
        // the 0 a view reports before it. Pull-to-refresh is off while empty.
        if(presenter.isWeChatAvailable()){
            emptyWechatLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
            if(empty){
                emptyWechatLayout.postDelayed(()->applyHeaderOffset(emptyWechatLayout,headTagView.getHeight()),200);
            }

        }else{
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
            if(empty){
                emptyView.postDelayed(()->applyHeaderOffset(emptyView,headTagView.getHeight()) ,200);
            }
        }
        recyclerView.setPullRefreshEnabled(!empty);
    }

    private void applyHeaderOffset(ViewGroup viewGroup,int height)
    {
        // New match-parent RelativeLayout params replace the view's old ones. The top margin
        // stacks the banner height and the given height; for example, a 300-pixel banner plus
        // 120-pixel tags gives 420.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = bannerWebView.getHeight() + height;
        viewGroup.setLayoutParams(params);
    }

    @Override
    public List<LongInsureProduct> getItems()
    {
        return productAdapter.getItems();
    }

    @Override
    public void hideEmpty()
    {
        // Ends the list's load-more state.
        recyclerView.loadMoreComplete();
    }

    @Override
    public void setEmptyVisible(boolean isVisible)
    {
        // The flag controls whether the adapter shows member prices.
        productAdapter.setShowMemberPrice(isVisible);
    }

    ////////////////////////////////show

    @Override
    public void showMessage(String message)
    {
        WebDialog.launch(getContext(), message, "长险", "问卷调查");
    }

    @Override
    public void onRefreshComplete()
    {
        recyclerView.refreshComplete();
    }

    /////////////////////////////////////////////adapter interface

    @Override
    public void onItemClick(final LongInsureProduct data, int adapterPostion)
    {
        // Only reports the click to analytics, with no A/B value; the product itself is not opened
        // here.
        analyItemClick(data.productNo,data.productName,data.detailUrl,null,adapterPostion,"赚多保长险首页");
    }

    @Override
    public void showWeChat(ProductWeChatDTO.ProductWeChat info)
    {
        // A null info leaves the avatar, name and click handler as they were. The handler captures
        // info, so a tap opens that mini program and records the click.
        if(info == null){return;}
        avatarView.loadUrl(info.avatar,R.drawable.avatar);
        wechatNameView.setText(info.name);
        copyWechatView.setOnClickListener((v)->{
            openWechatMiniProgram(info);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void setLoadMore(boolean isNoMore)
    {
        // setNoMore marks the end of the data on the list, whereas setNoMoreData toggles
        // load-more.
        recyclerView.setNoMore(isNoMore);
    }

    @Override
    public void appendItems(List<LongInsureProduct> items)
    {
        productAdapter.addAll(items);
    }

    @Override
    public void onScrollEnd()
    {
        // The cast relies on the FastScrollLinearLayoutManager installed in initViews2; the first
        // visible position then drives atTop.
        onScrollPosition(((FastScrollLinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
    }

    public void onScrollPosition(int position)
    {
        // Positions 0 to 2 count as the top. A first visible position of 2 sets atTop and hides a
        // visible floating bar, while 3 clears it. Only onScrollDown or showTags show the bar
        // again.
        atTop = position <=2 ? true : false;
        if(atTop && floatTagView.getVisibility() == View.VISIBLE){
            floatTagView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRewardClick(LongInsureProduct data, int adapterPostion)
    {

    }

    //////////////////////////////////tag tagCategory
    @Override
    public void onTagChanged(String tag, String tagCategory, Set<Integer> selectedTags)
    {
        // The presenter gets the new category first. The selection is then copied into the other
        // bar, chosen by the sender's view tag, so the two bars stay in step. Any other tag copies
        // nothing.
        presenter.changeCategory(tagCategory);
        switch (tag){
            case "head":
                floatTagView.setSelected(selectedTags);
                break;
            case "float":
                headTagView.setSelected(selectedTags);
                break;
        }
    }



    /**
     * 拉起微信小程序
     * @param wechat
     */
    private void  openWechatMiniProgram(ProductWeChatDTO.ProductWeChat wechat)
    {
        // Stops if the fragment is detached, and warns the user when WeChatUtils reports that
        // WeChat is missing or too old.
        if(getActivity() == null){
            return;
        }
        if (!WeChatUtils.isTimelineSupported(getContext())) {
            ToastUtils.toastMessage(getContext(), "未安装微信或当前微信版本太低，请安装或更新微信后重试！");
            return;
        }
        // An empty appId falls back to a fixed id; the user name, path and mini program type come
        // straight from the info.
        String appId = StringUtils.isNotEmpty(wechat.appId) ? wechat.appId:"YOUR_WECHAT_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(),appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = wechat.userName;
        req.path = wechat.path;
        req.miniprogramType = wechat.type;
        api.sendReq(req);
    }


    //////////////////////////////////////////shot view float layout

    @Override
    public void onShowAllChanged(String tag, int height, boolean isShowAll)
    {
        // Copies the expand state and height into the other bar. It then offsets whichever empty
        // layout is in use by the new height, chosen the same way as in setRefreshEnabled.
        switch (tag){
            case "head":
                floatTagView.setShowAll(isShowAll);
                floatTagView.setHeight(height);
                break;
            case "float":
                headTagView.setShowAll(isShowAll);
                headTagView.setHeight(height);
                break;
        }
        LinearLayout emptyLayout = presenter.isWeChatAvailable() ? emptyWechatLayout : emptyView;
        applyHeaderOffset(emptyLayout,height);
    }

    @Override
    public void setRefreshing(boolean isShow)
    {
        // The flag sets whether the list keeps its footer once no more data remains.
        recyclerView.setShowFooterWhenNoMore(isShow);
    }

    @Override
    public void setItems(List<LongInsureProduct> items)
    {
        // Replaces the list contents, whereas appendItems adds to them for load-more.
        productAdapter.replaceItems(items);
    }
}
