/*
 * Shows the user's followed publishers in an XRecyclerView and serves as the view for a
 * PromotionSubscribePresenter. loadData looks up the views, builds the presenter around this
 * fragment and gives that same presenter to the adapter, so it must run before onLoadStart asks
 * for the first page. Load-more forwards to the presenter, which pushes rows back through setItems
 * and appendItems. Subscribe results update one adapter row and report through showToast, which
 * uses a system toast or an in-layout banner depending on whether app notifications are enabled.
 */
package com.alveza.sixapp.promotion.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alveza.base.Task.TaskExecutor;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.learn.view.LearnEmptyView;
import com.alveza.sixapp.promotion.adapter.PromotionSubscribeAdapter;
import com.alveza.sixapp.promotion.bean.Promotion;
import com.alveza.sixapp.promotion.interfaces.IPromotionSubscribePresenter;
import com.alveza.sixapp.promotion.interfaces.IPromotionSubscribeView;
import com.alveza.sixapp.promotion.presenter.PromotionSubscribePresenter;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.sixapp.util.ToastUtil;

import java.util.List;

/**
 * 我的关注
 */
public class PromotionSubscribeFragment extends NetControlFragment implements
        XRecyclerView.LoadingListener, IPromotionSubscribeView {

    private LinearLayoutManager layoutManager;
    private XRecyclerView recyclerView;
    private LinearLayout toastLayout;
    private ImageView stateImage;
    private TextView messageText;
    /**
     * Created in loadData and shared with the adapter, which receives it in its constructor; null
     * until then.
     */
    private IPromotionSubscribePresenter presenter;
    private PromotionSubscribeAdapter adapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_promotion_subscribe;
    }

    /**
     * One-time setup; every field stays null until it runs, and the view callbacks below
     * dereference recyclerView and adapter without checks.
     */
    @Override
    protected void loadData() {
        recyclerView = (XRecyclerView) getRootView().findViewById(R.id.recyclerview);
        toastLayout = (LinearLayout) getRootView().findViewById(R.id.ll_toast);
        stateImage = (ImageView) getRootView().findViewById(R.id.iv_state);
        messageText = (TextView) getRootView().findViewById(R.id.tv_msg);
        recyclerView.setLoadingListener(this);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        LearnEmptyView emptyView = new LearnEmptyView(getActivity());
        emptyView.setEmptyContent(getString(R.string.promotion_subscribe_empty));
        recyclerView.setEmptyView(emptyView);

        // The presenter is built first because the adapter constructor takes it.
        presenter = new PromotionSubscribePresenter(this);
        adapter = new PromotionSubscribeAdapter(getActivity(), presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onLoadStart() {
        presenter.loadSubscribeList();
    }

    @Override
    public void showNotificationSettingsTip() {
        showToast("请在手机系统设置页，开启允许通知", 0);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        presenter.loadMore();
    }

    /**
     * True once the fragment has no activity or its activity is finishing; the null test comes
     * first so isFinishing is never called on a missing activity.
     */
    @Override
    public boolean isFinishing() {
        return getActivity() == null || getActivity().isFinishing();
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is only created in loadData, so a resume before that skips the call.
        if (adapter != null) {
            adapter.releasePresenter();
        }
    }

    @Override
    public void setRefreshTime(long timestamp) {
        recyclerView.setRefreshTime(timestamp);
    }

    @Override
    public List<Promotion.Publisher> getItems() {
        return adapter.getData();
    }

    @Override
    public void setHasMore(boolean hasMore) {
        recyclerView.setNoMore(!hasMore);
    }

    @Override
    public void setEmptyVisible(boolean isVisible) {
        recyclerView.setLoadingMoreEnabled(isVisible);
    }

    @Override
    public void setLoadMoreEnabled(boolean isEnabled) {
        recyclerView.setPullRefreshEnabled(isEnabled);
    }

    @Override
    public void showEmpty() {
        recyclerView.loadMoreComplete();
    }

    @Override
    public void setRefreshing(boolean isRefresh) {
        recyclerView.setShowFooterWhenNoMore(isRefresh);
    }

    @Override
    public void setItems(List<Promotion.Publisher> items) {
        adapter.setData(items);
        // Reports "有关注" when the new list has at least one row, and "无关注" when it is null or
        // empty.
        pageView((items != null && !items.isEmpty()) ? "有关注" : "无关注");
    }

    @Override
    public void appendItems(List<Promotion.Publisher> items) {
        adapter.addData(items);
    }

    @Override
    public void onSubscribeResultSimple(int position, String stakeholderId, int subscribeFlag, boolean isNotificationOpen) {
        // Clears the loading indicator, then updates the row at position with -1 in the first
        // status slot and the flag in the second.
        hideToast();
        adapter.updateItemStatus(position, -1, subscribeFlag);
        // Only a flag of 1 with notifications open produces a message, with the tick icon;
        // otherwise the row changes silently.
        if (subscribeFlag == 1 && isNotificationOpen) {
            showToast(String.format("订阅成功。“%s”上新内容时，将会推送通知给您~", stakeholderId), 1);
        }
    }

    @Override
    public void onSubscribeResult(int position, String stakeholderId, int subscribeFlag, int pushFlag, boolean areNoticeEabled) {
        hideToast();
        adapter.updateItemStatus(position, subscribeFlag, pushFlag);
        if (subscribeFlag == 1) {
            // Example: subscribeFlag 1, pushFlag 0, notices enabled gives the settings tip with
            // icon 0 (cross); pushFlag 1 gives the success text with icon 1 (tick); pushFlag 0
            // with notices disabled gives the no-notification text, also icon 1.
            String str = pushFlag == 1 ?
                    String.format("订阅成功。“%s”上新内容时，将会推送通知给您~", stakeholderId)
                    : areNoticeEabled ? "请在手机系统设置页，开启允许通知"
                    : String.format("好的，“%s”上新内容的时候，不会通知您，记得常来展业看看哦~", stakeholderId);
            showToast(str, areNoticeEabled && pushFlag == 0 ? 0 : 1);
        } else {
            // Icon -1 shows the message without any icon.
            showToast("已取消关注", -1);
        }
    }

    @Override
    public void onFollowFailed(int subscribeFlag) {
        hideToast();
        // A flag of 1 means a follow failed, any other value an unfollow; both show without an
        // icon.
        showToast(subscribeFlag == 1 ? "关注失败" : "取消关注失败", -1);
    }

    @Override
    public void onPublisherChanged(Promotion.Publisher publisher) {
    }

    @Override
    public void showNetworkError() {
        ToastUtil.showLoading(getContext());
    }

    @Override
    public void onRefreshComplete() {
        recyclerView.refreshComplete();
    }

    /**
     * The body is empty; the annotation declares a page_view event with title "我的关注" and marks the
     * argument as its information parameter.
     */
    @SensorsTrace(paramsK = "title", paramsV = "我的关注", value = "page_view")
    private void pageView(@SensorsTraceParam("information") String information) {//有关注、无关注

    }

    /**
     * icon is a code: -1 for no icon, 1 for the tick, any other value for the cross.
     */
    private void showToast(String text, int icon) {
        if (NotificationManagerCompat.from(XRKApplicationLike.getInstance()).areNotificationsEnabled()) {
            if (icon != -1) {
                ToastUtil.showWithIcon(getActivity(), text, icon);
            } else {
                ToastUtil.show(getActivity(), text);
            }
        } else {
            // These views are only assigned in loadData, so before then the banner path shows
            // nothing.
            if (toastLayout == null || stateImage == null || messageText == null) {
                return;
            }
            boolean isShow = icon != -1;
            stateImage.setVisibility(isShow ? View.VISIBLE : View.GONE);
            if (isShow) {
                stateImage.setImageResource(icon == 1 ? R.drawable.icon_toast_tick : R.drawable.icon_toast_cross);
            }
            messageText.setText(text);
            toastLayout.setVisibility(View.VISIBLE);
            // The banner hides itself on the UI thread 2000 ms after being shown.
            TaskExecutor.scheduleTaskOnUiThread(2000L, () -> toastLayout.setVisibility(View.GONE));
        }
    }

    /**
     * Hides the loading shown while a subscribe request runs. The in-layout banner keeps its own timer.
     */
    @Override
    public void hideToast() {
        ToastUtil.hideLoading();
    }

}
