/*
 * Shared type strings that the activities put in the "type" fragment argument to choose a
 * promotion list; the values must match exactly, including case.
 */
package com.alveza.sixapp.promotion;

import com.alveza.sixapp.presenter.IXrkPresenter;

public interface IPromotionPresenter extends IXrkPresenter
{
    String typeRecommend = "recommend";

    String typePoster = "poster";

    String typeHeadline = "headline";

    String typeProduct = "product";

    String typePublisher = "publisher";

    String typeLandingPage = "Landing_page";

    String typeArticle = "article";

    String typeVplan = "vplan";
}
