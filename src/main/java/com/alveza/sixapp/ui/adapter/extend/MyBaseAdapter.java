/*
 * A list-backed data holder for a list-view adapter. It keeps one private list, and most mutators
 * change it while holding a private lock, then call notifyDataSetChanged so the attached view
 * redraws. The setData, getData and addData methods forward to setItems, getItems and addItems.
 * Reads are not locked, and row views must come from an override of getView.
 */
package com.alveza.sixapp.ui.adapter.extend;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MyBaseAdapter<E> extends MyBaseFrameAdapter<E> {

    /**
     * Private monitor that serializes the locked mutators, so two threads cannot interleave
     * changes to the list.
     */
    private Object mLock = new Object();
    private List<E> items = new ArrayList<E>();

    @Override
    public void addItems(List<E> lists) {
        synchronized (mLock) {
            // A null or empty batch returns early without a redraw.
            if (lists != null && !lists.isEmpty()) {
                if (items == null) {
                    items = new ArrayList<E>();
                }
                items.addAll(lists);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public List<E> getItems() {
        // Returns the held list itself, not a copy, so edits made through it skip the notify step.
        return items;
    }

    @Override
    public void setItems(List<E> mData) {
        synchronized (mLock) {
            if (mData != null) {
                // The elements are copied into the held list rather than keeping the caller's
                // list, so later changes to the caller's list do not show here. A null argument
                // just empties the list.
                items.clear();
                items.addAll(mData);
            } else {
                if (items != null) {
                    items.clear();
                }
            }
        }
        // Runs even when the argument is null, so the view always redraws to the new contents.
        notifyDataSetChanged();
    }

    public void setData(List<E> data) {
        setItems(data);
    }

    public List<E> getData() {
        return items;
    }

    public void addData(List<E> data) {
        addItems(data);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public E getItem(int position) {
        // Out-of-range positions give null instead of throwing. For example, with 3 items,
        // position 3 or -1 returns null.
        if (items.size() <= position || 0 > position) {
            return null;
        }
        return items != null ? items.get(position) : null;
    }

    @Override
    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    @Override
    public void addFirst(E e) {
        synchronized (mLock) {
            if (e != null) {
                // Index 0 shifts every existing row down by one. A null element is ignored and
                // does not trigger a redraw.
                items.add(0, e);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void addAllFirst(List<E> list) {
        synchronized (mLock) {
            if (list != null && !list.isEmpty()) {
                items.addAll(0, list);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void addItem(E e) {
        synchronized (mLock) {
            if (e != null) {
                items.add(e);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void removeItem(E e) {
        synchronized (mLock) {
            if (getItems() != null) {
                getItems().remove(e);
                // Redraws even when the element was not in the list and nothing was removed.
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void addItemAt(E e, int index) {
        synchronized (mLock) {
            if (getItems() != null) {
                // Follows ArrayList.add rules: an index below 0 or above size() throws
                // IndexOutOfBoundsException.
                getItems().add(index, e);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public E getLastItem() {
        if (items == null || items.isEmpty()) {
            return null;
        }
        // With n items this reads index n - 1. The empty case is handled above, so the index is
        // never -1.
        return items.get(getCount() - 1);
    }

    @Override
    public void clear() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        // The row's position doubles as its id, so ids are not stable when rows are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
