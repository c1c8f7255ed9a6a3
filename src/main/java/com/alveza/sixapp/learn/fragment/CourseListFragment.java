/*
 * Shows one category's courses as a list with pull-to-refresh and load-more, fetching 20 courses
 * per page. loadCourses reads category.id, so the category must be set before onLoadStart runs,
 * either from arguments in loadData or through setCategory or newInstance. onLoadStart and refresh
 * load page 1, and load-more loads currentPage + 1. Results are applied on the UI thread. The
 * adapter is created and attached by onAttach or initRecyclerView and detached in onDetach.
 */
package com.alveza.sixapp.learn.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.util.AndroidUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.learn.adapter.CourseListAdapter;
import com.alveza.sixapp.learn.bean.Course;
import com.alveza.sixapp.learn.bean.LearnCategory;
import com.alveza.sixapp.learn.bean.dto.CourseListDTO;
import com.alveza.sixapp.learn.view.LearnEmptyView;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.FastScrollLinearLayoutManager;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class CourseListFragment extends NetControlFragment implements XRecyclerView.LoadingListener {
  private XRecyclerView recyclerView;
  /**
   * Set after any non-faulted, non-null response, even one with no courses, so load-more always
   * asks for the page after the last one answered.
   */
  public int currentPage;
  private CourseListAdapter courseAdapter;
  public LearnCategory category;

  @Override protected int getContentLayoutId() {
    return R.layout.fragment_recyclerview_layout;
  }

  private void initRecyclerView() {
    recyclerView = getRootView().findViewById(R.id.recyclerview);
    recyclerView.setLoadingListener(this);
    FastScrollLinearLayoutManager layoutManager = new FastScrollLinearLayoutManager(getActivity());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    layoutManager.setAutoMeasureEnabled(true);
    recyclerView.setLayoutManager(layoutManager);
    // Load-more stays off until a full page of 20 arrives.
    recyclerView.setLoadingMoreEnabled(false);
    recyclerView.setEmptyView(new LearnEmptyView(getActivity()));
    if (courseAdapter == null) {
      courseAdapter = new CourseListAdapter(getActivity(), false);
    }
    recyclerView.setAdapter(courseAdapter);
    recyclerView.setShowFooterWhenNoMore(true);

    // onAttach may already have attached the adapter, so attach is called only once.
    if (courseAdapter.isAttached()) {
      return;
    }
    courseAdapter.attach(getActivity());
  }

  private void loadCourses(int page) {
    final int finalPage = page;
    Task.callInBackground(new Callable<CourseListDTO>() {
      @Override public CourseListDTO call() throws Exception {
        // The arguments are the category id, the page size of 20 and the page number, in that
        // order.
        return ServiceManager.fetchService(LearnStore.class)
            .getCategoryCourses(category.id, 20, finalPage);
      }
    }).continueWith(new Continuation<CourseListDTO, Object>() {
      @Override public Object then(Task<CourseListDTO> task) throws Exception {
        if (getView() == null) return null;
        CourseListDTO dto = task.getResult();
        // A fault or a null DTO skips all list changes, but the indicators below are still
        // stopped.
        if (!task.isFaulted() && (dto != null)) {
          if (finalPage == 1) {
            courseAdapter.replaceItems(dto.courses);
            recyclerView.setRefreshTime(System.currentTimeMillis());
          } else {
            courseAdapter.addAll(dto.courses);
          }

          currentPage = finalPage;
          //如果这一页数据条数等于pageSize，就尝试加载下一页，否则不允许加载
          List<Course> courses = dto.courses;
          // A full page turns load-more on; a shorter or missing list turns it off through
          // setNoMore.
          if (courses != null && courses.size() == 20) {
            recyclerView.setLoadingMoreEnabled(true);
          } else {
            // The footer is shown only when the estimated list height (items × 74dp) exceeds the
            // window height minus 100dp. For example, if those dimensions resolve to 222 and 300
            // pixels in a 1920-pixel window, the limit is 1620: 7 items give 1554 (no footer) and
            // 8 give 1776 (footer).
            recyclerView.setShowFooterWhenNoMore(
                courseAdapter.getItems().size() * getActivity().getResources()
                    .getDimensionPixelOffset(R.dimen.dp_74) > (
                    AndroidUtils.getWindowHeight(getActivity()) - getActivity().getResources()
                        .getDimensionPixelOffset(R.dimen.dp_100)));
            recyclerView.setNoMore(true);
          }
        }
        // Both indicators are stopped on every path, whichever kind of load this was and whether
        // it succeeded.
        recyclerView.loadMoreComplete();
        recyclerView.refreshComplete();
        courseAdapter.resumePlayingCourse();

        // Reports success or failure to the load controller, along with whether the adapter is now
        // empty.
        LoadHelper.handleTask(task, getLoadController(), courseAdapter.isEmpty2());
        return null;
      }
    }, Task.UI_THREAD_EXECUTOR);
  }

  @Override protected void loadData() {
    // When arguments are present, the category is read from them here, replacing any value set
    // through setCategory or newInstance.
    if (getArguments() != null) {
      category = (LearnCategory) getArguments().getSerializable("learn_course_category");
    }
    initRecyclerView();
  }

  @Override protected void onLoadStart() {
    onRefresh();
  }

  @Override public void onRefresh() {
    loadCourses(1);
  }

  @Override public void onLoadMore() {
    loadCourses(currentPage + 1);
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    if (courseAdapter == null) {
      courseAdapter = new CourseListAdapter(context, false);
    }
    if (courseAdapter.isAttached()) {
      return;
    }
    courseAdapter.attach(getActivity());
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    // On API 23 and above the Context overload does this setup, so this overload only acts on
    // older versions.
    if (Build.VERSION.SDK_INT >= 23) {
      return;
    }
    if (courseAdapter == null) {
      courseAdapter = new CourseListAdapter(activity, false);
    }
    if (courseAdapter.isAttached()) {
      return;
    }
    courseAdapter.attach(getActivity());
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override public void onDetach() {
    if (courseAdapter != null) {
      courseAdapter.detach();
    }
    super.onDetach();
  }

  /**
   * Sets the field directly rather than through arguments, so the value only survives loadData
   * when no arguments are set.
   */
  public static CourseListFragment newInstance(LearnCategory category) {
    CourseListFragment fragment = new CourseListFragment();
    fragment.setCategory(category);
    return fragment;
  }

  public void setCategory(LearnCategory category) {
    this.category = category;
  }
}
