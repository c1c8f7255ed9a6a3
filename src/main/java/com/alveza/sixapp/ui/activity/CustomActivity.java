/*
 * Adds, edits or shows one customer: name, phone rows, a solar or lunar birthday and the insurance
 * policies attached to it. The static start methods pass customid, edit and enter extras, and
 * initData turns them into a mode (ADD when the id is 0, otherwise UPDATE or SHOW from the edit
 * flag). For non-add modes a load request goes through BxrControler, and results come back as
 * EventBus events that the onEventMainThread handlers apply by storing the Custom, rebinding the
 * views and reapplying edit mode. The fields custom, mode, editing, birthdayCalendar and
 * birthdayType are shared by save, change detection and display, so every path that changes one
 * must keep the others consistent. The CustomInfoEvent handler branches on mode, so a response
 * arriving in ADD mode is stored as a new customer and one in UPDATE mode as an update.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.util.ToastUtil;
import com.alveza.sixapp.common.WebPageType;
import com.alveza.sixapp.controller.BxrControler;
import com.alveza.sixapp.controller.event.AddInsuranceEvent;
import com.alveza.sixapp.controller.event.CustomChangeEvent;
import com.alveza.sixapp.controller.event.CustomInfoEvent;
import com.alveza.sixapp.controller.event.InsureChangeEvent;
import com.alveza.sixapp.entity.Custom;
import com.alveza.sixapp.entity.CustomPhone;
import com.alveza.sixapp.entity.InsuranceBean;
import com.alveza.sixapp.store.CustomStore;
import com.alveza.sixapp.ui.dialog.CustomPolicyDialog;
import com.alveza.sixapp.ui.dialog.DialogButtonType;
import com.alveza.sixapp.ui.dialog.LoadingDialog;
import com.alveza.sixapp.ui.dialog.LunarDatePickerDialog;
import com.alveza.sixapp.ui.dialog.OnDateSetListener;
import com.alveza.sixapp.ui.dialog.PhoneTypeProvider;
import com.alveza.sixapp.ui.dialog.PolicyListDialog;
import com.alveza.sixapp.ui.extend.BaseActivity;
import com.alveza.sixapp.ui.fragment.MakeCardFragment.ENTER;
import com.alveza.sixapp.ui.widget.CustomAddPhoneView;
import com.alveza.sixapp.ui.widget.InsuranceItemView;
import com.alveza.sixapp.ui.widget.LunarDate;
import com.alveza.sixapp.ui.widget.LunarDatePicker;
import com.alveza.sixapp.util.AnalyticsTracker;
import com.alveza.sixapp.util.LogUtil2;
import com.alveza.sixapp.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 客户页面：添加、编辑、查看客户
 */
public class CustomActivity extends BaseActivity implements View.OnClickListener{
    private final String TAG = getClass().getSimpleName();
    /**
     * True while the form accepts input; set by the edit button and reset to false after a
     * successful save or update.
     */
    private boolean editing = false;
    /**
     * Customer from the last successful CustomInfoEvent; null in ADD mode until a save succeeds,
     * so the methods that read it without a check expect a loaded customer.
     */
    private Custom custom = null;
    /**
     * Null means no birthday chosen; birthdayText then yields an empty string and isDataChanged
     * sees no birthday change.
     */
    Calendar birthdayCalendar = null;
    //生日类型：0、1 为阳历（无年份、有年份），2、3 为农历
    int birthdayType = 1;

    private String enterSource = null;
    private EditText nameEdit = null;

    TextView birthdayView = null;
    private ImageView headImage = null;
    private TextView nameTextArrow = null;
    private ImageView clearNameIcon = null;
    private View nameDivider = null;

    private ImageView addPhoneButton = null;

    private LinearLayout phoneContainer = null;

    private TextView ageText = null;
    private TextView ageDetailText = null;
    private TextView sendCardButton = null;

    private ImageView backButton = null;
    private ImageView editButton = null;
    private TextView saveButton = null;

    private LunarDatePickerDialog datePicker = null;

    /**
     * 0 selects ADD mode; after a successful add it takes the new customer's id so card and policy
     * actions target that customer.
     */
    private long customId;

    /**
     * Decides where the save button goes, how isDataChanged compares, and how a CustomInfoEvent
     * result is handled.
     */
    private TYPE mode = TYPE.ADD;
    /**
     * Entry-source value from the intent, passed on unchanged to CardListActivity.
     */
    private String enter = null;

    //保单区域
    LinearLayout policyContainer = null;    //保单容器
    View policyHeader = null; //保单容器列表头。因为会重置 保单容器，所以这里要留一个不变的卡片头
    TextView remindButton = null;
    TextView policyButton = null;
    /**
     * Built on the first policy-button click that finds more than one policy, then reused.
     */
    PolicyListDialog policyDialog = null;

    /**
     * No customid extra is put, so initData reads the default 0 and opens in ADD mode; a null
     * context is ignored.
     */
    public static void start(Context context){
        if (context!=null){
            Intent intent = new Intent(context,CustomActivity.class);
            intent.putExtra("edit",true);
            intent.putExtra("enter", ENTER.INFO.getValue());
            context.startActivity(intent);
        }
    }

    /**
     * Uses ENTER.INFO as the entry source.
     */
    public static void start(Context context, long customId, boolean editing){
        start(context,customId,editing,ENTER.INFO.getValue());
    }

    /**
     * A customId of 0 still opens ADD mode whatever editing is.
     */
    public static void start(Context context, long customId, boolean editing,String enter){
        if (context !=null){
            Intent intent = new Intent(context,CustomActivity.class);
            intent.putExtra("customid",customId);
            intent.putExtra("edit",editing);
            intent.putExtra("enter", enter);
            context.startActivity(intent);
        }
    }

    /**
     * Writes the picker result into the shared birthday fields; lunar types (anything but 0 and 1)
     * get a calendar icon left of the text, while solar types clear all drawables.
     */
    private OnDateSetListener dateListener = new OnDateSetListener() {
        @Override
        public void onDateSelected(LunarDatePicker view, Calendar newSelectedCalendar, String dateText, int type) {
            birthdayType = type;
            birthdayCalendar = newSelectedCalendar;
            birthdayView.setText(dateText);
            if (birthdayType != 0 && birthdayType != 1){
                birthdayView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.custom_birthday_calendar_icon,0,0,0);
            } else {
                birthdayView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }
        }
    };


    @Override
    protected void initData() {
        // The layout has to be set here because setupViews looks up every widget with
        // findViewById.
        setContentView(R.layout.activity_custom);
        customId = getIntent().getLongExtra("customid",0);
        editing = getIntent().getBooleanExtra("edit",false);
        enter = getIntent().getStringExtra("enter");
        // Example: customid 42 with edit false gives SHOW, with edit true gives UPDATE; a missing
        // customid reads as 0 and gives ADD.
        if (customId == 0){
            mode = TYPE.ADD;
        } else {
            mode = editing?TYPE.UPDATE:TYPE.SHOW;
        }
    }

    @Override
    protected void setupViews() {
        backButton = (ImageView) findViewById(R.id.custom_back_btn);
        editButton =(ImageView) findViewById(R.id.custom_edit_item);
        saveButton = (TextView) findViewById(R.id.btnSave);
        clearNameIcon = (ImageView) findViewById(R.id.edit_clear_ico);
        nameDivider = findViewById(R.id.name_divider);
        addPhoneButton = (ImageView) findViewById(R.id.custom_edit_add_photo);
        phoneContainer = (LinearLayout) findViewById(R.id.phone_container);
        nameEdit = (EditText) findViewById(R.id.create_item_name);
        birthdayView = (TextView) findViewById(R.id.birthday_text);
        nameTextArrow = (TextView) findViewById(R.id.name_text_arrow);
        headImage = (ImageView) findViewById(R.id.head_image);
        findViewById(R.id.selection_text).setVisibility(View.VISIBLE);
        ageText = (TextView) findViewById(R.id.auto_age);
        ageDetailText = (TextView) findViewById(R.id.next_birthday);
        sendCardButton = (TextView) findViewById(R.id.send_card_button);
        policyContainer = (LinearLayout) findViewById(R.id.policy_container);
        policyHeader = findViewById(R.id.policy_card_header);
        remindButton = (TextView) findViewById(R.id.remaind_me_button);
        policyButton = (TextView) findViewById(R.id.policy_save_button);

        // Runs before any customer is loaded; in view mode refreshAge then does nothing because
        // custom is still null.
        setEditMode(editing);
        //添加模式下默认添加一个空的电话输入框
        if (mode == TYPE.ADD){
            // The single starting row uses phone type index 0 from PhoneTypeProvider.
            CustomAddPhoneView phoneView = new CustomAddPhoneView(this,phoneContainer);
            phoneView.setPhoneType(0,PhoneTypeProvider.getInstance(this).getType(0));
            phoneContainer.addView(phoneView);
        }
    }

    @Override
    protected void bindListeners() {
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        clearNameIcon.setOnClickListener(this);
        addPhoneButton.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
        sendCardButton.setOnClickListener(this);
        remindButton.setOnClickListener(this);
        policyButton.setOnClickListener(this);
    }

    @Override
    protected void loadCustomInfo() {
        // ADD mode has nothing to fetch; the loading dialog shown here is dismissed by the
        // CustomInfoEvent handler.
        if (mode != TYPE.ADD){
            LoadingDialog.showLoading(this,getString(R.string.load_custom));
            BxrControler.getCustomInfo(customId);
        }
    }

    @Override
    public void refreshView() {
    }

    /**
     * 打开贺卡列表
     */
    private void openCardList(){
        // Needs a loaded customer for name and holiday id; the id is passed as a String extra.
        Intent intent = new Intent(this, CardListActivity.class);
        intent.putExtra("title",custom.getReal_name());
        intent.putExtra("type",custom.getHoliday_id());
        intent.putExtra("customId", String.valueOf(customId));
        intent.putExtra("enter", enter);
        startActivity(intent);
        AnalyticsTracker.onEvent(this, "page04_ghkh_userinfo_sendcard");
    }

    /**
     * 检查数据 是否已经变化
     */
    private boolean isDataChanged(){
        // Compares the form with the loaded customer, or with an empty form in ADD mode, and
        // returns true at the first difference, checking name, then phones, then birthday.
        String name = nameEdit.getText().toString().trim();
        if (mode == TYPE.ADD){
            if (StringUtil.isNotEmpty(name)){
                return true;
            }
        } else {
            if (!custom.getReal_name().equals(name)){
                return true;
            }
        }
        // Rows with a blank phone are skipped, so an empty row added by the user is not a change.
        int count = phoneContainer.getChildCount();
        List<CustomPhone> phones = new ArrayList<>();
        for (int i=0;i<count;++i){
            CustomAddPhoneView phoneView = (CustomAddPhoneView) phoneContainer.getChildAt(i);
            if (!StringUtil.isNotEmpty(phoneView.getPhone())){
                continue;
            }
            CustomPhone customPhone = new CustomPhone(phoneView.getPhoneType(),phoneView.getPhone());
            phones.add(customPhone);
        }
        if (mode == TYPE.ADD){
            if (phones.size()>0){
                return true;
            }
        } else {
            // Beyond equal counts, each new phone must match some old phone by value and type; the
            // match ignores order, and with old [A,B] and new [A,A] both new rows find A, so no
            // change is returned.
            if (custom.getContact_infos() == null&&phones.size()>0){
                return true;
            }else if (custom.getContact_infos()!=null && custom.getContact_infos().size()!=phones.size()){
                return true;
            } else {
                for (int i=0;i<phones.size();++i){
                    boolean exist = false;
                    CustomPhone newPhone = phones.get(i);
                    for (CustomPhone oldPhone:custom.getContact_infos()){
                        if (newPhone.getValue().equals(oldPhone.getValue())&&newPhone.getType()==oldPhone.getType()){
                            exist = true;
                            break;
                        }
                    }
                    if (!exist){
                        return true;
                    }
                }
            }
        }

        // A stored birthday is a millisecond timestamp string, with empty or "0" meaning none;
        // only year, month and day are compared, and a null birthdayCalendar never counts as
        // changed.
        boolean dateChanged = false;
        if (mode == TYPE.ADD){
            if (birthdayCalendar != null){
                dateChanged = true;
            }
        } else {
            if (birthdayCalendar != null){
                if (StringUtil.isEmpty(custom.getBirthday())||"0".equals(custom.getBirthday())){
                    dateChanged = true;
                } else {
                    Calendar originCalendar = Calendar.getInstance();
                    originCalendar.setTimeInMillis(Long.valueOf(custom.getBirthday()));
                    if (birthdayCalendar.get(Calendar.YEAR) != originCalendar.get(Calendar.YEAR) ||
                            birthdayCalendar.get(Calendar.MONTH) != originCalendar.get(Calendar.MONTH) ||
                            birthdayCalendar.get(Calendar.DAY_OF_MONTH) != originCalendar.get(Calendar.DAY_OF_MONTH)){
                        dateChanged = true;
                    }
                }
            }
        }

        return dateChanged;
    }

    private void showExitDialog(){
        // Positive button closes the dialog and finishes the activity, dropping the edits;
        // touching outside does not dismiss it.
        getAlertDialog().setTitleText(getString(2131427456)).setMessageText(getString(2131427457))
                .setPositiveButton(getString(2131427588), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getAlertDialog().close();
                        finish();
                    }
                });
        getAlertDialog().setCanceledOnTouchOutside(false);
        getAlertDialog().show(DialogButtonType.TWO_BUTTON);
    }

    /**
     * 根据当前模式提示结果，查看模式下关闭页面
     * @param msg 为空时使用默认提示
     */
    private void showResultToast(String msg){
        switch (mode){
            case ADD:
                // ADD keeps the page open; a null msg falls back to the mode's default success
                // text.
                ToastUtil.show(this,msg==null?getString(R.string.save_custom_success):msg);
                break;
            case UPDATE:
                if (custom!=null){
                    ToastUtil.show(this,msg==null?getString(R.string.update_custom_success):msg);
                    break;
                }
                //custom 为空时继续执行 SHOW 分支
            case SHOW:
                // Reached from a CustomInfoEvent with state 1 and no data, or state 3, while
                // viewing, so the page closes after the toast.
                ToastUtil.show(this,msg==null?getString(R.string.remove_custom_success):msg);
                finish();
                break;
            default:
                break;
        }
    }

    private void saveNewCustom(Custom data){
        // An id of -1 is not written to the local store, but the toast and change event still go
        // out.
        if (data.getId() != -1){
            CustomStore.getInstance(this).save(data);
        }
        ToastUtil.show(this,getString(2131427405));
        CustomChangeEvent changeEvent = new CustomChangeEvent();
        // Change code 1 marks an added customer; the page then switches to viewing, and the event
        // handler rebinds and calls setEditMode(false).
        changeEvent.changeEvent = 1;
        changeEvent.data = data;
        EventBus.getDefault().post(changeEvent);
        mode = TYPE.SHOW;
        editing = false;
    }

    private void updateCustomInfo(Custom data){
        // Runs only when a customer was loaded before; the handler assigns the new data after this
        // call, so this check sees the previous customer.
        if (custom != null){
            if (data.getId() != -1){
                // Local copy gets the name, birthday and phone under the current user's id; change
                // code 3 is posted below.
                CustomStore.getInstance(this).update(data.getId(), AccountManager.getInstance().getUser().userId,
                        data.getReal_name(), data.getBirthday(), data.getPhone());
            }
            ToastUtil.show(this,getString(2131427581));
            CustomChangeEvent changeEvent = new CustomChangeEvent();
            changeEvent.changeEvent = 3;
            changeEvent.data = data;
            EventBus.getDefault().post(changeEvent);
            editing = false;
            mode = TYPE.SHOW;
        }
    }

    /**
     * Only resets the viewing state; the caller stores the customer and binds the views.
     */
    private void showCustom(Custom custom){
        editing = false;
        mode = TYPE.SHOW;
    }

    /**
     * 切换编辑状态和显示状态
     */
    private void setEditMode(boolean isEdit){
        // Edit mode shows the save button, hides the edit button, age, card and policy sections;
        // the layout weights swap so the birthday text fills its row left-aligned while editing
        // and the name arrow takes the space while viewing.
        if (isEdit){
            nameEdit.setEnabled(true);
            birthdayView.setEnabled(true);

            nameDivider.setVisibility(View.VISIBLE);
            clearNameIcon.setVisibility(View.VISIBLE);
            birthdayView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            ((LinearLayout.LayoutParams)birthdayView.getLayoutParams()).weight = 1;
            ((LinearLayout.LayoutParams)nameTextArrow.getLayoutParams()).weight = 0;

            editButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);

            ageText.setVisibility(View.GONE);
            ageDetailText.setVisibility(View.GONE);
            sendCardButton.setVisibility(View.GONE);

            policyContainer.setVisibility(View.GONE);
        } else {
            nameEdit.setEnabled(false);
            birthdayView.setEnabled(false);

            nameDivider.setVisibility(View.GONE);
            clearNameIcon.setVisibility(View.GONE);
            birthdayView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            ((LinearLayout.LayoutParams)birthdayView.getLayoutParams()).weight = 0;
            ((LinearLayout.LayoutParams)nameTextArrow.getLayoutParams()).weight = 1;

            editButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.GONE);

            ageText.setVisibility(View.VISIBLE);
            ageDetailText.setVisibility(View.VISIBLE);
            sendCardButton.setVisibility(View.VISIBLE);

            policyContainer.setVisibility(View.VISIBLE);

            // Ages are shown only in view mode, so they are refreshed only here.
            refreshAge();
        }

        // Every phone row follows the same state, including rows added with the add button.
        for (int i=0;i<phoneContainer.getChildCount();++i){
            CustomAddPhoneView phoneView = (CustomAddPhoneView) phoneContainer.getChildAt(i);
            phoneView.setEdit(isEdit);
        }
    }

    /**
     *绑定客户数据，填充界面信息。
     */
    private void bindCustom(){
        // Requires custom to be set; a difference of 0 with a birthday means the birthday is
        // today.
        if (StringUtil.isNotEmpty(custom.getBirthday())&&custom.getDifference() == 0){
            ageText.setText(R.string.birth_is_today);
            ageDetailText.setText("");
        } else {
            ageText.setText(String.valueOf(custom.getDifference()));
        }
        nameEdit.setText(custom.getReal_name());
        // Puts the cursor after the last character of the name.
        nameEdit.setSelection(nameEdit.getText().toString().length());
        refreshPolicies();
        // Rows are rebuilt from the customer's data, so unsaved rows are discarded on every
        // rebind.
        phoneContainer.removeAllViews();
        if (custom.getContact_infos()!=null){
            for (CustomPhone phone:custom.getContact_infos()){
                CustomAddPhoneView phoneView = new CustomAddPhoneView(this,phoneContainer);
                phoneView.setPhoneType(phone.getType(),PhoneTypeProvider.getInstance(this).getType(phone.getType()));
                phoneView.setPhone(phone.getValue());

                phoneView.setEdit(editing);
                phoneContainer.addView(phoneView);
            }
        }


        if (!TextUtils.isEmpty(custom.getHead_image_url())){
            ImageLoader.getInstance().displayImage(custom.getHead_image_url(),headImage);
        }
        // Type 2 shows the full lunar text, 3 the short lunar text, 1 a solar date with year and 0
        // without; the month gets +1 because Calendar.MONTH counts from 0, so a March timestamp
        // with MONTH 2 shows as 3.
        birthdayType = custom.getBirthday_type();
        // With no stored birthday, birthdayCalendar and the birthday text keep their previous
        // values.
        if (!TextUtils.isEmpty(custom.getBirthday())){
            birthdayCalendar = Calendar.getInstance();
            birthdayCalendar.setTimeInMillis(Long.parseLong(custom.getBirthday()));
            if (birthdayType != 0 && birthdayType != 1){
                LunarDate lunarDate = new LunarDate(birthdayCalendar);
                if (birthdayType == 2){
                    birthdayView.setText(lunarDate.toString());
                } else {
                    birthdayView.setText(lunarDate.toShortString());
                }
                birthdayView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.custom_birthday_calendar_icon,0,0,0);
            } else {
                StringBuffer sb = new StringBuffer();
                if (birthdayType == 1){
                    sb.append(getString(R.string.birthday_solar_with_year,birthdayCalendar.get(Calendar.YEAR),
                            birthdayCalendar.get(Calendar.MONTH)+1,birthdayCalendar.get(Calendar.DAY_OF_MONTH)));
                } else {
                    sb.append(getString(R.string.birthday_solar_without_year,birthdayCalendar.get(Calendar.MONTH)+1,birthdayCalendar.get(Calendar.DAY_OF_MONTH)));
                }
                birthdayView.setText(sb.toString());
                birthdayView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }
        }
    }

    /**
     * getDifference is used as a day count: negative or no birthday clears both texts, 0 shows the
     * birthday-today text, and for lunar types the detail text is today plus that many days, e.g.
     * difference 10 on June 1 gives month 6, day 11.
     */
    private void refreshAge(){
        if (custom != null){
            int age = -1;
            if (!TextUtils.isEmpty(custom.getBirthday())){
                age = custom.getDifference();
            }
            if (age < 0){
                ageText.setText("");
                ageDetailText.setText("");
            } else {
                if (age == 0){
                    ageText.setText(R.string.birth_is_today);
                    ageDetailText.setText("");
                } else {
                    ageText.setText(String.valueOf(age));
                    String detailText = getString(R.string.age_lunar_or_solar_month);
                    if (birthdayType == 2 || birthdayType == 3){
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.DATE,custom.getDifference());
                        detailText = getString(R.string.age_date_message,calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DAY_OF_MONTH));
                    }
                    ageDetailText.setText(detailText);
                }
            }
        }
    }

    /**
     * 重新填充保单列表，保留卡片头
     */
    private void refreshPolicies(){
        // removeAllViews also detaches the header, so it is added back first to stay at the top.
        policyContainer.removeAllViews();
        policyContainer.addView(policyHeader);
        if (custom.getPolicies() != null){
            for (InsuranceBean policy:custom.getPolicies()){
                InsuranceItemView insuranceItemView = new InsuranceItemView(this);
                insuranceItemView.setData(policy);
                policyContainer.addView(insuranceItemView);
            }
        }
    }

    /**
     * With no birthday the picker opens on January 1, 1990 (month 0 is January).
     */
    private void showBirthdayPicker(){
        Calendar showCalendar = Calendar.getInstance();
        showCalendar.set(1990,0,1);
        if (birthdayCalendar != null){
            // showCalendar then refers to birthdayCalendar itself, which is only read here.
            showCalendar = birthdayCalendar;
        }
        // The dialog is built once; updateDate resets it to the current date and type on every
        // open.
        if (datePicker == null){
            datePicker = new LunarDatePickerDialog(this,dateListener,birthdayType,showCalendar.get(Calendar.YEAR),showCalendar.get(Calendar.MONTH),showCalendar.get(Calendar.DAY_OF_MONTH));
        }
        datePicker.updateDate(showCalendar.get(Calendar.YEAR),showCalendar.get(Calendar.MONTH),showCalendar.get(Calendar.DAY_OF_MONTH),birthdayType);
        datePicker.show();
    }

    private void onSaveClicked(){
        // A trimmed empty name blocks the save and shows the name hint instead.
        if (!TextUtils.isEmpty(nameEdit.getText().toString().trim())){
            addCustom();
        } else {
            ToastUtil.show(this,getString(R.string.create_user_name_hint));
        }
    }

    /**
     * Blank phone rows are left out; the loading dialog stays up until the CustomInfoEvent handler
     * dismisses it.
     */
    private void addCustom(){
        LoadingDialog.showLoading(this,getString(R.string.add_custom));
        LogUtil2.debug("custom",AccountManager.getInstance().getUser().userId);
        List<CustomPhone> phones = new ArrayList<>();
        for (int i=0;i<phoneContainer.getChildCount();++i){
            CustomAddPhoneView phoneView = (CustomAddPhoneView) phoneContainer.getChildAt(i);
            if (!StringUtil.isNotEmpty(phoneView.getPhone())){
                continue;
            }
            phones.add(new CustomPhone(phoneView.getPhoneType(),phoneView.getPhone()));
        }
        BxrControler.addCustom(nameEdit.getText().toString().trim(),birthdayText(),birthdayType,phones, 2,AccountManager.getInstance().getUser().userId,null);
    }

    private void updateCustom(){
        // No request is sent when nothing differs; a toast says so instead.
        if (isDataChanged()){
            String name = nameEdit.getText().toString().trim();
            int phoneSize = phoneContainer.getChildCount();
            List<CustomPhone> phones = new ArrayList<>();
            for (int i=0;i<phoneSize;++i){
                CustomAddPhoneView customAddPhoneView = (CustomAddPhoneView) phoneContainer.getChildAt(i);
                if (!StringUtil.isNotEmpty(customAddPhoneView.getPhone())){
                    continue;
                }
                phones.add(new CustomPhone(customAddPhoneView.getPhoneType(),customAddPhoneView.getPhone()));
            }
            LoadingDialog.showLoading(this,getString(R.string.update_custom));
            BxrControler.updateCustom(name, custom.getId(), birthdayText(), birthdayType, phones, AccountManager.getInstance().getUser().userId);
        } else {
            ToastUtil.show(this,getString(R.string.no_custom_change));
        }
    }

    /**
     * Formats as year-month-day with no zero padding, e.g. January 5, 1990 becomes 1990-1-5; no
     * birthday gives an empty string.
     */
    private String birthdayText(){
        String birthdayText="";
        if (birthdayCalendar != null){
            StringBuilder sb = new StringBuilder();
            sb.append(birthdayCalendar.get(Calendar.YEAR));
            sb.append("-");
            sb.append(birthdayCalendar.get(Calendar.MONTH)+1);
            sb.append("-");
            sb.append(birthdayCalendar.get(Calendar.DAY_OF_MONTH));
            birthdayText = sb.toString();
        }
        return birthdayText;
    }

    @Override
    public void onBackPressed() {
        // Prompts only while editing with unsaved differences; otherwise the normal back handling
        // closes the page.
        if (editing&&isDataChanged()){
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId){
            case R.id.send_card_button: //发送贺卡
                openCardList();
                break;
            case R.id.birthday_text://点击生日按钮
                showBirthdayPicker();
                break;
            case R.id.edit_clear_ico:
                nameEdit.setText("");
                break;
            case R.id.remaind_me_button:
                // Always opens the policy dialog for the current customer id, whatever policies
                // exist.
                new CustomPolicyDialog(this,customId).show();
                break;
            case R.id.policy_save_button:
                // No policies opens the dialog to add one, exactly one opens its reminder page,
                // and more shows the reusable list dialog.
                if (custom.getPolicies() == null || custom.getPolicies().size() == 0){
                    new CustomPolicyDialog(this,customId).show();
                } else if (custom.getPolicies().size() == 1){
                    openPolicyRemind(custom.getPolicies().get(0));
                } else {
                    if (policyDialog == null){
                        policyDialog = new PolicyListDialog(this);
                    }
                    policyDialog.showPolicies(custom.getPolicies());
                }
                AnalyticsTracker.onEvent(this, "page04_ghkh_userinfo_remindpolicy");
                break;
            case R.id.custom_edit_add_photo:   //添加电话的按钮
                // New rows start with phone type index 0.
                CustomAddPhoneView addPhoneView = new CustomAddPhoneView(this,phoneContainer);
                addPhoneView.setPhoneType(0,PhoneTypeProvider.getInstance(this).getType(0));
                phoneContainer.addView(addPhoneView);
                break;
            case R.id.custom_back_btn:
                onBackPressed();
                break;
            case R.id.btnSave://保存
                if (mode == TYPE.ADD){
                    onSaveClicked();
                } else {
                    updateCustom();
                }
                break;
            case R.id.custom_edit_item://编辑
                // Switching to edit also moves to UPDATE, so the save button then routes to
                // updateCustom.
                editing = true;
                mode = TYPE.UPDATE;
                setEditMode(editing);
                break;
            default:
                break;
        }
    }

    private void openPolicyRemind(InsuranceBean data){
        Intent intent = new Intent(this, WebActivity.class);
        // The page type travels as the enum's ordinal.
        intent.putExtra("type", WebPageType.SPRITE.ordinal());
        intent.putExtra("url", data.getRemind_url());
        intent.putExtra("title",getString(R.string.remind_me_table_main_item_title));
        startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onEventMainThread(CustomInfoEvent event){
        LoadingDialog.dismissLoading();
        // State 1 carries the customer, while state 3 carries a message shown by showResultToast.
        if (event.state == 1){
            Custom event_custom = event.data;
            if (event_custom == null){
                // With the request successful but no data, SHOW (or UPDATE with no prior customer)
                // shows the remove text and closes the page.
                showResultToast(null);
                return;
            } else {
                switch (mode){
                    case ADD:
                        saveNewCustom(event_custom);
                        // Set after saveNewCustom so later card and policy actions use the new
                        // customer's id.
                        customId = event_custom.getId();
                        break;
                    case UPDATE:
                        updateCustomInfo(event_custom);
                        break;
                    case SHOW:
                        showCustom(event_custom);
                        break;
                    default:
                        break;
                }
                // The mode handlers run first so updateCustomInfo still sees the previous
                // customer; binding and edit mode then reflect the new data and the editing value
                // they set.
                custom = event_custom;
                bindCustom();
                setEditMode(editing);
            }
        } else if (event.state == 3){
            showResultToast((String) event.msg);
        }
    }

    public void onEventMainThread(AddInsuranceEvent event){
        LoadingDialog.dismissLoading();
        if (event.state == 1){
            // A customer loaded without policies gets a new list so the added policy can be
            // appended.
            if (custom.getPolicies() == null){
                ArrayList<InsuranceBean> policies = new ArrayList<>();
                custom.setPolicies(policies);
            }
            custom.getPolicies().add(event.data);
            bindCustom();
            setEditMode(editing);
            ToastUtil.show(this,getString(R.string.filed_insurance_success));
            // Other screens are told a policy changed, with action code 2.
            EventBus.getDefault().post(new InsureChangeEvent(2));
        } else if (event.state == 3){
            ToastUtil.show(this, getString(R.string.filed_insurance_error));
        }
    }

    /**
     * Finds the policy with the same customer id and id; action 0 puts the event's policy back at
     * the same index, any other action leaves it removed, e.g. [p1,p2,p3] with p2 and action 0
     * gives [p1,new,p3], otherwise [p1,p3].
     */
    public void onEventMainThread(InsureChangeEvent event){
        InsuranceBean oldInsurance = event.insure;
        if (oldInsurance == null || custom == null || custom.getPolicies() == null || custom.getPolicies().size() == 0){
            return;
        }
        int policyCount = custom.getPolicies().size();
        for (int i=0;i<policyCount;++i){
            InsuranceBean item = custom.getPolicies().get(i);
            if (item.getCustomer_id()!=oldInsurance.getCustomer_id()||item.getId()!=oldInsurance.getId()){
                continue;
            }
            custom.getPolicies().remove(i);
            //action 为 0 时用新的保单替换原位置
            if (event.action == 0){
                custom.getPolicies().add(i,oldInsurance);
            }
            break;
        }
        // The views are rebound even when no policy matched.
        bindCustom();
        setEditMode(editing);
    }

    enum TYPE{
        ADD,//增
        UPDATE,//改
        SHOW//查
    }

}
