/*
 * Ad banner view, shown with an image URL and a target URL, or hidden.
 */
package com.alveza.sixapp.poster.interfaces;

import com.alveza.sixapp.iview.IView;

/**
 * 海报广告
 */
public interface PosterAdvView extends IView{
    void showAdv(String imageUrl, String url);

    void hideAdv();
}
