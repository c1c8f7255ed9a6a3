/*
 * Base promotion presenter holding the type strings; interface fields are implicitly public static
 * final.
 */
package com.alveza.sixapp.promotion.interfaces;

import com.alveza.sixapp.presenter.IXrkPresenter;

public interface IPromotionPresenter extends IXrkPresenter {

    String recommendType = "recommend";
    String posterType = "poster";
    String headlineType = "headline";
    String productType = "product";
    String publisherType = "publisher";
    /**
     * This value is mixed case, and equals comparisons against it are case-sensitive.
     */
    String landingPageType = "Landing_page";
    String articleType = "article";
    String vplanType = "vplan";
    String searchType = "search";
    String subjectType = "subject";

}
