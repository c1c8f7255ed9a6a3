/*
 * Signals customer photo deletion, carrying only the DataEvent fields.
 */
package com.alveza.sixapp.controller.event;

public class DeleteCustomPhotosEvent extends DataEvent
{
    public DeleteCustomPhotosEvent(){
        
    }
}
