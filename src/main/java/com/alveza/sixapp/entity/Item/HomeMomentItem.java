/*
 * Turns a list of HomeMoment into flat rows for a list view. Each row is either a SECTION header
 * tagged with a momentType or an ITEM that wraps one moment. The two factories differ only in when
 * the header is added.
 */
package com.alveza.sixapp.entity.Item;

import com.alveza.sixapp.entity.HomeMoment;

import java.util.ArrayList;
import java.util.List;

public class HomeMomentItem
{
    public static final int ITEM = 0;
    public static final int SECTION = 1;

    /**
     * Equals the number of itemType values, ITEM and SECTION.
     */
    public static final int COUNT = 2;
    public static final int TYPEHOT = 0;
    public static final int TYPENEW = 1;

    public int itemType;
    public int momentType;
    public HomeMoment homeMoment;

    /**
     * momentType stays 0, the same value as TYPEHOT, for item rows.
     */
    public HomeMomentItem(HomeMoment homeMoment, int itemType)
    {
        this.homeMoment = homeMoment;
        this.itemType = itemType;
    }

    public HomeMomentItem(int type,int momentType)
    {
        this.itemType = type;
        this.momentType = momentType;
    }

    public static List<HomeMomentItem> createHotMomentItems(List<HomeMoment> moments)
    {
        List<HomeMomentItem> items = new ArrayList<>();
        if (moments == null || moments.isEmpty())
        {
            return items;
        }
        // A non-empty list always starts with the hot header, so three moments give four rows.
        items.add(new HomeMomentItem(SECTION,TYPEHOT));
        for (int i = 0; i < moments.size(); i++)
        {
            items.add(new HomeMomentItem(moments.get(i), ITEM));
        }
        return items;
    }

    public static List<HomeMomentItem> createMomentItems(List<HomeMoment> moments,long lastTime)
    {
        List<HomeMomentItem> items = new ArrayList<>();
        if (moments == null || moments.isEmpty())
        {
            return items;
        }

        // The header is added only when lastTime is 0; any other value gives bare rows, so two
        // moments give two items.
        if(lastTime == 0)
        {
            items.add(new HomeMomentItem(SECTION,TYPENEW));
        }
        for (int i = 0; i < moments.size(); i++)
        {
            items.add(new HomeMomentItem(moments.get(i), ITEM));
        }
        return items;
    }

}
