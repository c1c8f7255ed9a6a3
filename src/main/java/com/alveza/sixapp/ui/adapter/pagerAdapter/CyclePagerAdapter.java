/*
 * A ViewPager base that can appear to loop endlessly. When looping is on and there are at least
 * two items, it reports a huge page count. Each requested position is folded back into the item
 * range before the subclass's createView builds that page. Each page's key object is the created
 * view, which is later removed by identity.
 */
package com.alveza.sixapp.ui.adapter.pagerAdapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CyclePagerAdapter<E> extends PagerAdapter {

    private List<E> items = new ArrayList<>();
    private boolean loop = true;

    public void setItems(List<E> items) {
        if (items != null) {
            // Keeps the caller's list itself, so later changes to it show up here. A null argument
            // instead clears the currently held list in place.
            this.items = items;
        } else {
            if (this.items != null) {
                this.items.clear();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The pages shown (the same as setItems).
     */
    public void setData(List<E> items) {
        setItems(items);
    }

    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (container != null && object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        // With looping on and 2 or more items, this returns Integer.MAX_VALUE so the pager can
        // scroll practically without end. Otherwise it returns the real count; for example, one
        // item gives 1 and no loop.
        return loop && getItemCount() >= 2 ? Integer.MAX_VALUE : getItemCount();
    }

    public E getItem(int position) {
        if (items.size() > position) {
            return items != null ? items.get(position) : null;
        }
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Maps a pager position to an item index. For example, with 3 items, position 7 becomes 7
        // % 3 = 1.
        position = position % getItemCount();
        if (position < 0) position += getItemCount();
        View view = createView(container, position);
        // If the subclass returns no view, nothing is added and null becomes the page key.
        if (view == null) {
            return null;
        }
        container.addView(view);
        return view;
    }

    public List<E> getItems() {
        return items;
    }

    public abstract View createView(ViewGroup container, int position);

    public void setLoop(boolean loop) {
        this.loop = loop;
    }
}
