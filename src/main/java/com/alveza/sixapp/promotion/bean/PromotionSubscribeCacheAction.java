/*
 * Records one subscribe or unsubscribe action together with its label, key, count, position and
 * limit. All fields are set only through the constructors and read through getters.
 */
package com.alveza.sixapp.promotion.bean;

public class PromotionSubscribeCacheAction {

    public static final int ACTION_NONE = 0;

    public static final int ACTION_SUBSCRIBE = 1;

    public static final int ACTION_UNSUBSCRIBE = 2;


    private int actionType;

    private String label;

    private String key;

    private int limit;

    private int position;

    private int count;

    /**
     * Leaves label and key null and count, position and limit at 0.
     */
    public PromotionSubscribeCacheAction(int actionType) {
        this.actionType = actionType;
    }

    /**
     * ACTION_NONE, like any code other than 1 or 2, makes both isSubscribe and isUnsubscribe
     * return false.
     */
    public boolean isSubscribe() {
        return actionType == ACTION_SUBSCRIBE;
    }

    public boolean isUnsubscribe() {
        return actionType == ACTION_UNSUBSCRIBE;
    }

    public int getActionType() {
        return actionType;
    }

    public String getLabel() {
        return label;
    }

    public String getKey() {
        return key;
    }

    public int getLimit() {
        return limit;
    }

    public int getPosition() {
        return position;
    }

    public int getCount() {
        return count;
    }

    /**
     * Parameters come in the order count, position, limit, unlike the field declarations. All
     * three are ints, so a swapped argument still compiles.
     */
    public PromotionSubscribeCacheAction(int actionType, String label, String key, int count, int position, int limit) {
        this.actionType = actionType;
        this.label = label;
        this.key = key;
        this.count = count;
        this.position = position;
        this.limit = limit;
    }
}
