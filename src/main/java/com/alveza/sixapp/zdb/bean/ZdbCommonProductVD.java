/*
 * Row model of view type 4 that wraps one ZdbProduct with a selected flag. setSelected returns the
 * row, so creating and flagging it can be chained.
 */
package com.alveza.sixapp.zdb.bean;

import android.text.TextUtils;

import com.alveza.sixapp.entity.ZdbProduct;
import com.alveza.sixapp.ui.widget.CommonRV.IViewData;

public class ZdbCommonProductVD implements IViewData {
    private boolean selected;
    private ZdbProduct product;

    public ZdbCommonProductVD(ZdbProduct product) {
        this.product = product;
    }

    @Override
    public int getViewType() {
        return 4;
    }

    public ZdbProduct getProduct() {
        return product;
    }

    public boolean isSelected() {
        return selected;
    }

    public ZdbCommonProductVD setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // A common row equals a hot-product row whose product has the same non-empty id, so one
        // product matches across both kinds of row. Everything else falls back to identity.
        if(product != null && !TextUtils.isEmpty(product.id) && o instanceof ZdbHotProductVD) {
            if(((ZdbHotProductVD) o).getProduct() != null && product.id.equals(((ZdbHotProductVD) o).getProduct().id))
                return true;
        }
        return super.equals(o);
    }
}
