/*
 * An abstract list-view adapter contract. It declares the list operations that concrete adapters
 * implement, such as add, set, clear and last-item lookup. Head inserts, indexed insert and remove
 * default to doing nothing. Until overridden, getCount reports 0 and getView returns null.
 */
package com.alveza.sixapp.ui.adapter.extend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class MyBaseFrameAdapter<E> extends BaseAdapter {

    public abstract void addItems(List<E> data);

    public abstract List<E> getItems();

    public abstract void setItems(List<E> data);

    public abstract E getLastItem();

    public abstract void clear();

    public abstract void addItem(E e);

    /**
     * 从头部插入数据
     *
     * @param e 待插入数据
     */
    public void addFirst(E e) {
    }

    /**
     * Default does nothing, so a subclass that does not override it silently ignores indexed
     * inserts.
     */
    public void addItemAt(E e, int index) {
    }

    public void removeItem(E e) {
    }

    /**
     * 从头部插入数据集合
     *
     * @param list 待插入数据集合
     */
    public void addAllFirst(List<E> list) {
    }

    @Override
    public int getCount() {
        // Reports no rows until a subclass overrides it.
        return 0;
    }

    @Override
    public abstract E getItem(int position);

    @Override
    public abstract long getItemId(int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
