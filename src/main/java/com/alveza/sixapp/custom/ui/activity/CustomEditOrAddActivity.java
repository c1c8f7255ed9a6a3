/*
 * Runs one screen that both creates a new customer and edits an existing one, and decides which by
 * whether a "custom" extra arrives (addMode is true when it is absent). initial() must call
 * bindViews before readIntentExtras, because the intent handling fills the photo adapter and the
 * phone and cert containers that bindViews creates. Saving goes rightAction → submitForm →
 * validateInput, then a Custom built from the form is handed to CustomsManager, and the outcome
 * comes back as a CustomInfoEvent. continueSaveFlow then deletes queued photo ids, uploads local
 * photos and leaves the screen. When started from a clue, a phone equal to the clue's phone
 * triggers a customer search first, and a match can lead to transferring the clue instead of
 * saving.
 */
package com.alveza.sixapp.custom.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.util.DateUtils;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.Lunar;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceSelector;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.ApiConstants;
import com.alveza.sixapp.controller.event.PhotoInfoEvent;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.entity.SearchCustomerResult;
import com.alveza.sixapp.custom.event.ClueAddCustomSucEvent;
import com.alveza.sixapp.custom.event.CustomAreaEvent;
import com.alveza.sixapp.custom.event.CustomAvatarUploadEvent;
import com.alveza.sixapp.custom.event.CustomChangeEvent;
import com.alveza.sixapp.custom.event.CustomInfoEvent;
import com.alveza.sixapp.custom.event.CustomerSearchEvent;
import com.alveza.sixapp.custom.manager.CustomsManager;
import com.alveza.sixapp.custom.ui.adapter.CustomInfoPhotoEditAdapter;
import com.alveza.sixapp.custom.ui.view.CustomAddCertView;
import com.alveza.sixapp.custom.ui.view.CustomAddPhoneView;
import com.alveza.sixapp.data.net.dto.TransferCustomDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.CustomerStore;
import com.alveza.sixapp.entity.PhotoInfo;
import com.alveza.sixapp.entity.PhotoList;
import com.alveza.sixapp.store.entity.ClueEntity;
import com.alveza.sixapp.store.entity.custom.CertInfo;
import com.alveza.sixapp.store.entity.custom.ContactInfo;
import com.alveza.sixapp.ui.activity.AreaActivity;
import com.alveza.sixapp.ui.dialog.CommAlertDialog;
import com.alveza.sixapp.ui.dialog.CustomAddPhoneTypeDialog;
import com.alveza.sixapp.ui.dialog.DatePickerDialog;
import com.alveza.sixapp.ui.dialog.LoadingDialog;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.util.MultiplePhotoPicker.MultiplePhotoUtils;
import com.alveza.sixapp.util.NetWorkUtils.NetworkUtils;
import com.alveza.sixapp.util.PhotoUtils;
import com.alveza.sixapp.util.UploadPhotosUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 编辑客户、添加客户
 */
public class CustomEditOrAddActivity extends ToolBarCommonActivity implements AdapterView.OnItemClickListener
{

    /**
     * Form widgets assigned in bindViews; every method that reads them relies on initial() having
     * already run.
     */
    private EditText nameEdit;
    private EditText nickNameEdit;
    private RadioGroup genderGroup;
    private RadioButton manRadio;
    private RadioButton womanRadio;
    private EditText emailEdit;
    private TextView provinceText;
    private TextView cityText;
    private TextView districtText;
    private EditText addressEdit;
    private EditText zipCodeEdit;
    private EditText remarkEdit;
    private GridView photoGrid;
    /**
     * Holds both server photos and not-yet-uploaded local ones; getLocalPhotos decides whether an
     * upload step or a Wi-Fi prompt is needed, and the grid cell after the last item acts as the
     * add-photo button.
     */
    private CustomInfoPhotoEditAdapter photoAdapter;
    //客户信息
    private Custom customData = null;
    /**
     * Set only by startFromClue; when non-null it enables the duplicate-phone search in
     * submitNewCustomer, the ClueAddCustomSucEvent posts and the transfer flow, and
     * readIntentExtras forces directFinish to true.
     */
    private ClueEntity clueEntity = null;
    //窗口模式是否是添加模式
    @EventTraceSelector
    public boolean addMode = false;
    /**
     * Null means no birthday was chosen; getBirthdayString then sends an empty string.
     */
    private Calendar birthdayCalendar = null;
    /**
     * In fillCustomInfo, types 0 and 1 are shown as solar dates (1 with the year, 0 without), and
     * types 2 and 3 as lunar dates; the picker listener also treats 2 and 3 as lunar.
     */
    private int birthdayType = 1;
    private TextView birthdayText = null;
    /**
     * Created lazily on the first showBirthdayPicker call and reused afterwards, which is why
     * setDate is applied before every show.
     */
    private DatePickerDialog birthdayPicker = null;

    @EventTrace({"app-customer-index_menu-addcustomer-edit_keep", "app-customer-detail_file-edit_keep"})
    @Override
    protected void rightAction()
    {
        super.rightAction();
        if (!NetworkUtils.isConnected(this))
        {
            ToastUtils.toastMessage(this, "当前网络不稳定 请稍后再试");
            return;
        }
        if (!NetworkUtils.isWifi(this) && photoAdapter.getLocalPhotos().size() > 0)
        {
            getAlertDialog().setMessage("建议您在Wi-Fi网络下再上传图片，可以节省流量哦")
                    .setNegativeButton("取消上传", v ->
                    {
                        getAlertDialog().close();
                    })
                    .setPositiveButton("继续上传", v ->
                    {
                        getAlertDialog().close();
                        submitForm();
                    })
                    .showDialog(CommAlertDialog.Style.TWO_BUTTON);
        } else
        {
            submitForm();
        }
    }

    /**
     * Holds only CustomAddPhoneView rows; collectContactInfos and submitNewCustomer cast every
     * child to that type.
     */
    private LinearLayout phoneContainer = null;
    /**
     * Holds only CustomAddCertView rows; collectCertInfos casts every child, and setCertCount
     * hides the add button once there are four.
     */
    private LinearLayout certContainer = null;
    private ImageView avatarView;
    private TextView avatarHintView;
    /**
     * 0 means unset, 1 is man and 2 is woman, as written by the radio listener and by
     * fillCustomInfo.
     */
    private int genderValue = 0;//性别
    /**
     * Like maritalStatus and educationLevel, this stays at its initial value in the code shown and
     * is passed unchanged to both Custom constructors.
     */
    private int jobType = 0;
    private int maritalStatus = 0;
    private int educationLevel = 0;
    /**
     * True makes a successful save simply finish back to the caller; false opens
     * CustomArchivesActivity (finishSaveSuccess) or CustomInfoActivity (exitAfterSave).
     */
    private boolean directFinish;//保存完成后直接结束

    /**
     * Read from optional extras; unionId and avatarUrl are sent only by saveNewCustom. Picking a
     * local avatar clears avatarUrl, and a non-empty nickname overrides the nickname field in both
     * modes.
     */
    private String unionId;
    private String avatarUrl;
    private String nickname;
    /**
     * The single duplicate customer chosen in showDuplicateDialog; showNullCustomDialog deletes it
     * locally and announces that change.
     */
    private Custom transferCustom;

    /**
     * 添加模式下图片上传结束后已转为编辑模式
     */
    private boolean photosUploaded = false;

    /**
     * Local file path of a newly picked avatar, handed to every saveCustom call; it is reset to
     * empty after a successful avatar upload event, so later saves pass no path.
     */
    private String avatarPath;

    /**
     * 要删除的图片id以逗号隔开
     */
    private String photoIds;

    /**
     * Keeps the chosen type and calendar for saving and shows the picker's own dateText, using the
     * lunar label for types 2 and 3 and the solar label for all other types.
     */
    private DatePickerDialog.OnDateSetListener birthdayListener = (picker, calendar, dateText, type) ->
    {
        birthdayType = type;
        birthdayCalendar = calendar;
        if (type == 2 || type == 3)
        {
            birthdayText.setText(String.format(getString(R.string.custom_lunar_born), dateText));
        } else
        {
            birthdayText.setText(String.format(getString(R.string.custom_birthday_born), dateText));
        }
    };

    @Override
    protected void setupViews()
    {
        setContentView(R.layout.activity_editcustom);
        setRightButtonText(R.string.save);
        setLeftButtonText(R.string.cancel);
        ((TextView) getLeftButtonView()).setCompoundDrawables(null, null, null, null);
    }

    @Override
    protected void initial()
    {
        bindViews();
        bindListeners();
        readIntentExtras();
    }

    /**
     * Mirrors the number of cert rows added on this screen and drives whether the add-cert button
     * is visible.
     */
    private int certCount = 0;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (pickingAvatar)
        {
            String path = PhotoUtils.handlePickResult(this, data, requestCode, resultCode);
            if (StringUtils.isEmpty(path))
            {
                return;
            }
            avatarPath = path;
            if (StringUtils.isNotEmpty(avatarPath))
            {
                avatarView.setImageURI(Uri.parse("file://" + avatarPath));
                avatarUrl = null;
            }
        } else
        {
            switch (requestCode)
            {
                case 14:
                    photoAdapter.addItems(MultiplePhotoUtils.getInstance().getPhotos());
                    MultiplePhotoUtils.getInstance().clear();
                    break;
                case 16:
                    String path = PhotoUtils.handlePickResult(this, data, requestCode, resultCode);
                    if (path != null)
                    {
                        PhotoInfo photoInfo = new PhotoInfo(path);
                        photoAdapter.addItem(photoInfo);
                        MultiplePhotoUtils.getInstance().clear();
                    }
                    break;
            }
        }
    }


    @Override
    public void onClick(View traceView)
    {
        super.onClick(traceView);
        switch (traceView.getId())
        {
            case R.id.add_phone_type_imageView:
            case R.id.layout_addPhone:
                CustomAddPhoneView phoneView = new CustomAddPhoneView(this, phoneContainer);
                phoneView.setPhoneType(0, CustomAddPhoneTypeDialog.getTypeName(0));
                phoneContainer.addView(phoneView);
                analyAppClick(this, phoneView.getDelButton(), "删除号码");
                break;
            case R.id.add_cert_type_imageView:
            case R.id.layout_addCert:
                CustomAddCertView certView = new CustomAddCertView(this, certContainer);
                certContainer.addView(certView);
                setCertCount(getCertCount() + 1);
                analyAppClick(this, certView.getDelButton(), "删除证件");
                break;
            case R.id.tv_birthday:
                showBirthdayPicker();
                break;
            case R.id.rl_avatar:
                pickingAvatar = true;
                PhotoUtils.showSelectDialogWithFlag(this, true);
                break;
            case R.id.layout_custom_area:
                openAreaPicker();
                break;
        }
    }
    /**
     * The body is empty; callers invoke it only to pass the annotated context, view and optional
     * label.
     */
    @SensorsTrace(paramsK = {"event_type"}, paramsV = {"按钮点击"}, type = 5)
    protected void analyAppClick(@SensorsTraceContext Context mContext, @SensorsTraceView View view)
    {
    }
    @SensorsTrace(paramsK = {"event_type"}, paramsV = {"按钮点击"}, type = 5)
    protected void analyAppClick(@SensorsTraceContext Context mContext, @SensorsTraceView View view, @SensorsTraceParam("$element_content") String name)
    {
    }



    /**
     * Starts with no extras, so readIntentExtras selects add mode.
     */
    public static void startAddActivity(Context context)
    {
        Intent intent = new Intent(context, CustomEditOrAddActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passes the customer, which selects edit mode, and preloads photos so loadPhotos is skipped.
     * The cast requires the list to really be Serializable at runtime, or it throws
     * ClassCastException.
     */
    public static void startWithPhotos(Context context, Custom customer, List<PhotoInfo> photoInfoList)
    {
        Intent intent = new Intent(context, CustomEditOrAddActivity.class);
        intent.putExtra("custom", customer);
        intent.putExtra("custom_photos", (Serializable) photoInfoList);
        context.startActivity(intent);
    }

    /**
     * @param customer     传有customerid就是编辑,用于直接编辑
     * @param directFinish 编辑完成后是否直接返回到调用界面
     */
    public static void startWithDirectFinish(Context context, Custom customer, boolean directFinish)
    {
        Intent intent = new Intent(context, CustomEditOrAddActivity.class);
        intent.putExtra("custom", customer);
        intent.putExtra("direct_finish", directFinish);
        context.startActivity(intent);
    }

    /**
     * 从线索添加客户
     */
    public static void startFromClue(Context context, ClueEntity clue)
    {
        Intent intent = new Intent(context, CustomEditOrAddActivity.class);
        intent.putExtra("clue", clue);
        context.startActivity(intent);
    }

    /**
     * Outside touches are disabled, so the dialog closes only through its buttons; the positive
     * button ends the screen without saving.
     */
    public void confirmGiveUp()
    {
        getAlertDialog().setTitleText(getString(R.string.giveup_edit))
                .setMessage(getString(R.string.giveup_edit_msg))
                .setPositiveButton(getString(R.string.ok), v ->
                {
                    getAlertDialog().close();
                    CustomEditOrAddActivity.this.finish();
                });
        getAlertDialog().setCanceledOnTouchOutside(false);
        getAlertDialog().showDialog(CommAlertDialog.Style.TWO_BUTTON);
    }

    @Override
    public void onBackPressed()
    {
        confirmGiveUp();
    }

    /**
     * 读取意图参数
     */
    protected void readIntentExtras()
    {
        if (getIntent().hasExtra("direct_finish"))
        {
            directFinish = getIntent().getBooleanExtra("direct_finish", false);
        }
        if (getIntent().hasExtra("custom"))
        {
            customData = (Custom) getIntent().getSerializableExtra("custom");
        }
        if (this.getIntent().hasExtra("clue"))
        {
            clueEntity = (ClueEntity) this.getIntent().getSerializableExtra("clue");
            directFinish = true;
        }
        if (this.getIntent().hasExtra("union_id"))
        {
            unionId = this.getIntent().getStringExtra("union_id");
        }
        if (this.getIntent().hasExtra("avatar_url"))
        {
            avatarUrl = this.getIntent().getStringExtra("avatar_url");
        }
        if (this.getIntent().hasExtra("nickname"))
        {
            nickname = this.getIntent().getStringExtra("nickname");
        }
        //添加模式下没有customdata
        addMode = customData == null;
        if (this.getIntent().hasExtra("custom_photos"))
        {
            // Unchecked cast; the extra must hold a List of PhotoInfo, as startWithPhotos puts it.
            List<PhotoInfo> items = (List<PhotoInfo>) this.getIntent().getSerializableExtra("custom_photos");
            photoAdapter.setItems(items);
        } else if (!addMode)
        {
            loadPhotos(customData.customerId);
        }
        if (addMode)
        {
            //添加模式，添加一条手机号
            CustomAddPhoneView phoneView = new CustomAddPhoneView(this, phoneContainer);
            phoneView.setPhoneType(0, CustomAddPhoneTypeDialog.getTypeName(0));
            phoneContainer.addView(phoneView);
            analyAppClick(this, phoneView.getDelButton(), "删除号码");
            //添加模式，添加一条证件
            CustomAddCertView certView = new CustomAddCertView(this, certContainer);
            certContainer.addView(certView);
            setCertCount(1);
            analyAppClick(this, certView.getDelButton(), "删除证件");

            setTitle(R.string.add_custom);
            // fillClueInfo replaces the phone row just added with one holding the clue's phone,
            // and leaves the cert row in place.
            if (clueEntity != null)
            {
                fillClueInfo();
            }
            // The remote avatar is only displayed here; it is sent with the record later through
            // avatarUrl in saveNewCustom.
            if (StringUtils.isNotEmpty(avatarUrl))
            {
                avatarView.setImageURI(Uri.parse(avatarUrl));
                avatarHintView.setText(getString(R.string.custom_edit_avatar));
            }
            if (StringUtils.isNotEmpty(nickname))
            {
                nickNameEdit.setText(nickname);

            }
        } else
        {
            //编辑模式就填充信息
            fillCustomInfo();
            setTitle(R.string.edit_info);
        }
    }

    protected void bindListeners()
    {
        //修改头像
        findViewById(R.id.rl_avatar).setOnClickListener(this);
        birthdayText.setOnClickListener(this);
        photoGrid.setOnItemClickListener(this);
        findViewById(R.id.add_phone_type_imageView).setOnClickListener(this);
        findViewById(R.id.layout_addPhone).setOnClickListener(this);
        findViewById(R.id.layout_addCert).setOnClickListener(this);
        findViewById(R.id.layout_custom_area).setOnClickListener(this);
        //性别选择变化
        genderGroup.setOnCheckedChangeListener((group, checkedId) ->
        {
            switch (checkedId)
            {
                case R.id.rb_gender_man:
                    // The value is derived from the button's actual checked state, for example man
                    // checked gives 1 and woman checked gives 2; both radios are then recolored,
                    // white when selected and green otherwise.
                    genderValue = manRadio.isChecked() ? 1 : 0;
                    break;
                case R.id.rb_gender_woman:
                    genderValue = womanRadio.isChecked() ? 2 : 0;
                    break;
            }
            manRadio.setTextColor(manRadio.isChecked() ? ContextCompat.getColor(this, R.color.white) : ContextCompat.getColor(this, R.color.green));
            womanRadio.setTextColor(womanRadio.isChecked() ? ContextCompat.getColor(this, R.color.white) : ContextCompat.getColor(this, R.color.green));
        });
        analyAppClick(this,getRightButtonView());
        analyAppClick(this,getLeftButtonView());
        analyAppClick(this,findViewById(R.id.rl_avatar),"添加照片");
        analyAppClick(this,findViewById(R.id.layout_addPhone),"添加号码");
        analyAppClick(this,findViewById(R.id.layout_addCert),"添加证件");

    }

    protected void bindViews()
    {
        // The adapter is created and attached here, before readIntentExtras calls setItems on it.
        avatarView = findViewById(R.id.img_avatar);
        avatarHintView = findViewById(R.id.tv_add_avatar);
        nameEdit = findViewById(R.id.ed_name);
        nickNameEdit = findViewById(R.id.ed_nick_name);
        genderGroup = findViewById(R.id.rg_gender);
        manRadio = findViewById(R.id.rb_gender_man);
        womanRadio = findViewById(R.id.rb_gender_woman);
        birthdayText = findViewById(R.id.tv_birthday);
        phoneContainer = findViewById(R.id.ll_addPhone_container);
        certContainer = findViewById(R.id.ll_addCert_container);
        emailEdit = findViewById(R.id.edt_email);
        provinceText = findViewById(R.id.tv_province);
        cityText = findViewById(R.id.tv_city);
        districtText = findViewById(R.id.tv_district);
        addressEdit = findViewById(R.id.edt_address);
        zipCodeEdit = findViewById(R.id.edt_zip_code);
        remarkEdit = findViewById(R.id.edt_remark);
        photoGrid = findViewById(R.id.photo_gridview);
        photoAdapter = new CustomInfoPhotoEditAdapter(this);
        photoGrid.setAdapter(photoAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClueAddCustomSucEvent(ClueAddCustomSucEvent event)
    {
        if(clueEntity.clueId.equals(event.clue.clueId))
        {
            finish();
        }
    }
    public void setCertCount(int certCount)
    {
        this.certCount = certCount;
        if (getCertCount() >= 4)
        {
            findViewById(R.id.layout_addCert).setVisibility(View.GONE);
        } else
        {
            findViewById(R.id.layout_addCert).setVisibility(View.VISIBLE);
        }
    }

    public int getCertCount()
    {
        return certCount;
    }

    public void fillClueInfo()
    {
        //姓名
        nameEdit.setText(clueEntity.realName);
        nameEdit.setSelection(nameEdit.getText().toString().length());
        //移除 手机号容器中全部的View
        phoneContainer.removeAllViews();
        //添加一个电话号码
        CustomAddPhoneView phoneView = new CustomAddPhoneView(this, phoneContainer);
        phoneView.setPhoneType(0, CustomAddPhoneTypeDialog.getTypeName(0));
        phoneView.setPhone(clueEntity.phone);
        phoneContainer.addView(phoneView);
        analyAppClick(this, phoneView.getDelButton(), "删除号码");
    }

    public void fillCustomInfo()
    {
        if (StringUtils.isNotEmpty(avatarUrl))
        {
            avatarView.setImageURI(Uri.parse(avatarUrl));
            avatarHintView.setText(getString(R.string.custom_edit_avatar));

        } else if (StringUtils.isNotEmpty(customData.avatar))
        {
            avatarView.setImageURI(Uri.parse(customData.avatar));
            avatarHintView.setText(getString(R.string.custom_edit_avatar));
        } else
        {
            avatarHintView.setText(getString(R.string.custom_add_avatar));
        }
        //姓名
        nameEdit.setText(customData.name);
        nameEdit.setSelection(nameEdit.getText().toString().length());
        if (StringUtils.isNotEmpty(nickname))
        {
            nickNameEdit.setText(nickname);
        } else
        {
            nickNameEdit.setText(customData.nickName);
        }
        nickNameEdit.setSelection(nickNameEdit.getText().toString().length());
        //性别
        switch (customData.gender)
        {
            case 1:
                manRadio.setChecked(true);
                genderValue = 1;
                break;
            case 2:
                womanRadio.setChecked(true);
                genderValue = 2;
                break;
            default:
                genderValue = 0;
                break;
        }
        manRadio.setTextColor(manRadio.isChecked() ? ContextCompat.getColor(this, R.color.white) : ContextCompat.getColor(this, R.color.green));
        womanRadio.setTextColor(
                womanRadio.isChecked() ? ContextCompat
                        .getColor(this, R.color.white) : ContextCompat.getColor(this, R.color.green));

        emailEdit.setText(customData.email);

        // The province is written only when present, and its hint is cleared so it does not show
        // beside real text; city and district are always written.
        if(StringUtils.isNotEmpty(customData.province)){
            provinceText.setText(customData.province);
            provinceText.setHint("");
        }

        cityText.setText(customData.city);
        districtText.setText(customData.district);
        addressEdit.setText(customData.address);
        // zipCode is an Integer, so a null value becomes an empty field.
        zipCodeEdit.setText(customData.zipCode == null ? "" : customData.zipCode.toString());
        remarkEdit.setText(customData.remark);

        // Rebuilds the phone rows from saved data; with no contacts it adds one empty type-0 row
        // so the form always has a phone input.
        phoneContainer.removeAllViews();
        if (customData.getContactInfos() == null || customData.getContactInfos().isEmpty())
        {
            CustomAddPhoneView phoneView = new CustomAddPhoneView(this, phoneContainer);
            phoneView.setPhoneType(0, CustomAddPhoneTypeDialog.getTypeName(0));
            phoneContainer.addView(phoneView);
        } else
        {
            for (ContactInfo phone : customData.getContactInfos())
            {
                int mType = phone.getType();
                String mValue = phone.getValue();
                CustomAddPhoneView phoneView = new CustomAddPhoneView(this, phoneContainer);
                phoneView.setPhoneType(mType, CustomAddPhoneTypeDialog.getTypeName(phone.getType()));
                phoneView.setPhone(mValue);
                phoneContainer.addView(phoneView);
                analyAppClick(this, phoneView.getDelButton(), "删除号码");
            }
        }

        certContainer.removeAllViews();
        // The count is set from the list size before the rows are added, with 0 for a null list,
        // so the add button's visibility matches the stored certs.
        setCertCount(customData.getCertInfos() != null ? customData.getCertInfos().size() : 0);
        if (customData.getCertInfos() != null && !customData.getCertInfos().isEmpty())
        {
            for (CertInfo info : customData.getCertInfos())
            {
                CustomAddCertView certView = new CustomAddCertView(this, certContainer);
                certView.setIdCard(info.getCatalogType());
                certView.setIdCode(info.getCatalogValue());
                certView.setTvIdTimeStart(info.getStartedAt());
                certView.setTvIdTimeEnd(info.getEndedAt());
                certContainer.addView(certView);
                analyAppClick(this, certView.getDelButton(), "删除证件");
            }
        }

        //生日
        birthdayType = customData.birthdayType;
        // birthday holds epoch milliseconds as text, and Long.parseLong throws
        // NumberFormatException on anything else. Calendar months start at 0, so 1 is added: a
        // March 5, 1990 value prints as 1990, 3, 5 for type 1 and 3, 5 for type 0. Type 2 uses
        // Lunar.toString and type 3 uses getLunarString.
        if (!TextUtils.isEmpty(customData.birthday))
        {
            birthdayCalendar = Calendar.getInstance();
            birthdayCalendar.setTimeInMillis(Long.parseLong(customData.birthday));
            //公历显示
            if (birthdayType == 0 || birthdayType == 1)
            {
                String birthdayString;
                if (birthdayType == 1)
                {
                    birthdayString = String.format(getString(R.string.custom_birthday_has_year_born),
                            birthdayCalendar.get(Calendar.YEAR), birthdayCalendar.get(Calendar.MONTH) + 1,
                            birthdayCalendar.get(Calendar.DAY_OF_MONTH));
                } else
                {
                    birthdayString = String.format(getString(R.string.custom_birthday_no_year_born),
                            birthdayCalendar.get(Calendar.MONTH) + 1, birthdayCalendar.get(Calendar.DAY_OF_MONTH));
                }
                birthdayText.setText(birthdayString);
            } else
            {
                Lunar lunar = new Lunar(birthdayCalendar);
                if (birthdayType == 2)
                {
                    birthdayText.setText(String.format(getString(R.string.custom_lunar_born), lunar.toString()));
                } else
                {
                    birthdayText.setText(String.format(getString(R.string.custom_lunar_born), lunar.getLunarString()));
                }
            }
        }
    }

    /**
     * 上传本地图片
     */
    public void uploadPhotos()
    {
        if (customData == null)
        {
            return;
        }
        UploadPhotosUtil.uploadPhotos(this, ApiConstants.getCustomerPhotosUrl(customData.customerId), photoAdapter.getLocalPhotos(),
                new UploadPhotosUtil.UploadPhotosListener()
                {
                    @Override
                    public void onInvalid()
                    {
                        LoadingDialog.hideLoading();
                        //添加模式下转为编辑模式
                        if (addMode)
                        {
                            photosUploaded = true;
                            addMode = false;
                            fillCustomInfo();
                        }
                    }

                    @Override
                    public void onComplete(List<PhotoInfo> uploadedPhotos, List<PhotoInfo> photos, int failCount)
                    {
                        if (failCount > 0)
                        {
                            LoadingDialog.hideLoading();
                            if (addMode)
                            {
                                photosUploaded = true;
                                addMode = false;
                                fillCustomInfo();
                            }
                            // Iterates backwards so removing an entry never shifts indices that
                            // have not yet been visited. Entries whose id is still 0L are dropped.
                            // For example, three entries with one still at 0L leave two, which
                            // replace the adapter's local photos.
                            for (int i = photos.size() - 1; i >= 0; i--)
                            {
                                if (photos.get(i).getId() == 0L)
                                {
                                    photos.remove(i);
                                }
                            }
                            photoAdapter.removeItems(photoAdapter.getLocalPhotos());
                            photoAdapter.addItems(photos);
                            ToastUtils.toastMessage(CustomEditOrAddActivity.this, "有" + failCount + "张图片上传失败，请重试");
                        } else
                        {
                            // Full success ends like a new save if this started in add mode (now
                            // or before a failed upload), and otherwise like an edit.
                            if (addMode || photosUploaded)
                            {
                                finishSaveSuccess();
                            } else
                            {
                                exitAfterSave();
                            }
                        }
                    }
                });
    }

    private void openAreaPicker()
    {
        Intent intent = new Intent(this, AreaActivity.class);
        intent.putExtra("select_area_need_district", true);
        if (customData != null)
        {
            intent.putExtra("province", customData.province);
            intent.putExtra("city", customData.city);
            intent.putExtra("district", customData.district);

        }
        startActivity(intent);
    }

    /**
     * 显示生日选择对话框
     */
    private void showBirthdayPicker()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.set(1990, 0, 1);
        if (birthdayCalendar != null)
        {
            calendar = birthdayCalendar;
        }
        if (birthdayPicker == null)
        {
            birthdayPicker = new DatePickerDialog(this, birthdayListener, birthdayType, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        }
        birthdayPicker.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), birthdayType);
        birthdayPicker.show();
    }

    private void submitForm()
    {
        if (addMode)
        {
            submitNewCustomer();
        } else
        {
            updateCustom();
        }
    }

    private void updateCustom()
    {
        if (!validateInput())
        {
            return;
        }
        LoadingDialog.showLoading(this, getString(R.string.custom_update_ing));
        List<CertInfo> mCertInfoList = collectCertInfos();

        String certsJson = GsonUtils.toJson(mCertInfoList);
        List<ContactInfo> mContactInfos = collectContactInfos();
        Custom updateCustomer = new Custom(
                nameEdit.getText().toString().trim(), customData.customerId, getBirthdayString(), birthdayType,
                mContactInfos, AccountManager.getInstance().getUser().ssoid, maritalStatus, genderValue, educationLevel, new ArrayList<>(),
                customData.label, StringUtils.getNoSpaceStr(emailEdit.getText().toString().trim()), jobType, null, provinceText.getText().toString().trim(),
                cityText.getText().toString().trim(), addressEdit.getText().toString().trim(),
                remarkEdit.getText().toString().trim(), nickNameEdit.getText().toString().trim(), null, null,
                districtText.getText().toString().trim(),
                StringUtils.isNotEmpty(StringUtils.getNoSpaceStr(zipCodeEdit.getText().toString().trim())) ? Integer
                        .valueOf(StringUtils.getNoSpaceStr(zipCodeEdit.getText().toString().trim())) : null,
                mCertInfoList, certsJson);
        CustomsManager.getInstance().saveCustom(updateCustomer, avatarPath);

        setRightButtonEnabled(false);
    }

    private boolean validateInput()
    {
        String customName = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(customName))
        {
            ToastUtils.toastMessage(this, getString(R.string.custom_add_need_input_name));
            return false;
        }
        if (customName.length() > 20)
        {
            ToastUtils.toastMessage(this, "客户姓名不能超过20个字符");
            return false;
        }
        String email = emailEdit.getText().toString().trim();
        if (StringUtils.isNotEmpty(email) && !StringUtils.isEmail(email))
        {
            ToastUtils.toastMessage(this, R.string.custom_email_error);
            return false;
        }
        List<ContactInfo> mContactInfos = collectContactInfos();
        if (mContactInfos.size() > 1)
        {
            List<String> mValueList = new ArrayList<>();
            Set<String> mValueSet = new HashSet<>();
            for (ContactInfo info : mContactInfos)
            {
                mValueList.add(info.getValue());
                mValueSet.add(info.getValue());
            }
            if (mValueList.size() > mValueSet.size())
            {
                ToastUtils.toastMessage(this, R.string.custom_same_phone);
                return false;
            }

        }
        List<CertInfo> mCertInfoList = collectCertInfos();
        if (mCertInfoList == null || mCertInfoList.isEmpty())
        {
            return true;
        }
        for (CertInfo info : mCertInfoList)
        {
            int certType = info.getCatalogType();
            String certCode = info.getCatalogValue();
            info.getStartedAt();
            info.getEndedAt();
            if (certType == 1)
            {
                //验证身份证
                if (StringUtils.isEmpty(certCode) || !StringUtils.isIDcard(certCode))
                {
                    ToastUtils.toastMessage(this, "请输入正确的身份证号");
                    return false;
                }
            }
            if (certType == 11)
            {
                //验证户口本
                if (StringUtils.isEmpty(certCode) || !StringUtils.isIDcard(certCode))
                {
                    ToastUtils.toastMessage(this, "请输入正确的户口本号");
                    return false;
                }
            }
            if (certType == 3)
            {
                //验证护照
                if (StringUtils.isEmpty(certCode))
                {
                    ToastUtils.toastMessage(this, "请输入8-9位长度的护照号码");
                    return false;
                } else
                {
                    if (!(certCode.length() >= 8 && certCode.length() <= 9))
                    {
                        ToastUtils.toastMessage(this, "护照的长度只能在8-9个字符之间");
                        return false;
                    }
                }
                if (StringUtils.isEmpty(certCode) || !StringUtils.isAlphanumericValid(certCode))
                {
                    ToastUtils.toastMessage(this, "护照只能由字母和数字组成");
                    return false;
                }
            }
            if (certType == 18)
            {
                //验证出生证
                if (StringUtils.isEmpty(certCode))
                {
                    ToastUtils.toastMessage(this, "请输入10-20位长度的出生证号码");
                    return false;
                } else if ((!(certCode.length() >= 10 && certCode.length() <= 20)))
                {
                    ToastUtils.toastMessage(this, "出生证的长度只能在10-20个字符之间");
                    return false;
                }
                if (StringUtils.isEmpty(certCode) || !StringUtils.isAlphanumericValid(certCode))
                {
                    ToastUtils.toastMessage(this, "出生证只能由字母和数字组成");
                    return false;
                }
            }
        }
        return true;
    }

    @NonNull
    private List<ContactInfo> collectContactInfos()
    {
        //收集联系方式
        int phoneCount = phoneContainer.getChildCount();
        List<ContactInfo> mContactInfos = new ArrayList<>();
        for (int i = 0; i < phoneCount; i++)
        {
            CustomAddPhoneView phoneView = (CustomAddPhoneView) phoneContainer.getChildAt(i);
            if (!StringUtils.isNotEmpty(phoneView.getPhone()))
            {
                continue;
            }
            mContactInfos.add(new ContactInfo(phoneView.getPhoneType(), StringUtils.getNoSpaceStr(phoneView.getPhone())));
        }
        return mContactInfos;
    }

    private List<CertInfo> collectCertInfos()
    {
        //收集证件信息
        int mCertCount = certContainer.getChildCount();
        List<CertInfo> mCertInfoList = new ArrayList<>();
        for (int i = 0; i < mCertCount; i++)
        {
            CustomAddCertView certView = (CustomAddCertView) certContainer.getChildAt(i);
            if (certView.getCertType() == 0)
            {
                continue;
            }
            CertInfo mCertInfo = new CertInfo();
            mCertInfo.setCatalogType(certView.getCertType());
            mCertInfo.setCatalogValue(StringUtils.getNoSpaceStr(certView.getIdCode().trim()));
            mCertInfo.setStartedAt(certView.getIdTimeStart());
            mCertInfo.setEndedAt(certView.getIdTimeEnd());
            mCertInfoList.add(mCertInfo);
        }

        return mCertInfoList;
    }

    private String getBirthdayString()
    {
        if (birthdayCalendar == null)
        {
            return "";
        }
        return DateUtils.formatyymmdd(birthdayCalendar.getTimeInMillis());
    }

    private void saveNewCustom()
    {
        List<ContactInfo> mContactInfos = collectContactInfos();
        List<CertInfo> mCertInfoList = collectCertInfos();
        String certsJson = GsonUtils.toJson(mCertInfoList);
        Custom mSavedCustomer = new Custom(nameEdit.getText().toString().trim(), getBirthdayString(), birthdayType,
                mContactInfos, 2, AccountManager.getInstance().getUser().ssoid, maritalStatus,
                genderValue, educationLevel, StringUtils.getNoSpaceStr(emailEdit.getText().toString().trim()), jobType, null,
                provinceText.getText().toString().trim(), cityText.getText().toString().trim(),
                addressEdit.getText().toString().trim(), remarkEdit.getText().toString().trim(),
                unionId, avatarUrl, nickNameEdit.getText().toString().trim(), null, null,
                districtText.getText().toString().trim(), StringUtils.isNotEmpty(StringUtils.getNoSpaceStr(zipCodeEdit.getText().toString().trim())) ?
                Integer.valueOf(StringUtils.getNoSpaceStr(zipCodeEdit.getText().toString().trim())) : null,
                mCertInfoList, certsJson);
        CustomsManager.getInstance().saveCustom(mSavedCustomer, this.avatarPath, clueEntity == null ? null :clueEntity.clueId);
        setRightButtonEnabled(false);
    }

    private void submitNewCustomer()
    {
        if (!validateInput())
        {
            return;
        }
        LoadingDialog.showLoading(this, getString(R.string.saving_wait));
        boolean isSimilar = false;
        if (clueEntity != null)
        {
            for (int i = 0; i < phoneContainer.getChildCount(); i++)
            {
                CustomAddPhoneView phoneView = (CustomAddPhoneView) phoneContainer.getChildAt(i);
                if (StringUtils.isNotEmpty(phoneView.getPhone()) && phoneView.getPhone().equals(clueEntity.phone))
                {
                    isSimilar = true;
                    break;
                }
            }
        }
        if (isSimilar)
        {
            CustomsManager.getInstance().searchCustomers(clueEntity.phone);
        } else
        {
            saveNewCustom();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomAreaEvent(CustomAreaEvent event)
    {
        if (event.province != null)
        {
            provinceText.setText(event.province.provinceName);
            provinceText.setHint("");
        }
        if (event.city != null)
        {
            cityText.setText(event.city.cityName);
        }

        if (event.district != null)
        {
            districtText.setText(event.district.districtName);
        }
    }

    /**
     * Set only on the avatar click and cleared on the add-photo cell, so it routes the next
     * onActivityResult.
     */
    private boolean pickingAvatar = false;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        //最后一个添加照片按钮
        if (photoAdapter.getItems().size() == position)
        {
            pickingAvatar = false;
            PhotoUtils.showSelectDialog(this, 9 - photoAdapter.getItems().size());
        }
    }

    /**
     * 客户信息上传事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onfinal(CustomInfoEvent event)
    {
        setRightButtonEnabled(true);
        switch (event.state)
        {
            case 1:
                Custom data = event.data;
                if (data == null)
                {
                    return;
                }
                customData = data;
                postCustomChange(data);
                if (addMode && clueEntity != null)
                {
                    onAddCustomerSucc();
                }
                continueSaveFlow();
                break;
            case 3:
                LoadingDialog.hideLoading();
                showSaveError((String) event.msg);
                break;
        }
    }

    @EventTrace("app-customer-editdetail_createsuccess")
    private void onAddCustomerSucc()
    {
        EventBus.getDefault().post(new ClueAddCustomSucEvent(clueEntity, customData));
    }

    /**
     * 继续保存流程——上传图片或者 退出业务相关页面
     */
    private void continueSaveFlow()
    {
        if (addMode)
        {//添加成功
            //是否上传图片
            if (photoAdapter.getItems().size() > 0)
            {
                uploadPhotos();
            } else
            {
                finishSaveSuccess();
            }

        } else
        {
            if (photoIds == null && photoAdapter.getLocalPhotos().size() == 0)
            {
                ToastUtils.toastMessage(this, getString(R.string.save_success));
                LoadingDialog.hideLoading();
                exitAfterSave();
            }

            if (photoIds == null)
            {
                //没有删除图片的条件下 查看是否有本地图需要上传
                if (photoAdapter.getLocalPhotos().size() > 0)
                {
                    uploadPhotos();
                }
            } else
            {
                // 删除图片
                deleteAttachment(customData.customerId, photoIds);
            }
        }
    }

    public void showSaveError(String msg)
    {
        if (addMode)
        {
            ToastUtils.toastMessage(this, msg == null ? getString(R.string.custom_add_fail) : msg);
        } else
        {
            ToastUtils.toastMessage(this, msg == null ? getString(R.string.custom_update_fail) : msg);
        }
    }

    public void finishSaveSuccess()
    {
        com.alveza.sixapp.util.DeviceInfoUtils.hideSoftInput(getWindow());
        ToastUtils.toastMessage(this, getString(R.string.save_success));
        if (!directFinish)
        {
            CustomArchivesActivity.startWithCustom(this, customData);
        }
        finish();
    }

    /**
     * 保存成功后退出页面
     */
    private void exitAfterSave()
    {
        if (directFinish)
        {
            finish();
        } else
        {
            CustomInfoActivity.launch(this, customData);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        paused = false;
    }

    /**
     * True between onPause and onResume.
     */
    boolean paused;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoInfoEvent(PhotoInfoEvent event)
    {
        String photoId = event.id;
        switch (event.state)
        {
            case 1:
                int position = PhotoInfoEvent.position;
                if (StringUtils.isEmpty(photoIds))
                {
                    photoIds = photoId;
                } else
                {
                    photoIds += "," + photoId;
                }
                photoAdapter.removeItem(position);
                break;
        }
    }

    /**
     * 获取客户的图片
     */
    public void loadPhotos(long customerId)
    {
        Task.callInBackground(() -> ServiceManager.fetchService(CustomerStore.class).getCustomerPhotosList(String.valueOf(customerId)))
                .continueWith((Continuation<PhotoList, Void>) task ->
                {
                    if (isFinishing())
                    {
                        return null;
                    }
                    PhotoList photoList = task.getResult();
                    if (task.isFaulted() || photoList == null)
                    {
                        ToastUtils.toastMessage(this, "获取照片失败,请稍后重试");
                    } else
                    {
                        List<PhotoInfo> photos = photoList.getAttachements();
                        photoAdapter.setItems(photos);
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 删除客户附件
     */
    public void deleteAttachment(long customerId, String attachmentIds)
    {
        Task.callInBackground(new Callable<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                CustomerStore custmerStore = ServiceManager.fetchService(CustomerStore.class);
                Boolean result = custmerStore.delCustomerAttachment(String.valueOf(customerId), attachmentIds);
                return result;
            }
        }).continueWith(new Continuation<Boolean, Boolean>()
        {
            @Override
            public Boolean then(Task<Boolean> task) throws Exception
            {
                if (isFinishing())
                {
                    return null;
                }
                Boolean isSuc = task.getResult();
                if (task.isFaulted() || !isSuc)
                {
                    LoadingDialog.hideLoading();
                    ToastUtils.toastMessage(CustomEditOrAddActivity.this, getString(R.string.custom_update_fail));
                } else
                {
                    photoIds = null;
                    if (photoAdapter.getLocalPhotos().size() > 0)
                    {
                        uploadPhotos();
                    } else
                    {
                        LoadingDialog.hideLoading();
                        ToastUtils.toastMessage(CustomEditOrAddActivity.this, getString(R.string.save_success));
                        exitAfterSave();
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    public void transferClue(String clueid, long customerId)
    {
        Task.callInBackground(() -> ServiceManager.fetchService(CustomerStore.class).transferCustom(clueid, String.valueOf(customerId)))
                .continueWith((Continuation<TransferCustomDTO, Void>) task ->
                {
                    if (isFinishing())
                    {
                        return null;
                    }
                    LoadingDialog.hideLoading();
                    TransferCustomDTO transferCustom = task.getResult();
                    if (task.isFaulted() || transferCustom == null)
                    {

                        ToastUtils.toastMessage(this, transferCustom == null || StringUtils.isEmpty(transferCustom.msg) ?
                                getString(R.string.error_bad_network) :
                                transferCustom.msg);
                    } else
                    {
                        getAlertDialog().close();
                        switch (transferCustom.retCode)
                        {
                            case "22062020":
                                if (transferCustom.custom != null)
                                {
                                    if (transferCustom.custom.certInfos != null && !transferCustom.custom.certInfos.isEmpty())
                                    {
                                        transferCustom.custom.certs = GsonUtils.toJson(transferCustom.custom.certInfos);
                                    }
                                    EventBus.getDefault().post(new ClueAddCustomSucEvent(clueEntity, transferCustom.custom));
                                    ToastUtils.toastMessage(this, getString(R.string.transfer_custom_succ));
                                } else
                                {
                                    ToastUtils.toastMessage(this, getString(R.string.error_bad_network));
                                }
                                break;
                            case "42062027":
                                showNullCustomDialog();
                                break;
                            default:
                                ToastUtils.toastMessage(this, transferCustom.msg);
                                break;
                        }
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    private void showDuplicateDialog(List<Custom> customs)
    {
        String message;
        String ok;
        if (customs.size() == 1)
        {
            message = String.format(getString(R.string.clue_save_fail_msg_one_custm), customs.get(0).name);
            ok = String.format(getString(R.string.clue_transfer_for), customs.get(0).name);
        } else
        {
            message = String.format(getString(R.string.clue_save_fail_msg_more_custm));
            ok = getString(R.string.clue_transfer);
        }

        getAlertDialog().setTitleText(getString(R.string.clue_save_fail)).setMessage(message).setPositiveButton(ok, v ->
        {
            if (customs.size() == 1)
            {
                transferClue(clueEntity.clueId, customs.get(0).customerId);
                transferCustom = customs.get(0);
                LoadingDialog.showLoading(this, getString(R.string.transfer_customing));
            } else
            {
                SelectCustomActivity.startSelectByClue(this, clueEntity, "", 112);
            }
        });
        getAlertDialog().setCanceledOnTouchOutside(false);
        getAlertDialog().showDialog(CommAlertDialog.Style.TWO_BUTTON);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomerSearchEvent(CustomerSearchEvent event)
    {
        SearchCustomerResult result = event.mResult;
        if (result == null || clueEntity == null || !result.getPhone().equals(clueEntity.phone))
        {
            return;
        }
        if (event.mResult.getList().isEmpty())
        {
            saveNewCustom();
        } else
        {
            LoadingDialog.hideLoading();
            showDuplicateDialog(event.mResult.getList());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomAvatarUploadEvent(CustomAvatarUploadEvent event)
    {
        switch (event.state)
        {
            case 3:
                ToastUtils.toastMessage(this, "客户头像上传失败，请重试");
                break;
            case 1:
                avatarPath = "";
                break;
        }
    }

    public void showNullCustomDialog()
    {
        getAlertDialog().setMessage(getString(R.string.custom_null)).setPositiveButton(getString(R.string.custom_i_know), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getAlertDialog().close();
                CustomsManager.getInstance().deleteCustom(transferCustom, true);
                EventBus.getDefault().post(new CustomChangeEvent(transferCustom, 2));
            }
        });
        getAlertDialog().setCancelable(false);
        getAlertDialog().showDialog(CommAlertDialog.Style.ONE_BUTTON);
    }

    private void postCustomChange(Custom result)
    {
        EventBus.getDefault().post(new CustomChangeEvent(result));
    }

    private boolean contactsChanged(List<ContactInfo> mContactInfos)
    {
        if (customData.getContactInfos() == null && mContactInfos.size() > 0
                || (customData.getContactInfos() != null && customData.getContactInfos().size() != mContactInfos.size()))
        {
            return true;
        }
        //相同数量的情况
        for (int i = 0; i < mContactInfos.size(); i++)
        {
            ContactInfo newInfo = mContactInfos.get(i);
            boolean contain = false;
            for (ContactInfo old : customData.getContactInfos())
            {
                if (newInfo.getValue().equals(old.getValue()) && newInfo.getType().equals(old.getType()))
                {
                    contain = true;
                    break;
                }
            }
            if (!contain)
            {
                return true;
            }
        }
        return false;
    }

}
