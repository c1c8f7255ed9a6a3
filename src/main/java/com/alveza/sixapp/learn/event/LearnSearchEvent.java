package com.alveza.sixapp.learn.event;

import com.alveza.sixapp.learn.activity.LearnSearchActivity;

/**
 * A search request from the learn search box: keyword, how it was started and which result tab.
 */
public class LearnSearchEvent {
    private String keyword;
    private int searchWay;
    private LearnSearchActivity.SEARCH_TYPE searchType;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getSearchWay() {
        return searchWay;
    }

    public void setSearchWay(int searchWay) {
        this.searchWay = searchWay;
    }

    public LearnSearchActivity.SEARCH_TYPE getSearchType() {
        return searchType;
    }

    public void setSearchType(LearnSearchActivity.SEARCH_TYPE searchType) {
        this.searchType = searchType;
    }
}
