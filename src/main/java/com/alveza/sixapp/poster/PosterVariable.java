/*
 * Holds pixel sizes for the poster share page in static fields, converted from dp by init using
 * the screen density. Until init runs every field is 0, so init must be called before any layout
 * reads them.
 */
package com.alveza.sixapp.poster;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes (px) the poster share page lays out with, worked out once from the screen by init.
 */
public class PosterVariable {
    public static int screenWidth;
    public static int horizontalPadding;
    public static int bottomSpace;
    public static int maxDescHeight;
    public static int topMargin;
    public static int descPadding;
    public static int descFoldHeight;
    public static int tipsPadding;
    public static int tipsMargin;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density;
        screenWidth = metrics.widthPixels;
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example, 15 dp at
        // density 1.5 is 22.5, giving 23 rather than 22.
        horizontalPadding = (int) (80 * density + 0.5f);
        bottomSpace = (int) (20 * density + 0.5f);
        maxDescHeight = (int) (90 * density + 0.5f);
        topMargin = (int) (15 * density + 0.5f);
        descPadding = (int) (10 * density + 0.5f);
        descFoldHeight = (int) (60 * density + 0.5f);
        tipsPadding = (int) (8 * density + 0.5f);
        tipsMargin = (int) (15 * density + 0.5f);
    }
}
