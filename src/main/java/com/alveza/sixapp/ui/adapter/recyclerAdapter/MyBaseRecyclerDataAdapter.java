/*
 * Keeps the list behind the adapter and turns each add, insert, remove, replace or set into a
 * matching RecyclerView notification. notifyPerItem chooses between position-based notifications,
 * which let RecyclerView animate single changes, and a full notifyDataSetChanged. The flag affects
 * addAll, replaceItems and setItem; the other mutators use a fixed notification either way. Most
 * mutators hold lock while changing the list. The AtOffset methods change the list at index
 * position but notify position + offset, for adapters whose rows are shifted from their list
 * indexes.
 */
package com.alveza.sixapp.ui.adapter.recyclerAdapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以处理列表的一些增 删 改 等操作
 *
 * @param <E> 表示 数据类型
 * @param <VH> 表示 继承RecyclerView.ViewHolder的最终类型
 */
public class MyBaseRecyclerDataAdapter<E, VH extends RecyclerView.ViewHolder> extends MyBaseRecyclerFrameAdapter<E, VH> {

    /**
     * Guards list changes in the synchronized methods; Java monitors are reentrant, so addAll can
     * call insertAllAtOffset while already holding it.
     */
    private Object lock = new Object();

    protected List<E> items = new ArrayList<>();

    /**
     * False by default, so list-wide changes refresh the whole list.
     */
    private boolean notifyPerItem = false;

    @Override
    public void addAll(List<E> newItems) {
        synchronized (lock) {
            if (newItems == null || newItems.isEmpty()) {
                return;
            }
            // Appending at getItemCount() with offset 0 notifies exactly the new range; for
            // example, adding 4 items to 10 notifies positions 10 to 13.
            if (notifyPerItem) insertAllAtOffset(newItems, getItemCount(), 0);
            else {
                if (items == null) items = new ArrayList<E>();
                items.addAll(newItems);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 获取当前 列表数据
     */
    @Override
    public List<E> getItems() {
        return items;
    }

    /**
     * 设置列表 数据 类似UI中刷新
     */
    @Override
    public void replaceItems(List<E> newItems) {
        if (notifyPerItem) {
            if (newItems != null && !newItems.isEmpty()) {
                // The old count is taken before clearing so the removal covers every old row; for
                // example, 5 old and 3 new items notify removal of 0 to 4 and then insertion of 0
                // to 2.
                int len = getItemCount();
                items.clear();
                notifyItemRangeRemoved(0, len);
                items.addAll(newItems);
                notifyItemRangeInserted(0, getItemCount());
            } else {
                // In this mode a null or empty list just clears the rows.
                if (items == null) return;
                int len = getItemCount();
                items.clear();
                notifyItemRangeRemoved(0, len);
            }
        } else {
            if (newItems != null) {
                items.clear();
                items.addAll(newItems);
            } else {
                // In full-refresh mode a null list also clears, and notifyDataSetChanged runs
                // either way.
                if (items != null) items.clear();
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public E getItem(int pos) {
        // Out-of-range positions, including -1, return null instead of throwing.
        if (items == null || pos < 0 || pos >= items.size()) {
            return null;
        }
        return items.get(pos);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void prependItem(E item) {
        synchronized (lock) {
            // Null items are ignored and nothing is notified.
            if (item != null) {
                if (items == null) {
                    items = new ArrayList<E>();
                }
                items.add(0, item);
                notifyItemInserted(0);
            }
        }
    }

    @Override
    public void prependAll(List<E> newItems) {
        synchronized (lock) {
            if (newItems == null || newItems.isEmpty()) {
                return;
            }
            if (items == null) {
                items = new ArrayList<E>();
            }
            items.addAll(0, newItems);
            // The new items take positions 0 to n-1, and existing rows shift down by n.
            notifyItemRangeInserted(0, newItems.size());
        }
    }

    @Override
    public void addItem(E item) {
        synchronized (lock) {
            if (item != null) {
                if (items == null) {
                    items = new ArrayList<E>();
                }
                items.add(item);
                // The item was appended, so its position is the new count minus one.
                notifyItemInserted(getItemCount() - 1);
            }
        }
    }

    @Override
    public void insertItem(E item, int position) {
        synchronized (lock) {

            if (getItems() != null) {
                // List.add throws for a position below 0 or above the size; a position equal to
                // the size appends.
                getItems().add(position, item);
                notifyItemInserted(position);
            }

        }
    }

    public void removeItem(E item) {
        synchronized (lock) {
            if (getItems() != null) {
                // Removes the first element equal to item; if none matches, the list is unchanged
                // but the full refresh still runs.
                getItems().remove(item);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void removeItemAt(int position) {
        synchronized (lock) {
            if (getItems() != null) {
                // position must be a valid index, otherwise List.remove throws before any
                // notification.
                getItems().remove(position);
                //刷新item
                notifyItemRemoved(position);
            }
        }
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public boolean isEmpty2() {
        return isEmpty();
    }

    public boolean isDataEmpty() {
        return isEmpty();
    }

    @Override
    public void clearItems() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void setItem(int position, E item) {
        synchronized (lock) {
            // Positions at or past the end are ignored without notice.
            if (items != null && items.size() > position) {
                items.set(position, item);
                if (notifyPerItem) notifyItemChanged(position);
                else notifyDataSetChanged();
            }
        }
    }

    public void removeItemAtOffset(int position, int offset) {
        synchronized (lock) {
            if (getItems() != null) {
                // For example, with offset 1, removing list index 2 notifies adapter position 3.
                getItems().remove(position);
                //刷新item
                notifyItemRemoved(position + offset);
            }
        }
    }

    public void insertItemAtOffset(E item, int position, int offset) {
        synchronized (lock) {
            if (getItems() != null) {
                getItems().add(position, item);
                notifyItemInserted(position + offset);
            }
        }
    }

    public void insertAllAtOffset(List<E> newItems, int pos, int offset) {
        synchronized (lock) {
            if (newItems == null || newItems.isEmpty()) {
                return;
            }
            if (items == null) {
                items = new ArrayList<E>();
            }
            items.addAll(pos, newItems);
            // For example, inserting 3 items at list index 0 with offset 2 notifies positions 2 to
            // 4.
            notifyItemRangeInserted(pos + offset, newItems.size());
        }
    }

    public void setItemAtOffset(int position, E item, int offset) {
        synchronized (lock) {
            if (getItems() != null && getItems().size() > position) {
                getItems().set(position, item);
                notifyItemChanged(position + offset);
            }
        }
    }

    public void setNotifyPerItem(boolean notifyPerItem) {
        this.notifyPerItem = notifyPerItem;
    }
}
