package com.alveza.sixapp.custom.event;

/**
 * 联系记录增删改
 */
public class FollowChangeSuccessEvent {
}
