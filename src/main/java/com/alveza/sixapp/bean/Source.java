/*
 * Defines string constants that label where the user came from within the app, some as complete
 * source values and some as prefixes.
 */
package com.alveza.sixapp.bean;

public class Source
{
    public static final String ELUNCH_SOURCE = "app-elunch";
    public static final String INDEX_STATUS_SOURCE = "app-index-status";
    /**
     * The _PREFIX values end in a hyphen, unlike the complete values, so they form the start of a
     * longer identifier rather than a whole one.
     */
    public static final String INDEX_TOOL_PREFIX = "app-index-tool-";
    public static final String INDEX_WIDGET_PREFIX = "app-index-widget-";
    public static final String INDEX_BANNER_PREFIX = "app-index-banner-";
    public static final String READ_PREFIX = "app-read-";

    public static final String FIND_BANNER_PREFIX = "app-find-banner-";
    public static final String FIND_PREFIX = "app-find-";
    public static final String MSG_DETAIL_SOURCE = "app-msg-detail"; //动态消息详情
    public static final String PUSH_SOURCE = "app-push";
    /**
     * The four reader values join words with underscores, not hyphens as the others do.
     */
    public static final String READER_RECOMMEND_QUOTE_SOURCE = "app_reader_recommend_quote"; //阅读器文章推荐的文案名称
    public static final String READER_QUOTELIST_SOURCE = "app_reader_quotelist";  //阅读器文案列表
    public static final String READER_RECOMMEND_ARTICLE_SOURCE = "app_reader_recommend_article";  //阅读器推荐的文章
    public static final String READER_ARTICLELIST_SOURCE = "app_reader_articlelist"; //阅读器文章列表

}
