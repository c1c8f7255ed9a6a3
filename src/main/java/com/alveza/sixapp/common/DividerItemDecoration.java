/*
 * Draws dividers between RecyclerView items and reserves room for them, below each item in
 * vertical mode or to its right in horizontal mode. getItemOffsets and the draw methods both size
 * each divider through getItemWidth with the same adapter position, so the drawn divider fills
 * exactly the gap the offset made. The drawable starts as the theme's list divider and can be
 * replaced by a color or a resource. The setters return this so they can be chained after
 * construction.
 */
package com.alveza.sixapp.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @see RecyclerView.ItemDecoration
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * Read once in the constructor to take the theme's default list divider drawable.
     */
    private static final int[] ATTRS = new int[] {android.R.attr.listDivider};

    private Drawable divider;
    private int dividerSize = 1;
    private int orientation;
    private Context context;
    private onGetItemWidthListener itemWidthListener;

    public DividerItemDecoration(Context context, int orientation) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        this.context = context;
        setOrientation(orientation);
    }

    /**
     * Without a listener, every item uses dividerSize, which is 1 pixel unless changed. With a
     * listener, it receives the position and that default, and its result wins, so it can return 0
     * for an item that should have no gap.
     */
    public int getItemWidth(int position){
        return itemWidthListener != null ? itemWidthListener.getWidth(position, dividerSize) : dividerSize;
    }
    
    public DividerItemDecoration setDividerColor(int color){
        divider = new ColorDrawable(color);
        return this;
    }

    public DividerItemDecoration setDividerSize(int size){
        dividerSize = size;
        return this;
    }

    public DividerItemDecoration setDividerResource(int resId){
        // On API 21 and later the context's theme is passed, so theme attributes inside the
        // drawable resolve; older versions go through ContextCompat.
        if (Build.VERSION.SDK_INT >= 21) {
            divider = context.getResources().getDrawable(resId, context.getTheme());
        } else {
            divider = ContextCompat.getDrawable(context, resId);
        }
        return this;
    }

    /**
     * Each divider starts just past the child's right margin and spans the parent's height inside
     * its padding. Its width comes from getItemWidth with the child's adapter position.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts just past the child's right margin, which is where getItemOffsets placed the
            // empty space.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + getItemWidth(parent.getChildAdapterPosition(child));
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + getItemWidth(parent.getChildAdapterPosition(child));
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * The position can be RecyclerView.NO_POSITION, which is -1, for a child being removed, and it
     * is passed to the listener unchanged.
     */
    @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int size = getItemWidth(position);
        if(orientation == VERTICAL){
            outRect.bottom = size;
        } else {
            outRect.right = size;
        }
    }

    /**
     * Drawing in onDrawOver paints after the children, so a divider overlapping an item would
     * cover it; the offsets keep the two apart.
     */
    @Override public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL) {
            drawVertical(c, parent);
        } else  {
            drawHorizontal(c, parent);
        }
    }

    /**
     * Any value other than 0 or 1 is rejected, so the field only ever holds one of the two
     * constants.
     */
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    public DividerItemDecoration setItemWidthListener(onGetItemWidthListener itemWidthListener) {
        this.itemWidthListener = itemWidthListener;
        return this;
    }

    /**
     * getWidth receives the adapter position and the current default size, and returns the size in
     * pixels to use for that item.
     */
    public interface onGetItemWidthListener{
        int getWidth(int position, int width);
    }


}
