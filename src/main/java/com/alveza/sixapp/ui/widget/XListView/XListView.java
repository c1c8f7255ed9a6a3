/*
 * Adds pull-to-refresh and load-more to a ListView, both reported to one IXListViewListener. A
 * RefreshProgressView is added as a non-selectable header, and a FooterView is added as the footer
 * on the first setAdapter. onTouchEvent turns downward drags at the top into header.onPull and, on
 * release, calls onRefresh when header.onRelease says the pull went far enough. The footer calls
 * onLoadMore on a tap, or onScrollStateChanged does when auto load is on and the list stops at its
 * end. The flags refreshing, loading and loadFinished keep each callback from starting twice;
 * callers clear them through stopRefresh, stopLoadMore, setLoadFinished or resetState.
 */
package com.alveza.sixapp.ui.widget.XListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alveza.sixapp.ui.RefreshProgressView;
import com.alveza.sixapp.ui.widget.XRecyclerView.BaseRefreshHeader;

/**
 * A ListView with pull-to-refresh (the header) and load-more (the footer), told to an
 * IXListViewListener. Load-more starts on a tap on the footer, or by itself at the end of the
 * list when auto load is on.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface OnXListViewListener extends IXListViewListener {
    }

    public interface XListViewListener extends IXListViewListener {
    }

    /**
     * Told of the direction of each drag, of reaching the top and of scroll state changes.
     */
    public interface ListScrollListener {
        void onScrollDown(float slidingDistance);

        void onScrollToTop();

        void onScrollUp(float slidingDistance);

        void onScrollStateChanged(int scrollState);
    }

    /**
     * Finger travel is divided by this before it reaches the header, so 90 px of drag pulls the
     * header by 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private RefreshProgressView header;
    private FooterView footer;
    private IXListViewListener listener;
    private ListScrollListener listScrollListener;
    private OnScrollListener scrollListener;

    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean autoLoadEnabled;
    private boolean refreshing;
    private boolean loading;
    /**
     * Once true, startLoadMore does nothing until setLoadFinished(false), setPullLoadEnable(true),
     * resetFooter or resetState clears it.
     */
    private boolean loadFinished;
    private boolean stopTouchEvent;
    private boolean footerAdded;
    private boolean enablePullEmpty = true;
    private long refreshTime;
    /**
     * -1 means no gesture is in progress; it is set on the first event and reset when the gesture
     * ends.
     */
    private float lastY = -1;
    /**
     * The latest total from onScroll, used by onScrollStateChanged to tell whether the last row is
     * visible.
     */
    private int totalItemCount;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews(context);
    }

    private void setupViews(Context context) {
        // Calls super because the override below only stores the caller's listener; this list must
        // be the listener ListView actually calls.
        super.setOnScrollListener(this);
        header = new RefreshProgressView(context, true);
        addHeaderView(header, null, false);
        footer = new FooterView(context);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added only on the first setAdapter, so later adapters reuse it; it stays
        // hidden until load-more is enabled or the finished text is set.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer, null, false);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stored rather than passed to super, so the list's own listener stays in place and
        // forwards each event here.
        scrollListener = l;
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    public void setListScrollListener(ListScrollListener l) {
        listScrollListener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        // INVISIBLE rather than GONE, so the header keeps its place in the list.
        header.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    public void enablePullRefresh() {
        setPullRefreshEnable(true);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (enable) {
            // Enabling clears any finished or loading state, so the footer can start a load again.
            loadFinished = false;
            loading = false;
            footer.setState(FooterView.STATE_NORMAL);
            footer.show();
        } else {
            footer.hide();
        }
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnabled = enable;
    }

    public void setAutoPullLoad(boolean enable) {
        setAutoLoadEnable(enable);
        setPullLoadEnable(enable);
    }

    /**
     * Whether a pull on an empty list still refreshes.
     */
    public void setEnablePullEmpty(boolean enable) {
        enablePullEmpty = enable;
    }

    public void setStopTouchEvent(boolean stop) {
        stopTouchEvent = stop;
    }

    public void setRefreshTime(long time) {
        refreshTime = time;
        header.setRefreshTime(time);
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    public void stopRefresh() {
        // finishRefresh runs only if a refresh was going, but reset always runs, so the header
        // collapses either way.
        if (refreshing) {
            refreshing = false;
            header.finishRefresh();
        }
        header.reset();
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            footer.setState(FooterView.STATE_NORMAL);
        }
    }

    /**
     * Ends whichever of refresh and load-more is running.
     */
    public void stopLoading() {
        stopRefresh();
        stopLoadMore();
    }

    public void resetState() {
        refreshing = false;
        loading = false;
        loadFinished = false;
        header.reset();
        footer.setState(FooterView.STATE_NORMAL);
    }

    /**
     * Called once the list is configured: starts from the first state.
     */
    public void initView() {
        resetState();
    }

    public void setup() {
        resetState();
    }

    public void init() {
        resetState();
    }

    public void initState() {
        resetState();
    }

    public void initHeader() {
        header.reset();
    }

    /**
     * Shows the header as refreshing and calls onRefresh, as a pull would.
     */
    public void startRefresh() {
        // Ignored while a refresh runs or when there is no listener, so onRefresh is not called
        // twice at once.
        if (refreshing || listener == null) {
            return;
        }
        refreshing = true;
        header.setState(BaseRefreshHeader.STATE_REFRESHING);
        // Opens the header to its critical height, as if it had been pulled just far enough.
        header.setVisibleHeight(header.getCriticalHeight());
        listener.onRefresh();
    }

    public void autoRefresh() {
        startRefresh();
    }

    /**
     * When finished, load-more stops and the footer shows the text; otherwise load-more goes on.
     */
    public void setLoadFinished(boolean finished, String text) {
        // Clears loading in both branches, so any load in progress counts as ended.
        loading = false;
        loadFinished = finished;
        if (finished) {
            footer.setState(FooterView.STATE_FINISHED);
            footer.setText(text);
            footer.show();
        } else {
            footer.setState(FooterView.STATE_NORMAL);
            // With load-more off, the footer is hidden again unless it is showing the finished
            // text.
            if (!pullLoadEnabled) {
                footer.hide();
            }
        }
    }

    public void setLoadAllFinish(boolean finished, String text) {
        setLoadFinished(finished, text);
    }

    public void setLoadAllFinished(boolean finished, String text) {
        setLoadFinished(finished, text);
    }

    public void showLoadAllFinish(boolean finished, String text) {
        setLoadFinished(finished, text);
    }

    public void showFooterHint(boolean show, String text) {
        setLoadFinished(show, text);
    }

    public void showNoMoreHint(boolean show, String text) {
        setLoadFinished(show, text);
    }

    public void setNoMoreHint(boolean show, String text) {
        setLoadFinished(show, text);
    }

    public void hideFooter() {
        footer.hide();
    }

    public void setFooterVisible(boolean visible) {
        if (visible) {
            footer.show();
        } else {
            footer.hide();
        }
    }

    public void resetFooter() {
        loadFinished = false;
        loading = false;
        footer.setState(FooterView.STATE_NORMAL);
    }

    public void setFooterViewBg(int color) {
        footer.setBackgroundColor(color);
    }

    public void setHeaderViewBg(int color) {
        header.setBackgroundColor(color);
    }

    private void startLoadMore() {
        // Each guard keeps a second onLoadMore away: a load already running, everything loaded,
        // load-more off, or no listener.
        if (loading || loadFinished || !pullLoadEnabled || listener == null) {
            return;
        }
        loading = true;
        footer.setState(FooterView.STATE_LOADING);
        listener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returns false before the list sees the event, so it neither scrolls nor refreshes while
        // stopped.
        if (stopTouchEvent) {
            return false;
        }
        // Covers a gesture whose down event went elsewhere, so the first move is not measured from
        // -1.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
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
                // With enablePullEmpty off, a pull refreshes only when there are rows beyond the
                // header and footer, since getCount includes both; with one of each, a count of 2
                // means empty.
                boolean canPull = enablePullEmpty || getCount() > getHeaderViewsCount() + getFooterViewsCount();
                // The header takes the move only at the top, and only while it is already open or
                // the finger moves down, so an upward drag first closes an open header before the
                // list scrolls.
                if (pullRefreshEnabled && canPull && getFirstVisiblePosition() == 0
                        && (header.getVisibleHeight() > 0 || deltaY > 0)) {
                    header.onPull(deltaY / OFFSET_RADIO);
                    // Keeps the list at its first row while the header grows.
                    setSelection(0);
                    // Consumed here, so ListView does not also scroll for this move.
                    return true;
                }
                break;
            default:
                // Up, cancel and any other action end the gesture.
                lastY = -1;
                if (getFirstVisiblePosition() == 0 && pullRefreshEnabled) {
                    // onRelease tells whether the pull passed the refresh point, and refreshing
                    // blocks a second onRefresh while one runs.
                    if (header.onRelease() && listener != null && !refreshing) {
                        refreshing = true;
                        listener.onRefresh();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
        if (listScrollListener != null) {
            listScrollListener.onScrollStateChanged(scrollState);
        }
        // totalItemCount includes the header and footer, so with 20 rows the test is last visible
        // position >= 21, the footer row.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && autoLoadEnabled
                && getLastVisiblePosition() >= totalItemCount - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // At the top means position 0, the header, is showing with its top not cut off.
        if (listScrollListener != null && firstVisibleItem == 0 && getChildCount() > 0
                && getChildAt(0).getTop() >= 0) {
            listScrollListener.onScrollToTop();
        }
    }

    /**
     * The load-more footer: a hint, a spinner while loading, or the text saying all is loaded.
     */
    private static class FooterView extends LinearLayout {
        static final int STATE_NORMAL = 0;
        static final int STATE_LOADING = 1;
        static final int STATE_FINISHED = 2;

        private final LinearLayout content;
        private final ProgressBar progressBar;
        private final TextView textView;
        /**
         * Kept apart from the text view so setState(STATE_FINISHED) can show it again after the
         * loading or normal text has replaced it.
         */
        private String finishedText = "";

        FooterView(Context context) {
            super(context);
            content = new LinearLayout(context);
            content.setGravity(Gravity.CENTER);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            content.setPadding(0, padding, 0, padding);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            content.addView(progressBar);
            textView = new TextView(context);
            textView.setTextSize(13);
            textView.setPadding(padding, 0, 0, 0);
            content.addView(textView);
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            setState(STATE_NORMAL);
            // Only the inner content is hidden; the footer row itself stays in the list.
            hide();
        }

        void setText(String text) {
            // null becomes empty text.
            finishedText = text == null ? "" : text;
            textView.setText(finishedText);
        }

        void setState(int state) {
            // The spinner shows only while loading.
            progressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
            if (state == STATE_LOADING) {
                textView.setText("正在加载...");
            } else if (state == STATE_FINISHED) {
                textView.setText(finishedText);
            } else {
                textView.setText("查看更多");
            }
        }

        void show() {
            content.setVisibility(VISIBLE);
        }

        void hide() {
            content.setVisibility(GONE);
        }
    }
}
