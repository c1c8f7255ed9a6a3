/*
 * Data event carrying an article list plus a string header map in public fields.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.dto.ArticleListDTO;

import java.util.Map;

public class AnalysisEvent extends DataEvent{

    public Map<String, String> header;
    public ArticleListDTO data;

}
