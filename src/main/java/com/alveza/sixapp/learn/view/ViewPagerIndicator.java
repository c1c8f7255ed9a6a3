/*
 * Keeps a row of small indicator dots in a given LinearLayout in step with a ViewPager. As a
 * page-change listener, it highlights the dot for the selected page. setCount rebuilds the row
 * with the first dot highlighted, and onPageSelected moves the highlight; the other callbacks do
 * nothing. Subclasses can give a dot its own drawable through getIndicatorRes.
 */
package com.alveza.sixapp.learn.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.alveza.base.util.ViewUtils;
import com.alveza.sixapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * viewpager下方的提示符
 */
public class ViewPagerIndicator implements ViewPager.OnPageChangeListener {
    private Context context;
    private LinearLayout container;
    /**
     * The number of dots; the selected page is mapped onto it by modulo.
     */
    private int count;
    private int selectedRes = R.drawable.select_indicator_red, unselectedRes = R.drawable.select_indicator_gray;
    private List<ImageView> indicators = new ArrayList<>();
    /**
     * A width or height of 0 or less means the default size of 6 by 3 dp is used.
     */
    private int indicatorWidth;
    private int indicatorHeight;

    /**
     * @param context
     * @param test    linearLayout
     * @param count   indicator数量
     */
    public ViewPagerIndicator(Context context, LinearLayout test, int count) {
        this.context = context;
        this.container = test;

        setCount(count);
    }

    /**
     * Sizes are stored before setCount so the dots are built with them; the three-argument
     * constructor leaves both at 0 and gets the defaults.
     */
    public ViewPagerIndicator(Context context, LinearLayout test, int count, int indicatorWidth, int indicatorHeight) {
        this.indicatorWidth = indicatorWidth;
        this.indicatorHeight = indicatorHeight;
        this.context = context;
        this.container = test;

        setCount(count);
    }


    public void setCount(int count) {
        this.count = count;
        // Removes every child of the container, including views not added here, and clears the old
        // dot list, so calling this again replaces the whole row.
        container.removeAllViews();
        indicators.clear();
        for (int i = 0; i < count; i++) {
            ImageView indicator = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Each dot gets 3 dp of margin on each side.
            params.leftMargin = ViewUtils.dip2px(context, 3f);
            params.rightMargin = ViewUtils.dip2px(context, 3f);

            if (indicatorHeight > 0) {
                params.height = indicatorHeight;
            } else {
                params.height = ViewUtils.dip2px(context, 3f);
            }

            if (indicatorWidth > 0) {
                params.width = indicatorWidth;
            } else {
                params.width = ViewUtils.dip2px(context, 6f);
            }

            // The first dot starts selected, matching page 0 before any selection event arrives.
            if (i == 0) {
                int id = getIndicatorRes(i);
                indicator.setBackgroundResource(id > 0 ? id : selectedRes);
            } else {
                int id = getIndicatorRes(i);
                indicator.setBackgroundResource(id > 0 ? id : unselectedRes);
            }
            container.addView(indicator, params);
            indicators.add(indicator);
        }
    }

    /**
     * Hook for subclasses: a positive id replaces both the selected and the unselected drawable
     * for that dot, so that dot no longer changes on selection; 0 keeps the defaults.
     */
    public int getIndicatorRes(int index) {
        return 0;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {

        for (int i = 0; i < count; i++) {
            // position % count lets a pager with more pages than dots wrap around: with 3 dots,
            // page 7 lights dot 1. With count 0 the loop body never runs, so the modulo is never
            // evaluated.
            if (position % count == i) {
                int id = getIndicatorRes(i);
                indicators.get(i).setBackgroundResource(id > 0 ? id : selectedRes);
            } else {
                int id = getIndicatorRes(i);
                indicators.get(i).setBackgroundResource(id > 0 ? id : unselectedRes);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }
}
