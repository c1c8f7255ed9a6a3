package com.alveza.sixapp.wenba.bean;

import com.alveza.sixapp.ui.widget.CommonRV.IViewData;

/**
 * A tap on a list item: the item's position, its data and what was done (the type code).
 */
public class UserAction {
    private final int position;
    private final IViewData data;
    private final int type;

    public UserAction(int position, IViewData data, int type) {
        this.position = position;
        this.data = data;
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public IViewData getData() {
        return data;
    }

    public int getType() {
        return type;
    }
}
