/*
 * Runs the first step of password recovery: the user enters a phone number, asks for an SMS code
 * and submits it, and on success the fragment switches to ResetPswFragment with the operation
 * token the server returns. Asking for a code first fetches a captcha image in the background. If
 * the response has a CAPT header and a body, a VerifyCodeDialog shows the image and the typed
 * answer is sent with that key; otherwise the SMS request goes out without captcha data.
 * Background results are handled on the UI thread, and each handler first checks that the view
 * still exists. The code submission goes through UserController, and its outcome comes back as a
 * ValidCheckEvent.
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

import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.DESEncryptUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.TimeCount;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.UserController;
import com.alveza.sixapp.controller.event.ValidCheckEvent;
import com.alveza.sixapp.data.net.dto.VerifyResultDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.ui.activity.LoginActivity;
import com.alveza.sixapp.ui.dialog.VerifyCodeDialog;
import com.alveza.sixapp.ui.extend.BaseActivity;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.widget.MTextWatcher;
import com.alveza.sixapp.ui.widget.PhoneBaseEditTextView;
import com.alveza.sixapp.util.ToastUtil;

import java.io.InputStream;
import java.util.concurrent.Callable;

import okhttp3.Headers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

public class ForgetPswFragment extends BaseFragment implements View.OnClickListener {
    private PhoneBaseEditTextView phoneInput;
    private Button clearPhoneButton;
    private EditText validCodeInput;
    private Button clearCodeButton;
    private Button getCodeButton;
    private Button submitButton;
    /**
     * Created lazily and reused when the captcha is refreshed; onDestroyView dismisses it and
     * drops the reference, so the next showVerifyDialog builds a new one.
     */
    private VerifyCodeDialog verifyCodeDialog;
    private TimeCount countTimer;
    /**重新获取验证码事用到的字段*/
    int verifyType = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_forget_psw;
    }

    @Override
    protected void initView() {
        // findViews must run first, because setListeners attaches listeners to the fields it
        // assigns.
        findViews();
        setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume rather than once, so the title is reapplied each time this fragment
        // becomes active again, including when the reset screen is popped off the back stack.
        getActivity().setTitle(R.string.title_retrieve_psw);
    }

    protected void findViews() {
        phoneInput = (PhoneBaseEditTextView) getContentView()
                .findViewById(R.id.et_phone);
        phoneInput.setHint(getString(R.string.prompt_find_psw_mobile));
        clearPhoneButton = (Button) getContentView()
                .findViewById(R.id.bt_clean_phone_number);

        validCodeInput = (EditText) getContentView()
                .findViewById(R.id.valid_code);
        clearCodeButton = (Button) getContentView()
                .findViewById(R.id.clean_valid_code);
        getCodeButton = (Button) getContentView()
                .findViewById(R.id.get_valid_code);

        submitButton = (Button) getContentView()
                .findViewById(R.id.bt_submit);

        // Sets the starting visibility for any pre-filled number; GONE frees the button's space,
        // while the text watchers below use INVISIBLE, which keeps it.
        clearPhoneButton.setVisibility(StringUtils.isEmpty(phoneInput.getText().toString()) ? View.GONE : View.VISIBLE);
    }

    protected void setListeners() {
        clearPhoneButton.setOnClickListener(this);
        clearCodeButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        phoneInput.addTextChangedListener(new MTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        validCodeInput.addTextChangedListener(new MTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    clearCodeButton.setVisibility(View.VISIBLE);
                } else {
                    clearCodeButton.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_clean_phone_number:
                phoneInput.setText("");
                break;
            case R.id.clean_valid_code:
                validCodeInput.setText("");
                break;
            case R.id.get_valid_code:
                // Only a number that passes checkPhoneNum starts the captcha fetch.
                if (StringUtils.checkPhoneNum(getActivity(), phoneInput)) {
                    getVerifyWord(LoginActivity.getFrom(),verifyType);
                }
                break;
            case R.id.bt_submit:
                // Because && short-circuits, the code field is only checked once the phone number
                // passes.
                if (StringUtils.checkPhoneNum(getActivity(), phoneInput)
                        && StringUtils.checkValidCode(getActivity(), validCodeInput)) {
                    submitValidCode();
                }
                break;
        }
    }

    private void submitValidCode(){
        // Sends the bare number from getRealPhoneNum, not the displayed text. The loading
        // indicator stays up until onForgetPswValidCheckEvent hides it on success or failure.
        UserController.submitValidCode(phoneInput.getRealPhoneNum(),validCodeInput.getText().toString().trim(), verifyType);
        ((BaseActivity)getActivity()).showLoading();
    }

    @EventTrace("app-getback_password_getsms")
    private void getVerifyWord(@EventTraceParam("from") String from, final int type) {
        // Moves focus to the code field before the network call, so the user can type the SMS code
        // once it arrives.
        validCodeInput.requestFocus();
        Task.callInBackground(new Callable<Response>(){
            @Override
            public Response call() throws Exception {
                return ServiceManager.getService(UserStore.class).getVerifyImage(verifyType);
            }
        }).continueWith(new Continuation<Response, Void>() {
            @Override
            public Void then(Task<Response> task) throws Exception {
                // The fragment may have lost its view or context while the request ran; returning
                // here avoids touching released widgets.
                if (getContentView() == null || getContext() == null) {
                    return null;
                }
                Response response = task.getResult();
                // A fault, a null response and a non-2xx status all lead to the same network-error
                // toast.
                if (task.isFaulted() || response == null || !response.isSuccessful()) {
                    ToastUtils.toastMessage(getContext(),R.string.error_bad_network);
                } else if (task.isCompleted()) {
                    okhttp3.ResponseBody body = (okhttp3.ResponseBody) response.body();
                    Headers headers = response.headers();
                    // The captcha dialog opens only when the CAPT header is non-empty and a body
                    // stream exists. For example, if the header is missing, the else branch calls
                    // requestVerifyCode(null, type, null) and asks for the SMS with no captcha.
                    if (headers != null && body != null && StringUtils.isNotEmpty(headers.get("CAPT")) && body.byteStream() != null) {
                        String captchaKey = headers.get("CAPT");
                        showVerifyDialog(body.byteStream(), captchaKey, type);
                    } else {
                        requestVerifyCode(null, type, null);
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void showVerifyDialog(InputStream inputStream, final String captchaKey, final int type) {
        if (verifyCodeDialog == null) {
            verifyCodeDialog = new VerifyCodeDialog(getContext());
        }
        // The image button fetches a new captcha into the same dialog. Cancel closes the dialog
        // and clears its input. OK sends the typed answer, or shows an error toast if it is empty.
        verifyCodeDialog.setVerifyImage(inputStream).showImageButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerifyWord(LoginActivity.getFrom(),type);
            }
        }).showCancelButton(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                verifyCodeDialog.dismissAndRecycle();
                verifyCodeDialog.clearInput();
            }
        }).showOkButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = verifyCodeDialog.getInputCode();
                if (StringUtils.isEmpty(code)) {
                    ToastUtil.show(getContext(), getActivity().getResources().getString(R.string.me_verify_error), Toast.LENGTH_SHORT);
                } else {
                    // Turned off again in requestVerifyCode's continuation, whatever the result.
                    verifyCodeDialog.setLoading(true);
                    requestVerifyCode(captchaKey, type, code);
                }
            }
        });
        verifyCodeDialog.showIfNotFinished(true);
    }

    private void requestVerifyCode(final String captchaKey, final int type, final String imgCode) {
        // The number is read and encrypted on the UI thread before the background task starts, so
        // the worker never reads the widget.
        final String encryptedPhone = DESEncryptUtils.encrypt(phoneInput.getRealPhoneNum().trim());
        Task.callInBackground(new Callable<VerifyResultDTO>() {
            @Override
            public VerifyResultDTO call() throws Exception {
                return ServiceManager.getService(UserStore.class)
                        .sendVerify(encryptedPhone, type, captchaKey, imgCode);
            }
        }).continueWith(new Continuation<VerifyResultDTO, Void>() {
            @Override
            public Void then(Task<VerifyResultDTO> task) throws Exception {
                if (getContentView() == null) {
                    return null;
                }
                // Cleared before the result is inspected, so a failed request still leaves the
                // dialog usable.
                if (verifyCodeDialog != null) {
                    verifyCodeDialog.setLoading(false);
                }
                VerifyResultDTO body = task.getResult();
                if (task.isFaulted()) {
                    ToastUtils.toastMessage(getContext(),R.string.error_bad_network);
                } else if (task.isCompleted()) {
                    // Defaults to "", so a null body or retCode falls through to the generic error
                    // toast in the last branch.
                    String retCode = "";
                    if (body != null && body.retCode != null) {
                        retCode = body.retCode;
                    }

                    // Only the leading digit is compared. For example, a retCode beginning with
                    // "2" dismisses the dialog, starts the countdown and shows a success toast
                    // with the displayed number.
                    if (retCode.startsWith("2")) {
                        startCountDown(true);
                        ToastUtil.show(getContext(), String.format(getActivity().getResources().getString(R.string.me_verify_true), phoneInput.getText()), Toast.LENGTH_LONG);
                    } else if (retCode.startsWith("4")) {
                        if ("42061501".equals(retCode)) {
                            startCountDown(false);
                        }
                        ToastUtil.show(getContext(), !TextUtils.isEmpty(body.message)
                                ? body.message
                                : getResources().getString(R.string.me_verify_error), Toast.LENGTH_SHORT);
                    } else {
                        ToastUtils.toastMessage(getContext(),R.string.me_verify_error);
                    }
                }
                return null;

            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Always dismisses and clears the dialog. A timer starts only when successful is true, and any
     * earlier timer is cancelled first so two timers never drive the button at once.
     */
    private void startCountDown(boolean successful) {
        if (verifyCodeDialog!= null) {
            verifyCodeDialog.dismissAndRecycle();
            verifyCodeDialog.clearInput();
        }
        if (successful) {
            if (countTimer != null) {
                countTimer.cancel();
            }
            // 120 * 1000 ms with 1000 ms ticks gives a 120-second countdown that updates once per
            // second.
            countTimer = new TimeCount(getCodeButton, 120 * 1000, 1000);
            countTimer.start();
        }
    }

    /**
     * Delivered on the main thread. State 1 means the submission finished and state 3 means it
     * failed; any other state is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForgetPswValidCheckEvent(ValidCheckEvent event){
        switch (event.state){
            // request finished
            case 1:
                if(!isViewDestroyed()){
                    ((BaseActivity)getActivity()).hideLoading();
                    eventLog("success",phoneInput.getRealPhoneNum(),LoginActivity.getFrom());
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // Because of addToBackStack, Back returns to this fragment; its view is
                    // destroyed but the fragment itself is kept.
                    transaction.replace(R.id.content_fragment,ResetPswFragment.newInstance(event.data.getOperationToken()));
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                break;
            // request failed
            case 3:
                if(!isViewDestroyed()){
                    ToastUtils.toastMessage(getActivity(),event.error);
                    ((BaseActivity)getActivity()).hideLoading();
                    eventLog("fail",phoneInput.getRealPhoneNum(),LoginActivity.getFrom());
                }
                break;
        }
    }

    /**
     * The body is empty; calling it only exists to trigger the trace annotation with the result,
     * phone number and source.
     */
    @EventTrace("app-getback_password_submit")
    private void eventLog(@EventTraceParam("type")String result,@EventTraceParam("id")String phone,@EventTraceParam("from")String from){}

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard on pause so it does not stay open over the next screen.
        AndroidUtils.hideSoftKeyBoard(getActivity(), phoneInput);
    }

    @Override
    public void onDestroyView() {
        // Dismissed together with the view, because the dialog was created with this fragment's
        // context.
        if (verifyCodeDialog != null) {
            verifyCodeDialog.dismissAndRecycle();
            verifyCodeDialog = null;
        }
        super.onDestroyView();
    }

    /**
     * The countdown outlives the view, which comes back from the back stack with its button.
     */
    @Override
    public void onDestroy() {
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
        super.onDestroy();
    }
}
