/*
 * Flattens hot and newest course comments into typed rows for a list: each row has an itemType,
 * title rows carry a total and comment rows carry a CourseComment. Each factory builds one section
 * and returns a fresh list, which the caller joins with others. A null or empty input gives an
 * empty section with no title row.
 */
package com.alveza.sixapp.learn.bean;

import java.util.ArrayList;
import java.util.List;

public class CourseCommentItem {

    public static final int TypeHotTitle = 0; //热门 title 选项
    public static final int TypeNewTitle = 1; //全部 title 选项
    public static final int TypeMoreHot = 2;  //查看更多热门
    public static final int TypeHotComment=3; //热门评论
    public static final int TypeNewComment=4; //最新评论

    public int itemType;
    public int total;//评论总数
    public CourseComment comment;

    public CourseCommentItem(int type){
        this.itemType = type;
    }

    /**
     * Builds the hot section: a title row with commentCount, one row per hot comment, then a more
     * row only when commentCount is over 3, whatever the size of hotList. For example, three hot
     * comments with commentCount 10 give five rows: title(10), three comment rows and a more row;
     * with commentCount 3 the more row is left out.
     */
    public static List<CourseCommentItem> createHotComment(List<CourseComment> hotList, int commentCount) {
        List<CourseCommentItem> items = new ArrayList<>();
        if (hotList != null && !hotList.isEmpty()) {

            items.add(new CourseCommentItem(CourseCommentItem.TypeHotTitle,commentCount));

            for (int i = 0; i < hotList.size(); i++) {
                CourseCommentItem item = new CourseCommentItem(CourseCommentItem.TypeHotComment, hotList.get(i));
                items.add(item);
            }

            if (commentCount>3) {
                CourseCommentItem item = new CourseCommentItem(CourseCommentItem.TypeMoreHot);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Newest section with a title row carrying commentCount; no more row is ever added here.
     */
    public static List<CourseCommentItem> createNewComment(List<CourseComment> newList, int commentCount) {
        List<CourseCommentItem> items = new ArrayList<>();
        if (newList != null && !newList.isEmpty()) {
            //添加全部评论选项
            items.add(new CourseCommentItem(CourseCommentItem.TypeNewTitle,commentCount));

            for (int i = 0; i < newList.size(); i++) {
                CourseCommentItem newItem = new CourseCommentItem(CourseCommentItem.TypeNewComment, newList.get(i));
                items.add(newItem);
            }
        }
        return items;
    }

    /**
     * Same comment rows as above, but with no title row.
     */
    public static List<CourseCommentItem> createNewComment(List<CourseComment> newList) {
        List<CourseCommentItem> items = new ArrayList<>();
        if (newList != null && !newList.isEmpty()) {
            for (int i = 0; i < newList.size(); i++) {
                CourseCommentItem newItem = new CourseCommentItem(CourseCommentItem.TypeNewComment, newList.get(i));
                items.add(newItem);
            }
        }
        return items;
    }

    /**
     * Title rows use this form; comment stays null.
     */
    public CourseCommentItem(int type, int total){
        this.itemType = type;
        this.total = total;
    }

    /**
     * Comment rows use this form; total stays 0.
     */
    public CourseCommentItem(int type, CourseComment comment){
        this.itemType = type;
        this.comment = comment;
    }


}
