/*
 * Shows a list of career entries as tags inside a LinearLayout and passes a tapped tag on to one
 * listener. The constructors inflate the layout and find the TagView, so setData can be called
 * right after construction. setData hands the list to the tag view and installs a relay that drops
 * the position and calls whichever listener is set at tap time, so the listener may be set before
 * or after setData.
 */
package com.alveza.sixapp.ui.widget.Biz;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alveza.sixapp.R;
import com.alveza.sixapp.data.net.dto.ZdbProductDTO;
import com.alveza.sixapp.ui.widget.TagView;

import java.util.List;

/**
 * 职业标签列表
 */
public class SearchCareerView extends LinearLayout {
    private TagView tagView;
    private SearchCareerView.OnTagClickListener tagClickListener;

    public SearchCareerView(Context context) {
        this(context, null);
    }

    public SearchCareerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchCareerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_search_career, this);
        initViews();
    }

    private void initViews() {
        tagView = (TagView) findViewById(R.id.tag_view);
    }

    public void setData(List<ZdbProductDTO.Career> data) {
        tagView.setStrOrLabelTag(data);
        tagView.setOnTagClickListener((tag, pos) -> {
            if (tagClickListener != null) {
                tagClickListener.onTagClick(tag);
            }
        });
    }

    /**
     * Writes straight into the existing layout params, so the view must already have params, for
     * example from being added to a parent, before this is called.
     */
    public void setHeight(int oneItemHeight) {
        getLayoutParams().height = oneItemHeight;
        requestLayout();
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.tagClickListener = onTagClickListener;
    }

    public interface OnTagClickListener {
        void onTagClick(Object tag);
    }
}
