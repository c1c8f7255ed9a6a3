/*
 * Row model of view type 3 that wraps one ZdbProduct with a selected flag. setSelected returns
 * this for chaining.
 */
package com.alveza.sixapp.zdb.bean;

import android.text.TextUtils;

import com.alveza.sixapp.entity.ZdbProduct;
import com.alveza.sixapp.ui.widget.CommonRV.IViewData;

public class ZdbHotProductVD implements IViewData {

    private boolean selected;

    private ZdbProduct product;

    public ZdbHotProductVD(ZdbProduct product) {
        this.product = product;
    }

    @Override
    public int getViewType() {
        return 3;
    }

    public ZdbProduct getProduct() {
        return product;
    }

    public boolean isSelected() {
        return selected;
    }

    public ZdbHotProductVD setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Equality with a common-product row holds when both products carry the same non-empty id.
        // Two hot rows, or rows with a null or empty id, compare by identity.
        if(product != null && !TextUtils.isEmpty(product.id) && o instanceof ZdbCommonProductVD) {
            if(((ZdbCommonProductVD) o).getProduct() != null && product.id.equals(((ZdbCommonProductVD) o).getProduct().id))
                return true;
        }
        return super.equals(o);
    }
}
