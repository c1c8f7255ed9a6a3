package com.alveza.sixapp.controller.event;

/**
 * 跳转开启到选择图片窗口的事件
 */
public class ToSelectPhotoEvent {
}
