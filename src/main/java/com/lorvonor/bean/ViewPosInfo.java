package com.lorvonor.bean;

import android.graphics.RectF;

/**
 * @description:视图位置信息封装类
 *
 */
public class ViewPosInfo {

    public RectF rect; // 视图位置的矩形区域
    public int shape; // 形状类型（例如，圆形、方形等）
    public MarginInfo margin; // 边距信息

    public ViewPosInfo() {
    }

    /**
     * 视图位置信息构造函数
     * @param rect   视图位置的矩形区域
     * @param shape  形状类型
     * @param margin 边距信息
     */
    public ViewPosInfo(RectF rect, int shape, MarginInfo margin) {
        // The given references are kept as they are; Guide.addRectHighlight passes a new RectF for
        // each highlight.
        this.rect = rect;
        this.shape = shape;
        this.margin = margin;
    }
}
