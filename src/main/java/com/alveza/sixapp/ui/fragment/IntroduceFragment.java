/*
 * Shows an intro pager of four guide images with a row of dots under it that marks the current
 * page. initPager builds both the image views and the dots. The listener and the adapter are added
 * after that, because they read pointViews and pageViews. Tapping the last image calls this
 * fragment's onClick. The dot row is raised by the height the usable display lacks against the
 * real display, plus 20dp.
 */
package com.alveza.sixapp.ui.fragment;

import android.graphics.Point;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.adapter.pagerAdapter.CommonPageAdapter;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class IntroduceFragment extends BaseFragment implements View.OnClickListener {

    ViewPager viewPager;
    private List<View> pageViews;
    ImageView[] pointViews;
    /**
     * The number of entries sets the number of pages and dots. The last entry gets the click
     * listener.
     */
    private int[] guideImageIds = new int[] {
            R.drawable.pic_guide_1,
            R.drawable.pic_guide_2,
            R.drawable.pic_guide_3,
            R.drawable.pic_guide_4,
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_introduce;
    }

    @Override
    protected void initView() {
        getArguments();
        initPager();
        initPageListener();
        initAdapter();
    }

    /**
     * Dot 0 starts lit. Every other dot starts plain with a 10dp left margin, which spaces the
     * dots apart.
     */
    protected void initPager() {
        viewPager = (ViewPager) getRootView().findViewById(R.id.vp_images);
        LinearLayout pointViewGroup = (LinearLayout) getRootView().findViewById(R.id.view_group);
        pointViews = new ImageView[guideImageIds.length];
        pageViews = new ArrayList<>();
        for (int i = 0;i < guideImageIds.length;i ++) {
            FrescoImageView imageView = new FrescoImageView(getActivity());
            imageView.setPlaceHolderImage(guideImageIds[i]);
            pageViews.add(imageView);

            pointViews[i] = new ImageView(getActivity());
            pointViews[i].setBackgroundResource(R.drawable.point_on);
            if (i != 0) {
                pointViews[i].setBackgroundResource(R.drawable.point_normal);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_10),0,0,0);
                pointViews[i].setLayoutParams(layoutParams);
            }
            pointViewGroup.addView(pointViews[i]);
        }
        // Only the last guide page responds to taps.
        pageViews.get(pageViews.size() - 1).setOnClickListener(this);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pointViewGroup.getLayoutParams();
        // For example, with a real height of 2340 px and a usable height of 2200 px, the bottom
        // margin is 140 px plus 20dp, which keeps the dots clear of the navigation bar area.
        layoutParams.setMargins(0,0,0, getRealScreenHeight() - getScreenHeight() + getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_20));
        pointViewGroup.setLayoutParams(layoutParams);
    }

    protected void initPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // State held by this listener alone: whether the last page is shown, and a counter
            // that goes from 0 to 1 at most once.
            private boolean lastPageReached = false;
            private int scrollBackCount = 0;

            @EventTrace("app-elunch-index")
            @Override
            public void onPageSelected(@EventTraceParam(value = "id",isValueAutoPlusOne = true) int position) {
                // True only when position is the last index: with 4 pages, position 3.
                lastPageReached = viewPager.getAdapter().getCount() == position + 1;
                // The modulo maps the position onto a dot index. With one page per dot it equals
                // the position.
                int realPosition = position % pointViews.length;
                pointViews[realPosition].setBackgroundResource(R.drawable.point_on);
                for (int i = 0;i < pointViews.length;i ++) {
                    if (realPosition != i) {
                        pointViews[i].setBackgroundResource(R.drawable.point_normal);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The counter moves only after a scroll settles while the last page is selected.
                if (lastPageReached && (state == ViewPager.SCROLL_STATE_IDLE)) {
                    if (scrollBackCount <= 0) {
                        scrollBackCount ++;
                    }
                }
            }
        });
    }

    protected void initAdapter() {
        viewPager.setAdapter(new CommonPageAdapter(pageViews));
    }


    /**
     * Clears the pager's children and adapter and drops the reference after the base teardown, so
     * the page views are no longer held through the pager.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        viewPager.removeAllViews();
        viewPager.setAdapter(null);
        viewPager = null;
        System.gc();
    }

    /**
     * Reports the usable display height, which leaves out system decorations such as a navigation
     * bar.
     */
    public int getScreenHeight() {
        Point point = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        return point.y;
    }
    /**
     * get the real screen height
     * @return the full display height including system decorations, or 0 if it cannot be read
     */
    private int getRealScreenHeight(){
        int realHeight = 0;
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            // getRealMetrics is found and called by reflection, so a missing method or a failed
            // call lands in the catch and leaves realHeight at 0.
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            realHeight = dm.heightPixels;
        } catch (Exception e){
            e.printStackTrace();
        }
        return realHeight;
    }
}
