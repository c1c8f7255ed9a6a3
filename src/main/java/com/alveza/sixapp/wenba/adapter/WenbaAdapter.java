/*
 * Recycler adapter for the question-and-answer lists, building each holder from the item's view
 * type through WenbaHolderFactory. It adds in-place list edits on top of the shared data list of
 * BaseRvAdapter.
 */
package com.alveza.sixapp.wenba.adapter;

import android.content.Context;

import com.alveza.sixapp.ui.widget.CommonRV.BaseHolder;
import com.alveza.sixapp.ui.widget.CommonRV.BaseRvAdapter;
import com.alveza.sixapp.ui.widget.CommonRV.IActionListener;
import com.alveza.sixapp.ui.widget.CommonRV.IViewData;
import com.alveza.sixapp.wenba.holder.WenbaHolderFactory;

import java.util.List;

public class WenbaAdapter<T extends IViewData> extends BaseRvAdapter<T> {
    public WenbaAdapter(Context context, IActionListener onActionListener) {
        super(context, onActionListener);
    }

    /**
     * Replaces the item at the given position and redraws the whole list; a position at or beyond
     * the list size is ignored.
     */
    public void replaceItem(int location, T t) {
        List<T> list = getDataList();
        if (list != null && list.size() > location) {
            list.set(location, t);
            notifyDataSetChanged();
        }
    }

    @Override
    public BaseHolder onCreateViewHolder(int viewType) {
        return WenbaHolderFactory.createHolder(getContext(), viewType);
    }

    /**
     * 在已有列表的指定位置插入新的列表
     */
    public void addItems(int location, List<T> items) {
        List<T> data = getDataList();
        if (data != null && data.size() >= location) {
            data.addAll(location, items);
        }
    }
}
