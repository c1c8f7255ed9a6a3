/*
 * Lets the user create a new customer or load and edit an existing one: name, phones, gender,
 * status, level, tag labels, a solar or lunar birthday and up to nine photos. Server work goes
 * through CustomerController, and each reply comes back as an EventBus event handled by one of the
 * onEventMainThread overloads. The static mode (ADD, SHOW, UPDATE) decides how each reply is
 * handled. A save runs onActionClick, then checkNetworkAndSave, then saveByMode, then add or
 * update. The CustomInfoEvent that follows deletes queued photos, uploads new ones, and then
 * either finishes or opens the archives screen. Edited values live in fields that hasChanges
 * compares against the loaded custom.
 */
package com.alveza.sixapp.ui.activity;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analytics.Analytics;
import com.alveza.sixapp.cache.CacheKeyUtil;
import com.alveza.sixapp.util.ToastUtil;
import com.alveza.sixapp.controller.CustomerController;
import com.alveza.sixapp.controller.event.AddCustomTagEvent;
import com.alveza.sixapp.controller.event.CloseActivityEvent;
import com.alveza.sixapp.controller.event.CustomChangeEvent;
import com.alveza.sixapp.controller.event.CustomInfoEvent;
import com.alveza.sixapp.controller.event.DeleteCustomPhotosEvent;
import com.alveza.sixapp.controller.event.GetCustomTagEvent;
import com.alveza.sixapp.controller.event.PhotoInfoEvent;
import com.alveza.sixapp.controller.event.PhotosListEvent;
import com.alveza.sixapp.entity.Custom;
import com.alveza.sixapp.entity.CustomPhone;
import com.alveza.sixapp.custom.entity.CustomTagData;
import com.alveza.sixapp.entity.PhotoInfo;
import com.alveza.sixapp.manager.CustomManager;
import com.alveza.sixapp.ui.adapter.PhotoGridAdapter;
import com.alveza.sixapp.ui.dialog.ConfirmDialog;
import com.alveza.sixapp.ui.dialog.DatePickerDialog;
import com.alveza.sixapp.ui.dialog.LoadingDialog;
import com.alveza.sixapp.ui.dialog.PhoneTypeHelper;
import com.alveza.sixapp.ui.dialog.SelectDialog;
import com.alveza.sixapp.ui.extend.CustomToolBarActivity;
import com.alveza.sixapp.ui.widget.CustomAddPhoneView;
import com.alveza.sixapp.ui.widget.LunarDatePicker;
import com.alveza.sixapp.util.DateUtil;
import com.alveza.sixapp.util.ImageUtil;
import com.alveza.sixapp.util.LogUtil2;
import com.alveza.sixapp.util.NetworkUtil;
import com.alveza.sixapp.util.MultiplePhotoPicker.PhotoPickerManager;
import com.alveza.sixapp.util.PhotoUploadUtil;
import com.alveza.sixapp.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Implements OnItemClickListener only for the photo grid, where a tap on the extra cell after the
 * last photo opens the picker.
 */
public class EditOrAddCustomActivity extends CustomToolBarActivity implements AdapterView.OnItemClickListener{
    private TextView statusView,genderView,levelView,labelView;
    TextView birthdayView;
    private EditText nameEdit;
    private LinearLayout phoneContainer;
    private GridView photoGridView;
    PhotoGridAdapter photoAdapter;
    private DatePickerDialog birthdayPicker;
    /**
     * Server id of the customer being edited. It is replaced by the id in each successful
     * CustomInfoEvent, so uploads for a newly added customer use the id the server assigned.
     */
    private long customId = 0;
    /**
     * Comma-separated ids of existing photos the user removed, gathered by the PhotoInfoEvent
     * handler and sent for deletion only after the customer data has been saved. It is reset to
     * null once the deletion succeeds.
     */
    private String newPhotoIds;
	/**
	 * Customer as last loaded or saved. It stays null in ADD mode until the add request returns.
	 */
	Custom custom = null;
	/**
	 * Chosen birthday, or null when none is set. getBirthdayStamp and hasChanges both read it.
	 */
	Calendar birthdayCalendar = null;
	// 0、1 为公历（无年份/有年份），其余为农历
	int birthdayType = 1;
    String enterSource = null;
	/**
	 * Photos picked during this session. On a partial upload failure they are removed from the
	 * grid and replaced by the photos that did upload.
	 */
	List<PhotoInfo> selectedPhotos = new ArrayList<>();
	/**
	 * Stored code 1 or 2, written by setGender and fillCustomData. It starts at 1, matching the
	 * text findViews shows for a new customer.
	 */
	private int gender = 1;
	/**
	 * Stored code 0, 1 or 2, where 0 means not set. setStatus translates the dialog index into
	 * this code.
	 */
	private int status = 0;
	/**
	 * Stored level 0 to 4, where 0 means not set. setCategory translates the dialog index into
	 * this code.
	 */
	private int category = 0;
	/**
	 * Comma-separated ids of existing tags chosen in the tag editor, e.g. "5,9". It stays null
	 * until an AddCustomTagEvent arrives.
	 */
	private String labelIds;
	private List<CustomTagData> customTags; // 标签编辑页返回的标签列表
	/**
	 * Holds the full tag list from GetCustomTagEvent. After an update it is replaced by the labels
	 * of the returned customer. showSelectedLabels looks up tag names in it.
	 */
	private List<CustomTagData> selectedTags = new ArrayList<CustomTagData>();
	private List<CustomTagData> originalTags = new ArrayList<CustomTagData>(); // 客户已有的标签
	private List<CustomTagData> newTags = new ArrayList<CustomTagData>(); // 新增的标签（id 为 0）
	/**
	 * Last value built by getBirthdayStamp.
	 */
	private String birthdayStamp;
    /**
     * Set once a customer created here has reached the upload step. It keeps later saves on the
     * open-archives path after mode has moved from ADD to UPDATE.
     */
    boolean hasSavedOnce = false;

    /**
     * A true edit flag opens the screen in ADD mode and false opens it in SHOW mode (see
     * initLayout). An intent without the flag counts as true.
     */
    public static void start(Context context, long customId, boolean edit){
        Intent intent = new Intent(context, EditOrAddCustomActivity.class);
        intent.putExtra("customid", customId);
        intent.putExtra("edit", edit);
        context.startActivity(intent);
    }

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_editcustom);
        // A missing customid extra gives 0, which is what a new customer keeps until the add
        // request returns.
        customId = getIntent().getLongExtra("customid", 0);
        enterSource = getIntent().getStringExtra("enter");
        boolean isEdit = getIntent().getBooleanExtra("edit",true);
        // Sets the shared static mode for this instance before findViews and startLoading read it.
        if(isEdit){
            mode = TYPE.ADD;
        }else{
            mode = TYPE.SHOW;
        }
        setActionText(R.string.save);
		setActionEnabled(false);
	}

	@Override
	protected void findViews() {
        photoGridView = (GridView)findViewById(R.id.photo_gridview);
		phoneContainer = (LinearLayout)findViewById(R.id.layout_addPhone1);
		statusView = (TextView)findViewById(R.id.txt_custom_status);
		genderView = (TextView)findViewById(R.id.txt_customGender);
		levelView = (TextView)findViewById(R.id.txt_custom_level);
		nameEdit = (EditText)findViewById(R.id.edt_customName);
		labelView = (TextView)findViewById(R.id.txt_lable);
		birthdayView = (TextView)findViewById(R.id.txt_customBirthday);
        photoAdapter = new PhotoGridAdapter(this);
        photoGridView.setAdapter(photoAdapter);
		// A new customer starts with one blank phone row of type 0 and placeholder texts. Status
		// and level are greyed because their fields start at 0, meaning not set.
		if(mode == TYPE.ADD){
			CustomAddPhoneView phoneView = new CustomAddPhoneView(this,phoneContainer);
			phoneView.setPhoneType(0, PhoneTypeHelper.get(this).getName(0));
			phoneContainer.addView(phoneView);
			genderView.setText(getString(R.string.custom_gender_man));
			levelView.setText(getString(R.string.custom_no_set));
			statusView.setText(getString(R.string.custom_no_set));
			statusView.setTextColor(getResources().getColor(R.color.hint_color));
			levelView.setTextColor(getResources().getColor(R.color.hint_color));
			setTitle(R.string.add_custom);
		}else{
			setTitle(getString(R.string.edit_info));
		}
	}

	@Override
	protected void bindListeners() {
		birthdayView.setOnClickListener(this);
        photoGridView.setOnItemClickListener(this);
		findViewById(R.id.add_phone_type_imageView).setOnClickListener(this);
		findViewById(R.id.layout_custom_label).setOnClickListener(this);
		findViewById(R.id.layout_addPhone).setOnClickListener(this);
		findViewById(R.id.layout_custom_status).setOnClickListener(this);
		findViewById(R.id.layout_custom_level).setOnClickListener(this);
		findViewById(R.id.layout_customGender).setOnClickListener(this);
    }

	@Override
	protected void startLoading() {
        // The tag list is always fetched. In SHOW mode the customer and its photos are fetched
        // alongside it. Labels are resolved by showSelectedLabels, which runs when either the tags
        // or the customer arrives and only takes effect once both are present, so the order of the
        // replies does not matter.
        CustomerController.getCustomTag();
		if(mode==TYPE.SHOW){
			LoadingDialog.showLoading(this, getString(R.string.custom_get_info_ing));
			CustomerController.getCustomInfo(customId);
            CustomerController.showPhotosList(customId);
		}
	}

    /**
     * Ends the edit flow: it closes the loading dialog, posts CloseActivityEvent, shows the
     * success toast, opens CustomArchivesActivity with the customer and entry source, and finishes
     * this screen.
     */
    public void openArchives(Custom custom,String enter){
        LoadingDialog.dismiss();
        EventBus.getDefault().post(new CloseActivityEvent());
        ToastUtil.show(this,getString(R.string.save_success));
        Intent intent = new Intent(this, CustomArchivesActivity.class);
        intent.putExtra("custom",custom);
        intent.putExtra("enter", enter);
        startActivity(intent);
        finish();
    }

    /**
     * A null message falls back to a failure text chosen by mode. In UPDATE mode nothing is shown
     * while custom is still null.
     */
    public void showSaveError(String errorMsg){
        switch (mode) {
            case ADD:
                ToastUtil.show(this, errorMsg == null ? this.getString(R.string.custom_add_fail) : errorMsg);
                break;
            case SHOW:
                ToastUtil.show(this,errorMsg==null?this.getString(R.string.custom_get_info_fail):errorMsg);
                break;
            case UPDATE:
            	if(custom != null){
					ToastUtil.show(this,errorMsg==null?this.getString(R.string.custom_update_fail):errorMsg);
				}
                break;
        }
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Multi-select picks are read from the PhotoPickerManager singleton, not from the
            // intent. They go both into selectedPhotos and into the grid, and the picker is
            // cleared so the next pick does not repeat them.
            case 14:
                selectedPhotos.addAll(PhotoPickerManager.getInstance().getPhotos());
                photoAdapter.addPhotos(PhotoPickerManager.getInstance().getPhotos());
                PhotoPickerManager.getInstance().clear();
                break;
            case 16:
                // ImageUtil gets the request and result codes and returns null when there is no
                // image. In that case nothing is added.
                String path = ImageUtil.getImagePath(this,data,requestCode,resultCode);
                if (path != null) {
                    PhotoInfo photo = new PhotoInfo(path);
                    photoAdapter.addPhoto(photo);
                    selectedPhotos.add(photo);
                    PhotoPickerManager.getInstance().clear();
                }
        }
    }

	@Override
	public void onRefresh() {}

	/**
	 * Sends the queued removals. The reply arrives as DeleteCustomPhotosEvent, which goes on to
	 * upload new photos or finish.
	 */
	public void deletePhotos(String cstmrId,String ids){
		CustomerController.deleteCustomPhotos(cstmrId,ids);
	}

	/**
	 * 跳入 编辑标签列表页面
	 */
	private void openTagActivity() {
		// When the tag editor has not returned yet (customTags null), the customer's own labels
		// are sent as the list to edit. Otherwise the editor's last result is sent back, even when
		// it is empty. customTagList may be null.
		Intent intent = new Intent(EditOrAddCustomActivity.this, EditOrAddCustomTagActivity.class);
		if (customTags == null) {
			intent.putExtra("lableList", (Serializable) originalTags);
		} else if (customTags != null && customTags.size() > 0) {
			intent.putExtra("lableList", (Serializable) customTags);
		} else if (customTags != null && customTags.size() == 0) {
			intent.putExtra("lableList", (Serializable) customTags);
		}
		intent.putExtra("originalList", (Serializable) originalTags);
		intent.putExtra("selectList", (Serializable) selectedTags);
		intent.putExtra("customTagList", (Serializable) customTags);
		startActivity(intent);
	}

	/**
	 * 客户已有的标签在文字框中展示
	 */
	private void showSelectedLabels() {
		// Only existing customers have labels to resolve. In ADD mode the label text is set only
		// by AddCustomTagEvent.
		if (mode != TYPE.ADD) {
			List<String> nameList = new ArrayList<>();
			// Runs only when both the customer and the tag list are loaded. Either reply may
			// arrive first, and this call finds nothing to do until the other is present.
			if (custom != null && custom.getLabel() != null && selectedTags.size() > 0) {
				// The customer's label field is a comma-separated id list. Names are added in the
				// order of that list. For example, "3, 7" with tags id 7 "B" and id 3 "A" shows
				// "A,B". Ids with no matching tag are skipped.
				List<String> idList = Arrays.asList(custom.getLabel().trim().split(","));
				for (String id : idList) {
					for (CustomTagData tag : selectedTags) {
						if (id.trim().equals(String.valueOf(tag.getId()))) {
							nameList.add(tag.getName().trim());
							originalTags.add(tag);
							break;
						}
					}
				}

				String[] strNameArray = nameList.toArray(new String[nameList.size()]);
				StringBuffer strNames = new StringBuffer();
				if (strNameArray != null && strNameArray.length > 0) {
					for (String id : strNameArray) {
						strNames.append(id + ",");
					}
				}
				// The join loop leaves a trailing comma, removed here. An empty list leaves an
				// empty text.
				int len = strNames.length();
				if (len > 0) {
					strNames.deleteCharAt(len - 1);
				}
				labelView.setText(strNames.toString());
			}
		}
	}
	
	/**
	 * Adds a customer only if the trimmed name is non-empty; otherwise it shows a toast and sends
	 * nothing. Blank phone rows are dropped. The reply comes back as CustomInfoEvent and is
	 * handled in ADD mode.
	 */
	private void saveNewCustom() {
		String realName = nameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(realName)) {
			ToastUtil.show(this, getString(R.string.custom_add_need_input_name));
		} else {
			LoadingDialog.show(this, getString(R.string.saving_wait));
			List<CustomPhone> contact_infos = new ArrayList<CustomPhone>();
			for (int j = 0 ; j < phoneContainer.getChildCount(); j++) {
				CustomAddPhoneView phone = (CustomAddPhoneView) phoneContainer.getChildAt(j);
				String phoneNum = phone.getPhone();
				int phoneType = phone.getPhoneType();
				if (StringUtil.isNotEmpty(phoneNum)) {
					contact_infos.add(new CustomPhone(phoneType, phoneNum));
				}
			}
			getBirthdayStamp();
			// newTags and labelIds come from the last AddCustomTagEvent. labelIds is still null if
			// the tag editor never returned.
			CustomerController.addCustom(realName, getBirthdayStamp(), birthdayType, contact_infos, 2, AccountManager.getInstance().getUser().userId, null, status, gender, category, newTags, labelIds);
		}
	}

	/**
	 * Gives "" when no birthday is set, otherwise the date from DateUtil.formatDate. The result is
	 * also kept in birthdayStamp.
	 */
	private String getBirthdayStamp() {
		if (birthdayCalendar == null) {
			birthdayStamp = "";
		} else {
			birthdayStamp = DateUtil.formatDate(birthdayCalendar.getTimeInMillis());
		}
		return birthdayStamp;
	}

	/**
	 * 用于客户修改所有信息保存修改内容
	 */
	private void saveCustomChanges() {
		// Rejects a save with no changes before the name is checked, so an unchanged customer
		// never reaches the server.
		if(!hasChanges()){
            ToastUtil.show(EditOrAddCustomActivity.this,getString(R.string.no_change_custom));
            return;
        }
        String realName = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(realName)) {
            ToastUtil.show(EditOrAddCustomActivity.this, getString(R.string.custom_add_need_input_name));
        } else {
            LoadingDialog.show(this,getString(R.string.custom_update_ing));
            List<CustomPhone> contact_infos = collectPhones();
            // The reply arrives as CustomInfoEvent in UPDATE mode, which handles photo deletion
            // and upload after the data is saved.
            CustomerController.updateCustom(realName,customId,getBirthdayStamp(),birthdayType,contact_infos,AccountManager.getInstance().getUser().userId,status,gender,category, newTags,labelIds);
        }
	}

    /**
     * With no network, the user gets a toast and nothing is sent. On a non-Wi-Fi network with new
     * photos waiting, the user must confirm first: "continue" closes the dialog and saves,
     * "cancel" only closes it. In every other case the save runs at once.
     */
    private void checkNetworkAndSave(){
        if(!NetworkUtil.isNetworkAvailable(this)){
            ToastUtil.show(this,"当前网络不稳定 请稍后再试");
            return;
        }
	    if(!NetworkUtil.isWifi(this) && photoAdapter.getNewPhotos().size() > 0){
            getConfirmDialog().setTitleText("建议您在Wi-Fi网络下再上传图片，可以节省流量哦")
            .setNegativeButton("取消上传", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   getConfirmDialog().close();
                }
            })
            .setPositiveButton("继续上传", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   getConfirmDialog().close();
                    saveByMode();
                }
            }).setButtonStyle(ConfirmDialog.ButtonStyle.TWO_BUTTON);
        }else{
            saveByMode();
        }
    }

    /**
     * ADD creates the customer. Any other mode updates it, since onActionClick has already moved a
     * non-ADD screen to UPDATE.
     */
    final void saveByMode(){
        if(mode == TYPE.ADD){
            saveNewCustom();
        }else{
            saveCustomChanges();
        }
    }

    /**
     * 显示生日日期选择器对话框
     */
    private void showBirthdayPicker(){
        // The picker opens on 1 January 1990 when no birthday is set. When one is set, the
        // birthday object itself is used.
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.set(1990, Calendar.JANUARY, 1);
        if(birthdayCalendar != null){
            targetCalendar = birthdayCalendar;
        }
        // The dialog is created once, with dateSetListener. updateDate runs on every open so a
        // reopened picker shows the latest date and calendar type.
        if(birthdayPicker == null){
            birthdayPicker = new DatePickerDialog(this,dateSetListener,birthdayType,
                    targetCalendar.get(Calendar.YEAR),
                    targetCalendar.get(Calendar.MONTH),targetCalendar.get(Calendar.DAY_OF_MONTH));
        }
        birthdayPicker.updateDate(targetCalendar.get(Calendar.YEAR),
                targetCalendar.get(Calendar.MONTH), targetCalendar.get(Calendar.DAY_OF_MONTH),birthdayType);
        birthdayPicker.show();
    }

    /**
     * 检测是否有修改内容
     */
    private boolean hasChanges(){
        // Despite its name, this flag also covers queued deletions and a returned tag edit. It
        // stays false when no customer is loaded outside ADD mode, such as SHOW before the reply,
        // so back then leaves without asking.
        boolean hasPhotoChanges = false;
        if(custom != null || mode == TYPE.ADD){
            List<CustomPhone> phoneList = collectPhones();
            boolean valid = false;
            // A new customer counts as changed once any field differs from its start value:
            // non-empty name, gender other than 1, status or level other than 0, any non-blank
            // phone, or any birthday.
            if(mode == TYPE.ADD){
                valid = StringUtil.isNotEmpty(nameEdit.getText().toString().trim());
                if(valid){
                    return true;
                }
                if(gender != 1){
                    return true;
                }
                if(status != 0){
                    return true;
                }
                if(category != 0){
                    return true;
                }
                if(phoneList.size() > 0){
                    return true;
                }
                if(birthdayCalendar != null){
                    return true;
                }
            }else{
                // From here custom is non-null, because the outer check allows a null customer
                // only in ADD mode.
                if(!custom.getReal_name().equals(nameEdit.getText().toString().trim())){
                    return true;
                }
                if(custom.getType() != status){
                    return true;
                }
                if(category != custom.getCategory()){
                    return true;
                }
                // The stored birthday is a millisecond string (fillCustomData parses it with
                // Long.parseLong), so the chosen date is compared in the same form. A birthday
                // cleared to null does not count here.
                if (birthdayCalendar != null && !String.valueOf(birthdayCalendar.getTimeInMillis()).equals(custom.getBirthday())) {
                    return true;
                }
                valid = hasPhoneChanges(phoneList);
                if(valid){
                    return true;
                }
                // For a stored gender of 0, gender keeps its default of 1 while the text reads not
                // set. So the text is compared instead: any choice made in the dialog replaces
                // that text and counts as a change.
                if(custom.getGender() != 0){
                    if(custom.getGender() != gender){
                        return true;
                    }
                }else if(!genderView.getText().toString().equals(getString(R.string.custom_no_set))){
                    return  true;
                }
            }
            // Even when no field differs, a save is still needed for queued deletions, photos not
            // yet uploaded, or a tag list returned by the editor.
            if(newPhotoIds != null){
                hasPhotoChanges = true;
            }else if(photoAdapter.getNewPhotos().size() > 0){
                hasPhotoChanges = true;
            }else if(customTags != null){
                hasPhotoChanges = true;
            }
        }
        return hasPhotoChanges;
    }

    /**
     * 检测用户电话是否有修改
     */
    private boolean hasPhoneChanges(List<CustomPhone> phoneList){
        // No stored list and no entered phones means no change. A stored empty list with no
        // entered phones also gives no change, since both sizes are 0.
        if(custom.getContact_infos() != null || phoneList.size() > 0){
            if(custom.getContact_infos() != null &&
                    custom.getContact_infos().size() == phoneList.size()){
                // Order is ignored: each entered phone only has to match some stored phone by
                // value and type. For example, stored [(0,"111"),(1,"222")] and entered
                // [(1,"222"),(0,"111")] give no change. Matching is not one-to-one, so entered
                // [(0,"111"),(0,"111")] against the same stored pair also gives no change.
                for(int i=0; i<phoneList.size(); i++){
                    CustomPhone input = phoneList.get(i);
                    boolean valid = false;
                    for(CustomPhone phone : custom.getContact_infos()){
                        if(input.getValue().equals(phone.getValue()) && input.getType() == phone.getType()){
                            valid = true;
                            break;
                        }
                    }
                    if(!valid){
                        return true;
                    }
                }
            }else{
                return true;
            }
        }
        return false;
    }

    /**
     * Each child of phoneContainer is cast to CustomAddPhoneView. Rows with an empty number are
     * left out, so the list can be shorter than the row count.
     */
    private List<CustomPhone> collectPhones(){
        int phoneCount = phoneContainer.getChildCount();
        List<CustomPhone> phoneList = new ArrayList<>();
        for(int i=0; i<phoneCount; i++){
            CustomAddPhoneView phone = (CustomAddPhoneView)phoneContainer.getChildAt(i);
            if(StringUtil.isNotEmpty(phone.getPhone())){
                phoneList.add(new CustomPhone(phone.getPhoneType(),phone.getPhone()));
            }
        }
        return phoneList;
    }

    /**
     * Dialog index 0 maps to stored gender 1 and index 1 to 2. Any other index leaves gender and
     * its text unchanged.
     */
    private void setGender(int index){
        switch (index){
            case 0:
			    gender = 1;
                genderView.setTextColor(getResources().getColor(R.color.grey_dark));
                genderView.setText(getString(R.string.custom_gender_man));
                break;
            case 1:
			    gender = 2;
                genderView.setTextColor(getResources().getColor(R.color.grey_dark));
                genderView.setText(getString(R.string.custom_gender_woman));
                break;
        }
    }

	private void postCustomChange(Custom customChange) {
		EventBus.getDefault().post(new CustomChangeEvent(customChange));
	}

	/**
	 * Joins the names with commas, e.g. ["A","B"] becomes "A,B", and shows them in the label
	 * field.
	 */
	private void showLabelNames(List<String> nameList){
		String[] strNameArray = nameList.toArray(new String[nameList.size()]);
		StringBuffer strNames = new StringBuffer();
		if(strNameArray!=null && strNameArray.length>0){
			for(String id:strNameArray){
				strNames.append(id+",");
			}
		}
		int len = strNames.length();
		if(len > 0){
			strNames.deleteCharAt(len-1);
		}
		LogUtil2.debug("strNames=="+strNames.toString());
		labelView.setText(strNames.toString());
	}

    public void onEventMainThread(CustomInfoEvent event) {
        // Only states 1 and 3 are acted on. State 1 carries the customer and state 3 carries an
        // error message.
        if(event.state == 1){
            Custom customResult = event.data;
            if (customResult != null) {
                customId = customResult.getId();
                custom = customResult;
            }
            // The same reply means different things by mode: in SHOW it is the loaded customer, in
            // UPDATE a saved edit, and in ADD a newly created customer.
            switch (mode) {
                case SHOW:
                    LoadingDialog.dismiss();
                    fillCustomData();
                    break;
                case UPDATE:
                    // event.data is read directly here, while customResult was null-checked above.
                    selectedTags = event.data.getLabels();
                    postCustomChange(customResult);
                    CustomManager.getInstance().update(customResult);
                    //删除全部图片再添加编辑好的
                    if (newPhotoIds == null && photoAdapter.getNewPhotos().size() == 0) {
                        ToastUtil.show(this,getString(R.string.save_success));
                        LoadingDialog.dismiss();
                        finish();
                    }
                    // Deletion runs before upload. When both are needed, the
                    // DeleteCustomPhotosEvent handler starts the upload after the deletion
                    // succeeds.
                    if (newPhotoIds == null) {
                        if (photoAdapter.getNewPhotos().size() > 0) {
                            uploadPhotos();
                        }
                        break;
                    }
                    deletePhotos(String.valueOf(custom.getId()), newPhotoIds);
                    break;
                case ADD:
                    postCustomChange(customResult);
                    CustomManager.getInstance().save(customResult);
                    // A new customer is saved before its photos, because the upload is keyed by
                    // customId, which is known only now. Without photos, the archives screen opens
                    // directly.
                    if (photoAdapter.getPhotos().size() > 0) {
                        uploadPhotos();
                    } else {
                        openArchives(customResult, enterSource);
                    }
                    break;
            }
        }else if(event.state == 3) {
            LoadingDialog.dismiss();
            showSaveError((String)event.msg);
        }
	}

	public void onEventMainThread(DeleteCustomPhotosEvent event) {
		switch (event.state) {
			case 1:
				// Clearing the queue stops hasChanges from counting the already-deleted photos on
				// a later save or back press.
				newPhotoIds = null;
				if (photoAdapter.getNewPhotos().size() > 0) {
					uploadPhotos();
				} else {
					LoadingDialog.dismiss();
					ToastUtil.show(this, getString(R.string.save_success));
					finish();
				}
				break;
			case 3:
				LoadingDialog.dismiss();
				ToastUtil.show(this, getString(R.string.custom_update_fail));
				break;
		}
    }

	public void onEventMainThread(GetCustomTagEvent event){
		switch(event.state){
			case 1:
                //获取标签列表数据成功
                selectedTags = event.data.getData();
				showSelectedLabels();
				break;
			case 3:
				ToastUtil.show(this,getString(R.string.load_fail));
				break;
		}
	}

    public void onEventMainThread(PhotoInfoEvent event){
        if(event.state == 1){
            // The grid position comes from a static field on the event class, not from the event
            // instance.
            int pos = PhotoInfoEvent.position;
            // Removal is only recorded here; the server deletion waits for the save. Ids
            // accumulate, e.g. null then "12", then "12,15".
            if(TextUtils.isEmpty(newPhotoIds)){
                newPhotoIds = event.id;
            }else{
                newPhotoIds = newPhotoIds + ","+event.id;
            }
            photoAdapter.removePhoto(pos);
        }
    }

    public void onEventMainThread(PhotosListEvent event) {
        switch (event.state) {
            case 1:
                List<PhotoInfo> tempPhotos = event.data.getAttachements();
                // Server photos are shown only for an existing customer.
                if(mode != TYPE.ADD){
                    photoAdapter.setPhotos(tempPhotos);
                }
                break;
            case 3:
                ToastUtil.show(this,"获取照片失败,请稍后重试");
        }


    }

	public void onEventMainThread(AddCustomTagEvent event){
		// Tags with id 0 are new and go into newTags; the rest become labelIds. For example, A(id
		// 5), B(id 0) and C(id 9) give labelIds "5,9", newTags [B] and label text "A,B,C". A null
		// list leaves customTags null and newTags empty, and keeps the old labelIds and text.
		newTags.clear();
		customTags = new ArrayList<CustomTagData>();
		customTags = event.tagList;
		List<String> nameList = new ArrayList<String>();
		List<String> idList = new ArrayList<String>();
		if(customTags != null){
			for(CustomTagData tag:customTags){
				nameList.add(tag.getName().trim());
				if(tag.getId() != 0) {
					idList.add(String.valueOf(tag.getId()).trim());
				} else {
					newTags.add(tag);
				}
			}
			String[] strIDArray = idList.toArray(new String[idList.size()]);
			StringBuffer strIDs = new StringBuffer();
			if(strIDArray!=null && strIDArray.length>0){
				for(String id:strIDArray){
					strIDs.append(id+",");
				}
			}
			int len = strIDs.length();
			if(len > 0){
				strIDs.deleteCharAt(len-1);
			}
			labelIds = strIDs.toString();
			showLabelNames(nameList);
		}
	}

    public void uploadPhotos() {
        // Uploads only the photos the grid marks as new, under a cache key built from customId.
        // That is why the add flow sets customId from the server reply before calling this.
        PhotoUploadUtil.upload(this, CacheKeyUtil.getCustomKey(customId), photoAdapter.getNewPhotos(), new PhotoUploadUtil.UploadCallback() {
            @Override
            public void onUploadSuccess() {
                LoadingDialog.dismiss();
                // After a new customer's photos go up, the screen switches to editing that
                // customer, so a later save calls updateCustom instead of adding a duplicate.
                if(mode == TYPE.ADD) {
                    hasSavedOnce = true;
                    mode = TYPE.UPDATE;
                    fillCustomData();
                }
            }

            @Override
            public void onUploadFinished(List<PhotoInfo> pendingPhotos, List<PhotoInfo> photoList, int errorCount) {
                // On partial failure the user stays on the screen. Photos that failed still have
                // id 0 and are removed from the returned list. The session's picks are then
                // swapped in the grid for the photos that did upload, so a retry sends only the
                // ones left over.
                if(errorCount > 0){
                    LoadingDialog.dismiss();
                    if(mode == TYPE.ADD) {
                        hasSavedOnce = true;
                        mode = TYPE.UPDATE;
                        fillCustomData();
                    }
                    for(int i=photoList.size()-1;i>=0;i--){
                        if(photoList.get(i).getId() == 0){
                            photoList.remove(i);
                        }
                    }
                    photoAdapter.removePhotos(selectedPhotos);
                    photoAdapter.addPhotos(photoList);
                    selectedPhotos.clear();
                    ToastUtil.show(EditOrAddCustomActivity.this, "有" + errorCount + "张图片上传失败，请重试");
                }else{
                    // An edit of an existing customer just closes. A customer created here, even
                    // one now in UPDATE mode after a failed upload and retry, goes to the archives
                    // screen.
                    if(!(mode == TYPE.ADD || hasSavedOnce)){
                        finish();
                    }else{
                        openArchives(custom, enterSource);
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position one past the last photo is the add cell. For example, with 4 photos the
        // picker allows 9 - 4 = 5 more.
        if(i == photoAdapter.getPhotos().size()) {
            // 最多 9 张图片
            int remain = 9 - photoAdapter.getPhotos().size();
            ImageUtil.pickPhotos(this, remain);
        }
    }

    @Override
    public void onBackPressed(){
        // Unsaved changes need confirmation before leaving. Without changes the default back
        // handling runs.
        if(hasChanges()){
            confirmGiveUp();
        }else{
            super.onBackPressed();
        }
    }

    public void confirmGiveUp(){
        getConfirmDialog().setTitleText(getString(R.string.giveup_edit)).setMessage(getString(R.string.giveup_edit_msg))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getConfirmDialog().close();
                        finish();
                    }
                });
        // Taps outside the dialog are ignored, so only its buttons can dismiss it. Confirming
        // discards the edits and finishes the screen.
        getConfirmDialog().setCanceledOnTouchOutside(false);
        getConfirmDialog().setButtonStyle(ConfirmDialog.ButtonStyle.TWO_BUTTON);
    }

    @Override
    protected void onActionClick() {
        super.onActionClick();
        // Adding keeps ADD mode. For any other mode, the mode moves to UPDATE before saving, so
        // the CustomInfoEvent reply is handled as a saved edit and not as a load.
        if (mode == TYPE.ADD) {
            checkNetworkAndSave();
            Analytics.getInstance().track(this, "page07_edit_keep");
        } else {
            mode = TYPE.UPDATE;
            checkNetworkAndSave();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch(view.getId()){
            case R.id.txt_customBirthday:
                showBirthdayPicker();
                break;
            case R.id.layout_customGender:
                new SelectDialog(this, DIALOGTYPE.SELECT_CUSTOM_GENDER,new SelectDialog.OnSelectListener(){
                    @Override
                    public void onSelect(int index) {
                        setGender(index);
                    }
                }).show();
                break;
            case R.id.layout_addPhone:
            case R.id.add_phone_type_imageView:
                // Each tap appends another blank row of phone type 0. Blank rows are later skipped
                // by collectPhones.
                CustomAddPhoneView phoneView = new CustomAddPhoneView(this,phoneContainer);
                phoneView.setPhoneType(0,PhoneTypeHelper.get(this).getName(0));
                phoneContainer.addView(phoneView);
                break;
            case R.id.layout_custom_status:
                new SelectDialog(this, DIALOGTYPE.SELECT_CUSTOM_STATUS,
                        new SelectDialog.OnSelectListener() {
                            @Override
                            public void onSelect(int index) {
                                setStatus(index);
                            }
                        }).show();
                break;
            case R.id.layout_custom_level:
                new SelectDialog(this, DIALOGTYPE.SELECT_CUSTOM_LEVEL, new SelectDialog.OnSelectListener() {
                    @Override
                    public void onSelect(int index) {
                        setCategory(index);
                    }
                }).show();
                break;
            case R.id.layout_custom_label:
                openTagActivity();
                break;
            default:break;
        }
    }

    /**
     * Dialog index 0 maps to status 1, index 1 to 2, and index 2 to 0 (not set, shown in the hint
     * colour).
     */
    final void setStatus(int index){
        switch (index){
            case 0:
                status = 1;
                statusView.setTextColor(getResources().getColor(R.color.grey_dark));
                statusView.setText(getString(R.string.customer_unsold_text));
                break;
            case 1:
                status = 2;
                statusView.setTextColor(getResources().getColor(R.color.grey_dark));
                statusView.setText(getString(R.string.custom_already_written));
                break;
            case 2:
                status = 0;
                statusView.setText(getString(R.string.info_unsetting));
                statusView.setTextColor(getResources().getColor(R.color.hint_color));
                break;
        }
    }

    /**
     * Dialog indexes 0 to 3 map to levels 1 to 4. Index 4 maps to 0 (not set, in the hint colour).
     */
    final void setCategory(int index){
        switch (index){
            case 0:
                category = 1;
                levelView.setTextColor(getResources().getColor(R.color.grey_dark));
                levelView.setText(getString(R.string.custom_A));
                break;
            case 1:
                category = 2;
                levelView.setTextColor(getResources().getColor(R.color.grey_dark));
                levelView.setText(getString(R.string.custom_B));
                break;
            case 2:
                category = 3;
                levelView.setTextColor(getResources().getColor(R.color.grey_dark));
                levelView.setText(getString(R.string.custom_C));
                break;
            case 3:
                category = 4;
                levelView.setText(getString(R.string.custom_D));
                levelView.setTextColor(getResources().getColor(R.color.grey_dark));
                break;
            case 4:
                category = 0;
                levelView.setText(getString(R.string.info_unsetting));
                levelView.setTextColor(getResources().getColor(R.color.hint_color));
                break;
        }
    }

	/**
	 * Copies custom into the form and into the gender, status and category fields, so hasChanges
	 * can compare them against custom later. Unknown codes show not set. For gender this keeps the
	 * previous field value.
	 */
	public void fillCustomData(){
		nameEdit.setText(custom.getReal_name());
		nameEdit.setSelection(nameEdit.getText().toString().length());
		if(custom.getGender() == 1){
			genderView.setText(getString(R.string.custom_gender_man));
			gender = 1;
		}else if (custom.getGender() == 2){
			genderView.setText(getString(R.string.custom_gender_woman));
			gender = 2;
		}else {
			genderView.setText(getString(R.string.custom_no_set));
			genderView.setTextColor(getResources().getColor(R.color.hint_color));
		}
		if(custom.getType() == 1){
			statusView.setText(getString(R.string.customer_unsold_text));
			status = 1;
		}else if(custom.getType() == 2){
			statusView.setText(getString(R.string.custom_already_written));
			status = 2;
		}else{
			statusView.setText(getString(R.string.custom_no_set));
			statusView.setTextColor(getResources().getColor(R.color.hint_color));
			status = 0;
		}
		if(custom.getCategory() == 1){
			levelView.setText(getString(R.string.custom_A));
			category = 1;
		}else if(custom.getCategory() == 2){
			levelView.setText(getString(R.string.custom_B));
			category = 2;
		}else if(custom.getCategory() == 3){
			levelView.setText(getString(R.string.custom_C));
			category = 3;
		}else if(custom.getCategory() == 4){
			levelView.setText(getString(R.string.custom_D));
			category = 4;
		}else{
			levelView.setText(getString(R.string.custom_no_set));
			levelView.setTextColor(getResources().getColor(R.color.hint_color));
			category = 0;
		}
		// Rows are rebuilt from scratch, so calling this again, as after an upload, does not
		// duplicate phones.
		phoneContainer.removeAllViews();
		if(custom.getContact_infos() != null) {
			for (CustomPhone tempPhone : custom.getContact_infos()) {
				CustomAddPhoneView phoneView = new CustomAddPhoneView(EditOrAddCustomActivity.this, phoneContainer);
				phoneView.setPhoneType(tempPhone.getType(), PhoneTypeHelper.get(this).getName(tempPhone.getType()));
				phoneView.setPhone(tempPhone.getValue());
				phoneView.setEdit(true);
				phoneContainer.addView(phoneView);
			}
		}
		// The birthday is stored as epoch milliseconds. Types 0 and 1 are shown as solar dates
		// with month + 1, since Calendar months start at 0; for example, 5 March 1990 with type 1
		// is formatted from 1990, 3, 5. Any other type is shown as a lunar date with the lunar
		// icon.
		birthdayType = custom.getBirthday_type();
		if(!TextUtils.isEmpty(custom.getBirthday())){
			birthdayCalendar = Calendar.getInstance();
			birthdayCalendar.setTimeInMillis(Long.parseLong(custom.getBirthday()));
			if(birthdayType == 0 || birthdayType == 1){
                String birthday = "";
                if(birthdayType == 1){
                     birthday = getString(R.string.custom_birthday_has_year,
                            birthdayCalendar.get(Calendar.YEAR), birthdayCalendar.get(Calendar.MONTH) + 1,birthdayCalendar.get(Calendar.DAY_OF_MONTH));
                }else{
                    birthday = getString(R.string.custom_birthday_no_year,
                            birthdayCalendar.get(Calendar.MONTH) + 1, birthdayCalendar.get(Calendar.DAY_OF_MONTH));
                }
                birthdayView.setText(birthday);
                birthdayView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }else{
                LunarDatePicker.LunarDate lunarDate = new LunarDatePicker.LunarDate(birthdayCalendar);
                // Type 2 uses the full lunar text. Other lunar types use the short form.
                if(birthdayType == 2){
                    birthdayView.setText(lunarDate.toString());
                }else{
                    birthdayView.setText(lunarDate.toShortString());
                }
                birthdayView.setTextColor(getResources().getColor(R.color.grey_dark));
                birthdayView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_lunarcalendar,0,0,0);
            }
		}
		// Resolves labels if the tag list has already arrived.
		showSelectedLabels();
	}

    /**
     * Stores the dialog's calendar type and date and shows the dialog's own date string. The lunar
     * icon is shown for types other than 0 and 1.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener(){

        @Override
        public void onDateSet(LunarDatePicker datePicker, Calendar datetime, String dateStr, int dateType) {
            birthdayType = dateType;
            birthdayCalendar = datetime;
            birthdayView.setText(dateStr);
            if(birthdayType == 0 || birthdayType == 1){
               birthdayView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }else{
                birthdayView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_lunarcalendar,0,0,0);
            }
        }
    };

    /**
     * Selects which option list SelectDialog shows. The index it returns is translated by
     * setCategory, setStatus or setGender.
     */
    public static enum DIALOGTYPE {
        SELECT_CUSTOM_LEVEL,
        SELECT_CUSTOM_STATUS,
        SELECT_CUSTOM_GENDER
    }

    /**
     * Static, so every instance of this activity shares one mode. initLayout sets it again each time
     * an instance is created.
     */
    static TYPE mode;

    /**
     * ADD creates a customer. SHOW loads an existing one before its first save. UPDATE saves
     * changes, which covers a customer created here once its photos have been uploaded.
     */
    public static enum TYPE {
        ADD,
        UPDATE,
        SHOW
    }
}
