/*
 * Delivers custom tag data alongside the DataEvent fields.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.dto.CustomTagDTO;

public class GetCustomTagEvent  extends DataEvent
{
    public CustomTagDTO data;
    
    public GetCustomTagEvent(){
        
    }
}
