package com.alveza.sixapp.controller.event.LocalEvent;

/**
 * 首页推荐位( 推荐、铺导流 )按钮的操作
 */
public class HomeRecomIndexEvent {

}
