/*
 * Ties a header view (id ll_head) to a MyViewPager inside a CoordinatorLayout. Nested vertical
 * scrolls move the header's translationY between 0 (fully open) and -(header height - collapsed
 * height). The pager is then re-placed right under the header's bottom edge on each header change.
 * When a fling arrives or a scroll stops, flingHeader snaps the header to the nearer or
 * flung-toward end with a Scroller, and scrollRunnable steps it on a Handler. isFlinging and
 * headerAtTop are shared by that runnable, the nested-scroll callbacks and onInterceptTouchEvent.
 */
package com.alveza.sixapp.ui.widget.Behavior;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.interfaces.ICollapsedHeightView;
import com.alveza.sixapp.ui.widget.MyViewPager;
import com.alveza.sixapp.ui.widget.XListView.XListView;

public class HeaderScrollingBehavior extends CoordinatorLayout.Behavior<MyViewPager> {
    private View headerView;
    private ICollapsedHeightView collapsedHeightView;
    /**
     * Rounded coordinates of the last ACTION_DOWN seen by onInterceptTouchEvent; ACTION_MOVE
     * compares against them to tell a vertical drag from a horizontal one.
     */
    private int downX;
    private int downY;
    private Scroller scroller;
    private Handler handler;
    /**
     * Set once flingHeader starts a snap and cleared by scrollRunnable when the Scroller finishes,
     * so onStopNestedScroll does not start a second snap over a running one.
     */
    private boolean isFlinging = false;
    /**
     * Pager translation limits, captured on the first onDependentViewChanged call; maxTranslationY
     * == 0 doubles as the "not yet captured" marker.
     */
    private float minTranslationY;
    private float maxTranslationY;
    /**
     * True while the header is known to be fully open; it gates forwarding of list touches in
     * onInterceptTouchEvent.
     */
    private boolean headerAtTop = true;

    /**
     * The (Context, AttributeSet) constructor lets the behavior be declared in layout XML; the
     * no-arg Handler binds to the constructing thread's Looper, which is the thread scrollRunnable
     * later runs on.
     */
    public HeaderScrollingBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        scroller = new Scroller(context);
        handler = new Handler();
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, MyViewPager child, View target) {
        // 滚动停止时, header 若既未完全打开也未完全收起, 就进行归位的滚动动画
        if (!isFlinging) {
            // 800 is not above the fling threshold in flingHeader, so the position-based branch
            // picks the end, and the snap lasts 1000000 / 800 = 1250 ms.
            flingHeader(800);
        }
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, MyViewPager child, View dependency) {
        // Only the ll_head view counts as a dependency; it is kept as the header, and the
        // collapsed-height provider is looked up from the root view so it can sit outside this
        // CoordinatorLayout.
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

    /**
     * Keeps the pager's top at the header's visual bottom: height 300 and translation -100 give
     * pager translation 200. On the first call with the header open, max = 300, and with a
     * collapsed height of 50, min = 300 - 250 = 50.
     */
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, MyViewPager child, View dependency) {
        // 这个方法正好可以进行依赖的动画
        child.setTranslationY(dependency.getHeight() + dependency.getTranslationY());
        if(maxTranslationY == 0) {
            maxTranslationY = child.getTranslationY();
            minTranslationY = maxTranslationY - (dependency.getHeight() - getCollapsedHeight());
        }else{
            // The pager takes touches only while it rests exactly at an end; mid-slide, or with a
            // fractional position from a drag, it is disabled.
            child.setTouchEnable(child.getTranslationY() == minTranslationY || child.getTranslationY() == maxTranslationY);
        }
        child.setTranslationRange(minTranslationY, maxTranslationY);
        return true;
    }

    /**
     * Uses the provider's height when one was found, else the dp_43 dimension; it reads the
     * header's resources, so headerView must already be set by layoutDependsOn.
     */
    private float getCollapsedHeight() {
        return null == collapsedHeightView
                ? getHeaderView().getResources().getDimension(R.dimen.dp_43)
                : collapsedHeightView.getCollapsedHeight();
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, MyViewPager child, int layoutDirection) {
        // A MATCH_PARENT pager is made shorter by the collapsed height: a 1000 px parent and 50 px
        // collapsed height give a 950 px pager, whose bottom reaches 1000 once the collapsed
        // header translates it to 50.
        if (((CoordinatorLayout.LayoutParams) child.getLayoutParams()).height == CoordinatorLayout.LayoutParams.MATCH_PARENT && null != parent) {
            child.layout(0, 0, parent.getWidth(), (int) (parent.getHeight() - getCollapsedHeight()));
            return true;
        }
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, MyViewPager child, MotionEvent ev) {
        // Touches this behavior has intercepted go to the header's first child rather than the
        // pager.
        if (getHeaderView() instanceof ViewGroup && ((ViewGroup) getHeaderView()).getChildCount() > 0) {
            ViewGroup viewGroup = (ViewGroup) getHeaderView();
            return viewGroup.getChildAt(0).onTouchEvent(ev);
        }
        return false;
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, MyViewPager child, View directTargetChild, View target, int nestedScrollAxes) {
        // 滚动开始时停止正在进行的 header 动画
        scroller.abortAnimation();
        // abortAnimation marks the Scroller finished, so the next scrollRunnable pass stops
        // reposting and clears isFlinging.
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, MyViewPager child, View target, int dx, int dy, int[] consumed) {

        // 上滑的时候, header 应该是比目标移动的快
        if (dy < 0) {
            // A positive dy (content moving up) collapses the header before the target scrolls;
            // downward moves are left to onNestedScroll so the list scrolls back first.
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
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, MyViewPager child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // 当最外层不能滑动的时候，该事件会触发
        if (dyUnconsumed > 0) {
            // Only negative leftovers matter here, i.e. the target is already at its top while the
            // finger pulls down.
            return;
        }
        //使header 滑到头
        View header = getHeaderView();
        float newTranY = header.getTranslationY() - dyUnconsumed;
        // A move that would go past 0 is skipped entirely: from -30 with -20 the header goes to
        // -10, but from -10 with -20 it stays at -10.
        if (newTranY <= 0) {
            header.setTranslationY(newTranY);
        }
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, MyViewPager child, View target, float velocityX, float velocityY) {
        // Returning true when a snap starts consumes the fling so the target does not fling at the
        // same time.
        return flingHeader(velocityY);
    }

    private boolean flingHeader(float velocityY) {
        // Cleared even on the early return below; onInterceptTouchEvent sets it again when it sees
        // the header at translation 0.
        headerAtTop = false;
        View header = getHeaderView();
        float translationY = header.getTranslationY();
        float to = -(header.getHeight() - getCollapsedHeight());
        // Exactly open or exactly collapsed needs no snap, and false lets the fling reach the
        // target.
        if (translationY == 0 || translationY == to) {
            return false;
        }

        boolean needOpenHeader;
        // Fast flings follow direction: a negative velocity (finger moving down) opens the header.
        // Slower ones go to the nearer end: at -100 with the end at -250, 100 < 150, so it opens.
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
     * Each pass applies the Scroller's current Y to the header and reposts itself until the
     * Scroller reports done, then ends the fling state and records whether the header ended fully
     * open.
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

    /**
     * Works only when the header is a ViewGroup with at least one child. Returning true from
     * ACTION_MOVE routes the rest of the gesture to onTouchEvent and so to the header's first
     * child.
     */
    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, MyViewPager child, MotionEvent ev) {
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
                    // A move counts as vertical only when |dy| beats |dx|: dx 5, dy 30 qualifies.
                    // A downward drag with the header fully open is intercepted.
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
            // Touches below the pager's top edge are fed straight to the pager, but only while the
            // header is open and its first child is an XListView or RecyclerView.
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

    /**
     * @param child 我们持有的 MotionEvent 的 View 的对象
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, MyViewPager child, View directTargetChild, View target, int nestedScrollAxes) {
        //判断处理滑动事件的方向
        boolean started;
        // Accepting only vertical axes means horizontal pager swipes never start the nested chain,
        // so they never move the header.
        if ((nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0) {
            started = true;
        } else {
            started = false;
        }
        return started;
    }
}
