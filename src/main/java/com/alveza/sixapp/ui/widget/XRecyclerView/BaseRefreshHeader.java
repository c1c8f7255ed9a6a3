/*
 * Declares what a list needs from a refresh header: a state from the four constants and a visible
 * height that grows through onPull and is checked against getCriticalHeight. onRelease reports
 * whether letting go should start a refresh. setHeaderHeightListener passes height changes on to a
 * listener.
 */
package com.alveza.sixapp.ui.widget.XRecyclerView;

import android.view.View;

/**
 * The pull-to-refresh header of an XRecyclerView. States: 0 normal, 1 pulled past the critical
 * height, 2 refreshing, 3 refresh done.
 */
public interface BaseRefreshHeader {
    int STATE_NORMAL = 0;
    int STATE_RELEASE_TO_REFRESH = 1;
    int STATE_REFRESHING = 2;
    int STATE_DONE = 3;

    View getContentView();

    int getCriticalHeight();

    long getRefreshTime();

    void setRefreshTime(long refreshTime);

    int getState();

    void setState(int state);

    int getVisibleHeight();

    void setVisibleHeight(int height);

    void setHeaderHeightListener(HeaderHeightListener heightListener);

    void finishRefresh();

    void reset();

    void setTipTextColor(int tipColor);

    void setTranslucentStatus(boolean isTran);

    void onPull(float delta);

    boolean onRelease();
}
