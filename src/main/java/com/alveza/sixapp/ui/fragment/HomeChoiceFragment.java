/*
 * Home page fragment that stacks a banner pager, a tool grid and server-defined widgets inside one
 * vertical LinearLayout wrapped in a pull-to-refresh frame. initView binds the views and the
 * refresh handler, then creates the HomePresenter. Both the first load and each pull-down call
 * presenter.loadData, and the presenter answers through the HomeDataView callbacks showAds,
 * showTools, showWidgets, hideBanner and onDataRefreshed. The container's child order matters: the
 * first child stays, the lazily created tool grid sits at index 1, and widgets follow and are
 * rebuilt on every showWidgets. Banner, widget and tool taps each log analytics events, and banner
 * and widget taps also open a deep link.
 */
package com.alveza.sixapp.ui.fragment;

import android.content.Context;
import android.view.ContextThemeWrapper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.analytics.Analytics;
import com.alveza.sixapp.util.ToastUtil;
import com.alveza.sixapp.view.HomeDataView;
import com.alveza.sixapp.entity.AdImages;
import com.alveza.sixapp.entity.HomeToolBean;
import com.alveza.sixapp.entity.HomeWidgetBean;
import com.alveza.sixapp.ui.presenter.HomePresenter;
import com.alveza.sixapp.presenter.HomePresenter.WidgetType;
import com.alveza.sixapp.router.DeepLinkRouter;
import com.alveza.sixapp.ui.adapter.AdImageAdapter;
import com.alveza.sixapp.ui.adapter.BannerAdapter;
import com.alveza.sixapp.ui.adapter.HomeToolAdapter;
import com.alveza.sixapp.ui.adapter.ImageListAdapter;
import com.alveza.sixapp.ui.adapter.TextListAdapter;
import com.alveza.sixapp.ui.extend.BaseFragment3;
import com.alveza.sixapp.ui.widget.HomeCardWidget;
import com.alveza.sixapp.ui.widget.PicAddTextAndImgWidget;
import com.alveza.sixapp.ui.widget.PicAddTextWidget;
import com.alveza.sixapp.ui.widget.RefreshHeaderView;
import com.alveza.sixapp.ui.widget.RollViewPager.RollPagerView;
import com.alveza.sixapp.ui.widget.TextListView;
import com.alveza.sixapp.util.DeviceInfoUtils;
import com.alveza.sixapp.util.StringUtil;
import com.alveza.base.util.ViewUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;

public class HomeChoiceFragment extends BaseFragment3
        implements View.OnClickListener, AdapterView.OnItemClickListener, HomeDataView, PtrHandler {

    private LinearLayout widgetContainer;
    private GridView toolGrid;
    private HomeToolAdapter toolAdapter;
    LinearLayout.LayoutParams contentParams;
    private PtrFrameLayout ptrFrame;
    private RefreshHeaderView refreshHeader;
    private TextView titleView;
    private RollPagerView bannerPager;
    private AdImageAdapter adImageAdapter;
    private HomePresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_choice_layout;
    }

    @Override
    protected void initView() {
        bindViews();
        bindPtrHandler();
        // Created after bindViews, so the view fields used by the HomeDataView callbacks are
        // already set when the presenter is built.
        presenter = new HomePresenter(this);
    }

    @Override
    protected void loadInitialData() {
        requestData();
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showEmpty() {

    }

    /**
     * Ends the refresh animation, stamps the header's refresh time and chooses content or error.
     * More than one child means something was added after the first child, a tool grid or a
     * widget; if only the first child is present (count 1), the error view is shown.
     */
    @Override
    public void onDataRefreshed() {
        ToastUtil.cancel();
        ptrFrame.refreshComplete();
        refreshHeader.setRefreshTime(System.currentTimeMillis());
        if (widgetContainer.getChildCount() > 1) {
            showContentView();
        } else {
            showErrorView();
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        presenter.loadData();
    }


    /**
     * The banner is full screen width, and its height is width/15*7 with integer division done
     * first: at 1000 px, 1000/15 = 66 and 66*7 = 462, not 466.
     */
    @Override
    public void showAds(List<AdImages> imgList) {
        bannerPager.setVisibility(View.VISIBLE);
        ViewUtils.setViewSize(bannerPager, DeviceInfoUtils.getScreenWidth((Context) getActivity()),
                DeviceInfoUtils.getScreenWidth((Context) getActivity()) / 15 * 7);
        // The adapter and its click listener are built on the first call only; later calls just
        // replace the data and set the adapter on the pager again.
        if (adImageAdapter == null) {
            adImageAdapter = new AdImageAdapter(getActivity());
            adImageAdapter.setItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = (String) v.getTag(R.id.url);
                    // The url comes from the R.id.url tag and the position from the plain tag. The
                    // recorded id is 1-based but the deep link source is 0-based: position 0 gives
                    // id "1" and source "app-index-banner-0".
                    int position = (Integer) v.getTag();
                    // A tap on an item with an empty url does nothing, so it is neither tracked
                    // nor routed.
                    if (StringUtil.isNotEmpty(url)) {
                        //首页广告事件统计
                        HashMap<String, String> properties = new HashMap<>();
                        properties.put("url", url);
                        Analytics.getInstance().trackEvent(d(), "page01_banner", properties);
                        HashMap<String, String> recordKV = new HashMap<>();
                        recordKV.put("to", url);
                        recordKV.put("id", String.valueOf(position + 1));
                        Analytics.getInstance().recordEvent(d(), "app-index-banner", recordKV);
                        DeepLinkRouter.getInstance().open(d(), url, "app-index-banner-" + position);
                    }
                }
            });
        }
        adImageAdapter.setData(imgList);
        bannerPager.setAdapter(adImageAdapter);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // A refresh may start only when the content can be pulled down, meaning it is scrolled to
        // its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
    }

    @Override
    public void hideBanner() {
        bannerPager.setVisibility(View.GONE);
    }

    protected void bindViews() {
        ptrFrame = (PtrFrameLayout) getRootView().findViewById(R.id.fragment_ptr_home_ptr_frame);
        // Horizontal drags, such as swipes on the banner pager, do not start a pull-to-refresh.
        ptrFrame.disableWhenHorizontalMove(true);
        refreshHeader = new RefreshHeaderView(getContext());
        refreshHeader.setPullToRefresh(true);
        ptrFrame.setHeaderView(refreshHeader);
        ptrFrame.addPtrUIHandler(refreshHeader);
        widgetContainer = (LinearLayout) getRootView().findViewById(R.id.choice_widget_parent_layout);
        bannerPager = (RollPagerView) getRootView().findViewById(R.id.roll_pager);
        bannerPager.setAnimationDurtion(1000);
        // The banner stays hidden until showAds makes it visible.
        bannerPager.setVisibility(View.GONE);
        contentParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParams.topMargin = 30;
        titleView = (TextView) getRootView().findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.title_bxr));
    }

    protected void bindPtrHandler() {
        ptrFrame.setPtrHandler(this);
    }

    protected void requestData() {
        presenter.loadData();
    }

    @Override
    public void showTools(List<HomeToolBean> tools) {
        // The grid is created once and inserted at index 1, right after the first child.
        // showWidgets relies on this when it starts rebuilding at index 2 once the grid exists.
        if (toolGrid == null) {
            toolGrid = new GridView(getActivity());
            widgetContainer.addView(toolGrid, 1);
            toolAdapter = new HomeToolAdapter(getActivity());
            toolGrid.setAdapter(toolAdapter);
            toolGrid.setOnItemClickListener(this);
        }
        // One column per tool, capped at 5: three tools give 3 columns in one row, and eight tools
        // give 5 columns over two rows.
        if (tools.size() <= 5) {
            toolGrid.setNumColumns(tools.size());
        } else {
            toolGrid.setNumColumns(5);
        }
        toolAdapter.setData(tools);
    }

    /**
     * Every call first removes all views after the kept header views. For example, with the grid
     * present and 7 children, removeViews(2, 5) leaves 2. Beans that have a non-empty child widget
     * list become a card followed by a divider; all others become a single view chosen by code.
     */
    @Override
    public void showWidgets(List<HomeWidgetBean> cardList) {
        // the banner header and, once added, the tool grid stay; everything after them is rebuilt
        int addStartIdx = 1;
        if (toolGrid != null) {
            addStartIdx = 2;
        }
        if (widgetContainer.getChildCount() > addStartIdx) {
            widgetContainer.removeViews(addStartIdx, widgetContainer.getChildCount() - addStartIdx);
        }
        for (HomeWidgetBean bean : cardList) {
            if (bean.getWidgets() != null && bean.getWidgets().size() > 0) {
                addCardWidget(bean);
            } else {
                addWidgetView(bean);
            }
        }
    }

    private void addWidgetView(HomeWidgetBean bean) {
        View widgetView = createWidgetView(bean);
        if (widgetView != null) {
            widgetContainer.addView(widgetView);
        }
    }

    /**
     * The divider is a blank 1 px tall, full-width view with a dp_15 bottom margin that separates
     * consecutive cards.
     */
    private void addDivider() {
        TextView divider = new TextView(getActivity());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        param.bottomMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.dp_15);
        widgetContainer.addView(divider, param);
    }

    private void addCardWidget(HomeWidgetBean bean) {
        HomeCardWidget cardWidget = new HomeCardWidget(getActivity());
        cardWidget.setWidget(bean);
        widgetContainer.addView(cardWidget);
        addDivider();
    }

    /**
     * The bean's code selects the view type, and an unmatched code returns null, which
     * addWidgetView skips. The image-title and blurred-image-title types read only the first data
     * entry, so their data list must be non-empty.
     */
    private View createWidgetView(HomeWidgetBean bean) {
        View widgetView = null;
        if (WidgetType.IMAGE_TITLE.getCode().equals(bean.getCode())) {
            PicAddTextWidget widget = new PicAddTextWidget(getActivity());
            widgetView = widget;
            widget.setData(bean.getData().get(0));
        } else if (WidgetType.BLUR_IMAGE_TITLE.getCode().equals(bean.getCode())) {
            PicAddTextAndImgWidget widget = new PicAddTextAndImgWidget(getActivity());
            widgetView = widget;
            widget.setData(bean.getData().get(0));
        } else if (WidgetType.BANNER.getCode().equals(bean.getCode())) {
            RelativeLayout layout = (RelativeLayout) View.inflate(getActivity(), R.layout.widget_autoscroll, null);
            widgetView = layout;
            RollPagerView autoScrollViewPagerView = (RollPagerView) layout.findViewById(R.id.roll_pager);
            // The width leaves a dp_10 margin on each side, and the height multiplies before
            // dividing: at 1080 px with dp_10 = 30 px, the width is 1020 and the height is
            // 1020*7/15 = 476.
            int realWidth = DeviceInfoUtils.getScreenWidth((Context) getActivity()) - getResources().getDimensionPixelSize(R.dimen.dp_10) * 2;//实际宽度
            ViewUtils.setViewSize(layout, realWidth, realWidth * 7 / 15);
            BannerAdapter autoScrollAdapter = new BannerAdapter(getActivity());
            autoScrollAdapter.setItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = (String) v.getTag(R.id.url);
                    String providerId = (String) v.getTag(R.id.provider_id);
                    // The position comes from the R.id.itemPosition tag. A null url skips tracking
                    // and routing. Both the event name and the deep link source include the
                    // provider id.
                    int position = (int) v.getTag(R.id.itemPosition);
                    if (url != null) {
                        HashMap<String, String> properties = new HashMap<>();
                        properties.put("type", WidgetType.BANNER.getCode() + "_" + position);
                        Analytics.getInstance()
                                 .trackEvent(d(), String.format("page01_widget_%s", providerId),
                                    properties);
                        HashMap<String, String> recordParams = new HashMap<>();
                        recordParams.put("id", providerId);
                        recordParams.put("type", WidgetType.BANNER.getCode());
                        recordParams.put("position", String.valueOf(position));
                        recordParams.put("to", url);
                        Analytics.getInstance().recordEvent(d(), "app-index-widget", recordParams);
                        DeepLinkRouter.getInstance().open(d(), url, "app-index-widget-" + providerId);
                    }
                }
            });
            autoScrollViewPagerView.setAnimationDurtion(1000);
            autoScrollViewPagerView.setAdapter(autoScrollAdapter);
            autoScrollAdapter.setData(bean.getData());
            autoScrollViewPagerView.setAutoScroll(true);
        } else if (WidgetType.IMAGE_LIST.getCode().equals(bean.getCode())) {
            // The RecyclerView is created with a ContextThemeWrapper, so attributes from
            // recyclerview_parent_style apply to it.
            RecyclerView recyclerView = new RecyclerView(new ContextThemeWrapper(getActivity(), R.style.recyclerview_parent_style));
            widgetView = recyclerView;
            // Each of four columns shares the screen minus dp_20 and loses dp_7, and is then
            // scaled by 156/140. At density 3 on a 1080 px screen: (1080-60)/4 = 255, minus 21 is
            // 234, times 156/140 is 260.7, truncated to 260. Adding dp_40 (120) gives a row height
            // of 380.
            int itemHeight =
                    (int) ((((DeviceInfoUtils.getScreenWidth((Context) getActivity()) - getResources().getDimensionPixelSize(R.dimen.dp_20)) / 4 -
                             getResources().getDimensionPixelSize(R.dimen.dp_7)) / 140d) * 156);
            itemHeight += getResources().getDimensionPixelSize(R.dimen.dp_40);
            ViewGroup.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
            recyclerView.setLayoutParams(params);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            ImageListAdapter imageListAdapter = new ImageListAdapter(getActivity());
            recyclerView.setAdapter(imageListAdapter);
            imageListAdapter.setData(bean.getData());
        } else if (WidgetType.TEXT_LIST.getCode().equals(bean.getCode())) {
            TextListView listView = new TextListView(getActivity());
            widgetView = listView;
            TextListAdapter textListAdapter = new TextListAdapter(getActivity());
            listView.setAdapter(textListAdapter);
            // The text adapter is also the list's click listener, so taps on text items are
            // handled inside the adapter, not in this fragment.
            listView.setOnItemClickListener(textListAdapter);
            textListAdapter.setData(bean.getData());
        }
        return widgetView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position must be inside the adapter's range. The presenter handles the tap first,
        // then analytics record the tool's id, link and 0-based position.
        if (toolAdapter != null && position < toolAdapter.getCount()) {
            HomeToolBean homeToolBean = (HomeToolBean) toolAdapter.getItem(position);
            presenter.onToolItemClick(getActivity(), homeToolBean, position);
            HashMap<String, String> properties = new HashMap<>();
            properties.put("url", homeToolBean.getLink_url());
            Analytics.getInstance()
                     .trackEvent(getActivity(), String.format("page01_tab_%s", homeToolBean.getId()), properties);
            HashMap<String, String> recordKV = new HashMap<>();
            recordKV.put("to", homeToolBean.getLink_url());
            recordKV.put("id", homeToolBean.getId());
            recordKV.put("position", String.valueOf(position));
            Analytics.getInstance().recordEvent(getActivity(), "app-index-tool", recordKV);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the presenter and drops the reference, so the fragment no longer holds it after
        // destruction.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

}
