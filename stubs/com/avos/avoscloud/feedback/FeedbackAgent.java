// Stand-in for LeanCloud feedback's com.avos.avoscloud.feedback.FeedbackAgent: gives this device's
// feedback thread (one per app run).
package com.avos.avoscloud.feedback;

import android.content.Context;

public class FeedbackAgent {
    private static final FeedbackThread DEFAULT_THREAD = new FeedbackThread();
    private boolean contactEnabled = true;

    public FeedbackAgent(Context context) {
    }

    public FeedbackThread getDefaultThread() {
        return DEFAULT_THREAD;
    }

    public boolean isContactEnabled() {
        return contactEnabled;
    }

    public void setContactEnabled(boolean enabled) {
        contactEnabled = enabled;
    }
}
