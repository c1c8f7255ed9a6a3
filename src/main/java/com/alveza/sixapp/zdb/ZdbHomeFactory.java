/*
 * Maps a list view type to a new holder whose item layout is inflated from the given context.
 * Types 0 to 4 are page sections, and 100 is the end-of-list row. Any other value yields a
 * NullHolder wrapped around a bare View. The caller chooses H, and the method casts to it without
 * checking.
 */
package com.alveza.sixapp.zdb;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.widget.CommonRV.BaseHolder;
import com.alveza.sixapp.ui.widget.CommonRV.NullHolder;
import com.alveza.sixapp.zdb.holder.ZdbActivityHolder;
import com.alveza.sixapp.zdb.holder.ZdbAdvHolder;
import com.alveza.sixapp.zdb.holder.ZdbCommonHolder;
import com.alveza.sixapp.zdb.holder.ZdbFilterHolder;
import com.alveza.sixapp.zdb.holder.ZdbHotHolder;
import com.alveza.sixapp.zdb.holder.ZdbNoMoreHolder;

public class ZdbHomeFactory {
    public static final int TYPE_ADV =              0;
    public static final int TYPE_ACTIVITY =         1;
    public static final int TYPE_FILTER =           2;
    public static final int TYPE_HOT =              3;
    public static final int TYPE_COMMON =           4;

    public static final int TYPE_NO_MORE =        100;

    //创建viewholder
    public static <H extends BaseHolder> H createHolder(Context context, int viewType) {
        BaseHolder baseHolder;
        switch (viewType) {
            case TYPE_ADV:
                baseHolder = new ZdbAdvHolder(BaseHolder.inflate(context, R.layout.item_home_zdb_adv), context, viewType);
                break;
            case TYPE_ACTIVITY:
                baseHolder = new ZdbActivityHolder(BaseHolder.inflate(context, R.layout.item_home_zdb_activity), context, viewType);
                break;
            case TYPE_FILTER:
                FrameLayout flFilter = new FrameLayout(context);
                flFilter.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
                baseHolder = new ZdbFilterHolder(BaseHolder.inflate(context, R.layout.item_home_zdb_filter), context, viewType);
                break;
            case TYPE_HOT:
                baseHolder = new ZdbHotHolder(BaseHolder.inflate(context, R.layout.item_home_zdb_pro), context, viewType);
                break;
            case TYPE_COMMON:
                // Shares item_home_zdb_pro with TYPE_HOT; only the holder class differs.
                baseHolder = new ZdbCommonHolder(BaseHolder.inflate(context, R.layout.item_home_zdb_pro), context, viewType);
                break;
            case TYPE_NO_MORE:
                baseHolder = new ZdbNoMoreHolder(BaseHolder.inflate(context, R.layout.item_home_zdb_no_more), context, viewType);
                break;
            default:
                // An unknown type, such as 5, gets an empty View whose holder is given
                // TYPE_COMMON, not the requested type.
                baseHolder = new NullHolder(new View(context), context, TYPE_COMMON);
                break;
        }

        // The cast is unchecked: if H does not match, for example when a ZdbHotHolder is expected
        // for TYPE_NO_MORE, a ClassCastException is thrown where the caller assigns the result.
        return (H) baseHolder;
    }
}
