/*
 * Final registration step that collects a real name, a company and a gender for a phone number
 * that was already entered, then submits them. newInstance packs the phone and login identifiers
 * into arguments, and initView reads them back before wiring the views. The company comes from
 * SetCompanyActivity through request code 302, and submit stays disabled until both a name and a
 * company are present. Submitting calls UserController.finishRegister, and the outcome arrives as
 * a FinishRegisterEvent on the main thread. That handler re-enables the button and, on success,
 * updates the account and posts a LoginSuccessEvent.
 */
package com.alveza.sixapp.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.bean.GlobalVariable;
import com.alveza.sixapp.controller.UserController;
import com.alveza.sixapp.controller.event.FinishRegisterEvent;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.data.net.dto.ProfileDTO;
import com.alveza.sixapp.entity.Company;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.activity.SetCompanyActivity;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.widget.MTextWatcher;
import com.alveza.sixapp.util.ToastUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterNameNCompanyFragment extends BaseFragment implements View.OnFocusChangeListener {

    private LinearLayout containerLayout;
    private RelativeLayout realNameLayout;
    private EditText nameInput;
    private Button cleanButton;
    private TextView companyText;
    private Button submitButton;

    private RadioGroup genderGroup;

    /**
     * Identifiers read from the arguments and forwarded unchanged to finishRegister; syToken also
     * decides whether the one-key authorisation page is closed on success.
     */
    String unionId;
    String openId;
    String syToken;

    /**
     * Read from the arguments in initView and used as the trace id; it is also sent as the account
     * when a failed registration is tracked.
     */
    @EventTraceParam("id")
    public String phone;
    /**
     * Null until the first successful pick; submit is refused while it is null.
     */
    Company company;

    /**
     * Title reported with the page-view and text-input analytics.
     */
    private String pageTitle = "注册-完善资料";

    public static RegisterNameNCompanyFragment newInstance(String phoneNum, String unionId, String openId, String syToken) {
        RegisterNameNCompanyFragment f = new RegisterNameNCompanyFragment();

        Bundle args = new Bundle();
        // Null inputs become empty strings, so initView never reads null back and a missing token
        // counts as empty in the success check.
        args.putString("_phone", phoneNum == null ? "" : phoneNum);
        args.putString("_union_id", unionId == null ? "" : unionId);
        args.putString("_open_id", openId == null ? "" : openId);
        args.putString("_sy_token", syToken == null ? "" : syToken);
        f.setArguments(args);
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register_name_company;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 302 matches the request code used when tv_company opens SetCompanyActivity.
        if (requestCode == 302) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The toast is chosen before the new company is stored: select_success on the
                // first pick, change_success when a company was already set.
                if (company == null) {
                    ToastUtils.toastMessage(getActivity(), R.string.select_success);
                } else {
                    ToastUtils.toastMessage(getActivity(), R.string.change_success);
                }
                // This local shadows the field; updateCompany ignores a null extra and keeps the
                // previous company, though the toast above has already been shown.
                Company company = (Company) data.getSerializableExtra("company");
                updateCompany(company);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_clean_real_name:
                nameInput.setText("");
                break;

            case R.id.bt_submit:
                // Name validation runs first, then the company check; either failure returns and
                // leaves the button state unchanged.
                if (!StringUtils.isChineseName(getActivity(),nameInput)) {
                    return;
                }
                if (company == null) {
                    ToastUtils.toastMessage(getActivity(), R.string.register_set_company);
                    return;
                }
                // Disabled to block a second submission until onFinishRegisterEvent enables it
                // again, whatever the result.
                submitButton.setEnabled(false);
                ToastUtil.showLoading(getActivity(),getResources().getString(R.string.loading_text));
                // Gender is "0" only when rbLady is checked; any other state, including no
                // selection (-1), sends "1".
                UserController.finishRegister(phone, nameInput.getText().toString(), unionId, openId, syToken, company.getCompanyName(), company.getCompanyId()
                        ,genderGroup.getCheckedRadioButtonId()==R.id.rbLady?"0":"1");
                analyFinishClick();
                break;

            case R.id.tv_company:
                Intent enter = new Intent(getActivity(), SetCompanyActivity.class);
                enter.putExtra("typeKey", 1);
                if (company != null) {
                    // Passed as typeCompany only when a company has already been chosen.
                    enter.putExtra("typeCompany", company.getCompanyName());
                }
                startActivityForResult(enter, 302);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishRegisterEvent(FinishRegisterEvent event) {
        // Loading is hidden and the button re-enabled for every state, so states other than 1 and
        // 3 end the wait without a message.
        ToastUtil.hideLoading();
        submitButton.setEnabled(true);
        switch (event.state) {
            case 1:
                ToastUtil.showToast(getActivity(), getString(R.string.register_success), 1);
                analySensorRegisterSuccess("APP", true);
                // event.msg is converted with toString in both handled branches, so it must be
                // non-null for states 1 and 3.
                eventLog(true, GlobalVariable.lastPopupMessage, event.msg.toString());
                // The account profile is updated before the alert and the LoginSuccessEvent, so
                // listeners of that event see the new profile.
                AccountManager.getInstance().updateFromProfiles(event.data.getProfile());
                handleProfileAlert(getContext(), event.data);
                LoginSuccessEvent onEvent = new LoginSuccessEvent();
                onEvent.id = 1000;
                EventBus.getDefault().post(onEvent);
                // newInstance turns a missing token into an empty string, so the one-key page is
                // closed only when a real token was passed in.
                if (StringUtils.isNotEmpty(syToken)) {
                    // 关闭授权页
                    OneKeyLoginManager.getInstance().finishAuthActivity();
                }
                break;

            case 3:
                ToastUtils.toastMessage(getActivity(), event.msg.toString());
                eventLog(false, GlobalVariable.lastPopupMessage, event.msg.toString());
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFoucsed) {
        // The container takes focus when the name field loses it, so the name row is selected
        // exactly while the name field has focus.
        switch (view.getId()) {
            case R.id.ll_container:
                realNameLayout.setSelected(!hasFoucsed);
                break;

            case R.id.et_real_name:
                realNameLayout.setSelected(hasFoucsed);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AndroidUtils.hideSoftKeyBoard(getActivity(), nameInput);
    }

    @Override
    protected void initView() {
        // Arguments must have been set, as newInstance does; without them getArguments returns
        // null and this line throws.
        Bundle extras = getArguments();
        phone = extras.getString("_phone");
        unionId = extras.getString("_union_id");
        openId = extras.getString("_open_id");
        syToken = extras.getString("_sy_token");

        containerLayout = getRootView().findViewById(R.id.ll_container);
        realNameLayout = getRootView().findViewById(R.id.rl_real_name);
        nameInput = getRootView().findViewById(R.id.et_real_name);
        cleanButton = getRootView().findViewById(R.id.bt_clean_real_name);
        companyText = getRootView().findViewById(R.id.tv_company);
        submitButton = getRootView().findViewById(R.id.bt_submit);

        genderGroup = getRootView().findViewById(R.id.mRGGender);

        submitButton.setText(R.string.done);

        cleanButton.setOnClickListener(this);
        companyText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        containerLayout.setOnFocusChangeListener(this);
        nameInput.setOnFocusChangeListener(this);

        // The container grabs the initial focus, so the name field starts unfocused and its row
        // unselected.
        containerLayout.setFocusable(true);
        containerLayout.setFocusableInTouchMode(true);
        containerLayout.requestFocus();

        // Starts disabled because neither a name nor a company exists yet.
        submitButton.setEnabled(false);

        nameInput.addTextChangedListener(new MTextWatcher() {
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                boolean isNotEmpty = !TextUtils.isEmpty(sequence);
                // Enabled only with a non-empty name and a chosen company; updateCompany covers
                // the case where the company is picked after the name is typed.
                submitButton.setEnabled(isNotEmpty && company != null);
                if (isNotEmpty) {
                    cleanButton.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the clear button's space, so the row does not shift.
                    cleanButton.setVisibility(View.INVISIBLE);
                }

                // Reported on every text change, not once per field.
                analyTextInput(pageTitle, "姓名昵称");
            }
        });

        analyPageView(pageTitle);
    }

    private void updateCompany(Company company) {
        if (company == null) {
            return;
        }
        this.company = company;
        companyText.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_dark));
        companyText.setText(company.getCompanyName());
        // The company is known to be non-null here, so only the name decides the button state.
        submitButton.setEnabled(!TextUtils.isEmpty(nameInput.getText()));
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().setTitle(getResources().getString(R.string.register));
    }

    @EventTrace(value = "app-register-complete")
    private void eventLog(@EventTraceParam(value = "type", selector = {"success", "fail"}) boolean isSuccess, @EventTraceParam("from") String from, String error) {
        // Success is recorded only through the annotation; a failure also sends an err_reg event
        // with the error message and the phone as the account.
        if (!isSuccess) {
            HashMap<String, String> params = new HashMap<>();
            params.put("message", error);
            params.put("account", phone);
            AnalyManager.getInstance().trackEventWithDevice(getContext(), "err_reg", params);
        }
    }

    /**
     * Public and static, taking its own Context. A null profile or alert is ignored, and a link
     * and a message can both act, with navigation happening before the toast.
     */
    public static void handleProfileAlert(Context c, ProfileDTO data) {
        ProfileDTO.Alert alert = data == null ? null : data.getAlert();
        if (alert == null) return;

        if (!TextUtils.isEmpty(alert.getLinkUrl())) {
            Router.forUrl(c, alert.getLinkUrl()).navigate();
        }

        if (!TextUtils.isEmpty(alert.getMsg())) {
            ToastUtils.toastMessage(c, alert.getMsg());
        }
    }

    @EventTrace(value = "app_register_finish_button_click")
    private void analyFinishClick() {
        // Reported by the trace aspect.
    }

    @SensorsTrace(value = "page_view")
    private void analyPageView(@SensorsTraceParam("title") String title) {
        // Reported by the trace aspect.
    }

    @SensorsTrace(value = "register_success")
    private void analySensorRegisterSuccess(@SensorsTraceParam("from") String from, @SensorsTraceParam("is_agent") boolean isAgent) {
        // Reported by the trace aspect.
    }

    @SensorsTrace(value = "text_input")
    private void analyTextInput(@SensorsTraceParam("title") String title, @SensorsTraceParam("type") String type) {
        // Reported by the trace aspect.
    }

}
