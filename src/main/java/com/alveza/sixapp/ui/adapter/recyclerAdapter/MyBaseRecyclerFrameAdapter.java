/*
 * Declares the list operations every adapter in this hierarchy must provide, and gives
 * RecyclerView's required callbacks empty defaults: no holder, no binding and zero rows.
 * Subclasses replace these: MyBaseRecyclerDataAdapter supplies the count and binding comes from
 * MyBaseRecyclerAdapter, while holder creation is left to concrete adapters.
 */
package com.alveza.sixapp.ui.adapter.recyclerAdapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 定义Adapter底层所需的操作方法
 */
public abstract class MyBaseRecyclerFrameAdapter<E, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * @param items 表示 要替换的数据
     */
    public abstract void replaceItems(List<E> items);

    public abstract void clearItems();
    public abstract void setItem(int pos, E item);
    public abstract E getItem(int pos);

    public abstract List<E> getItems();

    public abstract void addItem(E item);
    public abstract void addAll(List<E> items);
    public abstract void insertItem(E titleItem, int pos);
    public abstract void removeItem(E titleItem);

    public abstract void removeItemAt(int i);


    public abstract void prependItem(E item);
    public abstract void prependAll(List<E> newItems);

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int i) {
        return null;
    }

    @Override
    public void onBindViewHolder(VH vh, int i) {

    }

    @Override
    public int getItemCount() {
        // Reports no rows until a subclass supplies the real count.
        return 0;
    }
}
