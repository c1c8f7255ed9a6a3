/*
 * Redeclares state, hiding DataEvent.state, and adds a url string.
 */
package com.alveza.sixapp.controller.event;

/**
 * 个人头像上传事件
 */
public class PersonalPhotoUploadEvent extends DataEvent {
    public int state;
    public String url;

}
