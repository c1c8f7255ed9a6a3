// Stand-in for Umeng push's com.umeng.message.UTrack, which no registry serves. It queues what it
// is given (dismissed()); nothing is sent anywhere.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

public class UTrack {
    private static UTrack instance;
    private final List<String> dismissed = new ArrayList<>();

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) instance = new UTrack();
        return instance;
    }

    public synchronized void trackMsgDismissed(UMessage message) {
        dismissed.add(message.msg_id);
    }

    public synchronized List<String> dismissed() {
        return new ArrayList<>(dismissed);
    }
}
