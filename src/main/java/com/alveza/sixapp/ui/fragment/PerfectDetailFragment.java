/*
 * Collects the user's real name, checks it and submits it through UserController, then waits for a
 * PerfectDetailEvent on the main thread to learn the outcome. A click on submit shows the host's
 * loading indicator, and the event handler hides it again before acting. State 1 stores the
 * returned profile in AccountManager, hands it to the shared profile-alert handling and posts
 * LoginSuccessEvent; state 3 logs the failure and shows a toast. Both the submit path and the
 * event handler cast the host to PerfectDetailActivity, so the fragment only works inside that
 * activity.
 */
package com.alveza.sixapp.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.GlobalVariable;
import com.alveza.sixapp.controller.UserController;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.controller.event.PerfectDetailEvent;
import com.alveza.sixapp.data.net.dto.ProfileDTO;
import com.alveza.sixapp.ui.activity.PerfectDetailActivity;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.widget.MTextWatcher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 补全资料
 */
public class PerfectDetailFragment extends BaseFragment implements View.OnClickListener, View
        .OnFocusChangeListener {
    /**
     * Focusable container that takes the initial focus, so the name row starts out deselected and
     * the keyboard does not open on entry.
     */
    LinearLayout containerLayout;
    RelativeLayout realNameLayout;
    private EditText realNameEdit;
    private Button   cleanButton;
    private Button   submitButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_perfect_detail;
    }

    @Override
    protected void initView() {
        // findViews must run first, because bindListeners uses every field it assigns.
        findViews();
        bindListeners();
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_clean_real_name:
                realNameEdit.setText("");
                break;
            case R.id.bt_submit:
                // The request is sent only when StringUtils.isChineseName accepts the field;
                // otherwise the click does nothing here.
                if (StringUtils.isChineseName(getActivity(), realNameEdit)) {
                    submitPerfectDetail();
                }
                break;
        }
        // Runs after every click, whichever case matched.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Both branches drive the same row highlight in opposite directions. Tapping the field
        // makes the container lose focus, which selects the row, and makes the field gain focus,
        // which selects it again. Focus returning to the container clears the highlight.
        switch (v.getId()) {
            case R.id.ll_container:
                realNameLayout.setSelected(!hasFocus);
                break;
            case R.id.et_real_name:
                realNameLayout.setSelected(hasFocus);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPerfectDetailEvent(final PerfectDetailEvent event) {
        ((PerfectDetailActivity) getActivity()).hideLoading();
        // The loading indicator is hidden for every state, so it is dismissed even for states
        // other than 1 and 3, which need no further action.
        switch (event.state) {
            case 1:
                analyseLog("success", GlobalVariable.lastPopupMessage);
                // On success, event.data is used without a null check.
                ProfileDTO profileDTO = event.data;
                AccountManager.getInstance().updateFromProfiles(profileDTO.getProfile());
                RegisterNameNCompanyFragment.handleProfileAlert(getContext(), profileDTO);
                // Posted after the account has been updated, so LoginSuccessEvent subscribers read
                // the new profile.
                EventBus.getDefault().post(new LoginSuccessEvent());
                break;
            case 3:
                analyseLog("fail", GlobalVariable.lastPopupMessage);
                ToastUtils.toastMessage(getActivity(), "资料更新失败,请稍后再试");
                break;
        }
    }

    protected void bindListeners() {
        cleanButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        realNameEdit.addTextChangedListener(new MTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty field uses INVISIBLE rather than GONE, so the clear button keeps its
                // space and the layout does not shift as the user types.
                if (TextUtils.isEmpty(s)) {
                    cleanButton.setVisibility(View.INVISIBLE);
                } else {
                    cleanButton.setVisibility(View.VISIBLE);
                }
            }
        });
        containerLayout.setOnFocusChangeListener(this);
        realNameEdit.setOnFocusChangeListener(this);
        // The container must be made focusable before requestFocus, or the request fails and the
        // edit field would take the first focus.
        containerLayout.setFocusable(true);
        containerLayout.setFocusableInTouchMode(true);
        containerLayout.requestFocus();
    }

    protected void findViews() {
        containerLayout = (LinearLayout) getRootView().findViewById(R.id.ll_container);
        realNameLayout = (RelativeLayout) getRootView().findViewById(R.id.rl_real_name);
        realNameEdit = (EditText) getRootView().findViewById(R.id.et_real_name);
        cleanButton = (Button) getRootView().findViewById(R.id.bt_clean_real_name);
        submitButton = (Button) getRootView().findViewById(R.id.bt_submit);
    }


    private void submitPerfectDetail() {
        // Leading and trailing spaces are trimmed before sending. The loading indicator shown next
        // is hidden only in onPerfectDetailEvent.
        UserController.perfectDetail(realNameEdit.getText().toString().trim());
        ((PerfectDetailActivity) getActivity()).showLoading();
    }

    /**
     * The body is empty. Callers pass "success" or "fail" and GlobalVariable.lastPopupMessage as
     * annotated parameters.
     */
    @EventTrace("app-data_complete")
    private void analyseLog(@EventTraceParam("type") String type, @EventTraceParam("from") String
            from) {

    }

}
