/*
 * Links the ll_head header and a MyViewPager the way HeaderScrollingBehavior does, using the
 * nested-scroll overloads that carry a type argument. Scroll deltas slide the header between open
 * (0) and collapsed (-(height - collapsed height)). onDependentViewChanged keeps the pager under
 * the header and, unlike the sibling classes, always enables pager touch. Stops and flings snap
 * the header through flingHeader and a Handler-driven Scroller. onInterceptTouchEvent sends
 * downward drags on an open header to the header's first child.
 */
package com.alveza.sixapp.ui.widget.Behavior;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.interfaces.ICollapsedHeightView;
import com.alveza.sixapp.ui.widget.MyViewPager;
import com.alveza.sixapp.ui.widget.XListView.XListView;

public class PageHeaderScrollingBehavior extends CoordinatorLayout.Behavior<MyViewPager> {
    private View headerView;
    private ICollapsedHeightView collapsedHeightView;
    /**
     * Rounded ACTION_DOWN position; ACTION_MOVE measures the drag against it to decide whether it
     * is mostly vertical.
     */
    private int downX;
    private int downY;
    private Scroller scroller;
    private Handler handler;
    /**
     * Guards onStopNestedScroll: while a snap is running, no new snap is started.
     */
    private boolean isFlinging = false;
    private float minTranslationY;
    private float maxTranslationY;
    /**
     * Records that the header last settled fully open; cleared at each flingHeader call and
     * restored by scrollRunnable or onInterceptTouchEvent.
     */
    private boolean headerAtTop = true;

    public PageHeaderScrollingBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        scroller = new Scroller(context);
        handler = new Handler();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, MyViewPager child, View dependency) {
        // The ll_head view is the one dependency; the collapsed-height provider is searched from
        // the root view, not just this CoordinatorLayout.
        if (dependency != null && dependency.getId() == R.id.ll_head ) {
            headerView = dependency;

            View view = parent.getRootView();
            if(view == null) {
                view = parent;
            }
            final View collapsedHeightView = view.findViewById(R.id.collapsed_height_view);
            if(collapsedHeightView instanceof ICollapsedHeightView){
                this.collapsedHeightView = (ICollapsedHeightView) collapsedHeightView;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, MyViewPager child, View dependency) {
        // 这个方法正好可以进行依赖的动画
        child.setTranslationY(dependency.getHeight() + dependency.getTranslationY());
        // Limits are captured once, while maxTranslationY is still 0: header 320, collapsed 40
        // gives max 320 and min 40.
        if(maxTranslationY == 0) {
            maxTranslationY = child.getTranslationY();
            minTranslationY = maxTranslationY - (dependency.getHeight() - getCollapsedHeight());
        }
        // Pager touch stays on at every position, including mid-slide.
        child.setTouchEnable(true);
        child.setTranslationRange(minTranslationY, maxTranslationY);
        return true;
    }

    private float getCollapsedHeight() {
        // The provider's value wins; the dp_43 dimension is the fallback, read through the header,
        // which must already be set.
        return null == collapsedHeightView
                ? getHeaderView().getResources().getDimension(R.dimen.dp_43)
                : collapsedHeightView.getCollapsedHeight();
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, MyViewPager child, int layoutDirection) {
        if (((CoordinatorLayout.LayoutParams) child.getLayoutParams()).height == CoordinatorLayout.LayoutParams.MATCH_PARENT && null != parent) {
            // The pager loses the collapsed height from its length, so with the header collapsed
            // its bottom lines up with the parent's.
            child.layout(0, 0, parent.getWidth(), (int) (parent.getHeight() - getCollapsedHeight()));
            return true;
        }
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, MyViewPager child, MotionEvent ev) {
        // Gestures intercepted by this behavior are replayed on the header's first child.
        if (getHeaderView() instanceof ViewGroup && ((ViewGroup) getHeaderView()).getChildCount() > 0) {
            ViewGroup viewGroup = (ViewGroup) getHeaderView();
            return viewGroup.getChildAt(0).onTouchEvent(ev);
        }
        return false;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull CoordinatorLayout coordinatorLayout, @NonNull MyViewPager child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
        // Stopping the Scroller lets the finger take over at once; the next scrollRunnable pass
        // then ends and clears isFlinging.
        scroller.abortAnimation();
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull MyViewPager child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // 上滑的时候, header 应该是比目标移动的快
        if (dy < 0) {
            return;
        }
        View header = getHeaderView();
        float newTranY = header.getTranslationY() - dy;
        // header 还未收起到底的时候，消耗事件
        if (newTranY >= -(header.getHeight() - getCollapsedHeight())) {
            header.setTranslationY(newTranY);
            consumed[1] = dy;
        }
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull MyViewPager child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, @NonNull int[] consumed) {
        // 当最外层不能滑动的时候，该事件会触发
        if (dyUnconsumed > 0) {
            return;
        }
        //使header 滑到头
        View header = getHeaderView();
        float newTranY = header.getTranslationY() - dyUnconsumed;
        // A step past 0 is dropped whole, so the header never opens beyond its resting place.
        if (newTranY <= 0) {
            header.setTranslationY(newTranY);
        }
    }

    /**
     * Called for both touch and non-touch scroll phases; each call snaps a half-open header unless
     * a snap is already running.
     */
    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull MyViewPager child, @NonNull View target, int type) {
        // 滚动停止时, header 若既未完全打开也未完全收起, 就进行归位的滚动动画
        if (!isFlinging) {
            // 800 falls into the position-based branch, so the header goes to whichever end is
            // closer over 1250 ms.
            flingHeader(800);
        }
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, MyViewPager child, View target, float velocityX, float velocityY) {
        return flingHeader(velocityY);
    }

    /**
     * Returns false without animating when the header is exactly open or collapsed. Otherwise it
     * picks an end and starts the Scroller, and true consumes a pre-fling.
     */
    private boolean flingHeader(float velocityY) {
        headerAtTop = false;
        View header = getHeaderView();
        float translationY = header.getTranslationY();
        float to = -(header.getHeight() - getCollapsedHeight());
        if (translationY == 0 || translationY == to) {
            return false;
        }

        boolean needOpenHeader;
        // Faster than 800 px/s: a velocity <= 0 opens the header. Slower: at -60 with the end at
        // -280, 60 < 220, so it opens.
        if (Math.abs(velocityY) > 800) {
            needOpenHeader = velocityY <= 0;
        } else {
            velocityY = 800;
            // 当速度比较小的时候，根据当前位置，判断是自适应打开还是关闭
            needOpenHeader = Math.abs(translationY) < Math.abs(translationY - to);
        }
        to = needOpenHeader ? 0 : to;
        //根据速度，算时间，位置适配
        int duration = (int) (1000000.0f / Math.abs(velocityY));
        scroller.startScroll(0, (int) translationY, 0, (int) (to - translationY), duration);
        handler.post(scrollRunnable);
        isFlinging = true;
        return true;
    }

    private View getHeaderView() {
        return headerView;
    }

    /**
     * Applies the Scroller's current Y each pass and reposts until finished; then clears
     * isFlinging and sets headerAtTop from whether the header ended at 0.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (getHeaderView() == null) {
                return;
            }
            if (scroller.computeScrollOffset()) {
                getHeaderView().setTranslationY(scroller.getCurrY());
                handler.post(this);
            } else {
                isFlinging = false;
                headerAtTop = getHeaderView().getTranslationY() == 0;
            }
        }
    };

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, MyViewPager child, MotionEvent ev) {
        // Only a ViewGroup header with a child is handled; otherwise nothing is intercepted.
        if (getHeaderView() instanceof ViewGroup && ((ViewGroup) getHeaderView()).getChildCount() > 0) {
            ViewGroup viewGroup = (ViewGroup) getHeaderView();
            View innerChild = viewGroup.getChildAt(0);
            /** 使用滑动事件控制 header 是否滑动 */
            //　当手指按下时　记录按下时的坐标位置
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = (int) (ev.getX() + 0.5f);
                    downY = (int) (ev.getY() + 0.5f);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    int x = (int) (ev.getX() + 0.5f);
                    int y = (int) (ev.getY() + 0.5f);
                    int dx = x - downX;
                    int dy = y - downY;
                    // Intercepts a mostly vertical downward drag (e.g. dx 4, dy 25) only when the
                    // header is fully open; onTouchEvent then forwards it to the header's first
                    // child.
                    if (Math.abs(dy) > Math.abs(dx)) {
                        if (getHeaderView().getTranslationY() == 0 && dy > 0) {
                            return true;
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                    break;
            }
            //只允许在 header 拉到最顶层的时候，才响应 list 的滑动事件
            float layoutTranslationY = child.getTranslationY();
            // Touches below the pager's top go straight to the pager while the header is open, but
            // only when the header's first child is an XListView or RecyclerView.
            if (ev.getY() > layoutTranslationY) {
                if(headerAtTop || getHeaderView().getTranslationY() == 0){
                    headerAtTop = true;
                    if (innerChild instanceof XListView || innerChild instanceof RecyclerView) {
                        child.onTouchEvent(ev);
                    }
                }
            }
            return super.onInterceptTouchEvent(parent, child, ev);
        }
        return false;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull MyViewPager child, @NonNull View child1, @NonNull View target, int nestedScrollAxes, int type) {
        // Only vertical nested scrolls are taken, so horizontal paging leaves the header alone.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }
}
