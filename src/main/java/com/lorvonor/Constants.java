/*
 * Holds shared integer constants; Guide converts DEFAULT_RADIUS_DP to pixels for its default
 * corner radius.
 */
package com.lorvonor;

/**
 * 此类保存常量
 *
 */
public class Constants {
    public static final int DEFAULT_SHAPE_PADDING = 2;  // 默认的形状填充大小（以dp为单位）
    public static final int DEFAULT_RADIUS_DP = 5;      // 默认的半径大小（以dp为单位）

    public static final int MASK_ALL = 15;
}
