/*
 * Logging facade whose methods all have empty bodies, so every call, and TAG, has no effect.
 */
package com.alveza.im;

public class LogWrapper
{
    private static final String TAG = "IM>";

    public static void d(String msg)
    {
    }

    public static void d(String tag, String msg)
    {
    }

    public static void d(String tag, String msg, Object ...args)
    {
    }

    public static void e(String msg)
    {
    }
}
