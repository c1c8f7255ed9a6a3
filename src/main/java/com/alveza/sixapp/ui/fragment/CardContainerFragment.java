/*
 * Builds a three-tab pager of CardFragment pages (birthday, holiday, scene), each given a title
 * and a LoadType, with a PagerSlidingTabStrip kept in step with it. initView first binds the views
 * and reads the starting tab, then builds the tabs. setupTabs needs initialTab to be set before it
 * runs. On first opening only, a SceneGuideDialog is shown, and a preference flag stops it from
 * appearing again. loadData only switches the container to its content view.
 */
package com.alveza.sixapp.ui.fragment;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.adapter.FragmentPageAdapter;
import com.alveza.sixapp.ui.dialog.SceneGuideDialog;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片容器
 * 将不同的卡片放入不同的tab中
 */

public class CardContainerFragment extends NetControlFragment implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Starting page. It stays 0 unless the host intent's "tab" extra holds a number.
     */
    private int initialTab = 0;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_card_home;
    }

    @Override
    protected void initView() {
        bindViews();
        setupTabs();
    }

    @Override
    protected void loadData() {
        showContentView();
    }

    private void bindViews() {
        viewPager = (ViewPager) getRootView().findViewById(R.id.vp_cards);
        tabStrip = (PagerSlidingTabStrip) getRootView().findViewById(R.id.indicator_tabs);
        tabStrip.setOnPageChangeListener(this);
        // The extra is read from the host activity's intent, because the fragment is created
        // without arguments. A value that is not a number is logged and ignored, so the pager
        // falls back to page 0.
        String tab = getActivity().getIntent().getStringExtra("tab");
        if (!StringUtils.isEmpty(tab)) {
            try {
                initialTab = Integer.parseInt(tab);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // The flag is saved before the dialog is shown, so the guide appears once per install even
        // if the dialog is closed at once.
        if (!PreferenceManager.getBooleanData("scene_card_open_first")) {
            PreferenceManager.setData("scene_card_open_first", true);
            SceneGuideDialog sceneGuideDialog = new SceneGuideDialog(getActivity());
            sceneGuideDialog.show();
        }
    }

    /**
     * The order of adds sets the tab order: birthday is page 0, holiday is 1, scene is 2. The
     * "tab" extra selects pages by these indices.
     */
    private void setupTabs() {
        List<Fragment> fragmentList = new ArrayList<>();
        //1.生日
        CardFragment cardBirthdayFragment = new CardFragment();
        cardBirthdayFragment.setTitle(getString(R.string.card_birthday));
        cardBirthdayFragment.setLoadType(CardFragment.LoadType.BIRTHDAY);
        fragmentList.add(cardBirthdayFragment);
        //2.节日
        CardFragment cardHolidayFragment = new CardFragment();
        cardHolidayFragment.setTitle(getString(R.string.card_holiday));
        cardHolidayFragment.setLoadType(CardFragment.LoadType.HOLIDAY);
        fragmentList.add(cardHolidayFragment);
        //3.场景
        CardFragment cardSceneFragment = new CardFragment();
        cardSceneFragment.setTitle(getString(R.string.card_scene));
        cardSceneFragment.setLoadType(CardFragment.LoadType.SCENE_LIST);
        fragmentList.add(cardSceneFragment);

        // The child fragment manager scopes the pages to this fragment's lifecycle.
        FragmentPageAdapter cardPageAdapter = new FragmentPageAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(cardPageAdapter);
        // The strip reads titles and the page count from the pager, so it is attached after the
        // adapter is set.
        tabStrip.setViewPager(viewPager);

        initialTab = (initialTab >= cardPageAdapter.getCount() - 1 ? cardPageAdapter.getCount() : initialTab);
        viewPager.setCurrentItem(initialTab);
    }

    /**
     * Empty on purpose. The annotation records each selected tab with the position plus one, so
     * the first tab is logged as 1.
     */
    @EventTrace("app-card_tab")
    @Override
    public void onPageSelected(@EventTraceParam(value = "position",isValueAutoPlusOne = true) int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
