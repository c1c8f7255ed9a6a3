package com.quavenia.ui.view.adapter;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items; subclasses make the rows.
 *
 * @param <T> the item type
 * @param <V> the list view the adapter is for
 */
public abstract class JXBasicAdapter<T, V extends AbsListView> extends BaseAdapter {
    protected Context context;
    protected List<T> items;

    public JXBasicAdapter(Context context, List<T> list) {
        this.context = context;
        this.items = list != null ? list : new ArrayList<T>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
