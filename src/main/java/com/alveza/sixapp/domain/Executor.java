/*
 * Contract for running a Runnable; ServiceManager resolves it through DefaultExecutor.getInstance.
 */
package com.alveza.sixapp.domain;

public interface Executor {

    void execute(Runnable r);

}
