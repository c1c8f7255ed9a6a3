package com.alveza.sixapp.zdb.bean;

import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.ui.widget.CommonRV.IViewData;

import java.util.List;

/**
 * List row holding the banner ads at the top of the flash-sale home; view type 0.
 */
public class ZdbAdvVD implements IViewData {

    private List<Advertisement> advList;

    public ZdbAdvVD(List<Advertisement> advList) {
        this.advList = advList;
    }

    public List<Advertisement> getAdvList() {
        return advList;
    }

    @Override
    public int getViewType() {
        return 0;
    }
}
