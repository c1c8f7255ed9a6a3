/*
 * Runs an Interactor use case; the threading is left to implementations.
 */
package com.alveza.im.domain;

public interface Executor {

    //执行用例
    void execute(Interactor interactor);
}
