/*
 * Shows a paged course feed under a header of four shortcut entries, and inserts a
 * recommended-columns block into the list after each non-empty first page. loadData builds the
 * list and its listeners. onLoadStart and pull-to-refresh both call loadCourses(1), while
 * load-more asks for currentPage + 1. Each request runs the store call on a background thread and
 * handles the result on the UI thread, updating the adapter, the paging flags and the load
 * controller. The adapter is created and attached by whichever of onAttach or initRecyclerView
 * runs first, and is detached in onDetach.
 */
package com.alveza.sixapp.learn.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.ApiConstants;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.learn.adapter.CourseListExpandAdapter;
import com.alveza.sixapp.learn.bean.Course;
import com.alveza.sixapp.learn.bean.dto.CourseListDTO;
import com.alveza.sixapp.learn.bean.dto.LearnColumnsDTO;
import com.alveza.sixapp.learn.view.CourseHomeHeadView;
import com.alveza.sixapp.learn.view.LearnEmptyView;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.FastScrollLinearLayoutManager;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class CourseHomeFragment extends NetControlFragment implements CourseHomeHeadView.HeadViewOnClickListener {
  private XRecyclerView recyclerView;
  /**
   * Last page that returned courses; it changes only on a non-empty result, so an empty or failed
   * load-more leaves it as is and the next load-more asks for the same page again.
   */
  private int currentPage;
  /**
   * Used only as the size of the recommended-columns request; course pages are always fetched 20
   * at a time.
   */
  private int pageSize = 9;
  private CourseHomeHeadView headView;
  private CourseListExpandAdapter courseAdapter;
  private FastScrollLinearLayoutManager layoutManager;

  @Override protected int getContentLayoutId() {
    return R.layout.fragment_course_home_layout;
  }

  private void initRecyclerView() {
    recyclerView = getRootView().findViewById(R.id.recyclerview);
    layoutManager = new FastScrollLinearLayoutManager(getActivity());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    layoutManager.setAutoMeasureEnabled(true);
    recyclerView.setLayoutManager(layoutManager);
    headView = new CourseHomeHeadView(getActivity());
    headView.setHeadViewOnClickListener(this);
    recyclerView.addHeaderView(headView);
    recyclerView.setEmptyView(new LearnEmptyView(getContext(), getResources().getDimensionPixelOffset(R.dimen.dp_200)));
    // The adapter may already exist from onAttach; reusing it keeps its items and its attached
    // state.
    if (courseAdapter == null) {
      courseAdapter = new CourseListExpandAdapter(getContext(), false);
    }
    recyclerView.setAdapter(courseAdapter);

    // onAttach and this method both try to attach, and this guard makes only the first attempt
    // call attach.
    if (courseAdapter.isAttached()) {
      return;
    }
    courseAdapter.attach(getActivity());
  }

  private void bindListeners() {
    recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
      @Override public void onRefresh() {
        refreshCourses();
      }

      @Override public void onLoadMore() {
        loadCourses(currentPage + 1);
      }
    });

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Exposure is recomputed on every scroll step, because the recommend block's visibility
        // depends on the first visible position.
        updateExposure();
      }
    });
  }

  private void refreshCourses() {
    loadCourses(1);
  }

  @Override protected void loadData() {
    initRecyclerView();
    bindListeners();
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    if (courseAdapter == null) {
      courseAdapter = new CourseListExpandAdapter(context, false);
    }
    if (courseAdapter.isAttached()) {
      return;
    }
    courseAdapter.attach(getActivity());
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    // On API 23 and above the Context overload does the adapter setup, so this overload returns
    // early and only does the work on older versions.
    if (Build.VERSION.SDK_INT >= 23) {
      return;
    }
    if (courseAdapter == null) {
      courseAdapter = new CourseListExpandAdapter(activity, false);
    }
    if (courseAdapter.isAttached()) {
      return;
    }
    courseAdapter.attach(getActivity());
  }

  @Override public void onDetach() {
    // The adapter may never have been created, so detach runs only when it exists.
    if (courseAdapter != null) {
      courseAdapter.detach();
    }
    super.onDetach();
  }

  @Override protected void onLoadStart() {
    refreshCourses();
  }

  /**
   * Type codes 1 to 4 match the header entries in order; any other value does nothing.
   */
  @Override public void onTypeClick(int type) {
    switch (type) {
      case 1:
        toAllCourseList();
        break;
      case 2:
        toAllAnchor();
        break;
      case 3:
        toAnchorRecruit();
        break;
      case 4:
        toMySubscription();
        break;
    }
  }

  private void loadRecommendColumns() {
    Task.callInBackground(new Callable<LearnColumnsDTO>() {
      @Override public LearnColumnsDTO call() throws Exception {
        return ServiceManager.fetchService(LearnStore.class).getRecommendColumns(1, pageSize);
      }
    }).continueWith(new Continuation<LearnColumnsDTO, Void>() {
      @Override public Void then(Task<LearnColumnsDTO> task) throws Exception {
        // With no root view the fragment's views are gone, so the result is dropped rather than
        // touching the list.
        if (getRootView() == null) {
          return null;
        }
        // The refresh indicator is stopped before the failure check, so it also stops when the
        // request fails.
        recyclerView.refreshComplete();
        LearnColumnsDTO dto = task.getResult();
        if (task.isFaulted() || (!task.isCompleted())) {
          return null;
        }
        // The block goes in at index min(item count, 4): with 20 items it becomes the fifth row
        // (index 4); with 3 items it is appended at index 3.
        courseAdapter.getItems().add(courseAdapter.getItemCount() <= 4 ? courseAdapter.getItemCount() : 4, dto);
        courseAdapter.notifyDataSetChanged();
        courseAdapter.resumePlayingCourse();

        return null;
      }
    }, Task.UI_THREAD_EXECUTOR);
  }

  /**
   * Page 1 replaces the list and then requests the recommend block; later pages append. A page of
   * exactly 20 courses enables load-more, and anything shorter marks the end.
   */
  public void loadCourses(int page) {
    final int finalPage = page;
    Task.callInBackground(new Callable<CourseListDTO>() {
      @Override public CourseListDTO call() throws Exception {
        return ServiceManager.fetchService(LearnStore.class).getAllCourses(finalPage, 20);
      }
    }).continueWith(new Continuation<CourseListDTO, Void>() {
      @Override public Void then(Task<CourseListDTO> task) throws Exception {
        if (getRootView() == null) {
          return null;
        }
        // Called for every result, so the load-more footer stops spinning on success, on an empty
        // page and on failure.
        recyclerView.loadMoreComplete();
        CourseListDTO dto = task.getResult();
        if (!task.isFaulted() && task.isCompleted()) {
          // False for a null DTO, a null course list or an empty one.
          boolean hasCourses = (dto != null) && dto.courses != null && (!dto.courses.isEmpty());
          if (!hasCourses) {
            // An empty first page clears the list and gives the empty view a 200dp height; an
            // empty later page leaves the items and currentPage untouched.
            if (finalPage == 1) {
              courseAdapter.clearItems();
              recyclerView.setEmptyViewHeight(getResources().getDimensionPixelOffset(R.dimen.dp_200));
              recyclerView.refreshComplete();
            }
          } else {
            // With courses present, the empty view is collapsed to zero height.
            recyclerView.setEmptyViewHeight(getResources().getDimensionPixelOffset(R.dimen.dp_0));
            currentPage = finalPage;
            List<Course> courses = dto.courses;
            if (finalPage == 1) {
              recyclerView.setRefreshTime(System.currentTimeMillis());
              // Page 1 resets both the displayed items and the adapter's course list. Later pages
              // add to both, in the same order.
              courseAdapter.replaceItems(courses);
              courseAdapter.setCourses(courses);
              loadRecommendColumns();
            } else {
              courseAdapter.addAll(courses);
              courseAdapter.addCourses(courses);
              courseAdapter.resumePlayingCourse();
            }
          }

          //如果这一页数据条数等于20，就尝试加载下一页，否则不允许加载
          boolean hasMoreData = hasCourses && dto.courses.size() == 20;
          // For example, a page of 20 courses enables load-more, while a page of 13 disables it
          // and marks the list as having no more data.
          recyclerView.setLoadingMoreEnabled(hasMoreData);
          // The footer is hidden only for an empty first page on an empty adapter.
          recyclerView.setShowFooterWhenNoMore(
              hasCourses || !courseAdapter.isEmpty2() || finalPage != 1);
          recyclerView.setNoMore(!hasMoreData);
        } else if (finalPage == 1) {
          // A failed first page still stops the refresh indicator; a failed later page has already
          // stopped load-more above.
          recyclerView.refreshComplete();
        }
        // Runs on every path, including failure, so the load controller always learns whether the
        // adapter is empty.
        LoadHelper.handleTask(task, getLoadController(), courseAdapter.isEmpty2());
        return null;
      }
    }, Task.UI_THREAD_EXECUTOR);
  }

  /**
   * Each navigation method is tagged with the same event id, and its position parameter equals the
   * type code that onTypeClick maps to it.
   */
  @EventTrace(
      value = "app-study-channel_tool",
      paramsK = { "id", "position" },
      paramsV = { "全部栏目", "1" }) private void toAllCourseList() {
    Router.forUrl(getContext(), RouterConstants.buildUri("learn/columnList")).navigate();
  }

  @EventTrace(
      value = "app-study-channel_tool",
      paramsK = { "id", "position" },
      paramsV = { "全部主播", "2" }) private void toAllAnchor() {
    Router.forUrl(getContext(), RouterConstants.buildUri("learn/lecturerlist")).navigate();
  }

  @EventTrace(
      value = "app-study-channel_tool",
      paramsK = { "id", "position" },
      paramsV = { "主播招募", "3" }) private void toAnchorRecruit() {
    // Unlike the other entries, this one opens a URL from ApiConstants that is built with the
    // current account's token, and it uses the activity as the context.
    Router.forUrl(getActivity(), ApiConstants.anchorUrl(AccountManager.getInstance().getAccount().token)).navigate();
  }

  @EventTrace(
      value = "app-study-channel_tool",
      paramsK = { "id", "position" },
      paramsV = { "我的订阅", "4" }) private void toMySubscription() {
    Router.forUrl(getContext(), RouterConstants.buildUri("learn/column/subscribed")).navigate();
  }

  private void updateExposure() {
    if (layoutManager != null && courseAdapter != null) {
      // The block counts as shown only while the fragment is visible and the first visible
      // position is below 8. Scrolling to position 8 or further reports it as hidden.
      courseAdapter.notifyShowRecommend(!isHidden() && layoutManager.findFirstVisibleItemPosition() < 8);
    }
  }

  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Hiding or showing the fragment changes isHidden, so exposure is recomputed.
    updateExposure();
  }
}
