/*
 * Pairs a list of posters with a count given by the caller. The count is stored as passed rather
 * than computed from the list, and the list is kept by reference.
 */
package com.alveza.sixapp.reader.bean;

import com.alveza.sixapp.poster.bean.PosterInfo;

import java.util.List;

public class PosterInfos {
    private List<PosterInfo> posters;
    private int count;

    public PosterInfos(List<PosterInfo> posters, int count) {
        this.posters = posters;
        this.count = count;
    }

    public List<PosterInfo> getPosters() {
        return posters;
    }

    public int getCount() {
        return count;
    }
}
