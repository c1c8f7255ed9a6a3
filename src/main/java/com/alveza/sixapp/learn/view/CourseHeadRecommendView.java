/*
 * Recommendation header that shows columns three per page in a RollViewPager, or an empty view
 * when there are none. setData sizes the adapter and picks a start page; with more than one page
 * it adds a ViewPagerIndicator and starts auto-scrolling. Auto-scrolling is a MyRunnable posted on
 * a Handler every scrollInterval milliseconds that moves one page past currentPosition. The page
 * listener pauses it during drags and restarts it when the pager settles. setAnimationDurtion
 * swaps in a scroller with a fixed duration.
 */
package com.alveza.sixapp.learn.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import com.alveza.base.util.AndroidUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.adapter.CourseHeadRecommendPagerAdapter;
import com.alveza.sixapp.learn.bean.LearnColumn;
import com.alveza.sixapp.learn.bean.dto.LearnColumnsDTO;
import com.alveza.sixapp.ui.widget.RollViewPager.RollViewPager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

/**
 * 课程详情页面推荐专辑头部
 */
public class CourseHeadRecommendView extends LinearLayout implements RollViewPager.onAttachedToWindowListener {
    private CourseHeadRecommendPagerAdapter adapter;
    private LinearLayout emptyView, indicatorContainer;
    private LinearLayout viewPagerContainer;
    private RollViewPager viewPager;
    /**
     * Last selected page, updated by the page listener; the next automatic page is this plus one.
     */
    private int currentPosition;

    /**
     * 翻页时间间隔
     */
    private int scrollInterval = 3000;

    /**
     * 是否自动滚动
     */
    private boolean autoScrollEnabled = true;

    /**
     * 是否用户滑动中
     */
    private boolean userScrolling = false;

    /**
     * Set only when there are several pages, and kept so the next setData can remove it from the
     * pager.
     */
    private ViewPagerIndicator indicator;
    /**
     * Created lazily by scheduleAutoScroll; while it is null the page listener does nothing.
     */
    private Handler handler;
    private MyRunnable autoScrollTask;
    private boolean hasMultiplePages = false;

    public CourseHeadRecommendView(Context context) {
        this(context, null);
    }

    public CourseHeadRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseHeadRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_course_head_recommend, this);
        initViews();
        initPageListener();
    }

    private void initPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                if (handler != null && autoScrollTask != null) {
                    switch (state) {
                        // When the pager settles, userScrolling is cleared and the pending tick is
                        // replaced by one a full interval later, so manual paging restarts the
                        // countdown.
                        case ViewPager.SCROLL_STATE_IDLE:
                            userScrolling = false;
                            //滑动完成，重新开启自动轮播
                            handler.removeCallbacks(autoScrollTask);
                            handler.postDelayed(autoScrollTask, scrollInterval);
                            break;
                        // Dragging sets userScrolling, which the custom scroller uses to halve its
                        // duration, and cancels the pending tick.
                        case ViewPager.SCROLL_STATE_DRAGGING:
                            userScrolling = true;
                            //拖动的时候暂停轮播
                            handler.removeCallbacks(autoScrollTask);
                            break;
                    }
                }
            }
        });
    }

    private void initViews() {
        emptyView = findViewById(R.id.ll_empty);
        viewPagerContainer = findViewById(R.id.ll_view_pager);
        viewPager = findViewById(R.id.view_pager);
        indicatorContainer = findViewById(R.id.ll_indicator);
        adapter = new CourseHeadRecommendPagerAdapter(getContext());
        viewPager.setAttachedToWindowListener(this);
        adjustPagerHeight();
    }

    private void adjustPagerHeight() {
        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.dp_35);
        int gap = getContext().getResources().getDimensionPixelSize(R.dimen.dp_64);
        // Each page holds three items across the window width minus the gap: a 1080 px window, a
        // 192 px gap and a 105 px margin give an item width of 296 and a pager height of 401.
        int width = (AndroidUtils.getWindowWidth(getContext()) - gap) / 3;

        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        layoutParams.height = margin + width;
        viewPager.setLayoutParams(layoutParams);
    }

    /**
     * 数据显示
     *
     * @param columnsDTO
     */
    public void setData(LearnColumnsDTO columnsDTO) {
        // Null or empty data shows the empty view and leaves the adapter, indicator and
        // auto-scroll as they were.
        if (columnsDTO == null || columnsDTO.columns == null || columnsDTO.columns.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            viewPagerContainer.setVisibility(View.GONE);
            return;
        } else {
            viewPagerContainer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        int pageNum;
        // The page count is the item count divided by three, rounded up: 7 columns give 3 pages
        // and 6 give 2.
        if (columnsDTO.columns.size() % 3 == 0) {
            pageNum = columnsDTO.columns.size() / 3;
        } else {
            pageNum = columnsDTO.columns.size() / 3 + 1;
        }

        if (pageNum == 0) {
            return;
        }

        adapter.setData(3, pageNum, columnsDTO.columns);
        adapter.notifyDataSetChanged();
        viewPager.setAdapter(adapter);
        if (pageNum > 1) {
            currentPosition = 100 * pageNum;//当开启轮播时，起始显示在 100*pageNum
        } else {
            currentPosition = 0;
        }
        viewPager.setCurrentItem(currentPosition);


        // 移除旧的指示器监听
        if (indicator != null && viewPager != null) {
            viewPager.removeOnPageChangeListener(indicator);
        }
        if (pageNum > 1) {
            hasMultiplePages = true;
            indicator = new ViewPagerIndicator(getContext(), indicatorContainer, pageNum);
            viewPager.addOnPageChangeListener(indicator);
            indicatorContainer.setVisibility(View.VISIBLE);
        } else {
            hasMultiplePages = false;
            indicatorContainer.setVisibility(View.GONE);
        }
        scheduleAutoScroll();
    }

    /**
     * 是否有享学专辑
     *
     * @return true:有  false:无
     */
    public boolean hasColumns() {
        return adapter.getCount() > 0;
    }

    /**
     * 设置动画时长
     *
     * @param duration
     */
    public void setAnimationDurtion(final int duration) {
        try {
            // Replaces ViewPager's private mScroller field by reflection. If the field is missing
            // or cannot be accessed, the exception is printed and the default scroller stays in
            // place.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            Scroller scroller = new Scroller(getContext(), new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // Quintic ease-out, (t - 1)^5 + 1: 0 maps to 0, 0.5 to 0.96875 and 1 to 1, so
                    // most of the movement happens early.
                    input -= 1.0f;
                    return input * input * input * input * input + 1.0f;
                }
            }) {
                // Used for page changes: while the user is scrolling, half of the pager's own
                // duration is used, otherwise the duration passed in.
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int defaultDuration) {
                    // 调用父类的startScroll()将最后一个参数换成我们设置的动画持续时间
                    super.startScroll(startX, startY, dx,
                            dy, userScrolling ? defaultDuration / 2 : duration);
                }

                @Override
                public void startScroll(int startX, int startY, int dx, int dy) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            };
            mField.set(viewPager, scroller);

        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the pager with a position once it is attached. Setting the previous item and then
     * the position, both without animation, forces that page to be laid out again; this is done
     * only for positions above 0 with several pages.
     */
    @Override
    public void onPositionReady(int position) {
        // 重新附加到窗口后刷新当前页，恢复轮播
        if (viewPager != null && position > 0 && hasMultiplePages) {
            viewPager.setCurrentItem(position - 1, false);
            viewPager.setCurrentItem(position, false);
        }
    }

    /**
     * Holds the view weakly so a queued tick does not keep a detached view alive; once the view is
     * collected the loop stops.
     */
    static class MyRunnable implements Runnable {
        WeakReference<CourseHeadRecommendView> viewRef;

        MyRunnable(CourseHeadRecommendView OwnerView) {
            viewRef = new WeakReference<>(OwnerView);
        }

        @Override
        public void run() {
            CourseHeadRecommendView view = viewRef.get();
            if (view != null) {
                // With auto-scroll disabled the runnable keeps reposting itself, so advancing
                // resumes as soon as it is enabled again.
                if (view.autoScrollEnabled) {
                    view.viewPager.setCurrentItem(view.currentPosition + 1);
                }
                // Removing before posting keeps at most one tick queued.
                view.handler.removeCallbacks(view.autoScrollTask);
                view.handler.postDelayed(this, view.scrollInterval);
            }
        }
    }

    public void scheduleAutoScroll() {
        // A single page needs no auto-scroll, so neither the handler nor the task is created.
        if (!hasMultiplePages) {
            return;
        }
        if (handler == null) {
            // The Handler uses the Looper of the thread that first calls this method.
            handler = new Handler();
        }
        if (autoScrollTask == null) {
            autoScrollTask = new MyRunnable(this);
        }
        // Restarts the countdown, so each call delays the next tick by a full interval.
        handler.removeCallbacks(autoScrollTask);
        handler.postDelayed(autoScrollTask, scrollInterval);
    }

    /**
     * Only stops page advancing; ticks keep being scheduled.
     */
    public void setAutoScrollEnabled(boolean enabled) {
        this.autoScrollEnabled = enabled;
    }
}
