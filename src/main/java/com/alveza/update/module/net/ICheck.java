/*
 * Declares the call that starts an update check.
 */
package com.alveza.update.module.net;

public interface ICheck {

    void check();
}
