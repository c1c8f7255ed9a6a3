/*
 * Builds the flat list of typed rows for the home recommendation list. Each static factory turns
 * one kind of source data (ads, tools, activities, feeds) into rows tagged with an itemType. It
 * adds TypeLine separator rows between entries and TypeEmpty rows after some sections. Only the
 * fields that match a row's itemType are set; the other fields stay null.
 */
package com.alveza.sixapp.entity.Item;

import com.alveza.sixapp.entity.ActivityInfo;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.entity.HomeFeed;
import com.alveza.sixapp.entity.HomeToolBean;

import java.util.ArrayList;
import java.util.List;

public class HomeRecomItem {
    /**
     * Row kinds read from itemType; each factory sets exactly one of these on every row it
     * creates.
     */
    public static final int TypeAdBanner = 0;
    public static final int TypeTools = 1;
    public static final int TypeLine = 2;
    public static final int TypePlan = 3;
    public static final int TypeMultiArti = 4;
    public static final int TypeSingleArti = 5;
    public static final int TypeConcept = 6;
    public static final int TypeCol = 7;
    public static final int TypeEmpty = 8;

    public int itemType;
    public List<Advertisement> adImagesList;
    public List<HomeToolBean> homeToolBeanList;
    public ActivityInfo activityInfo;
    public List<HomeFeed> homeFeeds;
    public HomeFeed homeFeed;

    public HomeRecomItem(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Wraps the whole ad list in a single banner row. A null or empty list gives an empty result,
     * not a null one.
     */
    public static List<HomeRecomItem> createAdImageItem(List<Advertisement> advertisementList) {
        List<HomeRecomItem> items = new ArrayList<>();
        if (advertisementList != null && !advertisementList.isEmpty()) {
            HomeRecomItem item = new HomeRecomItem(TypeAdBanner);
            item.adImagesList = advertisementList;
            items.add(item);
        }

        return items;
    }

    public static List<HomeRecomItem> createHomeToolItem(List<HomeToolBean> homeToolBean) {
        List<HomeRecomItem> items = new ArrayList<>();
        if (homeToolBean != null && !homeToolBean.isEmpty()) {
            HomeRecomItem item = new HomeRecomItem(TypeTools);
            item.homeToolBeanList = homeToolBean;
            items.add(item);
            // A tools row is always followed by one empty row; with no tools, neither row is
            // added.
            items.add(createEmptyItem());
        }

        return items;
    }

    /**
     * For three activities this gives Plan, Line, Plan, Line, Plan, Empty. Separators go only
     * between activities, and one empty row closes the section.
     */
    public static List<HomeRecomItem> createPlanItems(List<ActivityInfo> activityInfos){
        List<HomeRecomItem> homeRecomItems = new ArrayList<>();
        if(activityInfos == null || activityInfos.isEmpty()){
            return homeRecomItems;
        }
        for (int i = 0; i < activityInfos.size(); i++){
            HomeRecomItem homeRecomItem = new HomeRecomItem(TypePlan);
            homeRecomItem.activityInfo = activityInfos.get(i);
            homeRecomItems.add(homeRecomItem);
            // Skips the separator after the last activity, so the Empty row follows it directly.
            if (i + 1 < activityInfos.size()) {
                homeRecomItems.add(createLineItem());
            }
        }
        if (homeRecomItems.size() > 0) {
            homeRecomItems.add(createEmptyItem());
        }
        return homeRecomItems;
    }

    /**
     * Maps each feed by style: normal gives one SingleArti row, huge gives one Concept row, and
     * each run of consecutive mini or col3 feeds is merged into one MultiArti or Col row. Every
     * emitted row is followed by a Line row.
     */
    public static List<HomeRecomItem> createHomeFeedItem(List<HomeFeed> homeFeeds) {
        List<HomeRecomItem> homeRecomItems = new ArrayList<>();
        if (homeFeeds == null || homeFeeds.isEmpty()) {
            return homeRecomItems;
        }

        int len = homeFeeds.size();
        for (int i = 0; i < len; ++i) {
            HomeFeed homeFeed = homeFeeds.get(i);
            // Styles are compared exactly and case-sensitively, and a null style throws here.
            if (homeFeed.style.equals(HomeFeed.StyleMini)) {
                // group consecutive mini feeds into one item
                List<HomeFeed> miniFeeds = new ArrayList<>();
                int j;
                for (j = i; j < len; ++j) {
                    if (!homeFeeds.get(j).style.equals(HomeFeed.StyleMini)) {
                        // Parks i just before the first non-mini feed so that the outer ++i lands
                        // on it. For styles mini, mini, normal: i becomes 1, the outer loop moves
                        // to 2, and the result is MultiArti(2 feeds), Line, SingleArti, Line.
                        i = j - 1;
                        break;
                    }
                    miniFeeds.add(homeFeeds.get(j));
                    // Keeps i moving with j. If the run reaches the end, i passes len and the
                    // outer loop stops.
                    ++i;
                }
                HomeRecomItem item = new HomeRecomItem(TypeMultiArti);
                item.homeFeeds = miniFeeds;
                homeRecomItems.add(item);

                homeRecomItems.add(createLineItem());
            } else if (homeFeed.style.equals(HomeFeed.StyleNormal)) {
                HomeRecomItem item = new HomeRecomItem(TypeSingleArti);
                item.homeFeed = homeFeed;
                homeRecomItems.add(item);

                homeRecomItems.add(createLineItem());
            } else if (homeFeed.style.equals(HomeFeed.StyleHuge)) {
                HomeRecomItem item = new HomeRecomItem(TypeConcept);
                item.homeFeed = homeFeed;
                homeRecomItems.add(item);

                homeRecomItems.add(createLineItem());
            } else if (homeFeed.style.equals(HomeFeed.StyleCol3)) {
                // group consecutive col3 feeds into one item
                List<HomeFeed> colFeeds = new ArrayList<>();
                int j;
                for (j = i; j < len; ++j) {
                    if (!homeFeeds.get(j).style.equals(HomeFeed.StyleCol3)) {
                        // Same index handoff as the mini run: the outer loop resumes at the first
                        // non-col3 feed.
                        i = j - 1;
                        break;
                    }
                    colFeeds.add(homeFeeds.get(j));
                    ++i;
                }
                HomeRecomItem item = new HomeRecomItem(TypeCol);
                item.homeFeeds = colFeeds;
                homeRecomItems.add(item);

                homeRecomItems.add(createLineItem());
            }
        }

        return homeRecomItems;
    }

    public static HomeRecomItem createEmptyItem() {
        HomeRecomItem item = new HomeRecomItem(TypeEmpty);
        return item;
    }

    public static HomeRecomItem createLineItem() {
        HomeRecomItem item = new HomeRecomItem(TypeLine);
        return item;
    }


}
