// Stand-in for baiiu's DropDownMenu library (com.baiiu.filter), which no registry serves (it is
// published on JitPack only): DoubleListView, a two-level list menu: a tap on the
// left list asks OnLeftItemClickListener for the right list's items; a tap on the right list tells
// OnRightItemClickListener both choices.
package com.baiiu.filter.typeview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baiiu.filter.adapter.SimpleTextAdapter;

import java.util.List;

public class DoubleListView<L, R> extends LinearLayout {
    public interface OnLeftItemClickListener<L, R> {
        List<R> provideRightList(L leftItem, int position);
    }

    public interface OnRightItemClickListener<L, R> {
        void onRightItemClick(L leftItem, R rightItem);
    }

    private final ListView leftList;
    private final ListView rightList;
    private SimpleTextAdapter<L> leftAdapter;
    private SimpleTextAdapter<R> rightAdapter;
    private OnLeftItemClickListener<L, R> leftListener;
    private OnRightItemClickListener<L, R> rightListener;
    private L checkedLeft;

    public DoubleListView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        leftList = new ListView(context);
        rightList = new ListView(context);
        addView(leftList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        addView(rightList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        leftList.setOnItemClickListener((parent, view, position, id) -> {
            checkedLeft = leftAdapter.getItem(position);
            leftAdapter.setChecked(position);
            if (leftListener != null) {
                List<R> right = leftListener.provideRightList(checkedLeft, position);
                rightAdapter.setList(right);
                rightAdapter.setChecked(-1);
            }
        });
        rightList.setOnItemClickListener((parent, view, position, id) -> {
            rightAdapter.setChecked(position);
            if (rightListener != null) rightListener.onRightItemClick(checkedLeft, rightAdapter.getItem(position));
        });
    }

    public DoubleListView<L, R> leftAdapter(SimpleTextAdapter<L> adapter) {
        leftAdapter = adapter;
        leftList.setAdapter(adapter);
        return this;
    }

    public DoubleListView<L, R> rightAdapter(SimpleTextAdapter<R> adapter) {
        rightAdapter = adapter;
        rightList.setAdapter(adapter);
        return this;
    }

    public DoubleListView<L, R> onLeftItemClickListener(OnLeftItemClickListener<L, R> listener) {
        leftListener = listener;
        return this;
    }

    public DoubleListView<L, R> onRightItemClickListener(OnRightItemClickListener<L, R> listener) {
        rightListener = listener;
        return this;
    }

    /** the left list's items and its checked row */
    public void setLeftList(List<L> list, int checkedPosition) {
        leftAdapter.setList(list);
        leftAdapter.setChecked(checkedPosition);
        checkedLeft = list != null && checkedPosition >= 0 && checkedPosition < list.size() ? list.get(checkedPosition) : null;
    }

    /** the right list's items and its checked row */
    public void setRightList(List<R> list, int checkedPosition) {
        rightAdapter.setList(list);
        rightAdapter.setChecked(checkedPosition);
        rightList.setVisibility(list == null || list.isEmpty() ? GONE : VISIBLE);
    }

    public ListView getLeftListView() {
        return leftList;
    }

    public void setLeftWidth(int width) {
        LayoutParams lp = (LayoutParams) leftList.getLayoutParams();
        lp.width = width;
        lp.weight = 0;
        leftList.setLayoutParams(lp);
    }
}
