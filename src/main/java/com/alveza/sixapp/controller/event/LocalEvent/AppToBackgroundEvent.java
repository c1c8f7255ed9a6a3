package com.alveza.sixapp.controller.event.LocalEvent;

/**
 * description: APP下回到背景的事件
 */
public class AppToBackgroundEvent {

}
