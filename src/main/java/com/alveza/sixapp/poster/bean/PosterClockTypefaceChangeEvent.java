package com.alveza.sixapp.poster.bean;

/**
 * 打卡字体变化事件
 */
public class PosterClockTypefaceChangeEvent {
}
