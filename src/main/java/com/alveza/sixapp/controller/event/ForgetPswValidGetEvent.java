package com.alveza.sixapp.controller.event;

/**
 * ForgetPswValidGetEvent
 * 获取验证码事件
 */
public class ForgetPswValidGetEvent extends DataEvent{
}
