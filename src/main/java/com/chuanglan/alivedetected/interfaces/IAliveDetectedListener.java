package com.chuanglan.alivedetected.interfaces;

import com.chuanglan.alivedetected.entity.OnlineAliveBean;

import java.util.List;

//活体检测回调接口
public interface IAliveDetectedListener {

    //检测开始
    void onStart();

    /**
     * 检测进度
     *
     * @param progress 检测进度的百分比
     */
    void onProgress(int progress);

    void onWarning(String warningCode);

    /**
     * 错误回调
     *
     * @param errCode 错误码
     * @param errMsg  错误信息
     */
    void onError(String errCode, String errMsg);

    /**
     * Delivered through MainHandler by CallbackManager.notifyResult. The list is passed as given,
     * without copying.
     */
    void onResult(List<OnlineAliveBean> onlineAliveBeans);

    //人脸检测结果
    void onFaceDetected(boolean isExist);

    //检测结束
    void onFinish();


    /**
     * All callbacks here are posted via MainHandler, never called on the detecting thread.
     */
    void onMessage(String message);

    //重试
    void onRetry();

    //取消
    void onCancel();

    //检测超时
    void onTimeout();
}
