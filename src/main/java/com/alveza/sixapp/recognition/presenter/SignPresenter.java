/*
 * Runs the token and recognition requests on a background thread through the SignStore service and
 * hands their outcome to the ISignView on the UI thread. Both follow the same pattern: a
 * background Bolts task, then a continuation on Task.UI_THREAD_EXECUTOR that checks for a fault
 * and null data before calling the view, which may itself be null.
 */
package com.alveza.sixapp.recognition.presenter;

import bolts.Task;

import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.data.net.dto.CLSignResultDTO;
import com.alveza.sixapp.data.net.dto.CLTokenDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.SignStore;
import com.alveza.sixapp.recognition.view.ISignView;

public class SignPresenter implements ISignPresenter {
    private ISignView view;

    public SignPresenter(ISignView view) {
        this.view = view;
    }

    @Override
    public void getToken() {
        // Only a non-faulted task whose DTO, data and token are all present and non-empty passes
        // the token to onSignError. Any other case calls showSignTip with 1004 and an empty
        // string.
        Task.callInBackground(() -> ServiceManager.fetchService(SignStore.class).getToken()).continueWith(task -> {
            CLTokenDTO clTokenDTO = task.getResult();
            if (!task.isFaulted() && clTokenDTO != null && clTokenDTO.data != null && StringUtils
                    .isNotEmpty(clTokenDTO.data.token)) {
                if (view != null) {
                    view.onSignError(clTokenDTO.data.token);
                }
            } else {
                if (view != null) {
                    view.showSignTip("1004", "");
                }
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override public void postRecognition2(String base64, String liveInputType, String liveGuide) {
        Task.callInBackground(() -> ServiceManager.fetchService(SignStore.class).postRecognition(base64, liveInputType, liveGuide))
            .continueWith(task -> {
            CLSignResultDTO result = task.getResult();
            boolean success = false;
            // Success needs a non-faulted task whose data has match equal to pass. A fault, a null
            // result or data, or any other match value counts as failure.
            if (!task.isFaulted() && result != null && result.data != null && "pass"
                    .equals(result.data.match)) {
                success = true;
            }

            if (view != null) {
                view.onSignResult(success, "", success ? "" : task.isFaulted() ? "" : "");
            }
            // Runs after the view callback and reports 1 for success or 0 for failure to the
            // tracking method.
            analyRecognitionStatus(success ? 1 : 0);
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    // Body is supplied by the SensorsTrace aspect
    @SensorsTrace(value = "face_recognition", paramsK = "title", paramsV = "")
    private void analyRecognitionStatus(@SensorsTraceParam("status") int status) {

    }
}
