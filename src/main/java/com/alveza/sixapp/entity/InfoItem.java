/*
 * Builds the list of info menu entries, each pairing a localized title, a drawable resource id and
 * a Type constant. getInfoList reads the titles from a string array resource and matches them by
 * position with rasIds and Type.values(), so all three sequences must stay in the same order.
 */
package com.alveza.sixapp.entity;

import android.content.Context;

import com.alveza.sixapp.R;

import java.util.ArrayList;
import java.util.List;

public class InfoItem {
    public String infoTitle;
    public int infoRasId;
    public Type infoType;

    public InfoItem(String title, int rasId, Type type) {
        this.infoRasId = rasId;
        this.infoTitle = title;
        this.infoType = type;
    }

    /**
     * Indexed in Type order, one drawable per Type before TypeCount: seven entries, from
     * TypeBusinessCard at 0 to TypeSetting at 6.
     */
    private static int[] rasIds = {R.drawable.sub_business_card_selector,R.drawable.sub_agenda_selector, R.drawable.sub_sign_selector,
            R.drawable.sub_favorate_selector, R.drawable.sub_profile_selector, R.drawable.sub_share_selector, R.drawable.sub_report_selector};

    public static List<InfoItem> getInfoList(Context context) {
        String[] titles = context.getResources().getStringArray(R.array.info_item_titles);
        List<InfoItem> items = new ArrayList<>();
        // TypeCount is a sentinel with ordinal 7, so the loop builds seven items for i = 0..6. The
        // titles array must hold at least seven strings, or titles[i] throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < Type.TypeCount.ordinal(); i++) {
            items.add(new InfoItem(titles[i], rasIds[i], Type.values()[i]));
        }
        return items;
    }

    public enum Type{
        TypeBusinessCard,
        TypeMyWebsite,
        TypeAnalyze,
        TypeFavorite,
        TypeProfile,
        TypeInvite,
        TypeSetting, TypeCount
    }
}
