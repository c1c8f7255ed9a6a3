/*
 * Groups the promotion type strings that need special handling, using constants from
 * IPromotionPresenter.
 */
package com.alveza.sixapp.promotion.interfaces;

public final class PromotionTypes {

    /**
     * 判断是否为特殊类型
     *
     * @param type 类型
     */
    public static boolean isSpecialType(String type) {
        // The constants are the receivers of equals, so a null type returns false instead of
        // throwing.
        return IPromotionPresenter.headlineType.equals(type)
                || IPromotionPresenter.vplanType.equals(type)
                || IPromotionPresenter.publisherType.equals(type)
                || IPromotionPresenter.subjectType.equals(type);
    }

}
