/*
 * Data event whose only payload is an ArticleListDTO in a public field.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.dto.ArticleListDTO;

public class NewestEvent extends DataEvent {

    public ArticleListDTO data;

    public NewestEvent( ) {

    }

}
