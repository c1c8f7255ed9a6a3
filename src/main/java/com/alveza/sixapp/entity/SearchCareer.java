/*
 * Pairs a list of careers from ZdbProductDTO with the tag-click listener of SearchCareerView, so
 * both can be handed on together as one item.
 */
package com.alveza.sixapp.entity;

import com.alveza.sixapp.data.net.dto.ZdbProductDTO;
import com.alveza.sixapp.product.widget.SearchCareerView;

import java.util.List;

public class SearchCareer {
    public List<ZdbProductDTO.Career> careers;
    public SearchCareerView.OnTagClickListener listener;

    public SearchCareer(List<ZdbProductDTO.Career> careers, SearchCareerView.OnTagClickListener listener) {
        this.careers = careers;
        this.listener = listener;
    }
}
