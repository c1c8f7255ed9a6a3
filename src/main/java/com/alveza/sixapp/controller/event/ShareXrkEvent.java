/*
 * Carries an Article in a field hiding DataEvent's Object data.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.Article;

public class ShareXrkEvent extends DataEvent {
    public Article data;
}
