/*
 * Edits the name and effective date of one insurance policy, passed in as the Serializable "info"
 * extra, and also offers a renewal reminder page and deletion. The save action starts disabled,
 * and afterTextChanged enables it only while hasChanges finds the name or formatted date differing
 * from the original. In that state, back asks before discarding. Save and delete requests go
 * through CustomerController. Their outcomes come back through the onEventMainThread methods,
 * where state 1 is success and state 3 failure. On success, an InsureChangeEvent is posted (action
 * 0 for update, 3 for delete), a toast is shown and the screen closes.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.analytics.AnalyticsManager;
import com.alveza.sixapp.controller.CustomerController;
import com.alveza.sixapp.controller.event.DeleteInsureEvent;
import com.alveza.sixapp.controller.event.InsureChangeEvent;
import com.alveza.sixapp.controller.event.UpdateInsureEvent;
import com.alveza.sixapp.entity.InsuranceBean;
import com.alveza.sixapp.toast.ToastHelper;
import com.alveza.sixapp.ui.dialog.CommonDialog;
import com.alveza.sixapp.ui.dialog.LunarDatePickerDialog;
import com.alveza.sixapp.ui.extend.CustomToolBarActivity;
import com.alveza.sixapp.ui.widget.LunarDatePicker;
import com.alveza.sixapp.util.DateUtil;
import com.alveza.sixapp.util.StringUtil;
import com.alveza.sixapp.web.WebPage;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

/**
 * Acts as the TextWatcher for both the name and date fields, so either edit re-checks hasChanges.
 */
public class EditInsuranceInfoActivity extends CustomToolBarActivity implements TextWatcher {

    private EditText nameInput; // 保单名称
    TextView dateText; //生效日期
    private TextView dayCountText; //今天？天后保险费到期

    /**
     * Null until the user picks a date; saveChanges then keeps the policy's original effect date.
     */
    Calendar selectedDate = null;
    private LunarDatePickerDialog datePicker = null;
    /**
     * Calendar mode of the last pick, fed back into the picker so it reopens in that mode.
     */
    int lunarType = 1;
    private InsuranceBean insurance = null;
    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_insurance_edit);
        insurance = (InsuranceBean)getIntent().getSerializableExtra("info");
        setTitle(R.string.insure_info);
        setActionText(R.string.save);
        // Stays disabled until afterTextChanged sees a real change.
        getActionButton().setEnabled(false); //默认无法保存
        setBackEnabled(false);
        if (insurance==null){
            finish();
        }
    }

    @Override
    protected void initViews() {
        nameInput = (EditText) findViewById(R.id.edt_insuranceName);
        dateText = (TextView) findViewById(R.id.edt_insuranceDate);
        dayCountText = (TextView) findViewById(R.id.txt_hasday);

        // Days until the premium is due: 0 shows the "today" string, and for example 5 shows
        // "5天后保险费到期".
        if(insurance.getDifference() == 0) {
            dayCountText.setText(R.string.insure_today);
        } else {
            dayCountText.setText(insurance.getDifference() + "天后保险费到期");
        }
        dateText.setText(DateUtil.formatDate(insurance.getEffect_date()));
        nameInput.setText(insurance.getName());
        TextView textView = (TextView)findViewById(R.id.txt_insurename);
        // This heading keeps the original name and is not updated while editing.
        textView.setText(insurance.getName());
    }

    @Override
    protected void bindListeners() {
        dateText.setOnClickListener(this);
        nameInput.addTextChangedListener(this);
        // Watching the date text lets a picked date re-evaluate the save button, because
        // dateSetListener changes only the text.
        dateText.addTextChangedListener(this);
        findViewById(R.id.txt_sendRenewRemind).setOnClickListener(this);
        findViewById(R.id.del_insurance).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * 显示放弃编辑对话框
     */
    private void showGiveUpDialog() {
        // Confirming leaves without saving anything.
        getCommonDialog().title(getString(R.string.giveup_edit)).message(getString(R.string.giveup_edit_msg)).positiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCommonDialog().close();
                finish();
            }
        });
        // An outside tap cannot dismiss the discard prompt.
        getCommonDialog().setCanceledOnTouchOutside(false);
        getCommonDialog().show(CommonDialog.ButtonMode.TWO_BUTTON);
    }

    /**
     * 显示日期选择
     */
    private void showDatePicker() {
        // Starting date, in order of priority: the last picked date, then the policy's effect date
        // if positive, otherwise today.
        Calendar selectedDate = Calendar.getInstance();
        if (this.selectedDate != null) {
            selectedDate = this.selectedDate;

        } else if (insurance!=null && insurance.getEffect_date() >0) {
            selectedDate.setTimeInMillis(insurance.getEffect_date());
        }
        // Built once and reused; updateDate resets it to the starting date on every open.
        if (datePicker == null) {
            datePicker = new LunarDatePickerDialog(this,dateSetListener,lunarType, selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
            datePicker.setup();
        }
        datePicker.updateDate(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH),lunarType);

        datePicker.show();
    }

    private LunarDatePickerDialog.OnDateSetListener dateSetListener = new LunarDatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(LunarDatePicker view, Calendar date, String dateString, int type) {
            lunarType = type;
            // Setting the text below triggers afterTextChanged, which recomputes whether saving is
            // allowed.
            selectedDate = date;
            dateText.setText(DateUtil.formatDate(selectedDate.getTimeInMillis()));
        }
    };

    @Override
    public void onClick(View v) {
        // The base class sees the click first, then the view id picks the action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.edt_insuranceDate:
                showDatePicker();
                break;
            case R.id.txt_sendRenewRemind:
                AnalyticsManager.getInstance().trackEvent(this, "page07_policy_sendmsg");
                AnalyticsManager.getInstance().trackAppEvent(this,"app-customer-policy-sendmsg");


                openRenewRemind(insurance);
                break;
            case R.id.del_insurance:
                showDeleteDialog();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // A change typed and then undone disables saving again.
        if (hasChanges()) {
            getActionButton().setEnabled(true);
        } else {
            getActionButton().setEnabled(false);
        }
    }

    @Override
    public void afterInit() {

    }

    /**
     * 监听back返回键，如果有改动提示放弃编辑
     */
    @Override
    public void onBackPressed() {
        if (hasChanges()) {
            showGiveUpDialog();
        } else {
            finish();
        }
    }

    @Override
    protected void onActionClick() {
        super.onActionClick();
        // Saving runs only when something differs; saveChanges may still reject the input.
        if (hasChanges()) {
            saveChanges();
        }
    }

    public void onEventMainThread(UpdateInsureEvent event){
        // Success with data replaces the local policy and tells listeners it changed; success
        // without data does nothing, and states other than 1 and 3 are ignored.
        if (event.state==1){
            if (event.data!=null){
                insurance = event.data;
                //post event
                InsureChangeEvent insureChangeEvent = new InsureChangeEvent();
                insureChangeEvent.action = 0;
                insureChangeEvent.insure = insurance;
                EventBus.getDefault().post(insureChangeEvent);
                ToastHelper.show((Context)this,this.getString(R.string.modify_success));
                finish();
            }

        }else if (event.state==3){
            ToastHelper.show((Context)this,this.getString(R.string.update_insurance_fail));
        }
    }

    public void onEventMainThread(DeleteInsureEvent event){
        if (event.state==1){
            InsureChangeEvent insureChangeEvent = new InsureChangeEvent();
            insureChangeEvent.action = 3;
            // The event carries the local copy of the policy, because a delete returns no data.
            insureChangeEvent.insure = insurance;
            EventBus.getDefault().post(insureChangeEvent);
            ToastHelper.show((Context)this,this.getString(R.string.delete_insurance_success));
            finish();
        }else if (event.state==3) {
            ToastHelper.show((Context) this, this.getString(R.string.delete_insurance_fail));
        }
    }
    /**
     * 是否有修改内容
     *
     * @return true 有修改
     */
    public boolean hasChanges() {
        boolean result = true;
        // A disabled name field means nothing is editable, so no change is reported.
        if (nameInput.isEnabled() == false) {
            result = false;
        } else {
            String name = nameInput.getText().toString().trim();
            String date = dateText.getText().toString().trim();
            // Both sides are compared as text: the name after trimming, the date after formatting.
            // Trailing spaces alone, or a new date that formats the same, count as no change.
            if (insurance.getName().equals(name) && date.equals(DateUtil.formatDate(insurance.getEffect_date()))) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 保存编辑项
     */
    private void saveChanges() {
        long effectDate = 0;
        String name = nameInput.getText().toString().trim();
        // A date is checked only if the user picked one: any pick later than the current moment is
        // refused with a toast.
        if (selectedDate != null) {
            effectDate = selectedDate.getTimeInMillis();
            Calendar today = Calendar.getInstance();
            if (selectedDate.after(today)) { //选择日期在当前之后，提醒用户重新选择
                ToastHelper.show((Context) this, getString(R.string.add_insurance_input_date_invalid));
                return;
            }
        } else {
            effectDate = insurance.getEffect_date();
        }

        // The name is checked after the date, so an empty name is reported only when the date is
        // valid.
        if (StringUtil.isEmpty(name)) {
            ToastHelper.show((Context) this, "保单名不能为空");
            return;
        }

        // Ids are sent as strings and the term is passed unchanged; the result arrives as an
        // UpdateInsureEvent.
        CustomerController.updateInsureInfo(String.valueOf(insurance.getCustomer_id()),
                effectDate,
                String.valueOf(insurance.getId()),
                name,
                insurance.getTerm()
                );
    }
    /**
     * 点击发送提醒回调
     */
    public void openRenewRemind(InsuranceBean insurance){
        Intent intent = new Intent(this,WebActivity.class);
        // Opens the policy's reminder URL in WebActivity, with the page type passed as an enum
        // ordinal.
        intent.putExtra("type", WebPage.Type.SPRITE.ordinal());
        intent.putExtra("url",insurance.getRemind_url());
        intent.putExtra("title",this.getString(R.string.renew_remind));
        startActivity(intent);
    }
    public void deleteInsure(){
        // The result arrives as a DeleteInsureEvent.
        CustomerController.deleteInsureInfo(String.valueOf(insurance.getCustomer_id()),String.valueOf(insurance.getId()));
    }
    public void showDeleteDialog(){
        // The request is sent and tracked only after the user confirms.
        getCommonDialog().title(getString(R.string.insure_delete)).positiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteInsure();
                AnalyticsManager.getInstance().trackEvent(EditInsuranceInfoActivity.this, "page07_policy_delpolicy");
                AnalyticsManager.getInstance().trackAppEvent(EditInsuranceInfoActivity.this, "app-customer-policy-delpolicy");
                getCommonDialog().close();
            }
        });
        getCommonDialog().show(CommonDialog.ButtonMode.TWO_BUTTON);
    }

}
