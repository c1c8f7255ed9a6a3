/*
 * Adds one PhotoInfo field next to the inherited, untyped data field.
 */
package com.alveza.sixapp.controller.event;

import com.alveza.sixapp.entity.PhotoInfo;

/**
 * 那张需要上传的照片，显示等相关属性已经做成了event post 出来
 */
public class UploadResultEvent extends DataEvent {

    public PhotoInfo toUploadPhoto;


}
