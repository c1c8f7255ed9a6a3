/*
 * Carries a list of custom tag entries and a change code, with EVENT_CHANGE defined as 3.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.custom.entity.CustomTagData;

import java.util.List;

public class AddCustomTagEvent extends DataEvent{
    public  List<CustomTagData> tagList;
    public int changeEvent;
    public static final int EVENT_CHANGE=3;


    /**
     * Leaves changeEvent at 0, which matches no code defined here.
     */
    public AddCustomTagEvent(){

    }

    public AddCustomTagEvent(int changeEvent_){
      this.changeEvent=changeEvent_;
    }

}
