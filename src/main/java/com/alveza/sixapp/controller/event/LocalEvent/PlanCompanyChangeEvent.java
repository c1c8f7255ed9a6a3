package com.alveza.sixapp.controller.event.LocalEvent;

/*
 * description: 更改公司的事件
 */
public class PlanCompanyChangeEvent {
}
