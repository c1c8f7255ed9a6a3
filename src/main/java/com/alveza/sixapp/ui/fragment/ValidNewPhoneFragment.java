/*
 * Drives the phone-verification step of password retrieval: the user enters a phone number,
 * requests an SMS code and submits it to obtain an operation token. Requesting a code first
 * fetches an image captcha in the background. If the response carries a CAPT header, the captcha
 * dialog is shown and its input is sent with the encrypted phone; otherwise the SMS request goes
 * out without a captcha. Submitting passes the phone and code to UserController, and the result
 * comes back as a ValidCheckEvent on the main thread, which either opens ResetPswFragment or shows
 * the error. The two traced methods run through AspectJ join points built once when the class
 * loads.
 */
package com.alveza.sixapp.ui.fragment;

import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.DESEncryptUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.TimeCount;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.aspects.EventTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.UserController;
import com.alveza.sixapp.controller.event.ValidCheckEvent;
import com.alveza.sixapp.data.net.dto.VerifyResultDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.ui.activity.LoginActivity;
import com.alveza.sixapp.ui.dialog.VerifyCodeDialog;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.widget.MTextWatcher;
import com.alveza.sixapp.ui.widget.PhoneBaseEditTextView;
import com.alveza.sixapp.util.ToastUtil;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Response;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ValidNewPhoneFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static join-point descriptors shared by all instances; they are null until initJoinPoints
     * runs from the static block, and getVerifyWord and eventLog rely on them being set.
     */
    private static JoinPoint.StaticPart getVerifyWordPoint = null;
    private static JoinPoint.StaticPart eventLogPoint = null;
    private PhoneBaseEditTextView phoneEdit;
    private Button cleanPhoneButton;
    private EditText validCodeEdit;
    private Button cleanValidCodeButton;
    private Button getValidCodeButton;
    private Button submitButton;
    private TimeCount timeCount;
    private VerifyCodeDialog verifyCodeDialog;
    /**
     * Passed as the operation argument of getVerifyWord from the get-code button, and read
     * directly by the image-captcha request in fetchVerifyImage.
     */
    int verifyType = 1;


    static {
        // Runs once at class load, so both join points exist before any instance can call
        // getVerifyWord or eventLog.
        initJoinPoints();
    }

    /**
     * Records a tracked event for the submit result; callers pass "success" or "fail" as type, the
     * real phone number and the login source.
     */
    @EventTrace("app-getback_password_submit")
    private void eventLog(@EventTraceParam("type") String type, @EventTraceParam("id") String phone, @EventTraceParam("from") String from) {
        JoinPoint joinPoint = Factory.makeJP(eventLogPoint, this, this, new Object[]{type, phone, from});
        aroundEventLog(this, type, phone, from, joinPoint, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Builds one method-execution static part for each of getVerifyWord and eventLog, describing
     * the method's name, declaring class, parameter types and names, and void return.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ValidNewPhoneFragment.java", ValidNewPhoneFragment.class);
        getVerifyWordPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "getVerifyWord", "com.alveza.sixapp.ui.fragment.ValidNewPhoneFragment", "java.lang.String:int", "from:source", "", "void"), 166);
        eventLogPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "eventLog", "com.alveza.sixapp.ui.fragment.ValidNewPhoneFragment", "java.lang.String:java.lang.String:java.lang.String", "type:phone:from", "", "void"), 322);
    }

    /**
     * Entry point for requesting a code; it wraps its arguments in a join point so the
     * around-advice can record the trace event before doing the real work.
     */
    @EventTrace("app-getback_password_getsms")
    private void getVerifyWord(@EventTraceParam("from") String from, int operation) {
        JoinPoint joinPoint = Factory.makeJP(getVerifyWordPoint, this, this, from, Conversions.intObject(operation));
        aroundGetVerifyWord(this, from, operation, joinPoint, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Records the trace event when the signature's method carries EventTrace, swallowing any
     * tracing exception so it cannot block the request, then starts the captcha fetch; the
     * returned null stands for the void result.
     */
    private static final Object aroundGetVerifyWord(ValidNewPhoneFragment fragment, String from, int source, JoinPoint joinPoint, EventTraceHelper helper, ProceedingJoinPoint proceedingJoinPoint) {
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if ((method != null) && (method.isAnnotationPresent(EventTrace.class))) {
            try {
                EventTraceHelper.traceEvent(helper, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
            }
        }
        fetchVerifyImage(fragment, from, source, proceedingJoinPoint);
        return null;
    }

    /**
     * Same pattern as aroundGetVerifyWord: trace the event if the method is annotated, ignore
     * tracing errors, then run logEventAdvice.
     */
    private static final Object aroundEventLog(ValidNewPhoneFragment fragment, String type, String phone, String from, JoinPoint joinPoint, EventTraceHelper helper, ProceedingJoinPoint proceedingJoinPoint) {
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if ((method != null) && (method.isAnnotationPresent(EventTrace.class))) {
            try {
                EventTraceHelper.traceEvent(helper, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
            }
        }
        logEventAdvice(fragment, type, phone, from, proceedingJoinPoint);
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_forget_psw;
    }

    @Override
    protected void initView() {
        // Views must be bound before listeners are attached, because setupListeners dereferences
        // every field that bindViews assigns.
        bindViews();
        setupListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume so the activity title is right again when the user returns to
        // this fragment, for example after popping back from the reset-password screen.
        getActivity().setTitle(R.string.title_retrieve_psw);
    }

    protected void bindViews() {
        phoneEdit = (PhoneBaseEditTextView) getContentView().findViewById(R.id.et_phone);
        phoneEdit.setHint(getString(R.string.prompt_find_psw_mobile));
        cleanPhoneButton = (Button) getContentView().findViewById(R.id.bt_clean_phone_number);
        validCodeEdit = (EditText) getContentView().findViewById(R.id.valid_code);
        cleanValidCodeButton = (Button) getContentView().findViewById(R.id.clean_valid_code);
        getValidCodeButton = (Button) getContentView().findViewById(R.id.get_valid_code);
        submitButton = (Button) getContentView().findViewById(R.id.bt_submit);

        // Sets the clear button's starting state from any existing text, since the text watcher
        // only fires on later changes.
        cleanPhoneButton.setVisibility(StringUtils.isEmpty(phoneEdit.getText().toString()) ? View.GONE : View.VISIBLE);
    }

    protected void setupListeners() {
        cleanPhoneButton.setOnClickListener(this);
        cleanValidCodeButton.setOnClickListener(this);
        getValidCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Keeps each clear button shown only while its field has text; emptying the field hides
        // the button but keeps its layout space (INVISIBLE).
        phoneEdit.addTextChangedListener(new MTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    cleanPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    cleanPhoneButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        validCodeEdit.addTextChangedListener(new MTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    cleanValidCodeButton.setVisibility(View.VISIBLE);
                } else {
                    cleanValidCodeButton.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Both the submit and get-code branches validate the phone first; the helper checks decide
        // whether to proceed.
        switch (view.getId()) {
            case R.id.bt_submit:
                //用户点击提交按钮，提交验证
                if (StringUtils.checkPhoneNum(getActivity(), phoneEdit)
                        && StringUtils.checkValidCode(getActivity(), validCodeEdit)) {
                    // Runs only when both the phone and the code pass validation.
                    submitValidCode();
                }
                break;
            case R.id.bt_clean_phone_number:
                phoneEdit.setText("");
                break;
            case R.id.clean_valid_code:
                validCodeEdit.setText("");
                break;
            case R.id.get_valid_code:
                // 获取验证码
                if (StringUtils.checkPhoneNum(getActivity(), phoneEdit)) {
                    // The login source is passed as the trace's "from" value, and verifyType is
                    // the operation code.
                    getVerifyWord(LoginActivity.getFrom(), verifyType);
                }
                break;
        }
        // The click is reported to the auto-track helper after the action, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void submitValidCode() {
        // The request is handed to UserController and returns asynchronously; the loading
        // indicator shown here is hidden again in onValidCheckEvent for states 1 and 3.
        UserController.sumitModifyPswValidCode(phoneEdit.getRealPhoneNum(), validCodeEdit.getText().toString().trim());
        ((LoginActivity) getActivity()).showLoading();
    }

    /**
     * 获取图形验证码
     */
    private static final void fetchVerifyImage(final ValidNewPhoneFragment fragment, final String from, final int source, JoinPoint joinPoint) {
        // Moves focus to the code field, then downloads the captcha off the main thread and
        // handles the result on the UI executor. The checks run in this order: a detached fragment
        // only releases the response; a fault or HTTP failure releases it and shows a network
        // error; a usable image with a CAPT header opens the dialog; anything else falls back to
        // requesting the SMS with no captcha.
        fragment.validCodeEdit.requestFocus();
        Task.callInBackground(new Callable<Response<ResponseBody>>() {
            @Override
            public Response<ResponseBody> call() throws Exception {
                return ServiceManager.getService(UserStore.class).getVerifyImage(fragment.verifyType);
            }
        }).continueWith(new Continuation<Response<ResponseBody>, Void>() {
            @Override
            public Void then(Task<Response<ResponseBody>> task) throws Exception {
                Response<ResponseBody> response = task.getResult();
                // The fragment may have been detached while the request ran; the body is still
                // closed so the connection is released.
                if (fragment.getContext() == null || fragment.isViewDestroyed()) {
                    closeResponse(response);
                    return null;
                }
                if (task.isFaulted() || response == null || !response.isSuccessful()) {
                    closeResponse(response);
                    ToastUtils.toastMessage(fragment.getContext(), R.string.error_bad_network);
                } else if (task.isCompleted()) {
                    ResponseBody responseBody = response.body();
                    Headers headers = response.headers();
                    // A missing or empty CAPT header, or a missing body or stream, means no image
                    // captcha is required, so the SMS is sent directly with null captcha id and
                    // code.
                    if (headers == null || responseBody == null
                            || !StringUtils.isNotEmpty(headers.get("CAPT"))
                            || responseBody.byteStream() == null) {
                        closeResponse(response);
                        fragment.sendVerifyCode(null, source, null);
                    } else {
                        // The body is not closed here because the dialog reads its byte stream.
                        String captchaId = headers.get("CAPT");
                        // 显示验证码弹窗
                        fragment.showVerifyDialog(responseBody.byteStream(), captchaId, source);
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Closes both the success and error bodies when present; a null response is ignored.
     */
    private static void closeResponse(Response<ResponseBody> response) {
        if (response == null) {
            return;
        }
        if (response.body() != null) {
            response.body().close();
        }
        if (response.errorBody() != null) {
            response.errorBody().close();
        }
    }

    /**
     * Reuses a single dialog across refreshes, so each call only swaps in the new image and
     * rebinds listeners that capture the latest captchaId and source.
     */
    private void showVerifyDialog(InputStream inputStream, final String captchaId, final int source) {
        if (verifyCodeDialog == null) {
            verifyCodeDialog = new VerifyCodeDialog(getContext());
        }
        // Refresh goes back through getVerifyWord, which fetches a new image and a new captcha id
        // into the same dialog.
        verifyCodeDialog.setVerifyImage(inputStream)
                .setOnRefreshClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        // 刷新图像验证码
                        getVerifyWord(LoginActivity.getFrom(), source);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                })
                .setOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        // Cancel closes the dialog and clears what was typed, so a later open
                        // starts empty.
                        verifyCodeDialog.dismissAndRecycle();
                        verifyCodeDialog.clearInput();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                })
                .setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        // An empty entry only shows an error; otherwise the dialog shows a loading
                        // state until sendVerifyCode's callback turns it off.
                        String verifyCode = verifyCodeDialog.getInputCode();
                        if (StringUtils.isEmpty(verifyCode)) {
                            ToastUtil.show(getContext(), getActivity().getResources().getString(R.string.me_verify_error), Toast.LENGTH_SHORT);
                        } else {
                            verifyCodeDialog.setLoading(true);
                            sendVerifyCode(captchaId, source, verifyCode);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
        verifyCodeDialog.show(true);
    }

    /**
     * 发送短信验证码
     */
    private void sendVerifyCode(final String captchaId, final int source, final String verifyCode) {
        // The phone is trimmed and encrypted on the calling thread before the background request.
        // captchaId and verifyCode are null when no captcha was required.
        final String encryptedPhone = DESEncryptUtils.encrypt(phoneEdit.getRealPhoneNum().trim());
        Task.callInBackground(new Callable<VerifyResultDTO>() {
            @Override
            public VerifyResultDTO call() throws Exception {
                return ServiceManager.getService(UserStore.class).
                        sendVerify(encryptedPhone, captchaId, source, verifyCode);
            }
        }).continueWith(new Continuation<VerifyResultDTO, Void>() {
            @Override
            public Void then(Task<VerifyResultDTO> task) throws Exception {
                // A null content view means the view is gone, so no UI is touched.
                if (getContentView() == null) {
                    return null;
                }

                if (verifyCodeDialog != null) {
                    verifyCodeDialog.setLoading(false);
                }
                // The retCode prefix picks the outcome: "2..." counts as sent, "4..." shows the
                // server's message, and anything else, including an empty code from a null result,
                // shows the generic error.
                VerifyResultDTO verifyResultDTO = task.getResult();
                if (task.isFaulted()) {
                    ToastUtils.toastMessage(getContext(), R.string.error_bad_network);
                } else if (task.isCompleted()) {
                    // Defaults to "" so the startsWith checks below cannot hit a null.
                    String retCode = "";
                    if (verifyResultDTO != null && verifyResultDTO.retCode != null) {
                        retCode = verifyResultDTO.retCode;
                    }
                    // Example: retCode "20000000" starts the 120-second resend countdown and shows
                    // the success toast.
                    if (retCode.startsWith("2")) {
                        updateVerifyState(true);
                        ToastUtil.show(getContext(), getActivity().getResources().getString(R.string.me_verify_true), Toast.LENGTH_LONG);
                    } else if (retCode.startsWith("4")) {
                        // Only this exact code closes the captcha dialog, and it starts no
                        // countdown; other "4..." codes leave the dialog open so the user can
                        // retry.
                        if ("42061501".equals(retCode)) {
                            updateVerifyState(false);
                        }
                        // Uses the server's message when it has one, else the local error text.
                        ToastUtil.show(getContext(),
                                !TextUtils.isEmpty(verifyResultDTO.message) ?
                                        verifyResultDTO.message : getResources().getString(R.string.me_verify_error),
                                Toast.LENGTH_SHORT);
                    } else {
                        // Covers the empty retCode and any code not starting with "2" or "4".
                        ToastUtils.toastMessage(getContext(), R.string.me_verify_error);
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Always closes and clears the captcha dialog. Only when isStartCount is true does it replace
     * any running countdown with a new one on the get-code button.
     */
    private void updateVerifyState(boolean isStartCount) {
        if (verifyCodeDialog != null) {
            verifyCodeDialog.dismissAndRecycle();
            verifyCodeDialog.clearInput();
        }

        if (!isStartCount) {
            return;
        }

        if (timeCount != null) {
            timeCount.cancel();
        }
        // 1000 * 120 = 120000 ms total with 1000 ms ticks, which is a 120-second countdown updated
        // each second.
        timeCount = new TimeCount(getValidCodeButton, 1000 * 120, 1000);
        timeCount.start();
    }

    /**
     * Delivered on the main thread. Only state 1 (success) and state 3 (failure) are handled; any
     * other state is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onValidCheckEvent(ValidCheckEvent event) {
        switch (event.state) {
            case 1:
                if (!isViewDestroyed()) {
                    ((LoginActivity) getActivity()).hideLoading();
                    eventLog("success", phoneEdit.getRealPhoneNum(), LoginActivity.getFrom());
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // The operation token from the event goes to ResetPswFragment, and the back
                    // stack entry lets the user return here.
                    fragmentTransaction.replace(R.id.content_fragment, ResetPswFragment.newInstance(event.data.getOperationToken()));
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                break;
            // Shows the event's error text, ends loading and records a "fail" event; the fields
            // keep their contents so the user can retry.
            case 3:
                if (!isViewDestroyed()) {
                    ToastUtils.toastMessage(getActivity(), event.error);
                    ((LoginActivity) getActivity()).hideLoading();
                    eventLog("fail", phoneEdit.getRealPhoneNum(), LoginActivity.getFrom());
                }
                break;
        }

    }

    /*------------------- 事件追踪start -----------------*/
    private static final void logEventAdvice(ValidNewPhoneFragment fragment, String type, String phone, String from, JoinPoint joinPoint) {

    }
    /*------------------- 事件追踪end -----------------*/

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard when the fragment leaves the foreground so it does not stay open over
        // the next screen.
        AndroidUtils.hideSoftKeyBoard(getActivity(), phoneEdit);
    }

    @Override
    public void onDestroyView() {
        // The dialog holds the view's context and image, so it is dismissed and dropped with the
        // view; showVerifyDialog creates a new one if needed.
        if (verifyCodeDialog != null) {
            verifyCodeDialog.dismissAndRecycle();
            verifyCodeDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The countdown is cancelled only in onDestroy, not onDestroyView, so it keeps running
        // while the fragment sits on the back stack.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        super.onDestroy();
    }
}
