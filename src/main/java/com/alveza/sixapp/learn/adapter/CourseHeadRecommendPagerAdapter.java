/*
 * Shows recommended column pages in a looping pager. With two or more pages the count is
 * Integer.MAX_VALUE and each position maps onto a 1-based page number; with 0 or 1 pages the count
 * is that number. Views taken off by destroyItem are kept in a list and reused by instantiateItem,
 * which rebinds them with the values stored by setData.
 */
package com.alveza.sixapp.learn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.alveza.sixapp.learn.bean.LearnColumn;
import com.alveza.sixapp.learn.view.HeadRecommendViewPager;

import java.util.ArrayList;
import java.util.List;

public class CourseHeadRecommendPagerAdapter extends PagerAdapter {

    private Context context;
    private int pageType;
    private int pageCount;

    private List<LearnColumn> columns;

    private List<HeadRecommendViewPager> recycledPagers = new ArrayList<>();


    public CourseHeadRecommendPagerAdapter(Context context) {
        this.context = context;
    }

    public void setData(int pageType, int pageCount, List<LearnColumn> columns) {
        this.pageType = pageType;
        this.pageCount = pageCount;
        this.columns = columns;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
        // The cast matches instantiateItem, which returns only HeadRecommendViewPager objects.
        recycledPagers.add((HeadRecommendViewPager) object);

    }

    @Override
    public int getCount() {
        if (pageCount == 0 || pageCount == 1) {
            return pageCount;
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        HeadRecommendViewPager pager;
        if (recycledPagers.size() == 0) {
            pager = new HeadRecommendViewPager(context);
        } else {
            // Reuses the most recently recycled view from the end of the list.
            pager = recycledPagers.remove(recycledPagers.size() - 1);
        }
        int p;//实际显示第几页
        if (pageCount == 0 || pageCount == 1) {
            p = pageCount;
        } else {
            // Example: with 3 pages, position 7 gives 7 % 3 = 1, so page 2 is shown; with 0 or 1
            // pages the page number equals pageCount.
            p = (position % pageCount) + 1;
        }
        pager.bindPage(p, pageType, columns);
        container.addView(pager);
        return pager;
    }
}
