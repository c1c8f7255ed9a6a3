/*
 * Shows a row of selectable sub-category tags and reports the whole selection as one comma-joined
 * id string to an OnTagChangeListener. setTagData builds a fresh adapter over the given items,
 * which recolours each tag as it is selected or cleared and logs that change. The flow layout's
 * click handler then reads every selected position. The whole view slides up out of place and back
 * down by animating its top margin between minus its own height and zero, and shown and animating
 * stop repeated or overlapping runs.
 */
package com.alveza.sixapp.product.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.product.bean.InsuranceType;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class ProductListTagHeadView extends LinearLayout {

    private Context context;
    private TagFlowLayout tagLayout;
    private TagAdapter tagAdapter;
    /**
     * True while the margin sits at zero; it starts true, so hideTagLayout has to run before
     * showTagLayout does anything.
     */
    private boolean shown = true;
    /**
     * Raised at animation start and cleared at its end, so show and hide calls made in between
     * return at once.
     */
    private boolean animating = false;

    private OnTagChangeListener tagChangeListener;

    public ProductListTagHeadView(Context context) {
        this(context, null);
    }

    public ProductListTagHeadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductListTagHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_product_list_tag_head, this);
        initTagLayout();
    }

    private void initTagLayout() {
        tagLayout=findViewById(R.id.flow_layout);
        // Rebuilds the id string from every selected position on each click, not just the clicked
        // one: selected positions 0 and 2 holding ids 5 and 9 give "5,9,", with a trailing comma,
        // and an empty selection gives an empty string.
        tagLayout.setOnTagClickListener((view,postion,parent)->{
            StringBuilder subIds = new StringBuilder();
            for (Integer item : tagLayout.getSelectedList()) {
				// Null entries in the selected list are skipped rather than unboxed.
				if(item==null) {
					continue;
				}
                subIds.append(((InsuranceType.SubItem)(tagAdapter.getItem(item.intValue()))).id).append(",");
            }
            if (tagChangeListener != null) {
                tagChangeListener.onTagChanged(subIds.toString());
            }
            return true;
        });
    }

    /**
     * Uses the laid-out height, so before the first layout pass this is only the dp_15 dimension
     * in pixels.
     */
    public int getTagLayoutHeight() {
        return tagLayout.getHeight() + getResources().getDimensionPixelSize(R.dimen.dp_15);
    }

    public void setOnTagChangeListener(OnTagChangeListener tagChangeListener) {
        this.tagChangeListener = tagChangeListener;
    }

    /**
     * Affects only the inner tag row; the head view itself keeps its place in the layout.
     */
    public void setTagVisible(boolean visible) {
        tagLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    @Keep
    public void setTopMargin(int margin) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, margin, 0, 0);
            setLayoutParams(params);
        } else if (lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, margin, 0, 0);
            setLayoutParams(params);
        } else if (lp instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, margin, 0, 0);
            setLayoutParams(params);
        }
    }

    /**
     * Has an empty body; it is called with a tag's name and the type given to setTagData, and its
     * annotations label these object_name and type.
     */
    @SensorsTrace(value = "button_click", paramsK = "title", paramsV = "产品首页")
    private void analyItemClick(@SensorsTraceParam("object_name") String name,@SensorsTraceParam("type") String type){

    }

    public void setTagData(String type, List<InsuranceType.SubItem> items) {
        // A null or empty list hides the tag row, but the adapter is still built.
        setTagVisible(items != null && !items.isEmpty());

        // A new adapter replaces the previous one along with its selection. type is captured, so
        // every selection event is logged with the value passed in this call.
        tagAdapter = new TagAdapter<InsuranceType.SubItem>(items) {
            @Override
            public View getView(FlowLayout parent, int position, InsuranceType.SubItem item) {
                TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.view_product_subclass_tag, tagLayout, false);
                textView.setText(item.name);
                return textView;
            }

            @Override
            public void onSelected(int position, View view) {
                // Selected tags turn white and cleared tags go back to text_middle_black, and both
                // changes are logged.
                super.onSelected(position, view);
                ((TextView)view).setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                analyItemClick(getItem(position).name,type);
            }

            @Override
            public void unSelected(int position, View view) {
                super.unSelected(position, view);
                ((TextView)view).setTextColor(ContextCompat.getColor(getContext(), R.color.text_middle_black));
                analyItemClick(getItem(position).name,type);
            }
        };
        tagLayout.setAdapter(tagAdapter);

    }

    public void showTagLayout() {
        if (animating || shown) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        // For a laid-out height of 120 px, the margin runs from -120 to 0 over 300 ms and slides
        // the view down into place. Before layout, getHeight is 0, so nothing moves, but shown
        // still becomes true.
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
                // animation is the ObjectAnimator this listener was added to, so once the listener
                // has run it is detached.
                animation.removeAllListeners();
            }
        });
        animatorSet.play(animator);
        animatorSet.start();
    }

    public void hideTagLayout() {
        // Only a fully shown, idle view hides; its margin then goes from 0 to minus its height and
        // pushes it up by its own height.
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

    public interface OnTagChangeListener {
        void onTagChanged(String subType);
    }
}
