// Stand-in for Android-PullToRefresh's com.handmark.pulltorefresh.library.PullToRefreshBase, which
// no registry serves in a usable form (Maven Central holds only its apklib): a layout around the
// refreshable view with a header line. Pulling down past the header while the view is at its top
// starts a refresh (OnRefreshListener); onRefreshComplete() ends it. Reaching the last item is
// reported to the OnLastItemVisibleListener by the subclasses.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Starts a refresh when a touch that began with the view at its top is released more than 80
 * density-independent pixels lower; unlike the library, the header does not follow the finger
 * while pulling.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private final TextView header;
    private final T refreshableView;
    private OnRefreshListener<T> onRefreshListener;
    protected OnLastItemVisibleListener onLastItemVisibleListener;
    private boolean refreshing;
    private float downY = -1;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        onLastItemVisibleListener = listener;
    }

    /**
     * The label replaces the whole header text, where the library shows it as a separate line.
     */
    public ILoadingLayout getLoadingLayoutProxy() {
        return label -> header.setText(label);
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void setRefreshing() {
        refreshing = true;
        header.setVisibility(VISIBLE);
        if (onRefreshListener != null) onRefreshListener.onRefresh(this);
    }

    public final void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) downY = isReadyForPullStart() ? ev.getY() : -1;
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) downY = isReadyForPullStart() ? ev.getY() : -1;
        if (ev.getAction() == MotionEvent.ACTION_UP && downY >= 0 && !refreshing
                && ev.getY() - downY > getResources().getDisplayMetrics().density * 80) {
            downY = -1;
            setRefreshing();
        }
        return super.dispatchTouchEvent(ev);
    }
}
