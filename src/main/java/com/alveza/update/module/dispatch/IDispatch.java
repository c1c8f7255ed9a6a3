/*
 * Single entry point through which modules hand a message to the hub.
 */
package com.alveza.update.module.dispatch;

public interface IDispatch {

    void dispatch(ActionMessage message);

}
