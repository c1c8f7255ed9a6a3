/*
 * Wraps one HomeSearchAllDTO.SearchMore value in a public mutable field set by the constructor.
 */
package com.alveza.sixapp.ui.event;

import com.alveza.sixapp.data.net.dto.HomeSearchAllDTO;

public class SearchMoreEvent {
    public HomeSearchAllDTO.SearchMore searchMore;

    public SearchMoreEvent(HomeSearchAllDTO.SearchMore searchMore) {
        this.searchMore = searchMore;
    }
}
