/*
 * Shows and edits one customer insurance policy. initial finds the views, wires listeners and
 * loads the policy in the background using the customer_id and policy_id intent strings. A
 * TextWatcher on the name and date enables saving only while hasChanges sees a difference. Save,
 * delete and load each run as a background Task with a UI-thread continuation that drops its reply
 * once the screen is finishing. Successful saves and deletes post an InsureChangeEvent and close
 * the screen. Tracing calls build JoinPoints from static parts set in class initializers and run
 * through around methods that dispatch the trace, then the real body.
 */
package com.alveza.sixapp.custom.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.framework.helper.aspects.EventTraceHelper;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Insurance;
import com.alveza.sixapp.custom.event.InsureChangeEvent;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.CustomerStore;
import com.alveza.sixapp.ui.activity.WebActivity;
import com.alveza.sixapp.ui.dialog.CommAlertDialog;
import com.alveza.sixapp.ui.dialog.DatePickerDialog;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.widget.LunarDatePicker;
import com.alveza.sixapp.util.ToastUtil;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

/**
 * 保单编辑。客户保单
 */
public class InsuranceEditActivity extends ToolBarCommonActivity implements TextWatcher {
    /**
     * Loaded policy. While it is null, hasChanges returns false, so neither saving nor the discard
     * prompt is offered.
     */
    private Insurance insurance;
    private EditText nameEdit;
    private TextView dateText;
    private TextView remindLabel;
    private TextView nameLabel;
    private TextView renewRemindButton;
    private TextView deleteButton;


    /**
     * Date chosen in the picker. Null means nothing was picked, and saveInsurance falls back to
     * the policy's effect date.
     */
    private Calendar selectedDate = null;

    private DatePickerDialog datePickerDialog = null;
    /**
     * Mode handed to the date picker. It starts at 1 and takes whatever mode the last onDateSet
     * reported, so reopening the picker keeps it.
     */
    private int dateMode = 1;

    private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(LunarDatePicker lunarDatePicker, Calendar calendar, String text,
            int mode) {
            dateMode = mode;
            selectedDate = calendar;
            // Setting this text fires the TextWatcher, which re-evaluates hasChanges and toggles
            // the save button.
            dateText.setText(DateUtils.formatYYYYMMDD(selectedDate.getTimeInMillis()));
        }
    };

    /**
     * Chooses the start date in this order: the last picked date, else the policy's effect date
     * when it is positive, else today.
     */
    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        if (selectedDate != null) {
            // Uses the same Calendar object as selectedDate, not a copy.
            calendar = selectedDate;
        } else {
            if (insurance != null && insurance.getEffect_date() > 0) {
                calendar.setTimeInMillis(insurance.getEffect_date());
            }
        }

        // The dialog is built once and reused. setDate below refreshes it on every opening, so a
        // reused dialog still shows the current choice and mode.
        if (datePickerDialog == null) {
            datePickerDialog =
                new DatePickerDialog(this, onDateSetListener, dateMode, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

            datePickerDialog.showTitleOnly();
        }

        datePickerDialog.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH), dateMode);

        datePickerDialog.show();
    }

    /**
     * Called only from rightAction after hasChanges returned true, which requires a loaded
     * insurance, so insurance is non-null here.
     */
    private void saveInsurance() {
        String name = nameEdit.getText().toString().trim();
        long date = 0;
        if (selectedDate != null) {
            date = selectedDate.getTimeInMillis();
            // A picked date after the current moment is rejected with a toast and nothing is
            // saved; for example, picking tomorrow stops here.
            if (selectedDate.after(Calendar.getInstance())) {
                ToastUtils.toastMessage(this,
                        getString(R.string.add_insurance_input_date_invalid));
                return;
            }
        } else {
            date = insurance.getEffect_date();
        }
        // The name check comes after the date check, so a future date is reported first even when
        // the name is also empty.
        if (StringUtils.isEmpty(name)) {
            ToastUtils.toastMessage(this, "保单名不能为空");
            return;
        }

        // No field on this screen edits the term, so the loaded policy's term is sent back as it
        // is.
        updateInsurance2(insurance.getCustomer_id(), date, insurance.getId(), name , insurance.getTerm());
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both nameEdit and dateText report here, so either field can toggle the save button. For
        // example, typing the original name back disables it again when the date also matches.
        if (hasChanges()) {
            setRightButtonEnabled(true);
        } else {
            setRightButtonEnabled(false);
        }
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_insurance_edit);
        setTitle(R.string.insure_info);
        setRightButtonText(R.string.save);
        // Save starts disabled; afterTextChanged enables it once an edit differs from the loaded
        // policy.
        setRightButtonEnabled(false);
        setRightButtonEnabled(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    protected void initial() {
        // Order matters: listeners need the views from findViews, and the callback started by
        // loadInsurance writes to those views.
        findViews();
        bindListeners();
        loadInsurance();
    }

    private void loadInsurance() {

        // Both ids are read as strings and passed on to the store unchanged.
        String customerId = getIntent().getStringExtra("customer_id");
        String policyId = getIntent().getStringExtra("policy_id");
        fetchInsurance(customerId, policyId);
    }

    @Override
    public void onBackPressed() {
        // Unsaved edits raise a confirm dialog instead of leaving; without changes the screen just
        // closes.
        if (hasChanges()) {
            confirmDiscard();
        } else {
            finish();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The base class sees the click first. The view's click is tracked after the switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_date://选择日期
                showDatePicker();
                break;
            // Reachable only after a successful load, because bindListeners disables this button
            // and only fetchInsurance's non-null branch enables it.
            case R.id.txt_sendRenewRemind://发送续保提醒
                sendInsureRemind(insurance);
                break;
            case R.id.del_insurance://删除保单
                confirmDelete();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void confirmDelete() {
        // The OK button is DeleteConfirmClickListener, which starts the delete and dismisses this
        // dialog.
        getAlertDialog().setMessage(getString(R.string.insure_delete))
                .setOkButton(getString(R.string.ok), new DeleteConfirmClickListener(this));
        getAlertDialog().showWithStyle(CommAlertDialog.Style.TWO_BUTTON);
    }

    @Override
    protected void rightAction() {
        super.rightAction();
        // Without changes, pressing save does nothing beyond the base action.
        if (hasChanges()) {
            saveInsurance();
        }
    }

    /**
     * 删除保单
     */
    public void deleteInsurance2() {
        // Shows a waiting toast and runs the delete off the main thread. The reply is handled on
        // the UI thread through Task.UI_THREAD_EXECUTOR.
        ToastUtil.showWaitingToast(this, getString(R.string.deleting_wait));

        Task.callInBackground(new Callable<Insurance>() {
            @Override
            public Insurance call() throws Exception {
                return ServiceManager.fetchService(CustomerStore.class)
                        .deleteInsurance(String.valueOf(insurance.getCustomer_id()),
                                String.valueOf(insurance.getId()));
            }
        }).continueWith(new Continuation<Insurance, Object>() {
            @Override
            public Object then(Task<Insurance> task) throws Exception {
                // Once the screen is finishing, the reply is dropped, so no toast or event follows
                // a closed screen.
                if (isFinishing()) {
                    return null;
                }
                Insurance result = task.getResult();
                // A null result is handled like task.isFaulted(): a failure toast, and the screen stays
                // open.
                if (task.isFaulted() || result == null) {
                    ToastUtils.toastMessage(InsuranceEditActivity.this,
                            getString(R.string.delete_insurance_fail));
                } else {
                    // On success, the deleted policy is posted to EventBus subscribers with action
                    // 3 before the screen closes.
                    InsureChangeEvent event = new InsureChangeEvent();
                    event.action = 3;
                    event.insure = insurance;
                    EventBus.getDefault().post(event);
                    ToastUtils.toastMessage(InsuranceEditActivity.this,
                            getString(R.string.delete_insurance_success));
                    finish();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 发送续保提醒
     */
    @EventTrace("app-customer-policy-sendmsg")
    public void sendInsureRemind(Insurance insurance) {
        // Wraps the call in a JoinPoint for eventTraceAround, which dispatches this method's
        // @EventTrace and then opens the reminder page through openRemindWebBody.
        JoinPoint joinPoint = Factory.makeJP(sendInsureRemindPoint, this, this, insurance);
        eventTraceAround(this, insurance, joinPoint, EventTraceHelper.aspectOf(),
            (ProceedingJoinPoint) joinPoint);
    }

    public boolean hasChanges() {
        if (insurance == null) {
            return false;
        }
        // A disabled name field counts as no change, so nothing is offered for saving or
        // discarding.
        if (!nameEdit.isEnabled()) {
            return false;
        }
        String name = nameEdit.getText().toString().trim();
        // Requires a non-null policy name, since equals is called on it. The field text is trimmed
        // first, so added spaces alone count as no change.
        if (!insurance.getName().equals(name)) {
            return true;
        }

        String date = dateText.getText().toString().trim();
        // The date is compared as text formatted by DateUtils.formatYYYYMMDD, so picking the same
        // day again counts as no change.
        if (!date.equals(
            DateUtils.formatYYYYMMDD(insurance.getEffect_date()))) {
            return true;
        }
        return false;
    }

    protected void bindListeners() {
        dateText.setOnClickListener(this);
        nameEdit.addTextChangedListener(this);
        dateText.addTextChangedListener(this);
        renewRemindButton.setOnClickListener(this);
        // Starts disabled; fetchInsurance enables it only after a policy has loaded.
        renewRemindButton.setEnabled(false);
        deleteButton.setOnClickListener(this);
    }

    protected void findViews() {
        nameEdit = (EditText) findViewById(R.id.ed_name);
        dateText = (TextView) findViewById(R.id.tv_date);
        remindLabel = (TextView) findViewById(R.id.tv_remind);
        nameLabel = (TextView) findViewById(R.id.tv_name);
        renewRemindButton = (TextView) findViewById(R.id.txt_sendRenewRemind);
        deleteButton = (TextView) findViewById(R.id.del_insurance);
    }

    private void confirmDiscard() {
        getAlertDialog().setTitleText(getString(R.string.giveup_edit))
                .setMessage(getString(R.string.giveup_edit_msg))
                .setOkButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        getAlertDialog().dismissIfShowing();
                        finish();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
        // Tapping outside does not dismiss the discard prompt, so only its buttons close it.
        getAlertDialog().setCanceledOnTouchOutside(false);
        getAlertDialog().showWithStyle(CommAlertDialog.Style.TWO_BUTTON);
    }


    /**
     * Loads the policy off the main thread. The continuation runs on the UI thread, where views
     * may be touched.
     */
    private void fetchInsurance(final String customerId, final String policyId) {
        Task.callInBackground(new Callable<Insurance>() {
            @Override
            public Insurance call() throws Exception {
                return ServiceManager.fetchService(CustomerStore.class)
                        .getInsurance(customerId,policyId);
            }
        }).continueWith(new Continuation<Insurance, Object>() {
            @Override
            public Object then(Task<Insurance> task) throws Exception {
                // Skips all view work when the activity is already finishing.
                if (isFinishing()) {
                    return null;
                }
                // insurance takes the result even when the load fails. Views are bound only for a
                // non-null result with task.isFaulted() false; otherwise hasChanges stays false.
                insurance = task.getResult();
                if (!task.isFaulted() && insurance != null) {
                    renewRemindButton.setEnabled(true);
                    bindInsurance();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void bindInsurance() {
        // A difference of 0 shows the due-today text. Any other value is placed before the fixed
        // suffix; for example, 5 gives "5天后保险费到期".
        if (insurance.getDifference() == 0) {
            remindLabel.setText(R.string.insure_today);
        } else {
            remindLabel.setText(insurance.getDifference() + "天后保险费到期");
        }
        nameLabel.setText(insurance.getName());
        // Writing dateText and nameEdit fires the TextWatcher. Once both are written they equal
        // the loaded policy, so hasChanges is false and save stays disabled.
        dateText.setText(
            DateUtils.formatYYYYMMDD(insurance.getEffect_date()));
        nameEdit.setText(insurance.getName());

        // Registers click tracking for both buttons, with the policy name as the traced
        // information.
        analyAppClick(this,renewRemindButton, insurance.getName());
        analyAppClick(this,deleteButton, insurance.getName());
    }

    /**
     * Sends all fields in one update. On success, the returned policy replaces insurance before it
     * is posted with action 0.
     */
    private void updateInsurance2(final long customerId, final long date, final long insureId, final String name, final int term) {
        Task.callInBackground(new Callable<Insurance>() {
            @Override
            public Insurance call() throws Exception {
                return ServiceManager.fetchService(CustomerStore.class)
                        .updateInsurance(String.valueOf(customerId), date
                                , insureId, name,term);
            }
        }).continueWith(new Continuation<Insurance, Object>() {
            @Override
            public Object then(Task<Insurance> task) throws Exception {
                if (isFinishing()) {
                    return null;
                }
                Insurance result = task.getResult();
                // A null reply counts as a failure, like a faulted task: a toast is shown and the
                // screen stays open for another try.
                if (task.isFaulted() || result == null) {
                    ToastUtils.toastMessage(InsuranceEditActivity.this,
                            getString(R.string.update_insurance_fail));
                } else {
                    insurance = result;
                    InsureChangeEvent event = new InsureChangeEvent();
                    event.action = 0;
                    event.insure = insurance;
                    EventBus.getDefault().post(event);
                    ToastUtils.toastMessage(InsuranceEditActivity.this,
                            getString(R.string.modify_success));
                    finish();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }


    private static final void analyAppClickBody(InsuranceEditActivity insuranceEditActivity,
        Context context, View view,
        String integer, JoinPoint thisJoinPoint) {

    }

    @SensorsTrace(paramsK = "event_type", paramsV = "按钮点击", type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view,
        @SensorsTraceParam("information") String policyName){
        // The three arguments go into the JoinPoint in parameter order, matching the parameter
        // names listed for this method in initJoinPoints.
        JoinPoint joinPoint = Factory.makeJP(analyAppClickPoint, this, this,
            new Object[]{context, view, policyName});
        sensorsTraceAround(this, context, view, policyName, joinPoint, SensorsTraceHelper.aspectOf(),
            (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Set in the static initializer, so it is ready before any instance can build a JoinPoint from
     * it.
     */
    private static JoinPoint.StaticPart sendInsureRemindPoint;

    private static final Object eventTraceAround(InsuranceEditActivity insuranceEditActivity,
        Insurance insurance, JoinPoint joinPoint,
        EventTraceHelper instance, ProceedingJoinPoint proceedingJoinPoint) {
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                EventTraceHelper.dispatch(instance, method, proceedingJoinPoint.getThis(),
                    proceedingJoinPoint.getArgs());
            } catch (Exception e) {
                // ignore any exception
            }
        }
        openRemindWebBody(insuranceEditActivity, insurance, proceedingJoinPoint);
        return null;
    }

    private static JoinPoint.StaticPart analyAppClickPoint;

    private static final Object sensorsTraceAround(InsuranceEditActivity insuranceEditActivity,
        Context context, View view,
        String s, JoinPoint joinPoint, SensorsTraceHelper instance,
        ProceedingJoinPoint proceedingJoinPoint) {
        // Same flow as eventTraceAround, but checks for @SensorsTrace and dispatches through
        // dispatchTrace before running the body.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.dispatchTrace(instance, method, proceedingJoinPoint.getThis(),
                    proceedingJoinPoint.getArgs());
            } catch (Exception e) {
                // ignore any exception
            }
        }
        analyAppClickBody(insuranceEditActivity, context, view, s, proceedingJoinPoint);
        return null;
    }

    static {
        initJoinPoints();
    }

    /**
     * Opens WebActivity with the policy's remind URL and the renew-reminder title string, passing
     * 1 through unchanged.
     */
    private static final void openRemindWebBody(InsuranceEditActivity insuranceEditActivity,
        Insurance insurance,
        JoinPoint thisJoinPoint) {
        WebActivity.start(insuranceEditActivity, 1,
            insurance.getRemind_url()
            , insuranceEditActivity.getString(R.string.renew_remind));
    }

    /**
     * Describes sendInsureRemind and analyAppClick by declaring type, name, parameter types and
     * parameter names. The around methods resolve these to Methods to check their annotations.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("InsuranceEditActivity.java",
            InsuranceEditActivity.class);
        sendInsureRemindPoint = factory.makeSJP("method-execution", factory
            .makeMethodSig("1", "sendInsureRemind", "com.alveza.sixapp.custom.ui.activity.InsuranceEditActivity",
                "com.alveza.sixapp.custom.entity.Insurance", "insurance",
                "", "void"), 168);
        analyAppClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "analyAppClick",
            "com.alveza.sixapp.custom.ui.activity.InsuranceEditActivity",
            "android.content.Context:android.view.View:java.lang.String",
            "context:view:information", "", "void"), 361);
    }

    /**
     * Confirm action for the delete dialog. It holds the activity so its traced onClick can start
     * the delete through its own join point.
     */
    static class DeleteConfirmClickListener implements View.OnClickListener {
        final InsuranceEditActivity activity;

        DeleteConfirmClickListener(InsuranceEditActivity insuranceEditActivity) {
            activity = insuranceEditActivity;
        }

        private static JoinPoint.StaticPart onClickPoint;

        @EventTrace("app-customer-policy-delpolicy")
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The delete runs inside eventTraceAround after its trace is dispatched; the click is
            // tracked afterwards.
            JoinPoint joinPoint = Factory.makeJP(onClickPoint, this, this, v);
            eventTraceAround(this, v, joinPoint,
                EventTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private static final Object eventTraceAround(DeleteConfirmClickListener listener,
            View v, JoinPoint joinPoint, EventTraceHelper instance, ProceedingJoinPoint proceedingJoinPoint) {
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            if (method != null && method.isAnnotationPresent(EventTrace.class)) {
                try {
                    EventTraceHelper.dispatch(instance, method, proceedingJoinPoint.getThis(), proceedingJoinPoint.getArgs());
                } catch (Exception e) {
                    // ignore any exception
                }
            }
            deleteOnClickBody(listener, v, proceedingJoinPoint);
            return null;
        }

        private static final void deleteOnClickBody(DeleteConfirmClickListener listener,
            View v, JoinPoint joinPoint) {
            // Starts the background delete, then closes the confirm dialog at once instead of
            // waiting for the reply.
            listener.activity.deleteInsurance2();
            listener.activity.getAlertDialog().dismissIfShowing();
        }

        static {
            initJoinPoints();
        }

        private static void initJoinPoints() {
            Factory factory = new Factory("InsuranceEditActivity.java", DeleteConfirmClickListener.class);
            onClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.alveza.sixapp.custom.ui.activity.InsuranceEditActivity$DeleteConfirmClickListener",
                "android.view.View", "v", "", "void"), 283);
        }
    }
}
