package com.alveza.sixapp.ui.widget.RollViewPager;

/**
 * The page indicator of a RollPagerView. Gravity: 0 left, 1 center, 2 right.
 */
public interface HintView {
    void setupHint(int totalCount, int gravity);

    void setCurrent(int current);
}
