/*
 * Callback contract with one method that takes no arguments and returns nothing.
 */
package com.alveza.sixapp.ui.dialog.listener;

public interface DismissListener {
    void onDismiss();
}
