/*
 * On its first layout, finds the first RecyclerView among its descendants and listens to its
 * scrolling. On each scroll or layout it decides whether the pinned row has reached topY. Every
 * direct child other than the list and any subtree holding a RecyclerView is then shown or made
 * invisible, and IPinnedListener hears only changes. The pinned row is pinnedPosition when set, or
 * else an attached row whose view a holder tagged through markPinned. The static maps are shared
 * by all instances.
 */
package com.alveza.sixapp.ui.widget.XRecyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Holds a list and a pinned bar above it. When the list row at the pinned position reaches the
 * top line (topY), the pinned bar is shown in its place, and the listener is told.
 * Row holders tag their item views with their positions through the static methods.
 */
public class PinnedLayout extends FrameLayout {

    public interface IPinnedListener {
        void onPinnedChanged(boolean isAttached);
    }

    /**
     * Weak keys, so these tags do not keep item views alive after the list lets them go.
     */
    private static final Map<View, Integer> POSITIONS = new WeakHashMap<>();
    private static final Map<View, Boolean> PINNED = new WeakHashMap<>();

    private IPinnedListener pinnedListener;
    /**
     * -1 means no position is set, in which case updatePinned looks for a view tagged by
     * markPinned.
     */
    private int pinnedPosition = -1;
    private int topY;
    /**
     * The last state reported, so the listener is told only of changes.
     */
    private boolean attached;
    private RecyclerView recyclerView;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            updatePinned();
        }
    };

    public PinnedLayout(Context context) {
        super(context);
    }

    public PinnedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void bindPosition(View itemView, int position) {
        POSITIONS.put(itemView, position);
    }

    public static void markPinned(View itemView, int position) {
        POSITIONS.put(itemView, position);
        PINNED.put(itemView, true);
    }

    public static void markUnpinned(View itemView, int position) {
        POSITIONS.put(itemView, position);
        PINNED.remove(itemView);
    }

    public static void setPinnedPosition(View itemView, int position) {
        bindPosition(itemView, position);
    }

    public void setPinnedListener(IPinnedListener listener) {
        pinnedListener = listener;
    }

    public int getPinnedPosition() {
        return pinnedPosition;
    }

    public void setPinnedPosition(int position) {
        pinnedPosition = position;
        updatePinned();
    }

    public void setTopY(int topY) {
        this.topY = topY;
        updatePinned();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The list is looked up only once; after that the same list and scroll listener are kept
        // across later layouts.
        if (recyclerView == null) {
            recyclerView = findList(this);
            if (recyclerView != null) {
                recyclerView.addOnScrollListener(scrollListener);
            }
        }
        // Runs on every layout, so the bar follows changes in data or size, not only scrolls.
        updatePinned();
    }

    /**
     * Depth-first search that returns the view itself if it is a RecyclerView, or else the first
     * one found among its children in order.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Pinned once the pinned row (or any row above it) has reached the top line.
     */
    private void updatePinned() {
        if (recyclerView == null) {
            return;
        }
        int pinnedPosition = this.pinnedPosition;
        // The loop runs only while no position is known, so it stops at the first tagged child
        // whose adapter position is valid.
        for (int i = 0; pinnedPosition < 0 && i < recyclerView.getChildCount(); i++) {
            // Without a set position, the row a holder marked as pinned is the one.
            View child = recyclerView.getChildAt(i);
            if (PINNED.containsKey(child)) {
                pinnedPosition = recyclerView.getChildAdapterPosition(child);
            }
        }
        // With no row to pin, visibility and the listener are left as they are.
        if (pinnedPosition < 0) {
            return;
        }
        boolean pinned = false;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager != null) {
            View row = manager.findViewByPosition(pinnedPosition);
            if (row != null) {
                // Pinned once the row's top is at or above topY; with topY 120, a row at top 130
                // is not yet pinned and one at 120 is.
                pinned = row.getTop() <= topY;
            } else if (recyclerView.getChildCount() > 0) {
                // If the row is not laid out, it counts as pinned only when the first attached row
                // comes after it, meaning it has scrolled off the top; a row still below the
                // screen gives false.
                pinned = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0)) > pinnedPosition;
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The list and any child holding a RecyclerView are skipped; every other child is
            // treated as the pinned bar.
            if (child != recyclerView && findList(child) == null) {
                // INVISIBLE keeps the bar's space in the layout.
                child.setVisibility(pinned ? VISIBLE : INVISIBLE);
            }
        }
        if (pinned != attached) {
            attached = pinned;
            if (pinnedListener != null) {
                pinnedListener.onPinnedChanged(pinned);
            }
        }
    }
}
