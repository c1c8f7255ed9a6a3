/*
 * Carries a HotArticle entity as its public data payload on top of DataEvent.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.HotArticle;

/**
 * 获取hotNews数据的event
 */
public class HotArticleEvent extends DataEvent {
    public HotArticle data;
}
