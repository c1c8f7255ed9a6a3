/*
 * Wraps a TagFlowLayout from the view_poster_tag layout into a single-choice picker for
 * PosterTagDTO.PosterTag items. setTags builds a new adapter on each call, hides the flow layout
 * when the list is null or empty, and preselects one clamped index. Selected tags get white text
 * and unselected ones orange. A tap first fires the analytics hook with the title and type given
 * to setAnalyParams, then passes the tapped tag to the registered OnTagChangeListener. The tap
 * handler is wired once in the constructor and reads the current adapter field, so replacing the
 * tags needs no rewiring.
 */
package com.alveza.sixapp.poster.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.poster.bean.PosterTagDTO;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class PosterTagView extends LinearLayout {
    /**
     * Kept for inflating each tag view inside the adapter.
     */
    private Context context;

    /**
     * Null until setTags receives a non-empty list; the click handler checks it before use.
     */
    private TagAdapter<PosterTagDTO.PosterTag> tagAdapter;

    private TagFlowLayout tagFlowLayout;

    private OnTagChangeListener tagChangeListener;
    private String analyTitle;
    private String analyType;

    public PosterTagView(Context context) {
        this(context, null);
    }

    public PosterTagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PosterTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_poster_tag, this);
        // Must run after the inflate, because it looks up R.id.flow_layout in the inflated
        // content.
        initTagClickListener();
    }

    /**
     * Needs existing layout params, i.e. the view must already sit in a parent; otherwise
     * getLayoutParams returns null and the assignment throws.
     */
    public void setHeight(int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;
        requestLayout();
    }

    /**
     * 标签选中监听器
     */
    public void setOnTagChangeListener(OnTagChangeListener changeListener) {
        tagChangeListener = changeListener;
    }

    /**
     * 初始化TAG点击监听器
     */
    private void initTagClickListener() {
        tagFlowLayout = findViewById(R.id.flow_layout);
        tagFlowLayout.setOnTagClickListener((view, position, parent) -> {
            analyAppClick(getContext(), view, analyTitle, analyType);
            // The bound check drops a tap whose index lies outside the current adapter, e.g.
            // position 3 when only 3 items exist.
            if (tagChangeListener != null && tagAdapter != null
                    && position <= tagAdapter.getCount() - 1) {
                PosterTagDTO.PosterTag tag = tagAdapter.getItem(position);
                if (tag != null) {
                    tagChangeListener.onTagSelected(tag);
                }
            }
            // Returning true marks the tap as handled.
            return true;
        });
    }

    @SensorsTrace(paramsK = "event_type", paramsV = "按钮点击", type = 5)
    private void analyAppClick(@SensorsTraceContext Context context,
                               @SensorsTraceView View view,
                               @SensorsTraceParam("$title") String title,
                               @SensorsTraceParam("type") String type) {

    }

    /**
     * These values are read at tap time, so they may be set before or after setTags.
     */
    public void setAnalyParams(String title, String type) {
        analyTitle = title;
        analyType = type;
    }

    /**
     * 是否显示TAG
     */
    public void setTagVisible(boolean isShowTag) {
        tagFlowLayout.setVisibility(isShowTag ? VISIBLE : GONE);
    }

    /**
     * 设置TAG列表
     */
    public void setTags(List<PosterTagDTO.PosterTag> tags, int preTagIndex) {
        boolean isTagsEmpty = (tags == null || tags.isEmpty());
        setTagVisible(!isTagsEmpty);
        // An empty list only hides the layout; any previously set adapter and its selection stay
        // as they were.
        if (isTagsEmpty) return;
        tagAdapter = new TagAdapter<PosterTagDTO.PosterTag>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, PosterTagDTO.PosterTag mTag) {
                // Inflated with attachToRoot false so the flow layout adds the view itself.
                TextView tag = (TextView) LayoutInflater.from(context).inflate(R.layout.view_poster_tag_style, tagFlowLayout, false);
                tag.setText(mTag.tagName);
                return tag;
            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                TextView tag = (TextView) view;
                tag.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            }

            @Override
            public void unSelected(int position, View view) {
                super.unSelected(position, view);
                TextView tag = (TextView) view;
                tag.setTextColor(ContextCompat.getColor(getContext(), R.color.orange_ff6430));
            }
        };

        // Allows one selected tag at a time, so each tap replaces the previous choice.
        tagFlowLayout.setMaxSelectCount(1);
        tagFlowLayout.setAdapter(tagAdapter);

        // Clamps an out-of-range index: 5 with 3 tags becomes 0, -2 becomes 0, and 1 stays 1.
        if (preTagIndex >= tagAdapter.getCount()) {
            preTagIndex = 0;
        } else {
            preTagIndex = Math.max(preTagIndex, 0);
        }
        // Preselects that single index without calling the tag change listener, which only the tap
        // handler invokes.
        tagAdapter.setSelectedList(new int[]{preTagIndex});
    }

    public interface OnTagChangeListener {
        void onTagSelected(PosterTagDTO.PosterTag tag);
    }
}
