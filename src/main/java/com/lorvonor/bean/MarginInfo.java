/*
 * Holds per-side margins for a highlight, chosen from Android Gravity flags. Only the sides named
 * by the gravity get a value.
 */
package com.lorvonor.bean;

import android.view.Gravity;

/**
 * @description:边距信息封装类
 *
 */
public class MarginInfo {

    public float left, top, right, bottom; // 左、上、右、下方向的边距大小
    public int gravity; // 重力方向，用于指定内容在视图中的位置

    public MarginInfo() {
    }

    /**
     * 设置边距信息
     * @param gravity 重力方向，决定设置哪一侧的边距
     * @param verticalMargin   垂直方向（上或下）的边距大小
     * @param horizontalMargin 水平方向（左或右）的边距大小
     */
    public MarginInfo(int gravity, float verticalMargin, float horizontalMargin) {
        // Vertical and horizontal parts are checked on their own. For example, Gravity.TOP |
        // Gravity.LEFT with (10, 20) gives top = 10 and left = 20, with bottom and right 0. A
        // centred or empty gravity leaves all four at 0.
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
            top = verticalMargin;
            bottom = 0;
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            top = 0;
            bottom = verticalMargin;
        }
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
            left = horizontalMargin;
            right = 0;
        }
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
            right = horizontalMargin;
            left = 0;
        }
    }
}
