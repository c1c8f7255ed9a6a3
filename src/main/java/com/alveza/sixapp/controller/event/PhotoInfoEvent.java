/*
 * Its String id hides the inherited int id, and the static position is shared by all instances.
 */
package com.alveza.sixapp.controller.event;

/**
 * 照片信息事件
 */
public class PhotoInfoEvent extends DataEvent {

    public String id;
    public static int position ;
    public static final int BACK = 0;
    public static final int DELETE = 1;


}
