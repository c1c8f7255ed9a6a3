package com.alveza.sixapp.util;

public class TextShadeUtils {

    /**
     * The colour between from (progress 0) and to (progress 1), channel by channel; progress is
     * held to 0..1.
     */
    public static int getShadeColor(float progress, int from, int to) {
        float p = Math.max(0f, Math.min(1f, progress));
        int a = mix((from >>> 24) & 0xFF, (to >>> 24) & 0xFF, p);
        int r = mix((from >> 16) & 0xFF, (to >> 16) & 0xFF, p);
        int g = mix((from >> 8) & 0xFF, (to >> 8) & 0xFF, p);
        int b = mix(from & 0xFF, to & 0xFF, p);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int mix(int from, int to, float p) {
        return Math.round(from + (to - from) * p);
    }
}
