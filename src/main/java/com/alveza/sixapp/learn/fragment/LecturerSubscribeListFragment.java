/*
 * Shows subscribed lecturers in a three-column grid, loaded through LearnController in pages of
 * 21, with results arriving as LecturerSubscribeListEvent on the main thread. Page 1 replaces the
 * rows and is cached, later pages append, and currentPage records the last page applied. A failed
 * first load into an empty grid falls back to the cache. Tapping a lecturer opens a cancel dialog
 * for lecturers that are down, or routes to the lecturer page otherwise; successful subscribe or
 * cancel events reload page 1.
 */
package com.alveza.sixapp.learn.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import android.view.View;

import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.common.DividerItemDecoration;
import com.alveza.sixapp.controller.LearnController;
import com.alveza.sixapp.learn.adapter.LecturerGridAdapter;
import com.alveza.sixapp.learn.bean.Lecture;
import com.alveza.sixapp.learn.bean.dto.LectureListDTO;
import com.alveza.sixapp.learn.event.LecturerSubscribeCancleEvent;
import com.alveza.sixapp.learn.event.LecturerSubscribeEvent;
import com.alveza.sixapp.learn.event.LecturerSubscribeListEvent;
import com.alveza.sixapp.learn.view.LearnEmptyView;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.store.DatabaseManager;
import com.alveza.sixapp.ui.dialog.CommAlertDialog;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

public class LecturerSubscribeListFragment extends NetControlFragment implements LecturerGridAdapter.onActionClickListener, XRecyclerView.LoadingListener {
    /**
     * A page holding exactly this many lectures is taken to mean more may follow; 21 fills seven
     * rows of three.
     */
    public static final int PAGE_SIZE = 21;
    private XRecyclerView recyclerView;
    private LecturerGridAdapter adapter;
    /**
     * onLoadMore asks for currentPage + 1; the value is only updated when a page's success event
     * arrives.
     */
    private int currentPage;

    @Override protected int getLayoutId() {
        return R.layout.fragment_lecturer_list_layout;
    }

    @Override protected void initView() {
        recyclerView = (XRecyclerView) getContentView().findViewById(R.id.recyclerview);
        // The two decorations differ only in their second argument; each draws 10dp dividers with
        // color 0, which as an ARGB int is fully transparent.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 0).setDividerColor(0).setDividerSize(getResources().getDimensionPixelOffset(R.dimen.dp_10)));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1).setDividerColor(0).setDividerSize(getResources().getDimensionPixelOffset(R.dimen.dp_10)));
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingListener(this);
        adapter = new LecturerGridAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);
        // Load-more stays off until a full page arrives, so a first page shorter than 21 never
        // offers another.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setShowFooterWhenNoMore(true);
        LearnEmptyView emptyView = new LearnEmptyView(getActivity());
        emptyView.setEmptyContent(getString(R.string.lecturer_subscribe_empty));
        recyclerView.setEmptyView(emptyView);
        super.initView();
    }

    @Override protected void loadData() {
        onRefresh();
    }

    @Override public void onRefresh() {
        loadLecturers(1);
    }

    @Override public void onLoadMore() {
        loadLecturers(currentPage + 1);
    }

    private void loadLecturers(int page) {
        LearnController.lecturerSubscribeList(PAGE_SIZE, page);
    }

    public void onEventMainThread(LecturerSubscribeListEvent event) {
        // state 1: request finished, state 3: request failed
        switch (event.state) {
            case 1:
                // Page 1 is cached under "learn_subscribe_lecturer" so a later failed first load
                // can fall back to it.
                if (event.page == 1) {
                    DatabaseManager.getInstance().getCacheStore().saveCache(event.data, "learn_subscribe_lecturer", false);
                    adapter.setData(event.data.lectures);
                    recyclerView.setRefreshTime(System.currentTimeMillis());
                } else {
                    adapter.addData(event.data.lectures);
                }
                currentPage = event.page;
                recyclerView.refreshComplete();
                // Example: pages of 21 and then 5 rows. The first page enables load-more; the
                // second sets no-more and shows the end footer, because 26 rows exceed 9, which is
                // three full grid rows.
                if (null != event.data && null != event.data.lectures && event.data.lectures.size() == PAGE_SIZE) {
                    recyclerView.setLoadingMoreEnabled(true);
                    recyclerView.setNoMore(false);
                } else {
                    recyclerView.setShowFooterWhenNoMore(adapter.getData().size() > 9);
                    recyclerView.setNoMore(true);
                }
                showContentView();
                break;
            case 3:
                // Only a failed first load into an empty grid reads the cache; a failed later page
                // keeps the rows already shown.
                if (adapter.getItemCount() == 0 && event.page == 1) {
                    LectureListDTO dto = LectureListDTO.getLearnLecturerSubscribeByCache();
                    if (null != dto) {
                        adapter.setData(dto.lectures);
                    }
                }
                // The error view appears only when neither the network nor the cache gave rows;
                // the toast is shown in both cases.
                if (adapter.isEmpty()) {
                    showErrorView();
                } else {
                    // 弹出Toast，其他模式不变
                    showContentView();
                }
                ToastUtils.toastMessage(getActivity(), R.string.load_fail);

                recyclerView.refreshComplete();
                break;
        }
        // Runs for every state, so a load-more spinner stops whether the request succeeded or
        // failed.
        recyclerView.loadMoreComplete();
    }

    public void onEventMainThread(LecturerSubscribeEvent event) {
        switch (event.state) {
            case 1:
                // A result code of 1 reloads page 1 so the grid shows the new subscription; other
                // codes and states do nothing here.
                if (event.data.result.result == 1) {
                    onRefresh();
                }
                break;
        }
    }

    public void onEventMainThread(LecturerSubscribeCancleEvent event) {
        switch (event.state) {
            case 1:
                // Result 1 reloads page 1; any other code, and state 3, show the same failure
                // toast.
                if (event.data.result.result == 1) {
                    onRefresh();
                } else {
                    ToastUtils.toastMessage(getActivity(), getString(R.string.lecturer_subscribe_cancle_fail));
                }
                break;
            case 3:
                ToastUtils.toastMessage(getActivity(), getString(R.string.lecturer_subscribe_cancle_fail));
                break;
        }
    }

    @Override public void onItemClick(int position, final Lecture lecture) {
        // A down lecturer is not opened; the dialog's confirm button sends the cancel request,
        // whose outcome arrives as LecturerSubscribeCancleEvent.
        if (lecture.isDown()) {
            final CommAlertDialog dialog = new CommAlertDialog(getActivity(), R.style.TransparentDialog);
            dialog.setContent(getString(R.string.lecturer_down_tips));
            dialog.setConfirmButton(getString(R.string.lecturer_down_cancle_subscribe), new View.OnClickListener() {
                @Override public void onClick(View v) {
                    LearnController.lecturerSubscribeCancle(lecture.id);
                    dialog.dismissDialog();
                }
            });
            dialog.setCancelButton(getString(R.string.lecturer_down_keep_subscribe), new View.OnClickListener() {
                @Override public void onClick(View v) {
                    dialog.dismissDialog();
                }
            });
            dialog.showDialog(CommAlertDialog.Style.TWO_BUTTON);
        } else {
            // The Lecture is passed as a Serializable under "lecturer" to the "learn/lecturer"
            // route.
            Bundle mBundles = new Bundle();
            mBundles.putSerializable("lecturer", lecture);
            Router.forUrl(getActivity(), RouterConstants.buildUri("learn/lecturer")).appendBundle(mBundles).navigate();
        }
    }
}
