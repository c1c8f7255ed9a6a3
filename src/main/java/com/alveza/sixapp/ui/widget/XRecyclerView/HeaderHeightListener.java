package com.alveza.sixapp.ui.widget.XRecyclerView;

/**
 * Told each time the pull-to-refresh header changes its visible height.
 */
public interface HeaderHeightListener {
    void onHeaderHeightChanged(int height);
}
