/*
 * One method sets the entry's enabled state, and the other sets its visibility through a hide
 * flag.
 */
package com.alveza.sixapp.ui.interfaces;

/**
 * 项目：sixapp<br/>
 * 类描述：用来显示 用户邀请 入口的显示状态<br/>
 */
public interface IPromotionStatusView {
    void setPromotionEnabled(boolean enable);

    void showPromotionStatus(boolean hide);
}
