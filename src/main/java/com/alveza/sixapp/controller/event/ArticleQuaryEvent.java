package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.ArticleMeta;

public class ArticleQuaryEvent extends DataEvent {

    /**
     * Hides DataEvent.data; through a DataEvent reference the base field is read.
     */
    public ArticleMeta data;

    /**
     * Whether the query was a reload; BxrControler.quaryArtcle's refresh flag.
     */
    public boolean reload;
}
