package com.alveza.sixapp.ui.widget.CommonRV;

import com.alveza.sixapp.wenba.bean.UserAction;

/**
 * Told of a tap on a row: its position, data and what was tapped.
 */
public interface IActionListener {
    void onAction(UserAction action);
}
