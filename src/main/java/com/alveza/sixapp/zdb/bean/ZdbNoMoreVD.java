/*
 * Row model of view type 100 with public position and state fields.
 */
package com.alveza.sixapp.zdb.bean;

import com.alveza.sixapp.ui.widget.CommonRV.IViewData;

public class ZdbNoMoreVD implements IViewData{

    public static final int KIND_FIRST = 0;
    public static final int KIND_SECOND = 1;
    public static final int KIND_THIRD = 2;

    /**
     * New rows start in KIND_SECOND, not KIND_FIRST.
     */
    public int state = KIND_SECOND;

    public int position;

    @Override
    public int getViewType() {
        return 100;
    }
}
