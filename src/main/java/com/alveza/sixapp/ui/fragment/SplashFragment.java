/*
 * Shows a swipeable set of guide images with a row of page-indicator dots. In launch mode it opens
 * MainActivity and finishes the host activity once the user leaves the last page. initView reads
 * the mode from the arguments, builds one image page and one dot per guide drawable, then attaches
 * the page listener and finally the adapter. In preview mode the same pages show, but the now text
 * stays hidden and enterMain does nothing. The pages, pointIcons and guideImages lists share
 * indexes, so their lengths must match.
 */
package com.alveza.sixapp.ui.fragment;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.activity.MainActivity;
import com.alveza.sixapp.ui.adapter.pagerAdapter.CommonPageAdapter;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SplashFragment extends BaseFragment implements View.OnClickListener{

    /**
     * The order of this array sets the page order, and its length sets how many pages and dots are
     * built.
     */
    private int[] guideImages = new int[]{R.drawable.pic_guide_1,R.drawable.pic_guide_2,R.drawable.pic_guide_3,R.drawable.pic_guide_4};
    ViewPager viewPager;
    TextView nowText;
    private List<View> pages;
    public static final int TYPE_LAUNCH =  0;
    public static final int TYPE_PREVIEW =  1;
    /**
     * Stays in launch mode when there are no arguments or no "type" key.
     */
    int type = TYPE_LAUNCH;
    ImageView[] pointIcons;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_splash;
    }
    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        if(bundle != null)
        {
            type = bundle.getInt("type", TYPE_LAUNCH);
        }
        initViews();
        bindPageListener();
        initAdapter();
    }
    protected void initViews()
    {
        viewPager = (ViewPager)getContentView().findViewById(R.id.vp_images);
        nowText = (TextView)getContentView().findViewById(R.id.tv_now);
        LinearLayout linearLayout = (LinearLayout)getContentView().findViewById(R.id.view_group);
        pointIcons = new ImageView[guideImages.length];

        pages = new ArrayList<>();
        for (int i= 0; i<guideImages.length; i++) {
            FrescoImageView view = new FrescoImageView(getActivity());
            view.setPlaceHolderImage(guideImages[i]);
            pages.add(view);

            //初始化图片数组
            pointIcons[i] = new ImageView(getActivity());
            // Every dot starts as point_on, and all but the first switch to point_normal, so page
            // 0 is marked before any page event fires. Only the dots after the first get a left
            // margin of dp_10 to space them apart.
            pointIcons[i].setBackgroundResource(R.drawable.point_on);

            if (i != 0){
                pointIcons[i].setBackgroundResource(R.drawable.point_normal);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_10),0,0,0);
                pointIcons[i].setLayoutParams(layoutParams);
            }
            linearLayout.addView(pointIcons[i]);
        }
        // Only the last page is clickable; a tap there enters the main screen, the same as
        // settling on the last page a second time.
        pages.get(pages.size()-1).setOnClickListener(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)linearLayout.getLayoutParams();
        // The bottom margin lifts the dots above the part of the real display that the usable
        // height leaves out, plus the dp_20 offset. For example, a real height of 2340 and a
        // usable height of 2210 give 130 pixels plus that offset.
        params.setMargins(0,0,0,getRealScreenHeight()-getScreenHeight()+ getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_20));
        linearLayout.setLayoutParams(params);
    }

    protected void bindPageListener()
    {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private boolean isLastPage = false;
            private int scrollCount = 0;
            @Override
            @EventTrace(value = "app-elunch-index")
            public void onPageSelected(@EventTraceParam(value = "id", isValueAutoPlusOne = true) int position) {
                // The last page is the one whose index is the count minus one; with four guide
                // images, position 3 sets the flag.
                isLastPage = (viewPager.getAdapter().getCount() == position + 1) ? true : false;
                if(!isLastPage)
                {
                    scrollCount = 0;
                }
                //设置当下所选中的圆点的图片
                int newPosition = position % pointIcons.length;
                // Position modulo the dot count picks the dot; with four dots and position 3, dot
                // 3 turns on and the other three turn off.
                pointIcons[newPosition].setBackgroundResource(R.drawable.point_on);

                for (int i = 0; i < pointIcons.length; i++) {
                    if (newPosition != i) {
                        pointIcons[i].setBackgroundResource(R.drawable.point_normal);
                    }
                }
                // The now text shows only in launch mode and only on the last page.
                nowText.setVisibility((type==TYPE_LAUNCH && isLastPage) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageScrollStateChanged(int state) {
                // The first idle state on the last page only bumps the counter, since it is the
                // end of the swipe that arrived there. A later idle while still on the last page,
                // such as a swipe past the end, opens the main screen. The counter resets when an
                // earlier page is selected.
                if(isLastPage)
                {
                    switch (state)
                    {
                        case ViewPager.SCROLL_STATE_IDLE:
                           if(scrollCount > 0)
                           {
                               enterMain();
                           }
                           else
                           {
                               scrollCount ++;
                           }
                            break;
                    }
                }
            }
        });
    }
    protected void initAdapter()
    {
        viewPager.setAdapter(new CommonPageAdapter(pages));
    }
    @Override
    public void onClick(View v) {
        enterMain();
    }
    public void enterMain()
    {
        // In preview mode this does nothing, so neither the last-page tap nor the scroll-state
        // handling leaves the guide.
        if(type == TYPE_LAUNCH) {
            startActivity(new Intent(getActivity(), MainActivity.class));
            getActivity().finish();
        }
    }
    /**
     * 可用区域的屏幕高度
     */
    public int getScreenHeight() {
        // Display.getSize reports the area available to the app, which can be smaller than the
        // real height from getRealScreenHeight.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }
    /**
     * 设备的真实屏幕高度，通过反射调用 getRealMetrics 获取
     */
    private int getRealScreenHeight() {
        // Stays 0 if the reflective lookup or call throws, because the exception is only printed;
        // the margin in initViews then uses 0 as the real height.
        int heightPixels = 0;
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        try {

            Class<?> displayClass = Class.forName("android.view.Display");
            Method mGetRealMetricsMethod = displayClass.getMethod("getRealMetrics", new Class[]{DisplayMetrics.class});
            mGetRealMetricsMethod.invoke(display, new Object[]{realDisplayMetrics});

            heightPixels = realDisplayMetrics.heightPixels;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return heightPixels;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        viewPager.removeAllViews();
        viewPager.setAdapter(null);
        viewPager = null;
        System.gc();
    }
}
