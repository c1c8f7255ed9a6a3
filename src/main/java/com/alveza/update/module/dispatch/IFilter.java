/*
 * Declares a yes-or-no test applied to a message.
 */
package com.alveza.update.module.dispatch;

public interface IFilter {

    boolean filter(ActionMessage message);
}
