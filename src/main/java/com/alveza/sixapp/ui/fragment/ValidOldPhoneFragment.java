/*
 * Verifies a phone number by SMS code and, on success, opens the password reset screen. Tapping
 * get-code runs getVerifyWord, which fetches an image captcha in the background. If the response
 * carries a CAPT header, the captcha dialog collects input before sendVerifyCode runs; otherwise
 * the SMS code is requested at once. Submitting passes the phone and code to UserController and
 * shows loading. The outcome arrives later as a ValidCheckEvent on the main thread.
 * verifyCodeDialog and timeCount are shared across these steps and released in onDestroyView and
 * onDestroy.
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
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.widget.MTextWatcher;
import com.alveza.sixapp.ui.widget.PhoneBaseEditTextView;
import com.alveza.sixapp.util.ToastUtil;

import java.io.InputStream;
import java.util.concurrent.Callable;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

/**
 * 验证原手机号是否有效
 */
public class ValidOldPhoneFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Requests read getRealPhoneNum from this field rather than its raw text, both for submit and
     * for the SMS request.
     */
    private PhoneBaseEditTextView phoneInput;
    private Button clearPhoneButton;
    private EditText validCodeEdit;
    private Button clearCodeButton, getCodeButton, submitButton;
    /**
     * Built anew on each successful SMS send to count down on getCodeButton; cancelled only in
     * onDestroy.
     */
    private TimeCount timeCount;
    /**
     * Sent as the type for both the captcha fetch and the SMS request; the background captcha call
     * reads this field directly.
     */
    int verifyType = 1;
    /**
     * Created lazily on the first captcha, reused for refreshes, and dropped in onDestroyView.
     */
    private VerifyCodeDialog verifyCodeDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_forget_psw;
    }

    @Override
    protected void initView() {
        // bindViews must run first because setListeners attaches to the views it assigns.
        bindViews();
        setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.title_retrieve_psw);
    }

    protected void bindViews() {
        phoneInput = (PhoneBaseEditTextView) getContentView().findViewById(R.id.et_phone);
        phoneInput.setHint(getString(R.string.prompt_find_psw_mobile));
        clearPhoneButton = (Button) getContentView().findViewById(R.id.bt_clean_phone_number);
        validCodeEdit = (EditText) getContentView().findViewById(R.id.valid_code);
        clearCodeButton = (Button) getContentView().findViewById(R.id.clean_valid_code);
        getCodeButton = (Button) getContentView().findViewById(R.id.get_valid_code);
        submitButton = (Button) getContentView().findViewById(R.id.bt_submit);
        // The starting visibility follows any text already present; the watchers later switch
        // between VISIBLE and INVISIBLE, which keeps the button's layout space.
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

        validCodeEdit.addTextChangedListener(new MTextWatcher() {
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_clean_phone_number:
                // Setting empty text fires the watcher, which hides the clear button again.
                phoneInput.setText("");
                break;
            case R.id.clean_valid_code:
                validCodeEdit.setText("");
                break;
            case R.id.get_valid_code:
                // The network request starts only when checkPhoneNum returns true.
                if (StringUtils.checkPhoneNum(getActivity(), phoneInput)) {
                    getVerifyWord(LoginActivity.getFrom(), verifyType);
                }
                break;
            case R.id.bt_submit:
                // The && short-circuits, so the code is checked only after the phone passes.
                if (StringUtils.checkPhoneNum(getActivity(), phoneInput)
                        && StringUtils.checkValidCode(getActivity(), validCodeEdit)) {
                    submit();
                }
            default:
                break;
        }

    }

    /**
     * 提交查验验证码结果
     */
    private void submit() {
        // The result is not returned here; the loading view stays up until onValidCheckEvent hides
        // it for state 1 or 3.
        UserController.sumitModifyPswValidCode(phoneInput.getRealPhoneNum(), validCodeEdit.getText().toString().trim());
        ((LoginActivity) getActivity()).showLoading();
    }

    @EventTrace("app-getback_password_getsms")
    private void getVerifyWord(@EventTraceParam("from") final String from, final int source) {
        // Focus moves to the code field before the request, so the user can type as soon as the
        // code arrives.
        validCodeEdit.requestFocus();
        Task.callInBackground(new Callable<Response>() {
            @Override
            public Response call() throws Exception {
                // Runs on a background thread; the continuation below runs on the UI thread.
                return ServiceManager.getService(UserStore.class).getVerifyImage(verifyType);
            }
        }).continueWith(new Continuation<Response, Void>() {
            @Override
            public Void then(Task<Response> task) throws Exception {
                Response response = task.getResult();
                // After the view is gone the result is dropped, so no toast or dialog is shown
                // against a dead view.
                if (isViewDestroyed()) {
                    return null;
                }
                // When task.isFaulted() is true, or the response is null or not successful, only the
                // network-error toast is shown and no captcha or SMS request follows.
                if (task.isFaulted() || response == null || !response.isSuccessful()) {
                    ToastUtils.toastMessage(getContext(), R.string.error_bad_network);
                    return null;
                }

                if (task.isCompleted()) {
                    ResponseBody body = (ResponseBody) response.body();
                    Headers headers = response.headers();
                    String token = null;
                    // The captcha is shown only when the CAPT header is non-empty and the body has
                    // a stream; that header value becomes the token sent with the captcha answer.
                    if (headers != null && body != null &&
                            StringUtils.isNotEmpty(headers.get("CAPT")) && body.byteStream() != null) {
                        token = headers.get("CAPT");
                        showVerifyDialog(body.byteStream(), token, source);
                    } else {
                        //无token直接发验证码
                        if (body != null) {
                            // The body is closed because its stream is not read on this path.
                            body.close();
                        }
                        // With no captcha, the SMS request goes out with a null token and a null
                        // code.
                        sendVerifyCode(null, source, null);
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * The verifyType parameter shadows the field and carries the source passed by getVerifyWord.
     */
    private void showVerifyDialog(InputStream inputStream, final String token, final int verifyType) {
        if (verifyCodeDialog == null) {
            verifyCodeDialog = new VerifyCodeDialog(getContext());
        }
        // Listeners are set again on each call, so confirm always uses the token from the latest
        // fetch.
        verifyCodeDialog.setVerifyImage(inputStream)
                .setOnRefreshListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Refresh repeats the whole fetch. That may show a new image and token, or
                        // send the SMS directly if no header comes back.
                        getVerifyWord(LoginActivity.getFrom(), verifyType);
                    }
                })
                .setOnCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        verifyCodeDialog.dismiss();
                        // Input is cleared so the next captcha opens empty.
                        verifyCodeDialog.clearInput();
                    }
                })
                .setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String verifyCode = verifyCodeDialog.getInputCode();
                        if (StringUtils.isEmpty(verifyCode)) {
                            ToastUtil.show(getContext(), getActivity().getResources().getString(R.string.me_verify_error), Toast.LENGTH_SHORT);
                        } else {
                            // Loading stays on until sendVerifyCode's continuation turns it off,
                            // whatever the outcome.
                            verifyCodeDialog.setLoading(true);
                            sendVerifyCode(token, verifyType, verifyCode);
                        }
                    }
                });
        verifyCodeDialog.showIfNotFinished(true);
    }

    @EventTrace("app-getback_password_submit")
    private void eventLog(@EventTraceParam("type") String type, @EventTraceParam("id") String phone, @EventTraceParam("from") String from) {

    }

    private void sendVerifyCode(final String token, final int verifyType, final String verifyCode) {
        // The trimmed phone is encrypted on the UI thread before the background call uses it.
        final String encryptedPhone = DESEncryptUtils.encrypt(phoneInput.getRealPhoneNum().trim());
        Task.callInBackground(new Callable<VerifyResultDTO>() {
            @Override
            public VerifyResultDTO call() throws Exception {
                return ServiceManager.getService(UserStore.class).sendVerify(encryptedPhone, token, verifyType, verifyCode);
            }
        }).continueWith(new Continuation<VerifyResultDTO, Void>() {
            @Override
            public Void then(Task<VerifyResultDTO> task) throws Exception {
                // A null content view means the view is gone, so no UI is touched.
                if (getContentView() != null) {
                    if (verifyCodeDialog != null) {
                        verifyCodeDialog.setLoading(false);
                    }
                    VerifyResultDTO verifyResultDTO = task.getResult();
                    if (task.isFaulted()) {
                        ToastUtils.toastMessage(getContext(), R.string.error_bad_network);
                    } else if (task.isCompleted()) {
                        // A null DTO or retCode becomes "", which matches neither prefix and ends
                        // in the generic error toast. With "2…", the dialog closes, the countdown
                        // starts and a success toast shows. With "42061501", the dialog closes
                        // without a countdown, then the server message is shown.
                        String reCode = verifyResultDTO != null && verifyResultDTO.retCode != null ? verifyResultDTO.retCode : "";
                        if (reCode.startsWith("2")) {
                            startCountDown(true);
                            ToastUtil.show(getContext(), getActivity().getResources().getString(R.string.me_verify_true), Toast.LENGTH_LONG);
                        } else if (reCode.startsWith("4")) {
                            if ("42061501".equals(reCode)) {
                                startCountDown(false);
                            }

                            // verifyResultDTO is non-null here because reCode is non-empty. An
                            // empty server message falls back to the generic verify error.
                            ToastUtil.show(getContext(), TextUtils.isEmpty(verifyResultDTO.message) ? getResources().getString(R.string.me_verify_error) : verifyResultDTO.message, Toast.LENGTH_SHORT);
                        } else {
                            ToastUtils.toastMessage(getContext(), R.string.me_verify_error);

                        }
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * The dialog is dismissed and cleared for both values of start. Only true builds a timer of
     * 120 * 1000 = 120000 ms ticking every 1000 ms, which gives 120 ticks on getCodeButton.
     */
    private void startCountDown(boolean start) {
        if (verifyCodeDialog != null) {
            verifyCodeDialog.dismiss();
            verifyCodeDialog.clearInput();
        }
        //UI: 倒计时120s
        if (start) {
            timeCount = new TimeCount(getCodeButton, 120 * 1000, 1000);
            timeCount.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hiding the keyboard on pause keeps it from staying open over the next screen.
        AndroidUtils.hideSoftKeyBoard(getActivity(), phoneInput);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onValidCheckEvent(ValidCheckEvent event) {
        // State 1 moves on to the reset screen and state 3 shows the error; any other state is
        // ignored.
        switch (event.state) {
            case 1:
                if (!isViewDestroyed()) {
                    ((LoginActivity)getActivity()).hideLoading();
                    eventLog("success",phoneInput.getRealPhoneNum(),LoginActivity.getFrom());
                    FragmentTransaction fragmentTransaction1 = getActivity().getSupportFragmentManager().beginTransaction();
                    // The operation token from the event is handed to ResetPswFragment.
                    // addToBackStack lets back navigation return to this fragment.
                    fragmentTransaction1.replace(R.id.content_fragment, ResetPswFragment.newInstance(event.data.getOperationToken()));
                    fragmentTransaction1.addToBackStack(null);
                    fragmentTransaction1.commit();
                }
                break;
            case 3:
                if (!isViewDestroyed()) {
                    ToastUtils.toastMessage(getActivity(), event.error);
                    ((LoginActivity)getActivity()).hideLoading();
                    eventLog("fail",phoneInput.getRealPhoneNum(),LoginActivity.getFrom());
                }
                break;
        }

    }

    @Override
    public void onDestroyView() {
        // The dialog goes with the view. The timer lives until onDestroy, so it can outlive a view
        // that is destroyed and recreated.
        if (verifyCodeDialog != null) {
            verifyCodeDialog.dismiss();
            verifyCodeDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        super.onDestroy();
    }
}
