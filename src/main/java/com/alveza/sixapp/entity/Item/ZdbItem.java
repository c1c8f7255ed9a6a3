/*
 * Builds flat row lists for a product area made of a hot block and a common block. Each row
 * carries an itemType, and product rows also carry their ZdbProduct and its index in the source
 * list. Titles, view-all links and placeholders come from createSingleItem and have no product.
 * The content of the common block depends on AccountManager's login state at the moment it is
 * built.
 */
package com.alveza.sixapp.entity.Item;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.entity.ZdbProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 重大病专区数据model
 */
public class ZdbItem {
    public final static int TypeProHotTitle = 0;
    public final static int TypeProHot = 1;// 热门
    public final static int TypeProHotAll = 2;// 查看全部
    public final static int TypeProCommTitle = 3;
    public final static int TypeProComm = 4;
    public final static int TypeProCommAll = 5;
    public final static int TypeProCommNoLogin = 6;
    public final static int TypeProCommEmpty = 7;// 空view
    public final static int TypeEmpty = 8;// 空view
    
    public int itemType;
    /**
     * Index of the product in the list it was built from, starting at 0; single rows keep 0.
     */
    public int position;

    public ZdbProduct zdbProduct;

    public ZdbItem(int type) {
        this.itemType = type;
    }

    public static ZdbItem createSingleItem(int type) {
        ZdbItem item = new ZdbItem(type);
        return item;
    }

    public static ZdbItem createProHotItem(ZdbProduct zdbProduct, int position) {
        ZdbItem item = new ZdbItem(TypeProHot);
        item.zdbProduct = zdbProduct;
        item.position = position;
        return item;
    }

    public static ZdbItem createProCommItem(ZdbProduct zdbProduct, int position) {
        ZdbItem item = new ZdbItem(TypeProComm);
        item.zdbProduct = zdbProduct;
        item.position = position;
        return item;
    }

    public static List<ZdbItem> createProHotItems(List<ZdbProduct> zdbProducts) {
        List<ZdbItem> items = new ArrayList<ZdbItem>();
        // Null or empty input gives no rows at all, not even the title; otherwise two products
        // give four rows: title, two products and view-all.
        if (zdbProducts == null || zdbProducts.size() <= 0) {
            return items;
        }
        
        items.add(createSingleItem(TypeProHotTitle));
        for (int i = 0; i < zdbProducts.size(); i++) {
            items.add(createProHotItem(zdbProducts.get(i), i));
        }
        items.add(createSingleItem(TypeProHotAll));
        return items;
    }

    public static List<ZdbItem> createProCommItems(List<ZdbProduct> zdbProducts) {
        List<ZdbItem> items = new ArrayList<ZdbItem>();

        // The title row is added in every case, even for a null list.
        items.add(createSingleItem(TypeProCommTitle));
        // When logged in, an empty list gives title plus TypeProCommEmpty, and otherwise the
        // products followed by TypeProCommAll; when logged out the products are ignored and
        // TypeProCommNoLogin follows the title.
        if (AccountManager.getInstance().isLogin()) {
            if (zdbProducts == null || zdbProducts.isEmpty()) {
                items.add(createSingleItem(TypeProCommEmpty));
                return items;
            }
            for (int i = 0; i < zdbProducts.size(); i++) {
                items.add(createProCommItem(zdbProducts.get(i), i));
            }
            items.add(createSingleItem(TypeProCommAll));
        } else {
            items.add(createSingleItem(TypeProCommNoLogin));
        }
        return items;
    }
}
