package com.alveza.sixapp.ui.widget.RollViewPager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alveza.sixapp.ui.adapter.pagerAdapter.CyclePagerAdapter;

import java.lang.reflect.Field;

/**
 * A banner: a pager that turns to the next page by itself every few seconds, with a page hint at
 * the bottom. Touching the pager holds the auto turn until the finger lifts.
 */
public class RollPagerView extends RelativeLayout {

    public interface onPagerChangeListener {
        void onPageSelected(int position);
    }

    private static final int DEFAULT_DELAY = 3000;

    private final RollViewPager viewPager;
    private View hintView;
    private HintView hint;
    private onPagerChangeListener pagerChangeListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean autoScroll = true;
    private boolean supportCycle = true;
    private boolean hintVisible = true;
    private int delay = DEFAULT_DELAY;

    private final Runnable turnRunnable = new Runnable() {
        @Override
        public void run() {
            if (autoScroll && isShown()) {
                next();
            }
            schedule();
        }
    };

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setupHint();
            schedule();
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new RollViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hint != null) {
                    hint.setCurrent(position);
                }
                if (pagerChangeListener != null) {
                    pagerChangeListener.onPageSelected(position);
                }
            }
        });
        setHintView(new TextHintView(context));
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        PagerAdapter old = viewPager.getAdapter();
        if (old != null) {
            old.unregisterDataSetObserver(dataObserver);
        }
        if (adapter instanceof CyclePagerAdapter) {
            ((CyclePagerAdapter<?>) adapter).setLoop(supportCycle);
        }
        viewPager.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        setupHint();
        schedule();
    }

    public void setHintView(HintView hintView) {
        if (this.hintView != null) {
            removeView(this.hintView);
        }
        this.hint = hintView;
        this.hintView = (View) hintView;
        int height = (int) (24 * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(this.hintView, lp);
        this.hintView.setVisibility(hintVisible ? VISIBLE : GONE);
        setupHint();
    }

    public void setHintViewVisibility(boolean visible) {
        hintVisible = visible;
        if (hintView != null) {
            hintView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    private void setupHint() {
        if (hint == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        hint.setupHint(adapter == null ? 0 : adapter.getCount(), 1);
        hint.setCurrent(viewPager.getCurrentItem());
    }

    public void setOnPagerChangeListener(onPagerChangeListener listener) {
        pagerChangeListener = listener;
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        schedule();
    }

    /**
     * Whether next on the last page goes back to the first (and previous on the first to the last).
     */
    public void setSupportCycle(boolean supportCycle) {
        this.supportCycle = supportCycle;
    }

    /**
     * How long one page turn takes, in ms.
     */
    public void setAnimationDurtion(final int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new Scroller(getContext(), new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    t -= 1.0f;
                    return t * t * t * t * t + 1.0f;
                }
            }) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }

                @Override
                public void startScroll(int startX, int startY, int dx, int dy) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void next() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        int current = viewPager.getCurrentItem();
        if (current + 1 < adapter.getCount()) {
            viewPager.setCurrentItem(current + 1);
        } else if (supportCycle) {
            viewPager.setCurrentItem(0, false);
        }
    }

    public void previous() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        int current = viewPager.getCurrentItem();
        if (current > 0) {
            viewPager.setCurrentItem(current - 1);
        } else if (supportCycle) {
            viewPager.setCurrentItem(adapter.getCount() - 1, false);
        }
    }

    public void nextPage() {
        next();
    }

    public void previousPage() {
        previous();
    }

    public void showNext() {
        next();
    }

    public void showPrevious() {
        previous();
    }

    public void pause() {
        handler.removeCallbacks(turnRunnable);
    }

    public void resume() {
        schedule();
    }

    private void schedule() {
        handler.removeCallbacks(turnRunnable);
        PagerAdapter adapter = viewPager.getAdapter();
        if (autoScroll && adapter != null && adapter.getCount() > 1 && isAttachedToWindow()) {
            handler.postDelayed(turnRunnable, delay);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            pause();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        pause();
        super.onDetachedFromWindow();
    }
}
