/*
 * Callback that receives each UserAction reported to it.
 */
package com.alveza.sixapp.wenba;

import com.alveza.sixapp.wenba.bean.UserAction;

public interface IWBActionListener {

    void onUserAction(UserAction action);
}
