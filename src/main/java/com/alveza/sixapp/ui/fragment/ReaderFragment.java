/*
 * Builds the reader screen's tabs, one article-list page per category, with the category list
 * taken first from the local cache and then from a network request. loadCategories shows the
 * cached JSON at once if it parses to a non-empty list, then asks BxrControler for fresh data; the
 * answer arrives as a ReadCategoriesEvent. A successful non-empty answer rebuilds every page and
 * overwrites the cache. A failure shows the error view only when no categories are on screen. Each
 * page gets its tab index as sourceType, so only the first tab has the banner header.
 */
package com.alveza.sixapp.ui.fragment;

import androidx.viewpager.widget.ViewPager;

import com.alveza.sixapp.R;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.controller.BxrControler;
import com.alveza.sixapp.controller.event.ReadCategoriesEvent;
import com.alveza.sixapp.entity.Categories;
import com.alveza.sixapp.entity.Category;
import com.alveza.sixapp.store.DatabaseManager;
import com.alveza.sixapp.ui.adapter.FragmentPageAdapter;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.PagerSlidingTabStrip;
import com.alveza.base.util.GsonUtils;
import com.alveza.sixapp.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReaderFragment extends NetControlFragment {

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;

    private Categories categories;
    private FragmentPageAdapter pageAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reader;
    }

    @Override
    protected void initView() {
        findViews();
        setupListeners();
        super.initView();
    }

    @Override
    protected void loadData() {
        loadCategories();
    }

    protected void findViews() {
        viewPager = (ViewPager) getRootView().findViewById(R.id.at_container);
        tabStrip = (PagerSlidingTabStrip) getRootView().findViewById(R.id.at_tabs);
    }

    protected void setupListeners() {
        tabStrip.setOnPageChangeListener(new TabPageChangeListener(this));
    }


    private void loadCategories() {
        String cachedCategories = DatabaseManager.getInstance().getCacheStore().getCache("reader_category_cache");
        parseCategories(cachedCategories);
        // The request runs even after a cache hit, so the tabs can be rebuilt from fresh data.
        BxrControler.getReaderCategories();
    }

    public void onEventMainThread(ReadCategoriesEvent event) {
        switch (event.state) {
            // State 1 carries fresh categories; an empty list shows the empty view and leaves the
            // cache as it was.
            case 1:
                categories = event.data;
                if (categories != null && categories.getCategories().size() > 0) {
                    setupPages();
                    showContentView();
                    DatabaseManager.getInstance().getCacheStore().saveCache(categories, "reader_category_cache");
                } else {
                    showEmptyView();
                }
                break;
            // State 3 is a failed request; categories already on screen (from the cache) keep the
            // content and only a failure tip is shown.
            case 3:
                if (categories == null || categories.getCategories() == null || categories.getCategories().size() == 0) {
                    showErrorView();
                } else {
                    showLoadFailedTip();
                }
                break;
        }
    }

    private void parseCategories(String catchedList) {
        if (!StringUtils.isEmpty(catchedList)) {
            categories = GsonUtils.fromJson(catchedList, Categories.class);
            if (categories != null && categories.getCategories().size() > 0) {
                setupPages();
                showContentView();
            }
        }
    }

    /**
     * Skipped once the view is destroyed, because a late event would otherwise touch viewPager and
     * tabStrip. The old adapter is released before a new one replaces it.
     */
    private void setupPages() {
        if (!isViewDestroyed()) {
            if (pageAdapter != null) {
                pageAdapter.release();
            }
            pageAdapter = new FragmentPageAdapter(getChildFragmentManager(), buildPages());
            viewPager.setAdapter(pageAdapter);
            tabStrip.setViewPager(viewPager);
            viewPager.setCurrentItem(0);
        }
    }

    private List<BaseFragment> buildPages() {
        List<BaseFragment> fragments = new ArrayList<>();
        List<Category> list = categories.getCategories();
        for (int i = 0; i < list.size(); i++) {
            ReaderArtcleListFragment fragment = new ReaderArtcleListFragment();
            // The tab index is passed as sourceType, so index 0 gets the banner and the six click
            // events, and every other tab gets neither.
            fragment.setCategory(list.get(i), i);
            fragments.add(fragment);
        }
        return fragments;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (pageAdapter != null && viewPager != null) {
            // Calls setUserVisibleHint again on the current page so it can run its ten-minute
            // auto-refresh check when the screen resumes.
            pageAdapter.getItem(viewPager.getCurrentItem()).setUserVisibleHint(true);
        }
    }

    static class TabPageChangeListener implements ViewPager.OnPageChangeListener {
        final ReaderFragment fragment;

        TabPageChangeListener(ReaderFragment readerFragment) {
            this.fragment = readerFragment;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Logs two analytics events for each tab selection, both keyed by the tab's index.
         */
        @Override
        public void onPageSelected(int position) {
            AnalyManager.getInstance().trackEvent(fragment.getActivity(), "page02_" + position);
            HashMap<String, String> attributes = new HashMap<>();
            attributes.put("id", String.valueOf(position));
            AnalyManager.getInstance().trackEventWithDevice(fragment.getActivity(), "app-read-list", attributes);
        }
    }
}
