/*
 * Home screen for promotions: a list of header views above a ViewPager with one list page per
 * category, plus a hot-word carousel. loadData reads the arguments, builds the views and creates
 * both presenters; onLoadStart then asks the home presenter for data. Results come back through
 * the IPromotionHomeView callbacks, and showCategories builds the pages and tabs. EventBus
 * handlers for login, setting changes and ViewDealEvent reload parts of the data or open the share
 * dialog. Those handlers use the presenters without null checks, so they rely on loadData having
 * run first.
 */
package com.alveza.sixapp.promotion.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.base.util.ViewUtils;
import com.alveza.sixapp.ui.widget.VerticalSwitchTextView;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.data.net.dto.PosterOrMaterialPopupDTO;
import com.alveza.sixapp.data.net.dto.PromotionInfoDTO;
import com.alveza.sixapp.data.net.dto.SearchConfigDTO;
import com.alveza.sixapp.interfaces.DialogLevelCallBack;
import com.alveza.sixapp.interfaces.IRefreshView;
import com.alveza.sixapp.learn.event.ViewDealEvent;
import com.alveza.sixapp.learn.view.CollapsedHeightRelativeLayout;
import com.alveza.sixapp.material.interfaces.MaterialRecommendSubjectView;
import com.alveza.sixapp.material.widget.MaterialHeadSubjectView;
import com.alveza.sixapp.poster.widget.CommonPromotionView;
import com.alveza.sixapp.promotion.activity.PromotionActivity;
import com.alveza.sixapp.promotion.bean.PromotionCategoriesDTO;
import com.alveza.sixapp.promotion.event.PromotionSettingChangeEvent;
import com.alveza.sixapp.promotion.interfaces.IPromotionHomePresenter;
import com.alveza.sixapp.promotion.interfaces.IPromotionHomeView;
import com.alveza.sixapp.promotion.presenter.PromotionHomePresenter;
import com.alveza.sixapp.promotion.presenter.PromotionWaterMarkPresenter;
import com.alveza.sixapp.ui.adapter.FragmentPageAdapter;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerNotAnimAdapter;
import com.alveza.sixapp.ui.dialog.ImageTypeDialog;
import com.alveza.sixapp.ui.dialog.WebDialog;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.MyViewPager;
import com.alveza.sixapp.ui.widget.PagerSlidingTabStrip;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.sixapp.util.SensorAnalyUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PromotionHomeFragment extends NetControlFragment implements IPromotionHomeView, IRefreshView, MaterialRecommendSubjectView,
        XRecyclerView.LoadingListener {

    /**
     * The page whose category id matches this value has its index stored in defaultIndex, and
     * tapping the carousel jumps to that page.
     */
    private static final String DEFAULT_CATEGORY_ID = "24";

    /**
     * Passed unchanged into every PromotionListFragment's arguments.
     */
    private String type;
    /**
     * Comes from the arguments and picks the initially selected page; when it is null or matches
     * no category, page 0 is shown.
     */
    private String categoryId;
    /**
     * Holds the title of the page currently shown and is sent as the "type" parameter of click
     * tracking.
     */
    private String categoryName;
    private String outerChannel;

    private CollapsedHeightRelativeLayout collapsedHeightLayout;
    private PagerSlidingTabStrip tabStrip;
    private MyViewPager viewPager;
    private LinearLayout carouselLayout;
    private VerticalSwitchTextView carouselText;
    /**
     * Stays -1 when no category has DEFAULT_CATEGORY_ID, and the carousel click then does nothing.
     */
    private int defaultIndex = -1;
    private boolean isFirstResume = true;

    private IPromotionHomePresenter homePresenter;
    private PromotionWaterMarkPresenter waterMarkPresenter;

    private List<PromotionListFragment> listFragments;
    private FragmentPageAdapter pageAdapter;

    private XRecyclerView recyclerView;

    private MaterialHeadSubjectView materialHeadView;
    private CommonPromotionView commonPromotionView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.promotion_home_layout;
    }

    @Override
    protected void loadData() {
        // Without arguments the three fields stay null, which leaves page 0 selected and a null
        // outer channel for the header view.
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type");
            categoryId = bundle.getString("category_id");
            outerChannel = bundle.getString("outer_channel");
        }

        // The views must exist before the presenters are created, because presenter callbacks
        // write straight into them.
        initViews();

        // The presenter receives this fragment as its view, so its results arrive in the show*
        // methods below.
        homePresenter = new PromotionHomePresenter(this);
        waterMarkPresenter = new PromotionWaterMarkPresenter();
    }

    private void initViews() {
        recyclerView = getRootView().findViewById(R.id.mHeaderXRcyv);
        collapsedHeightLayout = getRootView().findViewById(R.id.collapsed_height_view);
        tabStrip = getRootView().findViewById(R.id.indicator_tabs);
        viewPager = getRootView().findViewById(R.id.vp_posters);
        carouselLayout = getRootView().findViewById(R.id.ll_carousel);
        carouselText = getRootView().findViewById(R.id.tv_carousel);

        int offset;
        // When the activity is finished, a fixed 70 is used instead of converting the dimension
        // through the activity.
        if (isActivityFinished()) {
            offset = 70;
        } else {
            offset = ViewUtils.dimen2px(getActivity(), R.dimen.dp_35);
        }
        // The collapsed layout and the pager height limit get the same offset so that they stay
        // aligned; showHotWords later resets both to 71dp or 35dp.
        collapsedHeightLayout.setOffset(offset);
        viewPager.setHightLimit(offset);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new MyBaseRecyclerNotAnimAdapter());
        // These two header views are the targets of showPromotionInfo and showRecommendSubjects,
        // and they are added in this order above the pager content.
        commonPromotionView = new CommonPromotionView(getContext());
        materialHeadView = new MaterialHeadSubjectView(getContext());
        materialHeadView.setType(2);
        materialHeadView.setOuterChannel(outerChannel);
        recyclerView.addHeaderView(commonPromotionView);
        recyclerView.addHeaderView(materialHeadView);
        // Paging and pull refresh on this list are switched off; this fragment is still registered
        // as the LoadingListener, so onRefresh is its refresh entry point.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setShowFooterWhenNoMore(false);
        recyclerView.setLoadingListener(this);
        recyclerView.setPullRefreshEnabled(false);
    }

    @Override
    protected void onLoadStart() {
        // Starts the home load; categories, hot words and the other results come back through the
        // IPromotionHomeView callbacks.
        homePresenter.loadHomeData();
    }

    public void onShareClick() {
        showShareDialog();
    }

    private void showShareDialog() {
        // The dialog opens only while the fragment has an activity that is not finishing;
        // otherwise the call does nothing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            WebDialog.launch(getContext(), "https://promo.example/activity/html/m20200304SharePop/html/recommend.html?xrk_limit=1", "朋友圈展业", "推荐给同事");
        }
    }

    /**
     * The body is empty; only the annotations and the argument values describe the tracked click.
     */
    @SensorsTrace(paramsK = "event_type", paramsV = "按钮点击", value = "$AppClick")
    private void analy$AppClick(@SensorsTraceParam("$title") String title, @SensorsTraceParam("$element_content") String description) {
    }

    @SensorsTrace(paramsK = "event_type", paramsV = "按钮点击", type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view, @SensorsTraceParam("type") String title, @SensorsTraceParam("$element_content") String description) {
    }

    /**
     * Entries that are null or lack an id or a title are skipped, so titles and listFragments stay
     * in step. For example, with [A id 10, null, B id 24] and categoryId "24", there are two
     * pages, index and defaultIndex are 1, and categoryName is B.
     */
    private void initCategoryPages(List<PromotionCategoriesDTO.Category> list) {
        List<String> titles = new ArrayList<>();

        listFragments = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            PromotionCategoriesDTO.Category item = list.get(i);
            if (item == null || StringUtils.isEmpty(item.id) || StringUtils.isEmpty(item.title)) {
                continue;
            }

            titles.add(item.title);

            PromotionListFragment fragment = new PromotionListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            bundle.putString("category_id", item.id);
            bundle.putString("category_name", item.title);
            fragment.setArguments(bundle);
            listFragments.add(fragment);

            // If several entries share the requested id, the last one wins; with no match, index
            // stays 0.
            if (StringUtils.isNotEmpty(categoryId) && categoryId.equals(item.id)) {
                index = listFragments.size() - 1;
                categoryName = item.title;
            }
            if (StringUtils.isNotEmpty(item.id) && DEFAULT_CATEGORY_ID.equals(item.id)) {
                defaultIndex = listFragments.size() - 1;
            }
        }
        // Falls back to the first page's name so the tracking event below never starts with no
        // category when any page exists.
        if (categoryName == null && !titles.isEmpty()) {
            categoryName = titles.get(0);
        }

        // The adapter is built from the same two lists, and the strip is bound after the adapter
        // is set so it can read the titles.
        pageAdapter = new FragmentPageAdapter(getChildFragmentManager(), listFragments, titles);
        viewPager.setAdapter(pageAdapter);
        tabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(index);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // categoryName follows each newly selected page, so later scroll-state tracking
                // reports the page now shown; empty titles leave it unchanged.
                CharSequence text = pageAdapter.getPageTitle(position);
                if (!TextUtils.isEmpty(text)) {
                    analy$AppClick("朋友圈展业", text.toString());
                    categoryName = text.toString();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 2 is ViewPager.SCROLL_STATE_SETTLING, so this records a click each time
                // the pager settles after a swipe.
                if (state == 2) {
                    analyAppClick(getActivity(), carouselLayout, categoryName, "打赏广播条");
                }
            }
        });

        initTabs(list);

        // Reports the initial page once, with categoryName from the requested category or else the
        // first title.
        analyAppClick(getActivity(), carouselLayout, categoryName, "打赏广播条");
    }

    private void initTabs(List<PromotionCategoriesDTO.Category> list) {
        // Tags are cleared first so tags from an earlier category list do not stay on the tabs.
        // Entries skipped for pages are skipped here too, so each tag goes to its own tab.
        tabStrip.clearTabTags();
        int tab = 0;
        for (int i = 0; i < list.size(); i++) {
            PromotionCategoriesDTO.Category category = list.get(i);
            if (category == null || StringUtils.isEmpty(category.id) || StringUtils.isEmpty(category.title)) {
                continue;
            }
            // The tab counter advances only for valid categories, so tab positions match page
            // indices; cornerWord is passed as it is, even when empty.
            tabStrip.setTabTag(tab++, category.cornerWord);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // homePresenter is null until loadData runs; otherwise each resume asks for a popup, which
        // arrives in showPosterPopup.
        if (homePresenter != null) {
            homePresenter.fetchPopup();
        }
        if (isFirstResume) {
            isFirstResume = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewDealEvent(ViewDealEvent event) {
        if (event == null) {
            return;
        }
        // Only code 1 together with this exact message opens the share dialog; every other
        // ViewDealEvent is ignored.
        if (1 == event.code && "msg_show_promotion_recommend_workmate_dialog".equals(event.message)) {
            showShareDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event) {
        // After login, the watermark, reward carousel and search config are reloaded; the
        // categories and pages are left as they are.
        waterMarkPresenter.loadWaterMarkData();
        homePresenter.fetchPromotionRewardCarousel();
        homePresenter.fetchSearchConfig();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPromotionSettingChangeEvent(PromotionSettingChangeEvent event) {
        waterMarkPresenter.loadWaterMarkData();
    }

    @Override
    public void onDestroyView() {
        // Empties the page list when the view goes away; initCategoryPages creates a fresh list
        // the next time categories arrive.
        if (listFragments != null) {
            listFragments.clear();
        }

        super.onDestroyView();
    }

    //---------------------------------- IRefreshView

    @Override
    public void setItems(List items) {

    }

    @Override
    public void setRefreshing(boolean refreshing) {
    }

    @Override
    public void setRefreshTime(long time) {
        // recyclerView is null until initViews runs, and calls before then are ignored.
        if (recyclerView == null) {
            return;
        }
        recyclerView.setRefreshTime(time);
    }

    @Override
    public void onRefreshComplete() {
        if (recyclerView == null) {
            return;
        }
        recyclerView.refreshComplete();
    }

    @Override
    public void appendItems(List items) {
    }

    @Override
    public void setHasMore(boolean hasMore) {

    }

    @Override
    public List getItems() {
        return null;
    }

    @Override
    public void setEmptyVisible(boolean visible) {
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void setLoadMoreEnabled(boolean enable) {
    }

    public void onDataRefreshed() {

    }

    //---------------------------------- IPromotionHomeView

    @Override
    public void showCategories(List<PromotionCategoriesDTO.Category> data) {
        // Pages are built first, then the watermark is loaded, then showContent2 is called, so the
        // content is shown with its pages already in place.
        initCategoryPages(data);
        waterMarkPresenter.loadWaterMarkData();
        showContent2();
    }

    @Override
    public void showHotWords(List<String> list) {
        // Visibility depends only on the list being non-null, so an empty list still shows the
        // carousel bar.
        boolean visible = list != null;
        carouselLayout.setVisibility(visible ? View.VISIBLE : View.GONE);

        // The text view is made non-clickable so that taps reach the click listener set on
        // carouselLayout.
        carouselText.setClickable(false);

        carouselText.setTextContent(list);

        // With the carousel shown, the offset is 71dp; without it, 35dp. Both the collapsed layout
        // and the pager limit get the result.
        int offsetDp = visible ? R.dimen.dp_71 : R.dimen.dp_35;
        int offset = ViewUtils.dimen2px(getActivity(), offsetDp);
        collapsedHeightLayout.setOffset(offset);
        viewPager.setHightLimit(offset);
        carouselLayout.setOnClickListener(v -> {
            // defaultIndex is read at click time, so the click uses the value from the latest
            // category load, even if hot words arrived first.
            if (defaultIndex >= 0) {
                viewPager.setCurrentItem(defaultIndex);
            }
        });
    }

    @Override
    public void showPosterPopup(PosterOrMaterialPopupDTO.PosterOrMaterialPopup data, DialogLevelCallBack callBack) {
        if (data == null) {
            return;
        }

        // data.type must not be null, because switching on a null String throws. Types other than
        // "img" and "web" show no dialog but still reach the exposure call.
        switch (data.type) {
            case "img": {
                // An image popup with no image URL returns before the exposure is recorded.
                if (StringUtils.isEmpty(data.imgUrl)) {
                    return;
                }
                ImageTypeDialog imgDialog = new ImageTypeDialog(getActivity());
                // Only the image dialog reports its dismissal to callBack; the web branch never
                // calls it here.
                imgDialog.setOnDismissListener(dialog -> {
                    if (callBack != null) callBack.onDialogDismiss();
                });
                imgDialog.setType(5);
                // The outer_channel parameter is appended to the link before it is handed to the
                // dialog.
                imgDialog.show(data.id, data.title, data.imgUrl, URLUtil.appendParam(data.linkUrl, "outer_channel", "1001001003", false));
                break;
            }
            case "web": {
                WebDialog.launchForResult(getActivity(), URLUtil.appendParam(data.linkUrl, "outer_channel", "1001001003", false), "朋友圈展业", "活动弹窗", 31415926);
                break;
            }
        }

        SensorAnalyUtils.analySensorExposureWithSource(false, data.id, null, null, data.linkUrl, null, null, "朋友圈展业", "活动弹窗", data.title);
    }

    @Override
    public void showSearchHint(SearchConfigDTO.InputWord inputWord) {
        // The hint is applied only when the host is a PromotionActivity; otherwise it is dropped.
        if (getActivity() instanceof PromotionActivity) {
            ((PromotionActivity) getActivity()).setSearchHint(inputWord);
        }
    }

    @Override
    public void showSearchTitle(String searchUrl) {
        WebDialog.launch(getContext(), searchUrl, "朋友圈展业", "问卷调查");
    }

    @Override
    public void onRefresh() {
        // The refresh is first forwarded to the current page when that page implements
        // LoadingListener; then the carousel, search config and watermark are reloaded, but the
        // category list is not.
        if (pageAdapter != null && pageAdapter.getCurrentFragment() instanceof XRecyclerView.LoadingListener) {
            ((XRecyclerView.LoadingListener) pageAdapter.getCurrentFragment()).onRefresh();
        }
        if (homePresenter != null) {
            homePresenter.fetchPromotionRewardCarousel();
            homePresenter.fetchSearchConfig();
        }
        if (waterMarkPresenter != null) {
            waterMarkPresenter.loadWaterMarkData();
        }
    }

    @Override
    public void showRecommendSubjects(List subjects) {
        MaterialHeadSubjectView headView = materialHeadView;
        // Data that arrives before initViews has created the header is dropped.
        if (headView == null) {
            return;
        }
        headView.setData(subjects);
    }

    @Override
    public void showPromotionInfo(PromotionInfoDTO.PromotionInfo info) {
        CommonPromotionView promotionView = commonPromotionView;
        // Info that arrives before initViews has created the view is dropped.
        if (promotionView != null) {
            promotionView.setData(info);
        }
    }


}
