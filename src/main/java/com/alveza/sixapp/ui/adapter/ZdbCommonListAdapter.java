/*
 * Runs an abstract list of ZdbProduct rows in which each row can reveal a hidden delete button by
 * animating the button's right margin. getView binds the title and logo and installs click
 * handlers that read the shared swipeOpen and openPosition state. Tapping the delete icon reveals
 * the button, and tapping the button passes the product to onConfirmDelete; while a button is
 * open, any other tap on a row only closes it. Subclasses supply the share, item-click and
 * confirm-delete reactions, and call onDeleteConfirmed to remove the remembered product.
 */
package com.alveza.sixapp.ui.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.ZdbProduct;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

public abstract class ZdbCommonListAdapter extends MyBaseAdapter<ZdbProduct> {
    /**
     * Set when a row's delete button is tapped and read later by onDeleteConfirmed, so it holds
     * only the last product chosen.
     */
    public ZdbProduct selectedProduct;
    private static final String TAG = "ZdbCommonListAdapter";
    private Context context;
    private boolean swipeOpen = false;
    /**
     * Position whose delete button was revealed, or -1 for none; it is reset only when a hide
     * animation reaches its end.
     */
    private int openPosition = -1;
    // Shared by all rows so only one delete-button animation runs at a time
    private boolean animating = false;

    public ZdbCommonListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_zdb_common, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ZdbProduct product = getItem(position);

        viewHolder.titleView.setText(product.name);
        int resId = R.drawable.pic_main;
        viewHolder.logoView.loadImage(product.iconUrl, resId);
        // Listeners are replaced on every bind, so a recycled row acts on the position it now
        // shows, and getItem reads the product at that position at click time.
        final ViewHolder holderRef = viewHolder;

        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (collapseIfOpen()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // swipeOpen must be true before the animation starts, because the show animator
                // cancels itself on any frame where swipeOpen is false.
                swipeOpen = true;
                openPosition = position;
                holderRef.showDeleteButton();
            }
        });

        viewHolder.shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (collapseIfOpen()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                onShare(getItem(position));
            }
        });

        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Clearing swipeOpen stops any running show animation; the product is stored so
                // that onDeleteConfirmed can remove it after the subclass confirms.
                swipeOpen = false;
                holderRef.hideDeleteButton();
                selectedProduct = getItem(position);
                onConfirmDelete(selectedProduct);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (collapseIfOpen()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                onItemClick(getItem(position), position);
            }
        });

        // After collapseIfOpen refreshes the list, the row at openPosition is rebound here and
        // animated back to hidden.
        if (position == openPosition) {
            holderRef.hideDeleteButton();
        } else if (holderRef.deleteButton.getWidth() > 0) {
            // A recycled row must not keep the delete button shown for its previous product.
            ViewGroup.MarginLayoutParams recycledParams = (ViewGroup.MarginLayoutParams) holderRef.deleteButton.getLayoutParams();
            // A right margin one pixel beyond the button's width is the hidden position, for
            // example -121 for a 120-pixel button; the width check skips rows not yet laid out,
            // where getWidth returns 0.
            recycledParams.rightMargin = -(holderRef.deleteButton.getWidth() + 1);
            holderRef.deleteButton.setLayoutParams(recycledParams);
        }

        return convertView;
    }

    /**
     * Removes the product saved by the last delete-button tap.
     */
    public void onDeleteConfirmed() {
        removeItem(selectedProduct);
    }

    // Closes an open delete button instead of handling the click
    private boolean collapseIfOpen() {
        // Returns true when it consumed the tap: the list is redrawn so the open row gets hidden,
        // and swipeOpen is cleared so the next tap is handled normally.
        if (swipeOpen) {
            refreshList();
            closeSwipe();
            return true;
        }

        return false;
    }

    public boolean isSwipeOpen() {
        return swipeOpen;
    }

    public void refreshList() {
        notifyDataSetChanged();
    }

    public void closeSwipe() {
        swipeOpen = false;
    }

    public abstract void onShare(ZdbProduct zdbProduct);

    public abstract void onItemClick(ZdbProduct zdbProduct, int pos);

    public abstract void onConfirmDelete(ZdbProduct zdbProduct);

    private class ViewHolder {
        public TextView titleView;
        public TextView shareView;
        public TextView deleteView;
        public FrescoImageView logoView;
        public Button deleteButton;

        public ViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_title);
            shareView = (TextView) view.findViewById(R.id.tv_share);
            deleteView = (TextView) view.findViewById(R.id.tv_delete);
            logoView = (FrescoImageView) view.findViewById(R.id.iv_logo);
            deleteButton = (Button) view.findViewById(R.id.btn_del);
        }

        public void showDeleteButton() {
            // The flag belongs to the adapter, not the holder, so while any row is animating this
            // call does nothing.
            if (!animating) {
                animating = true;
            } else {
                return;
            }

            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) deleteButton.getLayoutParams();
            final ValueAnimator animator;
            // Animates from the current margin, normally the hidden negative value, to 0, the
            // fully shown position, over 300 ms.
            animator = ValueAnimator.ofInt(layoutParams.rightMargin, 0);

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (int) valueAnimator.getAnimatedValue();
                    layoutParams.rightMargin = value;
                    deleteButton.setLayoutParams(layoutParams);

                    // If the swipe is closed partway through, the animator stops and the flag is
                    // released so a hide can run; the margin keeps its last value.
                    if (!swipeOpen) {
                        animator.cancel();
                        animating = false;
                        deleteButton.postInvalidate();
                    }

                    if (0 == value) {
                        animating = false;
                        deleteButton.postInvalidate();
                    }
                }
            });

            animator.setDuration(300);
            animator.start();
        }

        public void hideDeleteButton() {
            if (!animating) {
                animating = true;
            } else {
                return;
            }

            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) deleteButton.getLayoutParams();
            final ValueAnimator animator;
            // Computed once at the start, so with a 120-pixel button the margin goes from 0 to
            // -121.
            final int targetMargin = -(deleteButton.getWidth() + 1);
            animator = ValueAnimator.ofInt(layoutParams.rightMargin, targetMargin);

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (int) valueAnimator.getAnimatedValue();
                    layoutParams.rightMargin = value;
                    deleteButton.setLayoutParams(layoutParams);

                    // Reaching the end value marks the last frame, and only then are the flag and
                    // openPosition cleared, so getView stops re-hiding this position.
                    if (value == targetMargin) {
                        animating = false;
                        deleteButton.postInvalidate();
                        openPosition = -1;
                    }
                }
            });

            animator.setDuration(300);
            animator.start();
        }
    }
}
