// Stand-in for ShanYan one-tap sign-in's com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface
// (a click on a custom view of its sign-in screen).
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
