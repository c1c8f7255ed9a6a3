package com.alveza.sixapp.learn.interfaces;

/**
 * Simple interfaceity which returns a float for the minimum collapsible height
 */
public interface ICollapsedHeightView {

    /**
     * 返回此 view 最小可折叠高度
     */
    float getCollapsedHeight();
}
