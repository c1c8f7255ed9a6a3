/*
 * Shows career tags from ZdbProductDTO.Career data in a TagView and passes the tag object of each
 * click on to an OnTagClickListener. The whole view slides up out of place and back down by
 * animating its top margin between minus its height and zero over 300 ms. shown and animating make
 * repeated or overlapping show and hide calls return without effect.
 */
package com.alveza.sixapp.product.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alveza.sixapp.R;
import com.alveza.sixapp.data.net.dto.ZdbProductDTO;
import com.alveza.sixapp.ui.widget.TagView;

import java.util.List;

public class SearchCareerView extends LinearLayout {

    private TagView tagView;
    /**
     * Starts true, so showCareerView does nothing until hideCareerView has finished once.
     */
    private boolean shown = true;
    private boolean animating = false;

    private OnTagClickListener tagClickListener;

    public SearchCareerView(Context context) {
        this(context, null);
    }

    public SearchCareerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchCareerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_search_career, this);
        initViews();
    }

    private void initViews() {
        tagView = findViewById(R.id.tag_view);
    }

    public void setData(List<ZdbProductDTO.Career> datas) {
        tagView.setStrOrLabelTag(datas);
        // The click listener is set again on each setData call. It reads tagClickListener only
        // when a tag is clicked, so a listener set before or after setData is the one used. The
        // position argument is ignored.
        tagView.setOnTagClickListener((tag, postion) -> {
            if (null != tagClickListener) {
                tagClickListener.onTagClick(tag);
            }
        });
    }

    public void setOnTagClickListener(OnTagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }

    @Keep
    public void setTopMargin(int margin) {
        if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, margin, 0, 0);
            setLayoutParams(params);
        } else if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, margin, 0, 0);
            setLayoutParams(params);
        } else if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, margin, 0, 0);
            setLayoutParams(params);
        }
    }

    public void showCareerView() {
        // Returns without effect while an animation is running or while the view is already shown.
        if (animating || shown) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        // For a 90 px tall view, the margin goes from -90 to 0, bringing the view back down into
        // its slot.
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "topMargin", -getHeight(), 0);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                shown = true;
                animating = false;
                animation.removeAllListeners();
            }
        });
        animatorSet.play(animator);
        animatorSet.start();
    }

    public void hideCareerView() {
        // Hides only when the view is fully shown and idle. shown turns false only in
        // onAnimationEnd, after the margin has reached minus the height.
        if (!shown || animating) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "topMargin", 0, -getHeight());
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                shown = false;
                animating = false;
                animation.removeAllListeners();
            }
        });
        animatorSet.play(animator);
        animatorSet.start();
    }

    public interface OnTagClickListener {
        void onTagClick(Object tag);
    }
}
