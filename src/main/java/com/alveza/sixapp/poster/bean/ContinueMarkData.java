/*
 * An immutable carrier of five image urls (background, card, logo, night, product) plus the
 * poster's detail info, set once in the constructor and only read through getters. Any of them may
 * be null, since the constructor stores whatever it is given.
 */
package com.alveza.sixapp.poster.bean;

/**
 * The watermark urls of one poster, read from its mark response, handed to the next load step.
 */
public class ContinueMarkData {
    private final String backgroundUrl;
    private final String cardUrl;
    private final String logoUrl;
    private final String nightUrl;
    private final String productUrl;
    /**
     * Kept by reference, so the getter returns the same object that was passed in.
     */
    private final PosterDetailInfo detailInfo;

    public ContinueMarkData(String backgroundUrl, String cardUrl, String logoUrl, String nightUrl, String productUrl, PosterDetailInfo detailInfo) {
        this.backgroundUrl = backgroundUrl;
        this.cardUrl = cardUrl;
        this.logoUrl = logoUrl;
        this.nightUrl = nightUrl;
        this.productUrl = productUrl;
        this.detailInfo = detailInfo;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public String getCardUrl() {
        return cardUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getNightUrl() {
        return nightUrl;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public PosterDetailInfo getDetailInfo() {
        return detailInfo;
    }
}
