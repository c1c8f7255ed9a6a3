/*
 * Collects a new policy name and a past effective date for one customer, then saves the policy
 * through CustomerStore off the main thread. The date is chosen in a reusable DatePickerDialog
 * whose callback stores the chosen Calendar and picker type; those values seed the picker the next
 * time it opens. Saving checks that a name was entered, that a date was picked and that the date
 * lies before now. The background call's result is handled on the UI thread, which closes the
 * dialog on success or shows a failure toast. Closing with unsaved input first asks for
 * confirmation, and every dismiss drops the context and picker references.
 */
package com.alveza.sixapp.custom.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Insurance;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.CustomerStore;
import com.alveza.sixapp.ui.dialog.CommAlertDialog;
import com.alveza.sixapp.ui.dialog.DatePickerDialog;
import com.alveza.sixapp.ui.dialog.LoadingDialog;
import com.alveza.sixapp.ui.widget.LunarDatePicker;

import java.util.Calendar;
import java.util.concurrent.Callable;

public class AddInsureDialog extends Dialog implements View.OnClickListener {

    private Context context = null;
    private EditText nameInput = null;
    private TextView dateView = null;
    /**
     * The customer whose policy is being added; it is sent to the store as a string.
     */
    long customerId = 0;

    /**
     * Null until the user picks a date; both the save checks and the close confirmation depend on
     * that.
     */
    Calendar selectedDate = null;

    private DatePickerDialog datePicker = null;
    /**
     * Picker mode passed to DatePickerDialog, updated from each onDateSet so the picker reopens in
     * the same mode.
     */
    private int pickerType = 1;

    public AddInsureDialog(Context context, long customerId) {
        super(context);
        this.context = context;
        this.customerId = customerId;
        this.requestWindowFeature(1);
        setContentView(R.layout.dialog_add_insurance_layout);
        findViewById(R.id.add_insure_close).setOnClickListener(this);
        findViewById(R.id.add_insure_save).setOnClickListener(this);
        nameInput = (EditText) findViewById(R.id.add_insure_edt_insurance_name);
        dateView = (TextView) findViewById(R.id.add_insure_edt_insurance_date);
        dateView.setOnClickListener(this);
        // A color of 0 is fully transparent, so only the layout's own background shows; the window
        // then spans the full screen width.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touching outside does not close the dialog, so input is discarded only through the close
        // button.
        setCanceledOnTouchOutside(false);
    }

    @EventTrace(value = "app-customer-policy-addpolicy", paramsK = "type", paramsV = "confirm")
    private void addInsurance(final String insuranceName) {
        LoadingDialog.showLoading(context, context.getString(R.string.add_insurance_ing));
        // The store call runs on a background thread; its continuation runs on
        // Task.UI_THREAD_EXECUTOR so it can touch views and dismiss the dialog.
        Task.callInBackground(new Callable<Insurance>() {
            @Override
            public Insurance call() throws Exception {
                // selectedDate is non-null here because onClick calls addInsurance only after
                // checking it.
                return ServiceManager.get(CustomerStore.class)
                        .addInsurance(String.valueOf(customerId), insuranceName, selectedDate.getTimeInMillis(), 12);
            }
        }).continueWith(new Continuation<Insurance, Object>() {
            @Override
            public Object then(Task<Insurance> task) throws Exception {
                Insurance insurance = task.getResult();
                // A faulted task gives no usable result, so success needs both no fault and a
                // non-null policy.
                if (!task.isFaulted() && insurance != null) {
                    AddInsureDialog.this.dismiss();
                } else if (task.isFaulted() && context != null) {
                    LoadingDialog.dismissLoading();
                    ToastUtils.toastMessage(context, context.getString(R.string.add_insurance_fail));
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @EventTrace(value = "app-customer-policy-addpolicy", paramsK = "type", paramsV = "cancel")
    private void cancleAddInsure() {
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        clearReferences();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_insure_close:
                // With nothing typed and no date picked there is nothing to lose, so the dialog
                // closes at once; otherwise the user must confirm.
                if (StringUtils.isEmpty(nameInput.getText().toString().trim()) && selectedDate == null) {
                    cancleAddInsure();
                } else {
                    showGiveUpConfirm();
                }
                break;
            case R.id.add_insure_save:
                final String insuranceName = nameInput.getText().toString().trim();
                if (StringUtils.isEmpty(insuranceName)) {
                    ToastUtils.toastMessage(context, context.getString(R.string.add_insurance_need_input_name));
                } else if (selectedDate != null) {
                    // Only dates strictly before the current moment are accepted; any later date
                    // shows the invalid-date toast.
                    if (selectedDate.before(Calendar.getInstance())) {
                        addInsurance(insuranceName);
                    } else {
                        ToastUtils.toastMessage(context, context.getString(R.string.add_insurance_input_date_invalid));
                    }
                } else {
                    ToastUtils.toastMessage(context, context.getString(R.string.add_insurance_input_date_hint));
                }
                break;
            case R.id.add_insure_edt_insurance_date:
                showDatePicker();
                break;
        }
    }

    private void showGiveUpConfirm() {
        // The OK handler closes both this dialog and the confirmation; the second button's
        // behavior is left to CommAlertDialog.
        final CommAlertDialog dialog = new CommAlertDialog(context, R.style.TransparentDialog);
        dialog.setTitleText(context.getString(R.string.giveup_edit)).
                setMessage(context.getString(R.string.giveup_edit_msg)).
                setOkButton(context.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancleAddInsure();
                        dialog.dismissIfShowing();
                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.showWithStyle(CommAlertDialog.Style.TWO_BUTTON);
    }

    private void clearReferences() {
        datePicker = null;
        context = null;
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(LunarDatePicker picker, Calendar calendar, String dateStr, int type) {
            pickerType = type;
            selectedDate = calendar;
            dateView.setText(dateStr);
        }
    };

    /**
     * Opens the picker at the previous choice, or at today when nothing has been picked yet.
     */
    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        if (selectedDate != null) {
            calendar = selectedDate;
        }
        // The picker is created once and reused; setDate refreshes it each time because the
        // constructor values reflect only the first opening.
        if (datePicker == null) {
            datePicker = new DatePickerDialog(context, dateSetListener, pickerType, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePicker.showTitleOnly();
        }
        datePicker.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), pickerType);
        datePicker.show();
    }


}
