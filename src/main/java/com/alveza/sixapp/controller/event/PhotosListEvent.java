/*
 * Carries a PhotoList in a field hiding the inherited Object data.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.PhotoList;

/**
 * 个人头像List
 */
public class PhotosListEvent extends DataEvent {

    public PhotoList data;

}
