/*
 * Adds to the list adapter a bind step that remembers each holder's position, a click and
 * long-click hook on every row, and an entrance animation played once per position.
 * onBindViewHolder forwards to onBindHolder, which subclasses call through super before filling
 * their views. That step stores the position in the holder and either starts the animators from
 * getAnimators or resets the view. The setData, addData, getData and clearData families are
 * aliases of the data methods in the parent class.
 */
package com.alveza.sixapp.ui.adapter.recyclerAdapter;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class MyBaseRecyclerAdapter<E, VH extends MyBaseRecyclerAdapter.MyViewHolder> extends MyBaseRecyclerDataAdapter<E, VH> {


    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View itemView, int position);
        void onItemLongClick(View itemView, int position);
    }

    /**
     * Public and read at click time by every MyViewHolder, so replacing it takes effect for rows
     * already created; when it is null, both callbacks are skipped.
     */
    public OnRecyclerViewItemClickListener itemClickListener = null;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        itemClickListener = listener;
    }

    private int animationDuration = 300;

    private Interpolator interpolator = new LinearInterpolator();

    /**
     * Highest position that has played its animation; -1 means none yet, so position 0 animates on
     * its first bind.
     */
    private int lastAnimatedPosition = -1;
    /**
     * true: 已动画过的位置不再播放动画; false: 每次绑定都播放动画
     */
    private boolean animateItems = true;

    /**
     * Returns the animators to play on a row's view; an empty array plays nothing but still
     * advances lastAnimatedPosition.
     */
    protected abstract Animator[] getAnimators(View view);

    /**
     * An inner class, not a static one, so each holder reads its own adapter's itemClickListener;
     * clicks and long clicks on the whole row report bindPosition.
     */
    public abstract class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Written only in onBindHolder, so after inserts or removals above the row it can differ
         * from the row's current adapter position until the row is bound again.
         */
        int bindPosition;

        public MyViewHolder(View itemView) {
            super(itemView);
            if (itemView == null) {
                return;
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, bindPosition);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemLongClick(v, bindPosition);
                    }
                    // Returning false reports the long press as not handled.
                    return false;
                }
            });
        }

        public int getBindPosition() {
            return bindPosition;
        }

        /**
         * The position this holder was last bound at (the same as getBindPosition).
         */
        public int getItemPosition() {
            return bindPosition;
        }
    }

    /**
     * The list shown, replaced as a whole (the same as replaceItems).
     */
    public void setData(List<E> data) {
        replaceItems(data);
    }

    public void setDataList(List<E> data) {
        replaceItems(data);
    }

    /**
     * Appends a page to the list (the same as addAll).
     */
    public void addData(List<E> data) {
        addAll(data);
    }

    /**
     * Returns the adapter's live list, so changing it directly skips the change notifications.
     */
    public List<E> getData() {
        return getItems();
    }

    public List<E> getDataList() {
        return getItems();
    }

    public void clearData() {
        clearItems();
    }

    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    /**
     * Setting -1 lets every position animate again, for example after the list is replaced.
     */
    public void setLastAnimatedPosition(int lastAnimatedPosition) {
        this.lastAnimatedPosition = lastAnimatedPosition;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindHolder(holder, position);
    }

    /**
     * Binds a row: subclasses that override it call super first, which records the position and
     * plays or resets the row's animation.
     */
    public void onBindHolder(VH holder, int position) {
        holder.bindPosition = position;
        // Positions that were already animated are only reset, not animated again
        if (animateItems && position <= lastAnimatedPosition) {
            resetViewState(holder.itemView);
        } else {
            // Run default animators
            for (Animator anim : getAnimators(holder.itemView)) {
                anim.setDuration(animationDuration).start();
                anim.setInterpolator(interpolator);
            }
            lastAnimatedPosition = position;
        }
    }

    public void setAnimateItems(boolean animateItems) {
        this.animateItems = animateItems;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * Reset view state according to default alpha and position
     *
     * @param view View to reset to default alpha and position
     */
    public static void resetViewState(View view) {
        // Alpha goes back to 1 because a recycled view may have been caught mid-fade; the pivot
        // moves to the view's centre from its measured size, which is 0 before the first measure.
        ViewCompat.setAlpha(view, 1);
        ViewCompat.setScaleY(view, 1);
        ViewCompat.setScaleX(view, 1);
        ViewCompat.setTranslationY(view, 0);
        ViewCompat.setTranslationX(view, 0);
        ViewCompat.setRotation(view, 0);
        ViewCompat.setRotationY(view, 0);
        ViewCompat.setRotationX(view, 0);
        ViewCompat.setPivotY(view, view.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(view, view.getMeasuredWidth() / 2);
        ViewCompat.animate(view).setInterpolator(null);
    }
}
