/*
 * Lists the user's collected courses in a vertical list, 20 per page, with pull-to-refresh and
 * load-more. loadCollections fetches a page through LearnStore.courseCollectList on a background
 * thread and applies it on the UI thread, page 1 replacing the list and later pages appending.
 * Tapping a course whose isDown() is true opens a dialog that can cancel that collection through
 * cancelCollect, which reloads page 1 when the server reports success. The adapter is attached to
 * the activity when the list is built and detached in onDestroyView, and a ViewDealEvent about a
 * collect state change also reloads page 1.
 */
package com.alveza.sixapp.learn.fragment;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.learn.adapter.CourseListAdapter;
import com.alveza.sixapp.learn.bean.Course;
import com.alveza.sixapp.learn.bean.LearnCategory;
import com.alveza.sixapp.learn.bean.dto.CourseCollectionCancleDTO;
import com.alveza.sixapp.learn.bean.dto.CourseCollectionListDTO;
import com.alveza.sixapp.learn.event.ViewDealEvent;
import com.alveza.sixapp.learn.interfaces.CourseListListener;
import com.alveza.sixapp.learn.view.LearnEmptyView;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.ui.dialog.CommAlertDialog;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.FastScrollLinearLayoutManager;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description:我的收藏课程
 */
public class CourseCollectListFragment extends NetControlFragment implements XRecyclerView.LoadingListener {

    private XRecyclerView recyclerView;

    private CourseListAdapter adapter;

    /**
     * Last page applied; load-more asks for currentPage + 1.
     */
    public int currentPage;

    private void initAdapterListener() {
        adapter.setListener(new CourseListListener() {

            @Override
            public void onCourseDetailClick(Course course, List<Course> courses, String source, int position) {
                // Only courses with isDown() true get the dialog; a detail tap on any other course
                // does nothing here, and plain or play taps are ignored.
                if (course.isDown()) {
                    final CommAlertDialog dialog = new CommAlertDialog(getActivity(), R.style.TransparentDialog);
                    dialog.setTitleText(getString(R.string.course_down_tips));
                    // The cancel-side button removes the collection and the ok-side button keeps
                    // it; both dismiss the dialog.
                    dialog.setCancelButton(getString(R.string.course_down_cancel_collect), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cancelCollect(course.id);
                            dialog.dismissIfShowing();
                        }
                    });
                    dialog.setOkButton(getString(R.string.course_down_keep_collect), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismissIfShowing();
                        }
                    });
                    dialog.showWithStyle(CommAlertDialog.Style.TWO_BUTTON);
                }
            }

            @Override
            public void onCourseClick(Course course, List<Course> course2, String source, int position) {
            }

            @Override
            public void onCoursePlayClick(Course course, List<Course> course2, String source, int position) {
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_recyclerview_layout;
    }

    @Override
    protected void loadData() {
        initRecyclerView();
    }

    @Override
    protected void onLoadStart() {
        onRefresh();
    }

    private void initRecyclerView() {
        recyclerView = (XRecyclerView) getRootView().findViewById(R.id.recyclerview);
        recyclerView.setLoadingListener(this);
        FastScrollLinearLayoutManager linearLayoutManager = new FastScrollLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Load-more stays off until a full page of 20 arrives.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setShowFooterWhenNoMore(true);
        LearnEmptyView emptyView = new LearnEmptyView(getActivity());
        emptyView.setEmptyContent(getString(R.string.course_collect_empty));
        recyclerView.setEmptyView(emptyView);
        adapter = new CourseListAdapter(getActivity(), true);
        recyclerView.setAdapter(adapter);
        // If the adapter already reports being attached, both attach and the listener setup are
        // skipped, so the two always happen together.
        if (adapter.isAttached()) {
            return;
        }
        adapter.attach(getActivity());
        initAdapterListener();
    }

    /**
     * Builds a new list of the courses whose isDown() is false, keeping input order and leaving
     * the input list unchanged.
     */
    private List<Course> filterNotDownloaded(List<Course> courses) {
        List<Course> result = new ArrayList<>();
        for (Course course : courses) {
            if (course.isDown()) {
                continue;
            }
            result.add(course);
        }
        return result;
    }

    private void loadCollections(final int page) {
        Task.callInBackground(new Callable<CourseCollectionListDTO>() {
            @Override
            public CourseCollectionListDTO call() throws Exception {
                // Page size goes first and the page number second.
                return ServiceManager.fetchService(LearnStore.class).courseCollectList(20, page);
            }
        }).continueWith(new Continuation<CourseCollectionListDTO, Object>() {
            @Override
            public Object then(Task<CourseCollectionListDTO> task) throws Exception {
                if (getView() == null)
                    return null;
                // Read before the fault check; the check below still needs a non-null DTO before
                // the list is changed.
                CourseCollectionListDTO courseListDTO = task.getResult();
                if (!task.isFaulted() && courseListDTO != null) {
                    if (page == 1) {
                        adapter.replaceItems(courseListDTO.courses);
                        recyclerView.setRefreshTime(System.currentTimeMillis());
                    } else {
                        adapter.addAll(courseListDTO.courses);
                    }
                    currentPage = page;
                    recyclerView.refreshComplete();
                    // A full page of 20 turns load-more on; a shorter page or a null list ends the
                    // list.
                    if (courseListDTO.courses != null && courseListDTO.courses.size() == 20) {
                        recyclerView.setLoadingMoreEnabled(true);
                    } else {
                        // The no-more footer shows only when the rows, each counted as dp_74 tall,
                        // exceed the window height less dp_100. E.g. with dp_74 at 148 px, dp_100
                        // at 200 px and a 1600 px window, 10 items give 1480 px, over the 1400 px
                        // limit, so the footer shows; 9 items give 1332 px and it stays hidden.
                        recyclerView.setShowFooterWhenNoMore(adapter.getItems().size() * getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_74) > AndroidUtils.getWindowHeight(getActivity()) - getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_100));
                        recyclerView.setNoMore(true);
                    }
                }
                // These run after success and failure alike, so the refresh and load-more
                // indicators always stop.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                adapter.notifyDataSetChanged();
                // The load controller also sees failures, along with whether the adapter is empty.
                LoadHelper.handleTask(task, getLoadController(), adapter.isEmpty2());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onLoadMore() {
        loadCollections(currentPage + 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseCollectEvent(ViewDealEvent event) {
        // Comparing from the literal means a null message simply fails the test.
        if ("msg_course_collect_State_Change".equals(event.message)) {
            onRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        // Guarded because the adapter only exists once initRecyclerView has run; detach pairs with
        // the attach made there.
        if (adapter != null) {
            adapter.detach();
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        loadCollections(1);
    }

    public void cancelCollect(final String courseId) {
        // A null or empty id returns without sending a request.
        if (TextUtils.isEmpty(courseId)) {
            return;
        }
        Task.callInBackground(new Callable<CourseCollectionCancleDTO>() {
            @Override
            public CourseCollectionCancleDTO call() throws Exception {
                return ServiceManager.fetchService(LearnStore.class).courseCollectCancle(courseId);
            }
        }).continueWith(new Continuation<CourseCollectionCancleDTO, Void>() {
            @Override
            public Void then(Task<CourseCollectionCancleDTO> task) throws Exception {
                if (CourseCollectListFragment.this.getView() == null)
                    return null;
                CourseCollectionCancleDTO courseCollectionCancleDTO = task.getResult();
                // A faulted task or null reply shows the failure toast; a reply whose
                // result.result is 1 reloads page 1; any other result is ignored.
                if (task.isFaulted() || courseCollectionCancleDTO == null) {
                    ToastUtils.toastMessage(getActivity(), getString(R.string.course_collect_cancel_fail));
                } else if (courseCollectionCancleDTO.result.result == 1) {
                    onRefresh();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Builds a CourseListFragment and sets the given category on it before returning it.
     */
    public static CourseListFragment newInstance(LearnCategory c) {
        CourseListFragment fragment = new CourseListFragment();
        fragment.setCategory(c);
        return fragment;
    }
}
