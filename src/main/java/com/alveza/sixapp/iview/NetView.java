/*
 * View contract for screens reporting network loads: empty, error, retry.
 */
package com.alveza.sixapp.iview;

public interface NetView extends IView{
    void showEmpty();

    void hideProgress();

    void showErrorCode(int code);

    void onRetry();
}
