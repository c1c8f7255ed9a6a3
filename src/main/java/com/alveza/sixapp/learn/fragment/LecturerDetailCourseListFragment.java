/*
 * Shows one lecturer's courses as a paged vertical list. Each page of 20 is fetched from the learn
 * store on a background thread, and the result is applied on the UI thread. The lecturer id and
 * Lecture come from newInstance setters or from the arguments bundle, and values already set take
 * priority. onLoadStart and onRefresh request page 1, which replaces the list, while onLoadMore
 * requests the page after the last one applied, which appends to it. Load-more is switched on only
 * after a page comes back full.
 */
package com.alveza.sixapp.learn.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.learn.adapter.LecturerCourseListAdapter;
import com.alveza.sixapp.learn.bean.Course;
import com.alveza.sixapp.learn.bean.Lecture;
import com.alveza.sixapp.learn.bean.dto.LectureCourseListDTO;
import com.alveza.sixapp.learn.view.LearnEmptyView;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.interfaces.IHeaderScrollingFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class LecturerDetailCourseListFragment extends NetControlFragment implements XRecyclerView.LoadingListener, IHeaderScrollingFragment {

    private XRecyclerView recyclerView;
    private String lecturerId;
    private LecturerCourseListAdapter adapter;
    /**
     * Number of the last page whose response was applied; onLoadMore asks for page + 1, so it only
     * advances after a successful load.
     */
    private int page;
    private Lecture lecture;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_recyclerview_columns_grid_layout;
    }

    /**
     * Fills lecturerId and lecture from the bundle only where they are still empty, so values
     * passed through the setters win over the arguments.
     */
    private void loadArguments() {
        Bundle args = getArguments();
        if (args == null) return;
        if (TextUtils.isEmpty(lecturerId)) {
            lecturerId = args.getString("lecturerId");
        }
        if (lecture == null) {
            lecture = (Lecture) args.getSerializable("lecturer");
        }
    }

    private void initViews() {
        recyclerView = (XRecyclerView) getRootView().findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setShowFooterWhenNoMore(true);
        recyclerView.setLoadingListener(this);
        // The anonymous subclass gives the adapter the lecturer's name for postPlayerStateEvent,
        // or null when no Lecture is known.
        adapter = new LecturerCourseListAdapter(getContext(), 0) {
            @Override
            public String postPlayerStateEvent() {
                return LecturerDetailCourseListFragment.this.lecture != null ? LecturerDetailCourseListFragment.this.lecture.name : null;
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(new LearnEmptyView(getContext(), getResources().getDimensionPixelOffset(R.dimen.dp_200)));
        // Attaching only when not yet attached keeps a repeated initViews from attaching twice;
        // onDestroyView detaches it again.
        if (adapter.isAttached()) return;
        adapter.attach(getActivity());
    }

    private void loadCourses(final int pageNum) {

        // Without a lecturer id no request is made, and the list keeps its current items.
        if (StringUtils.isEmpty(lecturerId)) return;

        Task.callInBackground(new Callable<LectureCourseListDTO>() {
            @Override
            public LectureCourseListDTO call() throws Exception {
                return ServiceManager.fetchService(LearnStore.class).getLecturerCourses(lecturerId, 20, pageNum);
            }
        }).continueWith(new Continuation<LectureCourseListDTO, Void>() {
            @Override
            public Void then(Task<LectureCourseListDTO> task) throws Exception {

                // The fragment's view may be gone by the time the response arrives; recyclerView
                // and the load controller belong to that view, so the result is dropped.
                if (getView() == null) return null;

                // The loading-more indicator is stopped before the result is checked, so it also
                // stops on failure.
                recyclerView.loadMoreComplete();

                LectureCourseListDTO dto = task.getResult();

                // On failure, or when no DTO comes back, the existing items stay and LoadHelper is
                // told whether the adapter is empty.
                if (task.isFaulted() || dto == null) {
                    LoadHelper.handleTask(task, getLoadController(), adapter.isEmpty2());
                    return null;
                }
                // A missing data or courses object is treated as an empty page: on page 1 it
                // clears the list, and it always ends paging.
                boolean isNoDto = !(dto.data != null && dto.data.courses != null);

                List<Course> courses = isNoDto ? new ArrayList<Course>() : dto.data.courses;
                // Every course is given this fragment's Lecture, which may be null.
                for (Course item : courses) {
                    item.lecture = lecture;
                }

                if (pageNum == 1) {
                    adapter.replaceItems(courses);
                    recyclerView.setRefreshTime(System.currentTimeMillis());
                } else {
                    adapter.addAll(courses);
                }
                // The page is recorded only here, so a failed load-more leaves page unchanged and
                // the next attempt requests the same page again.
                page = pageNum;

                // a full page means there may be more to load
                if (!isNoDto && dto.data.courses.size() == 20) {
                    // Example: 20 courses on page 2 set page to 2 and keep load-more on, so the
                    // next scroll asks for page 3.
                    recyclerView.setLoadingMoreEnabled(true);
                } else {
                    // Example: 7 courses, or a null course list, mark the list as having no more
                    // pages, and the footer stays visible because setShowFooterWhenNoMore is on.
                    recyclerView.setNoMore(true);
                }

                LoadHelper.handleTask(task, getLoadController(), adapter.isEmpty2());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    protected void loadData() {
        loadArguments();
        initViews();
    }

    @Override
    protected void onLoadStart() {
        onRefresh();
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onLoadMore() {
        loadCourses(page + 1);
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            adapter.detach();
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        loadCourses(1);
    }

    /**
     * The platform recreates fragments through a public no-argument constructor.
     */
    public LecturerDetailCourseListFragment() {
    }


    public void setLecturerId(String id) {
        this.lecturerId = id;
    }

    /**
     * These fields are not stored in the arguments; after recreation they come back only through
     * loadArguments, from whatever bundle the caller set.
     */
    public static LecturerDetailCourseListFragment newInstance(String lecturerId, Lecture lecture) {
        LecturerDetailCourseListFragment fragment = new LecturerDetailCourseListFragment();
        fragment.setLecturerId(lecturerId);
        fragment.setLecture(lecture);
        return fragment;
    }

    public void setLecture(Lecture lecture) {
        this.lecture = lecture;
    }
}
