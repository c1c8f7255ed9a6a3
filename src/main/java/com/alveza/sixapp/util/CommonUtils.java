package com.alveza.sixapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class CommonUtils {

    /**
     * The activity behind a view's context, unwrapping ContextWrappers; null if there is none.
     */
    public static Activity getActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
