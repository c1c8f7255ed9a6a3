package com.alveza.sixapp.ui.fragment;

import android.view.View;

/**
 * Estimates content height as rows of three times the height of child 1; 7 items make 3 rows. The
 * footer shows only if content overflows and the posters did not come from the cache.
 */
class PosterFragment$1 implements Runnable {
    final boolean noMore;
    final PosterFragment fragment;

    PosterFragment$1(PosterFragment posterfragment, boolean flag) {
        this.fragment = posterfragment;
        noMore = flag;
    }

    @Override
    public void run() {
        int height = fragment.recyclerView.getMeasuredHeight();
        View view = fragment.recyclerView.getChildAt(1);
        int itemHeight = 0;
        if(view != null) {
            itemHeight = view.getMeasuredHeight();
        }
        int itemCount = fragment.adapter.getItemCount();
        int totalHeight = itemCount % 3 != 0 ? itemHeight * (itemCount / 3 + 1) : itemHeight * (itemCount / 3);
        if(totalHeight > height && !fragment.fromCache) {
            fragment.recyclerView.setShowFooterWhenNoMore(true);
        } else {
            fragment.recyclerView.setShowFooterWhenNoMore(false);
        }
        fragment.recyclerView.setNoMore(noMore);
        // Cleared here, so the cache suppresses the footer for a single update only.
        fragment.fromCache = false;
    }
}
