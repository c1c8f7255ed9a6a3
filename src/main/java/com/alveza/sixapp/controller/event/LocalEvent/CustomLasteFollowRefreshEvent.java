package com.alveza.sixapp.controller.event.LocalEvent;

/**
 * 潜在客户跟进页面最新的一次更新
 */

public class CustomLasteFollowRefreshEvent {
}
