/*
 * Holds three recommendation cards from its layout and fills them with one page's slice of a
 * column list. bindPage works out which columns belong to the requested 1-based page, binds each
 * card to one of them, and clears the cards left over on a short last page. onMeasure lets the
 * view take the full height of its content.
 */
package com.alveza.sixapp.learn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.bean.LearnColumn;

import java.util.ArrayList;
import java.util.List;

public class HeadRecommendViewPager extends LinearLayout {

    /**
     * Cards in layout order. bindPage indexes them from 0 to pageSize - 1, so pageSize must not
     * exceed the three entries added here.
     */
    private List<HeadRecommendPagerView> pagerViews;

    public HeadRecommendViewPager(Context context) {
        this(context, null);
    }

    public HeadRecommendViewPager(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadRecommendViewPager(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_course_recommend_pager, this);
        initPagerViews();
    }

    private void initPagerViews() {
        pagerViews = new ArrayList<>();
        pagerViews.add((HeadRecommendPagerView) findViewById(R.id.view_1));
        pagerViews.add((HeadRecommendPagerView) findViewById(R.id.view_2));
        pagerViews.add((HeadRecommendPagerView) findViewById(R.id.view_3));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A very large AT_MOST height lets the children measure to their full height. The shift by
        // two keeps the value inside the bits a MeasureSpec reserves for size.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST));
    }

    public void bindPage(int pageIndex, int pageSize, List<LearnColumn> columns) {
        // A null or empty list returns early and leaves the cards showing whatever they were last
        // bound to.
        if (columns == null || columns.isEmpty()) {
            return;
        }
        int maxCount = pageSize;
        // pageIndex is 1-based, and only the last page of a list that doesn't divide evenly is
        // short. With 7 columns and pageSize 3, page 7 / 3 + 1 = 3 gets 7 % 3 = 1 card, while
        // pages 1 and 2 get 3 each.
        if (columns.size() % pageSize != 0 && pageIndex == columns.size() / pageSize + 1) {
            maxCount = columns.size() % pageSize;
        }
        // For page 3 with pageSize 3 this is (3 - 1) * 3 = 6, so the single card binds column 6 at
        // position 6.
        int startIndex = (pageIndex - 1) * pageSize;
        for (int i = 0; i < pageSize; i++) {
            if (i < maxCount) {
                HeadRecommendPagerView view = pagerViews.get(i);
                int dataPosition = startIndex + i;
                view.bindColumn(columns.get(dataPosition), dataPosition);
            } else {
                // Leftover cards are bound to null, which hides them, with position -1.
                pagerViews.get(i).bindColumn(null, -1);
            }

        }
    }


}
