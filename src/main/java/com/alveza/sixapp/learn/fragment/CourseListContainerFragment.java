/*
 * Fetches the learning categories when loading starts and builds one tabbed CourseListFragment
 * page per category. loadData only looks up the pager and tab strip and registers the page
 * listener. The result is handled on the UI thread: setupPages builds the pages, and the load
 * controller is told whether the pager has any. Each page gets its category through its arguments,
 * which CourseListFragment reads in its loadData.
 */
package com.alveza.sixapp.learn.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import bolts.Task;

import com.alveza.sixapp.R;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.learn.bean.LearnCategory;
import com.alveza.sixapp.learn.bean.dto.LearnCategoryDTO;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.ui.adapter.FragmentPageAdapter;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class CourseListContainerFragment extends NetControlFragment implements ViewPager.OnPageChangeListener {

  private ViewPager viewPager;
  private PagerSlidingTabStrip tabStrip;

  @Override protected int getContentLayoutId() {
    return R.layout.fragment_list_container;
  }

  private void findViews() {
    viewPager = getRootView().findViewById(R.id.vp_fragments);
    tabStrip = getRootView().findViewById(R.id.indicator_tabs);
  }

  private void bindPageListener() {
    // Page changes reach this fragment through the tab strip, whose listener methods below are
    // empty.
    tabStrip.setOnPageChangeListener(this);
  }

  @Override protected void loadData() {
    findViews();
    bindPageListener();
  }

  @Override protected void onLoadStart() {
    Task.callInBackground(() -> ServiceManager.fetchService(LearnStore.class).getLearnCategory()).continueWith(task -> {
      // A null view means the fragment's views are gone, so the result is ignored.
      if (getView() == null) {
        return null;
      }
      LearnCategoryDTO dto = task.getResult();
      if (!task.isFaulted() && (dto != null) && (dto.learnCategories != null)) {
        setupPages(dto.learnCategories);
      }
      // Emptiness is judged from the pager rather than the response, so pages built by an earlier
      // load still count after a failed or empty reload.
      boolean isEmpty = (viewPager == null || viewPager.getAdapter() == null || viewPager.getAdapter().getCount() <= 0);
      LoadHelper.handleTask(task, getLoadController(), isEmpty);
      return null;
    }, Task.UI_THREAD_EXECUTOR);
  }

  @Override public void onDestroyView() {
    if (viewPager != null && viewPager.getAdapter() != null) {
      // onDestroy is called on each page fragment held by the adapter before this fragment's view
      // is torn down.
      for (int i = 0; i < viewPager.getAdapter().getCount(); ++i) {
        ((FragmentPageAdapter) viewPager.getAdapter()).getItem(i).onDestroy();
      }
    }

    super.onDestroyView();
  }

  public void setupPages(List<LearnCategory> categories) {
    // A null or empty list returns early and keeps any pages already shown.
    if (categories == null || categories.size() <= 0) {
      return;
    }
    List<NetControlFragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    for (LearnCategory category : categories) {
      CourseListFragment courseListFragment = new CourseListFragment();
      Bundle bundle = new Bundle();
      // This key must match the one CourseListFragment reads in loadData.
      bundle.putSerializable("learn_course_category", category);
      courseListFragment.setArguments(bundle);
      fragments.add(courseListFragment);
      titles.add(category.name);
    }
    FragmentPageAdapter adapter = new FragmentPageAdapter(getChildFragmentManager(), fragments, titles);
    viewPager.setAdapter(adapter);
    tabStrip.setViewPager(viewPager);
    // Each new adapter starts on the first tab.
    viewPager.setCurrentItem(0);
  }

  @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override public void onPageSelected(int position) {

  }

  @Override public void onPageScrollStateChanged(int state) {

  }
}
