/*
 * Carries a changed profile value string, a position and extra JSON data.
 */
package com.alveza.sixapp.controller.event;

import org.json.JSONObject;

/**
 * 更新profile属性的EVENT
 */
public class UploadProfileEvent extends DataEvent {

    /**
     * 更新的属性值
     */
    public String data;

    public int position;
    public JSONObject extData;
}
