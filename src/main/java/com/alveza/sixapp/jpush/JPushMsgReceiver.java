package com.alveza.sixapp.jpush;

import cn.jpush.android.service.JPushMessageReceiver;

/**
 * Adds nothing; all behaviour is inherited from the JPush receiver.
 */
public class JPushMsgReceiver extends JPushMessageReceiver {

    public JPushMsgReceiver() {
        super();
    }
}
