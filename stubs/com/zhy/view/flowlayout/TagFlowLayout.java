// Stand-in for the flow layout widget's com.zhy.view.flowlayout.TagFlowLayout: a FlowLayout
// filled from a TagAdapter, each tag in a checkable TagView. A tap checks or unchecks the tag (at
// most maxSelectCount at a time; -1 = no limit) and is reported to the OnTagClickListener.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {
    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter tagAdapter;
    private int maxSelectCount = -1;
    /**
     * The selection is held only in this set and the TagViews, and nothing saves it in instance
     * state. The library's TagFlowLayout restores the checked positions after the view is
     * recreated.
     */
    private final Set<Integer> selected = new HashSet<>();
    private OnTagClickListener onTagClickListener;
    private OnSelectListener onSelectListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    /**
     * The max_select attribute is not read from attrs. Unlike the library's TagFlowLayout, the
     * limit comes only from setMaxSelectCount.
     */
    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public TagAdapter getAdapter() {
        return tagAdapter;
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(selected);
    }

    public void setAdapter(TagAdapter adapter) {
        tagAdapter = adapter;
        adapter.setOnDataChangedListener(this::changeAdapter);
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        selected.clear();
        TagAdapter adapter = tagAdapter;
        Set<Integer> preChecked = adapter.getPreCheckedList();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            final TagView container = new TagView(getContext());
            tagView.setDuplicateParentStateEnabled(true);
            ViewGroup.LayoutParams lp = tagView.getLayoutParams();
            MarginLayoutParams clp = lp instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) lp)
                    : new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (tagView.getParent() instanceof ViewGroup) ((ViewGroup) tagView.getParent()).removeView(tagView);
            container.addView(tagView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(container, clp);
            if (preChecked.contains(i) || adapter.setSelected(i, adapter.getItem(i))) setChecked(i, container, true);
            final int position = i;
            container.setOnClickListener(v -> {
                toggle(container, position);
                if (onTagClickListener != null) onTagClickListener.onTagClick(container, position, TagFlowLayout.this);
            });
        }
    }

    private void setChecked(int position, TagView view, boolean checked) {
        view.setChecked(checked);
        if (checked) {
            selected.add(position);
            tagAdapter.onSelected(position, view.getTagView());
        } else {
            selected.remove(position);
            tagAdapter.unSelected(position, view.getTagView());
        }
    }

    private void toggle(TagView view, int position) {
        if (view.isChecked()) {
            setChecked(position, view, false);
        } else if (maxSelectCount == 1 && selected.size() == 1) {
            int pre = selected.iterator().next();
            setChecked(pre, (TagView) getChildAt(pre), false);
            setChecked(position, view, true);
        } else if (maxSelectCount > 0 && selected.size() >= maxSelectCount) {
            return;
        } else {
            setChecked(position, view, true);
        }
        if (onSelectListener != null) onSelectListener.onSelected(getSelectedList());
    }
}
