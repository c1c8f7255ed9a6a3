/*
 * Pages a fixed list of ready-made views in a ViewPager. Each page's key object is the view
 * itself. Pages are added to and removed from the container by position, and views are never
 * created here.
 */
package com.alveza.sixapp.ui.adapter.pagerAdapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class CommonPageAdapter extends PagerAdapter {
    private List<View> views;

    public CommonPageAdapter(List<View> views) {
        super();
        this.views = views;
    }

    @Override
    public int getCount() {
        // The list must not be null; the page count is simply its size.
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view stored at this position; the object argument is not used.
        container.removeView(views.get(position));

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // Any exception from addView, such as adding a view that still has a parent, is ignored,
        // and the view is still returned as the page key.
        try {
            container.addView(view);
        } catch (Exception e) {

        }
        return view;

    }

}
