/*
 * Load-more callback for a PromotionAdapter view holder that serves posters by index from a
 * captured list and ignores refresh and update requests.
 */
package com.alveza.sixapp.promotion.adapter;

import com.alveza.sixapp.poster.bean.PosterInfo;
import com.alveza.sixapp.poster.interfaces.IPosterLoadMore;

import java.util.List;

class PromotionAdapter$ViewHolder$1 implements IPosterLoadMore
{
    final PromotionAdapter.ViewHolder viewHolder;
    final List val$posters;

    PromotionAdapter$ViewHolder$1(PromotionAdapter.ViewHolder holder, List posters) {
        viewHolder = holder;
        val$posters = posters;
    }
    
    @Override
    public PosterInfo getPoster(int i) {
        // Unchecked cast from a raw List; an index outside the list throws
        // IndexOutOfBoundsException.
        return (PosterInfo)val$posters.get(i);
    }
    
    @Override
    public void refreshPosterItem(int i) {}
    
    @Override
    public void updatePoster(PosterInfo poster, int i) {}
}
