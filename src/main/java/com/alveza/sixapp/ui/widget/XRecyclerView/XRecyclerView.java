/*
 * Adds a refresh header, extra header views, an empty view and a load-more footer around a
 * caller's adapter. setAdapter wraps that adapter in WrapAdapter and registers dataObserver on it,
 * which shifts each change notice by the header count before passing it on. onTouchEvent feeds
 * drags to the refresh header while its row is attached and calls onRefresh when onRelease says
 * to; onScrollStateChanged calls onLoadMore when the list stops at its end. isLoadingData and
 * isNoMore drive updateFooter and keep onLoadMore from starting twice. Settings that change the
 * wrapped rows call notifyWrapper so the wrapper rebuilds.
 */
package com.alveza.sixapp.ui.widget.XRecyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alveza.sixapp.ui.RefreshProgressView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with a pull-to-refresh header, header views added above the items, a load-more
 * footer and an empty view. The adapter set by the caller is wrapped, so positions seen by the
 * caller's adapter do not count the headers.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        /**
         * Lists that never load more need not implement it.
         */
        default void onLoadMore() {
        }
    }

    /**
     * Told of the direction of each drag, and when a drag ends.
     */
    public interface ListScrollListener {
        void onScrollEnd();

        void onScrollUp(float dragY);

        void onScrollDown(float dragY);

        default void onScrollStateChanged(int state) {
        }
    }

    /**
     * Finger travel is divided by 3 before it reaches the header, so 90 px of drag opens it 30 px.
     */
    private static final float DRAG_RATE = 3;
    /**
     * Caller view types equal to these values, or from 10003 up to 10003 plus the header count,
     * would be taken for the wrapper's own rows.
     */
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    private static final int TYPE_EMPTY = 10002;
    /**
     * Header view i, counted from 0, gets view type 10003 + i.
     */
    private static final int HEADER_INIT_INDEX = 10003;

    private final List<View> headerViews = new ArrayList<>();
    private BaseRefreshHeader refreshHeader;
    private View footView;
    private LoadingMoreFooter defaultFooter;
    private View emptyView;
    /**
     * The height given to the empty view when its row is created.
     */
    private int emptyViewHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;
    private ListScrollListener listScrollListener;
    private HeaderHeightListener headerHeightListener;

    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean loadMoreFooterEnabled = true;
    private boolean headerViewEnabled = true;
    private boolean showFooterWhenNoMore = true;
    /**
     * True from onLoadMore until loadMoreComplete, setNoMore, refreshComplete or reset; while
     * true, no further load starts.
     */
    private boolean isLoadingData;
    private boolean isNoMore;
    private boolean toolBarEnabled;
    private boolean bannerShown = true;
    /**
     * -1 means no gesture is in progress.
     */
    private float lastY = -1;
    private float downY = -1;

    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (wrapAdapter != null) {
                wrapAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // If the adapter's count equals the inserted count, the list was empty, so the empty
            // row must go; a full refresh handles that where a range notice could not.
            if (emptyView != null && wrapAdapter.adapter.getItemCount() == itemCount) {
                wrapAdapter.notifyDataSetChanged();
                return;
            }
            // Shifted by the refresh header plus the header views: with 2 header views, item 0 is
            // wrapper position 3.
            wrapAdapter.notifyItemRangeInserted(positionStart + wrapAdapter.getHeadersCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeChanged(positionStart + wrapAdapter.getHeadersCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapAdapter.notifyItemRangeChanged(positionStart + wrapAdapter.getHeadersCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            // Removing the last item brings the empty row back, so the whole wrapper is refreshed.
            if (emptyView != null && wrapAdapter.adapter.getItemCount() == 0) {
                wrapAdapter.notifyDataSetChanged();
                return;
            }
            wrapAdapter.notifyItemRangeRemoved(positionStart + wrapAdapter.getHeadersCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            int headers = wrapAdapter.getHeadersCount();
            wrapAdapter.notifyItemMoved(fromPosition + headers, toPosition + headers);
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        RefreshProgressView header = new RefreshProgressView(getContext(), false);
        setRefreshHeader(header);
        defaultFooter = new LoadingMoreFooter(getContext());
        footView = defaultFooter;
        // The footer starts hidden; updateFooter decides when it shows.
        footView.setVisibility(GONE);
    }

    public void setRefreshHeader(BaseRefreshHeader header) {
        refreshHeader = header;
        // Height changes are passed to whatever listener is current at the time, so
        // setHeaderHeightListener works whether it is called before or after setRefreshHeader.
        refreshHeader.setHeaderHeightListener(new HeaderHeightListener() {
            @Override
            public void onHeaderHeightChanged(int height) {
                if (headerHeightListener != null) {
                    headerHeightListener.onHeaderHeightChanged(height);
                }
            }
        });
    }

    public BaseRefreshHeader getRefreshHeader() {
        return refreshHeader;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setListScrollListener(ListScrollListener listener) {
        listScrollListener = listener;
    }

    public void setHeaderHeightListener(HeaderHeightListener listener) {
        headerHeightListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            // This only hides the footer; after enabling again, updateFooter decides whether it
            // shows.
            footView.setVisibility(GONE);
        }
    }

    public void setLoadMoreFooterEnabled(boolean enabled) {
        loadMoreFooterEnabled = enabled;
        notifyWrapper();
    }

    public void setHeaderViewEnabled(boolean enabled) {
        headerViewEnabled = enabled;
        notifyWrapper();
    }

    /**
     * Whether the footer stays visible, saying there is no more, once setNoMore(true) was called.
     */
    public void setShowFooterWhenNoMore(boolean show) {
        showFooterWhenNoMore = show;
    }

    public void setRefreshTime(long time) {
        refreshHeader.setRefreshTime(time);
    }

    public long getRefreshTime() {
        return refreshHeader.getRefreshTime();
    }

    /**
     * A list under a see-through tool bar leaves room for the status bar above the refresh header.
     */
    public void setToolBarEnabled(boolean enabled) {
        toolBarEnabled = enabled;
        // Status bar room is left only when both the tool bar and the banner are on.
        refreshHeader.setTranslucentStatus(toolBarEnabled && bannerShown);
    }

    public void setHeaderCollapseEnabled(boolean enabled) {
        setToolBarEnabled(enabled);
    }

    public void setBannerShown(boolean shown) {
        bannerShown = shown;
        refreshHeader.setTranslucentStatus(toolBarEnabled && bannerShown);
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        notifyWrapper();
    }

    public void removeHeaderView(View view) {
        headerViews.remove(view);
        notifyWrapper();
    }

    public int getHeadViewCount() {
        // With header views turned off they count as 0, which drops them from the wrapper's rows.
        return headerViewEnabled ? headerViews.size() : 0;
    }

    public int getHeaderViewsCount() {
        return getHeadViewCount();
    }

    public void setFootView(View view) {
        footView = view;
        // A new footer starts hidden, and the wrapper is rebuilt to use it.
        footView.setVisibility(GONE);
        notifyWrapper();
    }

    public View getFootView() {
        return footView;
    }

    /**
     * The text the default footer shows once there is no more to load.
     */
    public void setFooterWithText(String text) {
        defaultFooter.setNoMoreText(text);
    }

    public void setFootViewHeight(int height) {
        defaultFooter.setMinimumHeight(height);
        ViewGroup.LayoutParams lp = defaultFooter.getLayoutParams();
        if (lp != null) {
            lp.height = height;
            defaultFooter.setLayoutParams(lp);
        }
        // Kept so onCreateViewHolder can give the footer this height when its row is made.
        defaultFooter.fixedHeight = height;
    }

    public void setEmptyView(View view) {
        emptyView = view;
        notifyWrapper();
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setEmptyViewHeight(int height) {
        emptyViewHeight = height;
        if (emptyView != null && emptyView.getLayoutParams() != null) {
            emptyView.getLayoutParams().height = height;
            emptyView.requestLayout();
        }
    }

    public void setNoMore(boolean noMore) {
        // Also ends any load in progress.
        isLoadingData = false;
        isNoMore = noMore;
        updateFooter();
    }

    public boolean isNoMore() {
        return isNoMore;
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        updateFooter();
    }

    public void notifyLoadFinished() {
        loadMoreComplete();
    }

    public void refreshComplete() {
        refreshHeader.finishRefresh();
        // A finished refresh clears no-more, so loading more can start again.
        setNoMore(false);
    }

    /**
     * Shows the header as refreshing and calls onRefresh, as a pull would.
     */
    public void refresh() {
        // Needs pull refresh enabled and a listener; the header's current state is not checked, so
        // each call runs onRefresh again.
        if (pullRefreshEnabled && loadingListener != null) {
            refreshHeader.setState(BaseRefreshHeader.STATE_REFRESHING);
            refreshHeader.setVisibleHeight(refreshHeader.getCriticalHeight());
            loadingListener.onRefresh();
        }
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            refresh();
        } else {
            refreshComplete();
        }
    }

    /**
     * Back to the first state: header hidden, footer hidden, more to load.
     */
    public void reset() {
        isLoadingData = false;
        isNoMore = false;
        refreshHeader.reset();
        updateFooter();
    }

    private void updateFooter() {
        // No-more comes before loading. States go to the default footer even when a custom
        // footView is set; only visibility applies to footView.
        if (isNoMore) {
            defaultFooter.setState(LoadingMoreFooter.STATE_NOMORE);
            footView.setVisibility(showFooterWhenNoMore && loadMoreFooterEnabled ? VISIBLE : GONE);
        } else if (isLoadingData) {
            defaultFooter.setState(LoadingMoreFooter.STATE_LOADING);
            footView.setVisibility(loadMoreFooterEnabled ? VISIBLE : GONE);
        } else {
            defaultFooter.setState(LoadingMoreFooter.STATE_COMPLETE);
            footView.setVisibility(GONE);
        }
    }

    private void notifyWrapper() {
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer moves from the old adapter to the new one, so the old adapter's changes no
        // longer reach the wrapper.
        if (wrapAdapter != null) {
            wrapAdapter.adapter.unregisterAdapterDataObserver(dataObserver);
        }
        if (adapter == null) {
            wrapAdapter = null;
            super.setAdapter(null);
            return;
        }
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        adapter.registerAdapterDataObserver(dataObserver);
    }

    /**
     * The caller's adapter, not the wrapper around it.
     */
    @Override
    public Adapter getAdapter() {
        return wrapAdapter != null ? wrapAdapter.adapter : null;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
            // Wrapper rows span the full width; item rows ask the lookup the grid had when this
            // call was made, using the caller's position. A lookup set on the grid later replaces
            // this one.
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (wrapAdapter != null && wrapAdapter.isWrapperPosition(position)) {
                        // With span count 3, the header, header views, empty view and footer each
                        // take all 3 columns.
                        return grid.getSpanCount();
                    }
                    int inPosition = wrapAdapter == null ? position : position - wrapAdapter.getHeadersCount();
                    return inner == null ? 1 : inner.getSpanSize(inPosition);
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (listScrollListener != null) {
            listScrollListener.onScrollStateChanged(state);
        }
        // Load-more is checked only when scrolling stops and no load is running.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || isLoadingData || !loadingMoreEnabled
                || wrapAdapter == null) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        int lastVisible;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] into = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            // A staggered grid reports one last position per span, and the largest one is used.
            lastVisible = into[0];
            for (int value : into) {
                lastVisible = Math.max(lastVisible, value);
            }
        } else {
            // Other layout managers never trigger load-more.
            return;
        }
        int total = layoutManager.getItemCount();
        // Needs the last row visible, and more rows than are attached, so a list that fits on one
        // screen does not load. isNoMore must be clear and the header must be normal or
        // release-to-refresh. With total 25, last visible 24 and 10 children, it loads.
        if (layoutManager.getChildCount() > 0 && lastVisible >= total - 1 && total > layoutManager.getChildCount()
                && !isNoMore && refreshHeader.getState() < BaseRefreshHeader.STATE_REFRESHING) {
            isLoadingData = true;
            updateFooter();
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a gesture whose down event went elsewhere, so the first move is not measured from
        // -1.
        if (lastY == -1) {
            lastY = ev.getRawY();
            downY = lastY;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                downY = lastY;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (listScrollListener != null) {
                    if (deltaY > 0) {
                        listScrollListener.onScrollDown(deltaY);
                    } else if (deltaY < 0) {
                        listScrollListener.onScrollUp(-deltaY);
                    }
                }
                // isOnTop means the refresh header row is a child of the list, so the top of the
                // list is laid out.
                if (isOnTop() && pullRefreshEnabled && loadingListener != null) {
                    refreshHeader.onPull(deltaY / DRAG_RATE);
                    if (refreshHeader.getVisibleHeight() > 0
                            && refreshHeader.getState() < BaseRefreshHeader.STATE_REFRESHING) {
                        // Skipping super while the header is open and not refreshing keeps the
                        // list from also scrolling this move.
                        return false;
                    }
                }
                break;
            default:
                // Up, cancel and any other action end the gesture.
                lastY = -1;
                if (listScrollListener != null) {
                    listScrollListener.onScrollEnd();
                }
                if (isOnTop() && pullRefreshEnabled && loadingListener != null) {
                    // onRelease decides whether the pull passed the refresh point; onRefresh is
                    // then called without checking isLoadingData.
                    if (refreshHeader.onRelease()) {
                        loadingListener.onRefresh();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isOnTop() {
        // The refresh header must be a View, since it serves as the first row itself.
        View header = (View) refreshHeader;
        ViewParent parent = header.getParent();
        return parent != null;
    }

    /**
     * Wraps the caller's adapter: the refresh header first, then the header views, the items, the
     * empty view when there are no items, and last the footer.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        int getHeadersCount() {
            // The refresh header row always counts, plus the header views when enabled: 1 + 2 for
            // two header views.
            return 1 + getHeadViewCount();
        }

        private boolean showEmpty() {
            return emptyView != null && adapter.getItemCount() == 0;
        }

        private boolean hasFooter() {
            return loadMoreFooterEnabled && footView != null;
        }

        boolean isWrapperPosition(int position) {
            int count = getItemCount();
            // Positions owned by the wrapper are the header rows, the last row when there is a
            // footer, and the row right after the headers while the empty view shows.
            return position < getHeadersCount() || (hasFooter() && position == count - 1)
                    || (showEmpty() && position == getHeadersCount());
        }

        @Override
        public int getItemCount() {
            // With 2 header views, 5 items and a footer: 1 + 2 + 5 + 1 = 9; with 0 items and an
            // empty view: 1 + 2 + 1 + 1 = 5.
            int count = getHeadersCount() + adapter.getItemCount();
            if (showEmpty()) {
                count++;
            }
            if (hasFooter()) {
                count++;
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            int headers = getHeadersCount();
            if (position < headers) {
                // Position 1 is the first header view, with type 10003.
                return HEADER_INIT_INDEX + position - 1;
            }
            if (hasFooter() && position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            // Reached only with an empty adapter and an empty view, when the only position left is
            // the empty row.
            if (showEmpty()) {
                return TYPE_EMPTY;
            }
            return adapter.getItemViewType(position - headers);
        }

        @Override
        public long getItemId(int position) {
            int headers = getHeadersCount();
            if (position >= headers && position - headers < adapter.getItemCount()) {
                return adapter.getItemId(position - headers);
            }
            // Wrapper rows have no stable id.
            return NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_REFRESH_HEADER) {
                view = (View) refreshHeader;
            } else if (viewType == TYPE_FOOTER) {
                view = footView;
                // A fixed height from setFootViewHeight replaces the footer's params each time its
                // row is made.
                if (view == defaultFooter && defaultFooter.fixedHeight >= 0) {
                    view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultFooter.fixedHeight));
                }
            } else if (viewType == TYPE_EMPTY) {
                view = emptyView;
                view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, emptyViewHeight));
            } else if (viewType >= HEADER_INIT_INDEX && viewType < HEADER_INIT_INDEX + headerViews.size()) {
                view = headerViews.get(viewType - HEADER_INIT_INDEX);
            } else {
                return adapter.onCreateViewHolder(parent, viewType);
            }
            // The same header, footer or empty view instance serves every holder, and a view can
            // have only one parent, so it is first removed from any earlier one.
            ViewParent old = view.getParent();
            if (old instanceof ViewGroup) {
                ((ViewGroup) old).removeView(view);
            }
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // SimpleViewHolder marks wrapper rows, so bind, attach, detach and recycle calls skip
            // the caller's adapter.
            return new SimpleViewHolder(view);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (holder instanceof SimpleViewHolder) {
                // In a staggered grid, wrapper rows span all columns.
                if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
                }
                return;
            }
            adapter.onBindViewHolder(holder, position - getHeadersCount());
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            // With no payloads this is a full bind, the same as the two-argument form.
            if (holder instanceof SimpleViewHolder || payloads.isEmpty()) {
                onBindViewHolder(holder, position);
                return;
            }
            adapter.onBindViewHolder(holder, position - getHeadersCount(), payloads);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (!(holder instanceof SimpleViewHolder)) {
                adapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!(holder instanceof SimpleViewHolder)) {
                adapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof SimpleViewHolder)) {
                adapter.onViewRecycled(holder);
            }
        }
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
            // Not recyclable, so these single shared views are never put back in the pool and
            // reused for another position.
            setIsRecyclable(false);
        }
    }

    /**
     * The default footer: a spinner while loading, a line of text when there is no more.
     */
    private static class LoadingMoreFooter extends LinearLayout {
        static final int STATE_LOADING = 0;
        static final int STATE_COMPLETE = 1;
        static final int STATE_NOMORE = 2;

        private final ProgressBar progressBar;
        private final TextView textView;
        private String noMoreText = "没有更多了";
        /**
         * -1 means no fixed height; setFootViewHeight sets it.
         */
        int fixedHeight = -1;

        LoadingMoreFooter(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setOrientation(HORIZONTAL);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(0, padding, 0, padding);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            addView(progressBar);
            textView = new TextView(context);
            textView.setTextSize(13);
            textView.setPadding(padding, 0, 0, 0);
            addView(textView);
            setState(STATE_COMPLETE);
        }

        void setNoMoreText(String text) {
            noMoreText = text;
        }

        /**
         * The complete state shows no spinner and empty text.
         */
        void setState(int state) {
            if (state == STATE_LOADING) {
                progressBar.setVisibility(VISIBLE);
                textView.setText("正在加载...");
            } else if (state == STATE_NOMORE) {
                progressBar.setVisibility(GONE);
                textView.setText(noMoreText);
            } else {
                progressBar.setVisibility(GONE);
                textView.setText("");
            }
        }
    }
}
