/*
 * Couples the ll_head header and a MyViewPager with translations and snapping like
 * HeaderScrollingBehavior, but with no touch interception. Nested scrolls alone drive the header.
 * onNestedPreScroll here moves the header both ways within [-(header height - collapsed height),
 * 0] before the target scrolls. flingHeader and scrollRunnable share isFlinging and headerAtTop to
 * run one Handler-driven Scroller snap at a time.
 */
package com.alveza.sixapp.ui.widget.Behavior;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.interfaces.ICollapsedHeightView;
import com.alveza.sixapp.ui.widget.MyViewPager;

public class HeaderScrollingInnerRefreshBehavior extends CoordinatorLayout.Behavior<MyViewPager> {
    private View headerView;
    private ICollapsedHeightView collapsedHeightView;
    private Scroller scroller;
    private Handler handler;
    /**
     * True from the start of a snap until scrollRunnable sees the Scroller finish;
     * onStopNestedScroll checks it to avoid restarting a snap.
     */
    private boolean isFlinging = false;
    /**
     * Set on the first header change while maxTranslationY is still 0, then handed to the pager
     * each time as its allowed range.
     */
    private float minTranslationY;
    private float maxTranslationY;
    private boolean headerAtTop = true;

    public HeaderScrollingInnerRefreshBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        scroller = new Scroller(context);
        handler = new Handler();
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, MyViewPager child, View target) {
        // 滚动停止时, header 若既未完全打开也未完全收起, 就进行归位的滚动动画
        if (!isFlinging) {
            // 800 does not exceed the fast-fling threshold, so the header settles to the nearer
            // end over 1250 ms.
            flingHeader(800);
        }
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, MyViewPager child, View dependency) {

        // 这个方法正好可以进行依赖的动画
        child.setTranslationY(dependency.getHeight() + dependency.getTranslationY());
        // Header 400 px, collapsed 60 px: first call gives max 400 and min 400 - 340 = 60; later
        // calls enable pager touch only at 60 or 400.
        if(maxTranslationY == 0) {
            maxTranslationY = child.getTranslationY();
            minTranslationY = maxTranslationY - (dependency.getHeight() - getCollapsedHeight());
        }else{
            child.setTouchEnable(child.getTranslationY() == minTranslationY || child.getTranslationY() == maxTranslationY);
        }
        child.setTranslationRange(minTranslationY, maxTranslationY);
        return true;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, MyViewPager child, View dependency) {
        // Besides capturing the header, this looks up the collapsed-height provider from the root
        // view; without one, getCollapsedHeight falls back to the dp_43 dimension.
        if (dependency != null && dependency.getId() == R.id.ll_head) {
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

    private float getCollapsedHeight() {
        return null == collapsedHeightView
                ? getHeaderView().getResources().getDimension(R.dimen.dp_43)
                : collapsedHeightView.getCollapsedHeight();
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, MyViewPager child, int layoutDirection) {
        if (((CoordinatorLayout.LayoutParams) child.getLayoutParams()).height == CoordinatorLayout.LayoutParams.MATCH_PARENT && null != parent) {
            // The pager is shortened by the collapsed height so that, pushed down by a collapsed
            // header, it still ends at the parent's bottom.
            child.layout(0, 0, parent.getWidth(), (int) (parent.getHeight() - getCollapsedHeight()));
            return true;
        }
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    /**
     * The single null-checked way this class moves the header, used by the scroll callbacks and
     * scrollRunnable.
     */
    private void setHeaderTranslation(float transitionY){
        if(getHeaderView() == null){
            return;
        }
        getHeaderView().setTranslationY(transitionY);
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, MyViewPager child, View directTargetChild, View target, int nestedScrollAxes) {
        // 滚动开始时停止正在进行的 header 动画
        scroller.abortAnimation();
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, MyViewPager child, View target, int dx, int dy, int[] consumed) {

        // With the header fully open, a scroll toward the top (dy < 0) is left to the target
        // whenever the target can still scroll in the positive direction.
        if(getHeaderView().getTranslationY() == 0 && dy < 0 && ViewCompat.canScrollVertically(target,1)){
            return;
        }

        View header = getHeaderView();
        float newTranY = header.getTranslationY() - dy;
        // header 在可移动范围内的时候，消耗事件
        if (newTranY >= -(header.getHeight() - getCollapsedHeight()) && newTranY <= 0) {
            setHeaderTranslation(newTranY);
            consumed[1] = dy;
        }

    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, MyViewPager child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // 当最外层不能滑动的时候，该事件会触发
        if (dyUnconsumed > 0) {
            // Positive leftovers are ignored; only pull-down leftovers after the target hits its
            // top move the header.
            return;
        }
        //使header 滑到头
        float newTranY = getHeaderView().getTranslationY() - dyUnconsumed;
        // Strictly below 0, so a step landing exactly on 0 is not applied: from -20 with -20 the
        // header stays at -20.
        if (newTranY < 0) {
            setHeaderTranslation(newTranY);
        }
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, MyViewPager child, View target, float velocityX, float velocityY) {
        return  flingHeader(velocityY);
    }

    private boolean flingHeader(float velocityY) {
        headerAtTop = false;
        View header = getHeaderView();
        float translationY = header.getTranslationY();
        float to = -(header.getHeight() - getCollapsedHeight());
        // Exact ends need no snap; false lets the fling go to the target.
        if (translationY == 0 || translationY == to) {
            return false;
        }

        boolean needOpenHeader;
        // Above 800 px/s the fling direction picks the end; at or below it, the nearer end wins
        // and the speed is clamped to 800 for the duration.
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

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself each pass until the Scroller finishes, then clears isFlinging and
            // records whether the header rests fully open.
            if (scroller.computeScrollOffset()) {
                setHeaderTranslation(scroller.getCurrY());
                handler.post(this);
            } else {
                isFlinging = false;
                headerAtTop = getHeaderView().getTranslationY() == 0;
            }
        }
    };

    /**
     * @param child 我们持有的 MotionEvent 的 View 的对象
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, MyViewPager child, View directTargetChild, View target, int nestedScrollAxes) {
        //判断处理滑动事件的方向
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }
}
