/*
 * Collects an ID card number and a name as a step of changing the phone number, checks them
 * locally, then sends them to UserStore.checkThreeElements in the background. Next is enabled only
 * while both trimmed fields are non-empty, and tapping it runs validateInputs, shows loading and
 * submits. A response status of 1 moves on to the verifyNewPhone route with both values in a
 * bundle, and status 2 shows the server's prompt. Focus changes decide which input row is drawn as
 * selected, and the screen finishes when a ViewDealEvent with code 2 and
 * "msg_change_phone_success" arrives.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import bolts.Task;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.data.net.dto.VerifyThreeElementsDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.entity.OnlineServiceConfig;
import com.alveza.sixapp.learn.event.ViewDealEvent;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.widget.MTextWatcher;
import com.alveza.sixapp.ui.widget.MatchTextView;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangePhoneVerifyThreeElementsActivity extends ToolBarCommonActivity implements View.OnFocusChangeListener {

    private EditText idCardInput;
    private EditText userNameInput;

    private Button nextButton;

    private RelativeLayout idCardLayout;
    private RelativeLayout userNameLayout;
    private RelativeLayout containerLayout;

    // Body is supplied by the tracking aspect.
    @SensorsTrace(type = 5,
            paramsK = {"event_type", "type"},
            paramsV = {"按钮点击", "验证身份证三要素"})
    private void analyAppClick(@SensorsTraceContext Context context,
                               @SensorsTraceView View view) {

    }

    // Body is supplied by the tracking aspect.
    @SensorsTrace(value = "page_view")
    private void analyPageView(@SensorsTraceParam("title") String title,
                               @SensorsTraceParam("type") String type) {

    }

    /**
     * 判断合法的身份证
     *
     * @param idCard 身份证号
     * @return 是否合法
     */
    private boolean isValidIdCard(String idCard) {
        // A null input returns false. Anything that is not 18 characters, or not 17 digits
        // followed by a digit, X or x, is rejected first, so the parsing below only ever meets
        // digits in the first 17 places.
        if (idCard != null) {
            if (idCard.length() != 18) {
                return false;
            }
            String reg = "^\\d{17}(\\d|X|x)$";
            if (!Pattern.matches(reg, idCard)) {
                return false;
            }
            // split is indexed 0 to 16 for the digits and 17 for the check character.
            String[] split = idCard.split("");

            int[] coef = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
            String[] rem = new String[]{"1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2"};

            int ret = 0;

            // Each of the first 17 digits is multiplied by the coef at the same index and summed.
            // Then ret % 11 picks the expected check character from rem. For example, a sum of 134
            // gives 134 % 11 = 2, so the last character must be "X". It is upper-cased before the
            // comparison so x and X both match.
            int index = 0;
            while (index < 17) {
                ret += Integer.parseInt(split[index]) * coef[index];
                index++;
            }
            return rem[ret % 11].equals(split[17].toUpperCase());
        }
        return false;
    }

    /**
     * Returns 0 for null or blank, 1 for more than 20 characters, and 2 otherwise; validateInputs
     * treats 0 and 1 as errors.
     */
    private int checkNameLength(String userName) {
        if (StringUtils.isBlank(userName)) {
            return 0;
        }
        if (userName.length() > 20) {
            return 1;
        }
        return 2;
    }

    /**
     * The checks run in order, ID card then name, and only the first failure is toasted. The ID
     * card is trimmed first so surrounding spaces do not fail the 18-character test.
     */
    private boolean validateInputs() {
        String idCard = idCardInput.getText().toString().trim();

        if (!isValidIdCard(idCard)) {
            ToastUtils.toastMessage(this, "请输入合法的身份证");
            return false;
        }
        if (checkNameLength(userNameInput.getText().toString().trim()) == 0) {
            ToastUtils.toastMessage(this, "姓名不能为空");
            return false;
        }
        if (checkNameLength(userNameInput.getText().toString().trim()) == 1) {
            ToastUtils.toastMessage(this, "姓名超过限定长度");
            return false;
        }
        return true;
    }

    /**
     * This only enables Next: it checks that both fields have text, not their format, which
     * validateInputs checks on tap.
     */
    private boolean hasAllInputs() {
        String idCard = idCardInput.getText().toString().trim();
        String userName = userNameInput.getText().toString().trim();

        boolean hasInputs = true;
        hasInputs &= StringUtils.isNotEmpty(idCard);
        hasInputs &= StringUtils.isNotEmpty(userName);

        return hasInputs;
    }

    private void submitThreeElements() {
        // The service call runs on a background thread and the continuation runs on
        // UI_THREAD_EXECUTOR, which it needs because it touches views, toasts and navigation. The
        // fields are read again in the continuation to build the bundle.
        Task.callInBackground(() -> ServiceManager.fetchService(UserStore.class).checkThreeElements(
                idCardInput.getText().toString().trim(), userNameInput.getText().toString().trim())).continueWith(task -> {
            // hideLoading runs first on every path, pairing with the showLoading call in onClick.
            hideLoading();
            VerifyThreeElementsDTO verifyNewPhoneDTO = task.getResult();
            // A faulted task, a null response or null data counts as a network error. Data that is
            // present but has a null status counts as a server error.
            if (!task.isFaulted() && verifyNewPhoneDTO != null
                    && verifyNewPhoneDTO.data != null) {

                if (verifyNewPhoneDTO.data.status == null) {
                    ToastUtils.toastMessage(ChangePhoneVerifyThreeElementsActivity.this, R.string.server_exception);
                } else {
                    // Status values other than 1 and 2 match no case and show nothing.
                    switch (verifyNewPhoneDTO.data.status.intValue()) {
                        case 1:
                            Bundle bundle = new Bundle();
                            bundle.putString("id_card", idCardInput.getText().toString().trim());
                            bundle.putString("user_name", userNameInput.getText().toString().trim());
                            // The bundle carries the trimmed values under the keys id_card and
                            // user_name.
                            Router.forUrl(ChangePhoneVerifyThreeElementsActivity.this, RouterConstants.buildUri("me/changePhone/verifyNewPhone")).appendBundle(bundle).navigate();
                            break;
                        case 2:
                            ToastUtils.toastMessage(ChangePhoneVerifyThreeElementsActivity.this, verifyNewPhoneDTO.data.prompt);
                            break;
                    }
                }
            } else {
                ToastUtils.toastMessage(ChangePhoneVerifyThreeElementsActivity.this, R.string.error_bad_network);
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_verify_phone_three_elements);
    }

    @Override
    protected void initial() {
        initViews();
        bindListeners();
        analyPageView("修改手机", "验证手机三要素");
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        super.onClick(view);
        int resId = view.getId();

        switch (resId) {
            // The clear-button ids empty the matching field; the text watchers then disable Next
            // again.
            case R.id.bt_clean_phone_number:
                idCardInput.setText("");
                break;
            case R.id.clean_valid_code:
                userNameInput.setText("");
                break;
            case R.id.bt_next:
                // Loading is shown only after local validation passes, so invalid input just
                // produces a toast and no request.
                if (validateInputs()) {
                    showLoading();
                    submitThreeElements();
                }
                break;
        }
        // Runs after the switch for every clicked view, whichever case matched.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        // Row selection follows focus: focusing one input selects its row and deselects the other.
        switch (view.getId()) {
            case R.id.id_card:
                idCardLayout.setSelected(focus);
                userNameLayout.setSelected(!focus);
                break;
            case R.id.user_name:
                idCardLayout.setSelected(!focus);
                userNameLayout.setSelected(focus);
                break;
            case R.id.rl_container:
                // When the container gains focus, both rows are deselected and the soft keyboard
                // is hidden. Losing focus does nothing.
                if (focus) {
                    idCardLayout.setSelected(false);
                    userNameLayout.setSelected(false);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewDealEvent(ViewDealEvent viewDealEvent) {
        // Finishes only for code 2 with this exact message, which ChangePhoneSuccessActivity posts
        // before opening login; it is delivered on the main thread.
        if (viewDealEvent.code == 2 &&
                "msg_change_phone_success".equals(viewDealEvent.message)) {
            finish();
        }

    }

    protected void bindListeners() {
        nextButton.setOnClickListener(this);

        // Both watchers recompute from both fields, so after any edit Next reflects whether the
        // pair is complete.
        idCardInput.addTextChangedListener(new MTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                nextButton.setEnabled(hasAllInputs());
            }
        });

        userNameInput.addTextChangedListener(new MTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                nextButton.setEnabled(hasAllInputs());

                TextUtils.isEmpty(s);
            }
        });

        // The listener is attached before requestFocus so its callback runs when the container
        // takes focus. At start that deselects both rows and hides the keyboard.
        containerLayout.setOnFocusChangeListener(this);
        containerLayout.setFocusable(true);
        containerLayout.setFocusableInTouchMode(true);
        containerLayout.requestFocus();

        // The inputs get their listeners after the container has taken the initial focus.
        idCardInput.setOnFocusChangeListener(this);
        userNameInput.setOnFocusChangeListener(this);
    }

    @Override
    protected void rightAction() {
        // Looks up the online-service config with key 1002. Nothing happens if the config is
        // missing or its link is empty.
        if (OnlineServiceConfig.getOnlineServiceConfig(1002) != null) {
            String link = OnlineServiceConfig.getOnlineServiceConfig(1002).link;
            if (!StringUtils.isEmpty(link)) {
                Router.forUrl(ChangePhoneVerifyThreeElementsActivity.this, link).navigate();
            }
        }
    }


    protected void initViews() {
        idCardInput = (EditText) findViewById(R.id.id_card);
        userNameInput = (EditText) findViewById(R.id.user_name);
        nextButton = (Button) findViewById(R.id.bt_next);

        idCardLayout = (RelativeLayout) findViewById(R.id.rl_input_id_card);
        userNameLayout = (RelativeLayout) findViewById(R.id.rl_input_username);
        containerLayout = (RelativeLayout) findViewById(R.id.rl_container);
        MatchTextView inputTipsView = (MatchTextView) findViewById(R.id.tv_input_tips);

        // Next starts disabled until both fields have text.
        nextButton.setEnabled(false);
        setTitle(R.string.set_change_phone);
        setRightButtonImage(R.drawable.icon_online_service);
        // Only the substring "身份证信息" inside the tip is drawn in #222222.
        inputTipsView.highlightWithColor("请输入在运营商处实名登记的身份证信息", "身份证信息", Color.parseColor("#222222"));
        idCardInput.setEnabled(true);
        userNameInput.setEnabled(true);
        // analyAppClick has an empty body that the tracking aspect fills in to track clicks on
        // nextButton.
        analyAppClick(this, nextButton);
    }


}
