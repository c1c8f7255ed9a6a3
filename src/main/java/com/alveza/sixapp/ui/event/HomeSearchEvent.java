/*
 * Mutable carrier of a keyword, a search type from HomeSearchActivity and an int position, filled
 * through setters and read through getters. No constructor sets them, so each field keeps its
 * default (null, null and 0) until its setter runs.
 */
package com.alveza.sixapp.ui.event;

import com.alveza.sixapp.ui.activity.HomeSearchActivity;

public class HomeSearchEvent {
    private String keyword;
    private HomeSearchActivity.SEARCH_TYPE searchType;
    private int position;

    public String getKeyword() {
        return keyword;
    }

    public HomeSearchActivity.SEARCH_TYPE getSearchType() {
        return searchType;
    }

    public int getPosition() {
        return position;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSearchType(HomeSearchActivity.SEARCH_TYPE searchType) {
        this.searchType = searchType;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
