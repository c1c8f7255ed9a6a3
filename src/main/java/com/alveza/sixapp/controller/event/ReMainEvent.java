/*
 * Carries an ArticleListDTO as its public data payload on top of DataEvent.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.dto.ArticleListDTO;

public class ReMainEvent extends DataEvent {
    public ArticleListDTO data;
}
