/*
 * Asks for a refresh of either the static part (TYPE_STATIC, 0) or the list (TYPE_LIST, 1); the
 * type cannot change after construction.
 */
package com.alveza.sixapp.custom.event;

public class CustomClueRefreshEvent {
    public static final int TYPE_STATIC = 0;
    public static final int TYPE_LIST = 1;

    int type;

    public CustomClueRefreshEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
