package com.quavenia.im.chat;

import android.content.Context;

/**
 * The host app's context, given to the SDK when it starts.
 */
public class JXApplication {
    private static final JXApplication instance = new JXApplication();
    private Context context;

    public static JXApplication getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }
}
