package com.alveza.sixapp.toast;

import android.content.Context;

import com.alveza.sixapp.util.ToastUtil;

public class ToastHelper {

    public static void show(Context context, CharSequence text) {
        ToastUtil.show(context, text);
    }
}
