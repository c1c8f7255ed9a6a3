/*
 * Listener with two callbacks, one for cancel and one for confirm.
 */
package com.alveza.update.interfaces;

public interface IXrkUpdateViewClickListener {
    void onCancel();

    void onConfirm();
}
