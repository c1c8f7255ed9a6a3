package com.lorvonor.listener;

/**
 * 当关闭引导蒙层时的回调监听接口
 *
 */
public interface OnDismissListener {

    /**
     * 当引导蒙层关闭时的回调方法
     */
    void onDismiss();
}
