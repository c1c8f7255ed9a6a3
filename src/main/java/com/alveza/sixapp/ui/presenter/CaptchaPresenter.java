/*
 * Fetches a block-puzzle captcha from the CaptchaStore service, submits the user's answer for
 * checking, and reports each outcome to the ICaptchaView given at construction. Each request runs
 * on a Bolts background thread and then continues on Task.UI_THREAD_EXECUTOR, so every view
 * callback happens on the UI thread. Every callback checks the view for null first, but nothing in
 * this class ever clears it.
 */
package com.alveza.sixapp.ui.presenter;

import bolts.Task;

import com.alveza.modsynchroniz.data.CaptchaStore;
import com.alveza.modsynchroniz.model.BaseResponse;
import com.alveza.modsynchroniz.model.CaptchaCheckIt;
import com.alveza.modsynchroniz.model.CaptchaGetIt;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.ui.interfaces.ICaptchaPresenter;
import com.alveza.sixapp.ui.interfaces.ICaptchaView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class CaptchaPresenter implements ICaptchaPresenter {

    /**
     * Kept for the presenter's whole lifetime; if it is null, requests still run and their results
     * are dropped.
     */
    private ICaptchaView captchaView;

    public CaptchaPresenter(ICaptchaView captchaView) {
        this.captchaView = captchaView;

    }

    @Override
    public void startCaptcha() {
        // The body is a JSON object with the single key captchaType; building it through a Map and
        // JSONObject gives {"captchaType":"newBlockPuzzle"}.
        Map<String, String> objParams = new HashMap<>();
        objParams.put("captchaType", "newBlockPuzzle");
        JSONObject jsonObject = new JSONObject(objParams);
        // The body is built on the calling thread before the background task starts, so the lambda
        // captures a finished, final value.
        final okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), jsonObject.toString());
        Task.callInBackground(() -> ServiceManager.fetchService(CaptchaStore.class).getActionCaptcha(requestBody))
                .continueWith(task -> {
                    BaseResponse<CaptchaGetIt> result = task.getResult();
                    // A null result is treated the same as task.isFaulted() being true, and the view gets
                    // the retry message.
                    if (task.isFaulted() || result == null) {
                        if (captchaView != null) {
                            captchaView.showCaptchaError("网络不给力，请重新点击获取验证码");
                        }
                    } else if (result.isSuccess()) {
                        // A successful response with null data makes no callback at all, so the
                        // view keeps whatever loading state it had.
                        CaptchaGetIt captchaResult = result.getData();
                        if (captchaView != null && captchaResult != null) {
                            captchaView.onGetResult(captchaResult);
                        }
                    } else {
                        // A non-success response only hides the loading indicator; unlike the
                        // fault path, no message is shown.
                        if (captchaView != null) {
                            captchaView.hideCaptchaLoading();
                        }
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }


    @Override
    public void checkCaptcha(RequestBody requestBody) {
        // The caller builds the whole request body, so the format of the answer is decided outside
        // this class.
        Task.callInBackground(() -> ServiceManager.fetchService(CaptchaStore.class).checkCaptcha(requestBody))
                .continueWith(task -> {
                    BaseResponse<CaptchaCheckIt> result = task.getResult();
                    // Faults, null responses and non-success responses all lead to the same retry
                    // message and return early.
                    if (task.isFaulted() || result == null || !result.isSuccess()) {
                        if (captchaView != null) {
                            captchaView.showCaptchaMessage("验证失败: 再试一下吧！");
                        }
                        return null;
                    }
                    // Unlike startCaptcha, data is forwarded even when it is null, so
                    // onCheckResult must accept null.
                    CaptchaCheckIt captchaResult = result.getData();
                    if (captchaView != null) {
                        captchaView.onCheckResult(captchaResult);
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);

    }


}
