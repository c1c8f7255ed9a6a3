/*
 * Keeps its own row list: incoming lists are copied into it and never kept. Holder creation passes
 * down a chain: onCreateViewHolder(parent, type), then createHolder, createViewHolder and
 * onCreateViewHolder(type), so a subclass may override any one level. Each bind passes the row at
 * that position together with the single action listener given at construction. Each mutator sends
 * RecyclerView the narrowest change notice that fits.
 */
package com.alveza.sixapp.ui.widget.CommonRV;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of IViewData rows; each row's view type picks its holder (createHolder, or
 * createViewHolder / onCreateViewHolder(int) in subclasses), and taps go to the action listener.
 */
public abstract class BaseRvAdapter<D extends IViewData> extends RecyclerView.Adapter<BaseHolder> {
    private final Context context;
    private final IActionListener actionListener;
    /**
     * getItems and getDataList return this list itself, so changes made through them send no
     * notice.
     */
    private final List<D> dataList = new ArrayList<>();

    public BaseRvAdapter(Context context, IActionListener actionListener) {
        this.context = context;
        this.actionListener = actionListener;
    }

    public Context getContext() {
        return context;
    }

    public IActionListener getActionListener() {
        return actionListener;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // parent is unused; holders get only the type and inflate their own views.
        return createHolder(viewType);
    }

    public BaseHolder createHolder(int viewType) {
        return createViewHolder(viewType);
    }

    public BaseHolder createViewHolder(int viewType) {
        return onCreateViewHolder(viewType);
    }

    /**
     * A type no subclass knows gets an empty row.
     */
    public BaseHolder onCreateViewHolder(int viewType) {
        // A bare View with no layout, so the row has no visible content.
        return new NullHolder(new View(context), context, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseHolder holder, int position) {
        // Holders are raw, so this call is unchecked. Only the row's view type ties a holder to
        // the data class it expects.
        holder.bind(position, getItem(position), actionListener);
    }

    @Override
    public int getItemViewType(int position) {
        // The row itself decides which holder shows it.
        return getItem(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public boolean isEmpty() {
        return dataList.isEmpty();
    }

    public D getItem(int position) {
        return dataList.get(position);
    }

    public List<D> getItems() {
        return dataList;
    }

    public List<D> getDataList() {
        return dataList;
    }

    public void setItems(List<D> items) {
        dataList.clear();
        // null just clears the list. The full refresh is sent either way.
        if (items != null) {
            dataList.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setData(List<D> items) {
        setItems(items);
    }

    public void replaceItems(List<D> items) {
        setItems(items);
    }

    public void addItems(List<D> items) {
        // Nothing to insert means no notice is sent.
        if (items == null || items.isEmpty()) {
            return;
        }
        // For example, 5 rows plus 3 new ones gives notifyItemRangeInserted(5, 3).
        int start = dataList.size();
        dataList.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void addAll(List<D> items) {
        addItems(items);
    }

    public void addItem(D item) {
        dataList.add(item);
        notifyItemInserted(dataList.size() - 1);
    }

    public void removeItem(D item) {
        // Matches by equals and removes only the first match. An absent item is ignored.
        int index = dataList.indexOf(item);
        if (index >= 0) {
            dataList.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void updateItem(int position, D item) {
        // An out-of-range position is ignored silently, with no notice.
        if (position < 0 || position >= dataList.size()) {
            return;
        }
        dataList.set(position, item);
        notifyItemChanged(position);
    }
}
