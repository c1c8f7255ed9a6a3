/*
 * Variant home page that renders everything through a single RecyclerView with HomeWidgetAdapter
 * inside a pull-to-refresh frame. requestData waits 500 ms, then fires three HomeController
 * requests for ads, tools and widgets. Their results come back as events to the onEventMainThread
 * overloads, and each overload stores its data on success and counts down pendingCount. When the
 * count reaches zero, a flat list of HomeChoiceItem rows is built on a background task and handed
 * to the adapter on the UI thread, which also ends the refresh. Pull-up load-more is turned off,
 * so it only closes its indicator.
 */
package com.alveza.sixapp.ui.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.HomeController;
import com.alveza.sixapp.controller.event.HomeAdEvent;
import com.alveza.sixapp.controller.event.HomeToolsEvent;
import com.alveza.sixapp.controller.event.HomeWidgetEvent;
import com.alveza.sixapp.entity.AdImages;
import com.alveza.sixapp.entity.HomeChoiceItem;
import com.alveza.sixapp.entity.HomeToolBean;
import com.alveza.sixapp.entity.HomeToolList;
import com.alveza.sixapp.entity.HomeWidgetBean;
import com.alveza.sixapp.entity.HomeWidgetItemBean;
import com.alveza.sixapp.entity.HomeWidgetListBean;
import com.alveza.sixapp.ui.adapter.HomeWidgetAdapter;
import com.alveza.sixapp.ui.adapter.WidgetItemAdapter;
import com.alveza.sixapp.ui.extend.BaseFragment3;
import com.alveza.sixapp.ui.widget.LoadMoreFooterView;
import com.alveza.sixapp.ui.widget.RefreshHeaderView;
import com.alveza.sixapp.util.JsonUtils;
import com.alveza.sixapp.util.StringUtil;
import com.alveza.sixapp.util.Task.TaskExecutor;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;

import java.util.ArrayList;
import java.util.List;

public class HomeChoiceFragment2 extends BaseFragment3 implements WidgetItemAdapter.ItemClickListener, PtrHandler2 {

    PtrFrameLayout ptrFrame;
    private RecyclerView recyclerView;
    HomeWidgetAdapter homeAdapter;
    private RefreshHeaderView headerView;
    private LoadMoreFooterView footerView;
    /**
     * Holds the number of outstanding requests. It is set to 3 just before the requests go out,
     * and each event handler lowers it by one.
     */
    int pendingCount;
    /**
     * Each of these three lists is replaced only when its event reports state 1, so a failed
     * request keeps the previous value. A parse that yields null leaves the list null, which the
     * list builder skips.
     */
    public List<AdImages> adImages = new ArrayList<>();
    public List<HomeToolBean> toolList = new ArrayList<>();
    public List<HomeWidgetBean> widgetList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_choice_layout2;
    }

    @Override
    protected void initView() {
        bindViews();
        bindPtrHandler();
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    protected void loadInitialData() {
        requestData();
    }

    private void initRefreshViews() {

        headerView = new RefreshHeaderView(getContext());
        headerView.setPullToRefresh(true);
        ptrFrame.setHeaderView(headerView);
        ptrFrame.addPtrUIHandler(headerView);

        footerView = new LoadMoreFooterView(getContext());
        // Load-more starts out disabled, so onLoadMoreBegin takes its else branch and completes at
        // once.
        footerView.setLoadEnable(false);
        ptrFrame.setFooterView(footerView);
        ptrFrame.addPtrUIHandler(footerView);
    }

    @Override
    public void onToolClick(View view, int position) {

    }

    @Override
    public void onWidgetClick(View view, int position) {

    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // A reload is requested only while the header's pull-to-refresh flag is set, which
        // initRefreshViews turns on.
        if (headerView.isPullToRefresh()) {
            requestData();
        }
    }

    @Override
    public void onLoadMoreBegin(PtrFrameLayout ptrFrameLayout) {
        // With load-more enabled, no data is fetched; the indicator is only held for 1500 ms
        // before completing.
        if (footerView.isLoadEnable()) {
            ptrFrame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrFrame.refreshComplete();
                }
            }, 1500);
        } else {
            ptrFrame.refreshComplete();
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        return PtrDefaultHandler2.checkContentCanBePulledDown(ptrFrameLayout, content, header);
    }

    @Override
    public boolean checkCanDoLoadMore(PtrFrameLayout ptrFrameLayout, View content, View header) {
        return PtrDefaultHandler2.checkContentCanBePulledUp(ptrFrameLayout, content, header);
    }

    protected void bindViews() {
        ptrFrame = (PtrFrameLayout) getRootView().findViewById(R.id.fragment_ptr_home_ptr_frame);

        recyclerView = (RecyclerView) getRootView().findViewById(R.id.recyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        homeAdapter = new HomeWidgetAdapter(getActivity());
        recyclerView.setAdapter(homeAdapter);

        initRefreshViews();
    }

    protected void bindPtrHandler() {
        ptrFrame.setPtrHandler(this);
    }

    public void requestData() {

        // The counter is reset inside the delayed task, immediately before the three calls. The
        // list is built only after an event for each of them has arrived.
        TaskExecutor.executeDelayed(500, new Runnable() {
            @Override
            public void run() {

                // ad, tools and widgets each report back through an event
                pendingCount = 3;

                HomeController.getHomeAd();

                HomeController.getHomeTools();

                HomeController.getHomeWidgets();
            }
        });
    }

    public void onEventMainThread(HomeAdEvent event) {

        // Only state 1 stores data. Every state still counts toward pendingCount, so a failure
        // does not block the list build.
        switch (event.state) {
            case 1:
                adImages = event.data.getImages();
                break;
            default:

                break;
        }

        onRequestFinished();

    }

    public void onEventMainThread(HomeToolsEvent event) {

        switch (event.state) {
            case 1:
                toolList = parseTools(event.data);
                break;
            default:

                break;
        }

        onRequestFinished();

    }

    public void onEventMainThread(HomeWidgetEvent event) {

        // State 1 stores the widgets and shows the content, and state 3 shows the error view. Any
        // other state changes neither.
        switch (event.state) {
            case 1:
                widgetList = parseWidgets(event.data);
                showContentView();
                break;
            case 3:
                showErrorView();
                break;
            default:
                break;
        }
        onRequestFinished();
    }

    // once all pending requests have returned, the item list is built in the background and handed to the adapter
    private void onRequestFinished() {
        // Three events bring the count down 3 → 2 → 1 → 0, and only the third one triggers the
        // rebuild.
        pendingCount--;
        if (pendingCount == 0) {
            homeAdapter.d();
            headerView.setRefreshTime(System.currentTimeMillis());
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Rows are ordered as one ad row, one tool row, then for each widget a type 2
                    // title, its children mapped by code to types 3–7, and a closing type 8 row. A
                    // text list adds one type 4 row per data entry, so a banner plus a three-entry
                    // text list yields 2, 5, 4, 4, 4, 8. Unmatched codes add nothing.
                    final List<HomeChoiceItem> list = new ArrayList<HomeChoiceItem>();
                    if (adImages != null && adImages.size() > 0) {
                        list.add(new HomeChoiceItem().setAdImageList(adImages));
                    }
                    if (toolList != null && toolList.size() > 0) {
                        list.add(new HomeChoiceItem().setHomeToolList(toolList));
                    }

                    if (widgetList != null && widgetList.size() > 0) {
                        for (HomeWidgetBean item : widgetList) {

                            HomeChoiceItem titleItem = new HomeChoiceItem(item, 2);
                            list.add(titleItem);

                            // Each top-level widget must have a non-null child list and each child
                            // a non-null code, because both are used here without checks.
                            for (HomeWidgetBean childBean : item.getWidgets()) {
                                if (childBean.getCode().equals("widget_imagewithtitle")) {
                                    HomeChoiceItem imageWithTitle =
                                            new HomeChoiceItem(childBean, 3);
                                    list.add(imageWithTitle);
                                } else if (childBean.getCode().equals("widget_textlist")) {
                                    for (HomeWidgetItemBean listItem : childBean.getData()) {
                                        HomeChoiceItem listWithTitle =
                                                new HomeChoiceItem(listItem, 4);
                                        list.add(listWithTitle);
                                    }
                                } else if (childBean.getCode().equals("widget_banner")) {
                                    HomeChoiceItem bannerItem =
                                            new HomeChoiceItem(childBean, 5);
                                    list.add(bannerItem);
                                } else if (childBean.getCode().equals("widget_imagelist")) {
                                    HomeChoiceItem listItem = new HomeChoiceItem(childBean, 6);
                                    list.add(listItem);
                                } else if (childBean.getCode().equals("widget_blurimagewithtitle")) {
                                    HomeChoiceItem imageWithTitle =
                                            new HomeChoiceItem(childBean, 7);
                                    list.add(imageWithTitle);
                                }
                            }
                            list.add(new HomeChoiceItem(8));
                        }
                    }

                    // The list is built off the UI thread, but the adapter update and
                    // refreshComplete are posted back to it because they touch views.
                    TaskExecutor.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            homeAdapter.setData(list);
                            ptrFrame.refreshComplete();
                        }
                    });
                }
            });

        }
    }

    private List<HomeToolBean> parseTools(String json) {
        List<HomeToolBean> result = null;
        if (!StringUtil.isEmpty(json)) {
            try {
                // Wraps the raw JSON so it parses as a HomeToolList: [...] becomes
                // {"hometools":[...]}. Any exception is printed and the method returns null.
                json = new StringBuffer("{\"hometools\":").append(json).append("}").toString();
                HomeToolList homeToolList = JsonUtils.fromJson(json, HomeToolList.class);
                result = homeToolList != null ? homeToolList.getHometool_list() : null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private List<HomeWidgetBean> parseWidgets(String json) {
        List<HomeWidgetBean> result = null;

        if (!StringUtil.isEmpty(json)) {
            // Wraps the array the same way under "widgets". This method catches no exception, so a
            // parse error reaches the widget event handler.
            json = new StringBuffer("{\"widgets\":").append(json).append("}").toString();
            HomeWidgetListBean bean = JsonUtils.fromJson(json, HomeWidgetListBean.class);
            result = (bean == null || bean.getWidgets() == null) ? null : bean.getWidgets();
        }
        return result;
    }

}
