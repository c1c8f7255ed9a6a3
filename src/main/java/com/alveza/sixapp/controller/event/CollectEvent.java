/*
 * Data event whose only payload is a single Article in a public field.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.Article;

public class CollectEvent extends DataEvent{
    public Article data;

    public CollectEvent( ) {
    }


}
