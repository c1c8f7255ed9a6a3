/*
 * Screen for creating or editing one customer follow-up record, made of text content, the time it
 * happened and attached photos. setupViews reads the customer and the ADD or UPDATE mode from the
 * launching Intent, and initial builds the views, attaches the listeners and fills in the data.
 * Text edits, picked photos and removed saved attachments go through hasChanges and
 * updateSaveButton to decide whether Save is enabled. Saving runs each network call in a
 * background Bolts task and handles its result on the UI thread, chaining the record save,
 * attachment deletion and photo upload in that order. Finished changes post a
 * FollowRecordChangeEvent on the default EventBus.
 */
package com.alveza.sixapp.custom.ui.activity;

import android.content.Context;
import android.content.Intent;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.LogUtil;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.ApiConstants;
import com.alveza.sixapp.controller.event.FollowRecordChangeEvent;
import com.alveza.sixapp.controller.event.PhotoInfoEvent;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.entity.Follow;
import com.alveza.sixapp.custom.ui.adapter.CustomInfoPhotoEditAdapter;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.CustomerStore;
import com.alveza.sixapp.entity.PhotoInfo;
import com.alveza.sixapp.ui.dialog.CommAlertDialog;
import com.alveza.sixapp.ui.dialog.DatePickerDialog;
import com.alveza.sixapp.ui.dialog.LoadingDialog;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.widget.LunarDatePicker;
import com.alveza.sixapp.util.MultiplePhotoPicker.MultiplePhotoUtils;
import com.alveza.sixapp.util.NetWorkUtils.NetworkUtils;
import com.alveza.sixapp.util.PhotoUtils;
import com.alveza.sixapp.util.UploadPhotosUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the text watcher and grid item listener itself, and its onClick override is passed as
 * the click listener too, so the watched fields, the clickable rows and the photo grid all call
 * back into the methods below.
 */
public class AddFollowRecordActivity extends ToolBarCommonActivity implements TextWatcher,AdapterView.OnItemClickListener {
    private GridView photoGrid;
    private EditText contentEdit;
    private TextView nameText, timeText, deleteText;
    private CustomInfoPhotoEditAdapter photoAdapter;
    private Custom custom;
    /**
     * Record being edited. It is null for a new record until createFollow stores the server's
     * reply, and hasChanges uses that null to tell the add case from the edit case.
     */
    private Follow follow;
    /**
     * ADD or UPDATE, chosen from the isAdd extra. createFollow switches it to UPDATE after the
     * record exists, so a retried save after a failed upload goes through updateFollow instead of
     * creating the record again.
     */
    private Type mode;
    /**
     * Time the record happened. fillData sets it to now or to the stored time, and the date picker
     * replaces it with its own Calendar.
     */
    private Calendar selectedTime = null;
    /**
     * Comma-separated server ids of saved attachments the user removed, for example "12,15". They
     * are sent in one delete call on save and cleared when that call succeeds.
     */
    private String attachmentIds;

    public enum Type {
        UPDATE,
        ADD
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_add_follow_record);
        setTitle(R.string.add_follow_record);
        custom = (Custom) getIntent().getSerializableExtra("custom");
        // isAdd defaults to true, so an Intent without it opens in ADD mode. Only UPDATE mode
        // reads the Follow stored under "follows".
        if (getIntent().getBooleanExtra("isAdd", true)) {
            mode = Type.ADD;
        } else {
            mode = Type.UPDATE;
            follow = (Follow) getIntent().getSerializableExtra("follows");
        }
        setRightButtonText(R.string.save);
        setRightTextColor(ContextCompat.getColorStateList(this, R.color.btn_comm_green_selector));
        // Save starts disabled and is enabled only by updateSaveButton once there is something to
        // save.
        setRightButtonEnabled(false);
        // Disables Save a second time 500 ms later on the UI thread. Text set by code during
        // startup can reach afterTextChanged and leave Save enabled.
        TaskExecutor.scheduleTaskOnUiThread(500, new Runnable() {
            @Override
            public void run() {
                setRightButtonEnabled(false);
            }
        });
    }

    @Override
    protected void initial() {
        // bindViews must come first because the other two steps use its view fields. fillData runs
        // after the watchers are attached, so its setText calls already pass through
        // updateSaveButton.
        bindViews();
        bindListeners();
        fillData();
    }

    /**
     * Takes the same extras as launch, plus the record to edit under "follows", which setupViews
     * reads when isAdd is false.
     */
    public static void launchWithFollow(Context context, Custom custom, boolean ifOpen, boolean isAdd, Follow follow) {
        //isAdd 是否新增跟进记录
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AddFollowRecordActivity.class);
        intent.putExtra("custom", custom);
        intent.putExtra("ifOpen", ifOpen);
        intent.putExtra("follows", follow);
        intent.putExtra("isAdd", isAdd);
        context.startActivity(intent);
    }

    public static void launch(Context context, Custom custom, boolean ifOpen, boolean isAdd) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AddFollowRecordActivity.class);
        intent.putExtra("custom", custom);
        intent.putExtra("ifOpen", ifOpen);
        intent.putExtra("isAdd", isAdd);
        context.startActivity(intent);
    }

    private void bindViews() {
        nameText = (TextView) findViewById(R.id.tv_name);
        contentEdit = (EditText) findViewById(R.id.edt_descr);
        timeText = (TextView) findViewById(R.id.happen_time);
        photoGrid = (GridView) findViewById(R.id.gridview);
        deleteText = (TextView) findViewById(R.id.txt_delete_folow_record);
        // Current time as the default display. fillData overwrites it with the stored time in
        // UPDATE mode.
        timeText.setText(DateUtils.formatYYYYMMDDHHmm(System.currentTimeMillis()));
        if (mode == Type.UPDATE) {
            deleteText.setVisibility(View.VISIBLE);
        } else {
            deleteText.setVisibility(View.GONE);
        }
        // Without a customer from the Intent, the name stays enabled and opens the customer
        // picker. With one it is fixed, and hasChanges checks isEnabled to tell these cases apart.
        if (custom == null) {
            nameText.setEnabled(true);
        } else {
            nameText.setText(custom.name);
            nameText.setEnabled(false);
        }
    }

    private void bindListeners() {
        photoGrid.setOnItemClickListener(this);
        deleteText.setOnClickListener(this);
        nameText.setOnClickListener(this);
        contentEdit.addTextChangedListener(this);
        nameText.addTextChangedListener(this);
        timeText.addTextChangedListener(this);
        // The whole time row opens the picker, not just the text inside it.
        findViewById(R.id.rl_time).setOnClickListener(this);
    }

    private void fillData() {
        photoAdapter = new CustomInfoPhotoEditAdapter(this);
        // Starts at now for a new record. In UPDATE mode setTime moves it to the stored time so
        // hasChanges can compare the two.
        selectedTime = Calendar.getInstance();
        if (mode == Type.UPDATE) {
            contentEdit.setText(follow.content);
            // Puts the cursor after the existing text.
            contentEdit.setSelection(follow.content.length());
            selectedTime.setTime(new Date(follow.time));
            timeText.setText(DateUtils.formatYYYYMMDDHHmm(follow.time));
            if (follow.attachments != null) {
                // Existing attachments are turned into grid items, so the user can see and remove
                // them.
                photoAdapter.setItems(PhotoInfo.FollowAttachmentParsePhotoInfo(follow.attachments));
            }
            setTitle(R.string.custom_follow_record);
        } else {
            setTitle(R.string.add_follow_record);
        }
        // Column count is the usable width divided by one 75dp cell, rounded down. For example, on
        // a 1080 px window at density 3: (1080 - 72) / 225 = 4 columns.
        int ScreenWidth = AndroidUtils.getWindowWidth(this)
                - getResources().getDimensionPixelOffset(R.dimen.dp_24);
        int gridNumColumns = ScreenWidth / getResources().getDimensionPixelSize(R.dimen.dp_75);
        photoGrid.setNumColumns(gridNumColumns);
        photoGrid.setAdapter(photoAdapter);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txt_delete_folow_record:
                showDeleteDialog();
                break;
            case R.id.rl_time:
                showDatePicker();
                break;
            case R.id.tv_name:
                // 110 is the request code that onActivityResult matches to read back the chosen
                // customer.
                SelectCustomActivity.startSelect(this, 110);
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void rightAction() {
        super.rightAction();
        // A new record needs non-blank trimmed content even when photos are attached, then a
        // customer. For example, content "   " trims to empty and only shows the toast.
        if (mode == Type.ADD) {
            if (!hasChanges() || StringUtils.isEmpty(contentEdit.getText().toString().trim())) {
                ToastUtils.toastMessage(this, getString(R.string.please_write_record_content));
            } else {
                if (custom == null) {
                    ToastUtils.toastMessage(this, getString(R.string.please_select_custom));
                } else {
                    checkAndSave();
                }
            }

        } else {
            // An edit only needs some change here. updateFollow rejects blank content afterwards.
            if (!hasChanges()) {
                ToastUtils.toastMessage(this, getString(R.string.follow_record_content_no_edit));
            } else {
                checkAndSave();
            }
        }
    }

    private void checkAndSave() {
        // No connection stops the save. On a non-Wi-Fi network, a confirm dialog is shown only
        // when there are local photos to upload. Otherwise the save starts at once.
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.toastMessage(this, "当前网络不稳定 请稍后再试");
        } else if (!NetworkUtils.isWifi(this) && photoAdapter.getLocalPhotos().size() > 0) {
            getAlertDialog().message("建议您在Wi-Fi网络下再上传图片，可以节省流量哦").
                    setNegativeButton("取消上传", new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // Cancel only closes the dialog, so Save keeps its state and can be
                            // tapped again.
                            getAlertDialog().dismissDialog();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    }).
                    setPositiveButton("继续上传", new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            getAlertDialog().dismissDialog();
                            saveAction();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    })
                    .showWithStyle(CommAlertDialog.Style.TWO_BUTTON);
        } else {
            saveAction();
        }
    }

    @EventTrace("app-customer-addfollow_keep")
    private void saveAction() {
        // Uses mode rather than follow, so after createFollow switches mode, a retry takes the
        // update path.
        if (mode == Type.ADD) {
            addFollow();
        } else {
            updateFollow();
        }
    }

    private void updateFollow() {
        if (StringUtils.isEmpty(contentEdit.getText().toString().trim())) {
            ToastUtils.toastMessage(this, getString(R.string.please_write_record_content));
            return;
        }
        // Save stays disabled while the request runs. The failure branches of the result handlers
        // turn it back on.
        setRightButtonEnabled(false);
        LoadingDialog.showLoading(this, getString(R.string.custom_update_ing));
        // The customer id comes from the customer passed in, not from the record.
        updateFollowRecord(selectedTime.getTimeInMillis(), follow.id, contentEdit.getText()
                .toString().trim(), custom.customerId);
    }

    public void updateFollowRecord(final long time, final long id, final String content,
                                   final long customerId) {

        // Only content, time and id are set on the request body. The other Follow fields keep
        // their defaults.
        final Follow mFollow = new Follow();
        mFollow.content = content;
        mFollow.time = time;
        mFollow.id = id;
        // call runs on a background thread. The continuation runs on the UI thread through
        // UI_THREAD_EXECUTOR, so it can touch views.
        Task.callInBackground(new Callable<Follow>() {
            @Override
            public Follow call() throws Exception {
                return requestPutFollow();
            }

            public Follow requestPutFollow() throws Exception {
                return ServiceManager.get(CustomerStore.class).putFollow(String.valueOf(customerId),
                        mFollow);
            }

        }).continueWith(new Continuation<Follow, Object>() {
            @Override
            public Object then(Task<Follow> task) throws Exception {
                return handleUpdateResult(task);
            }

            public Follow handleUpdateResult(Task<Follow> task) throws Exception {
                // Skips all UI work if the screen is already closing when the reply arrives.
                if (isFinishing()) {
                    return null;
                }
                dismissLoading();
                // A faulted Bolts task has a null result, so the check below covers both a failed
                // call and an empty reply.
                Follow result = task.getResult();
                if (task.isFaulted() || result == null) {
                    setRightButtonEnabled(true);
                    ToastUtils.toastMessage(AddFollowRecordActivity.this, "修改跟进记录失败,请稍后重试");
                } else {
                    // Nothing else to sync: report the change and close. This path calls finish
                    // directly, so the ifOpen archive screen is not opened.
                    if (photoAdapter.getLocalPhotos().isEmpty() && StringUtils.isEmpty(attachmentIds)) {
                        postRecordChangeEvent();
                        ToastUtils.toastMessage(AddFollowRecordActivity.this, getString(R.string.save_success));
                        finish();
                    } else {
                        //有待上传的照片或已删除的附件
                        if (StringUtils.isEmpty(attachmentIds)) {
                            if (!photoAdapter.getLocalPhotos().isEmpty()) {
                                uploadPhotos(follow.id, photoAdapter.getLocalPhotos());
                            }
                        } else {
                            deleteAttachments(follow.id, attachmentIds);
                        }
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

    }

    /**
     * Deletes the record on the server. On success, listeners are notified and the screen closes.
     * On failure, Save is enabled again.
     */
    private void deleteFollow(final String customerId, final String followId) {
        LoadingDialog.showLoading(this, getString(R.string.deleting_wait));
        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return requestDelFollow();

            }

            public Boolean requestDelFollow() throws Exception {
                return ServiceManager.get(CustomerStore.class).delFollow(customerId, followId);
            }

        }).continueWith(new Continuation<Boolean, Object>() {
            @Override
            public Object then(Task<Boolean> task) throws Exception {
                if (isFinishing()) {
                    return null;
                }
                dismissLoading();
                Boolean result = task.getResult();
                // When the task is faulted, the || stops before the null result is unboxed.
                if (task.isFaulted() || !result) {
                    setRightButtonEnabled(true);
                    ToastUtils.toastMessage(AddFollowRecordActivity.this, getString(R.string.delete_fail));
                } else {
                    postRecordChangeEvent();
                    ToastUtils.toastMessage(AddFollowRecordActivity.this, getString(R.string.delete_success));
                    finish();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void showDeleteDialog() {
        // Confirmation before deleting. Tapping outside does not dismiss it, and the ids come from
        // the edited record.
        getAlertDialog().title(getString(R.string.delete)).
                message(getString(R.string.delete_follow_record))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        getAlertDialog().dismissDialog();
                        deleteFollow(String.valueOf(follow.customerId),
                                String.valueOf(follow.id));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
        getAlertDialog().setCanceledOnTouchOutside(false);
        getAlertDialog().showWithStyle(CommAlertDialog.Style.TWO_BUTTON);
    }

    private void addFollow() {
        // Same disabling and loading pattern as updateFollow. createFollow's failure branch undoes
        // both.
        setRightButtonEnabled(false);
        LoadingDialog.showLoading(this, getString(R.string.saving_wait));
        createFollow(custom.customerId, contentEdit.getText().toString().trim(),
                selectedTime.getTimeInMillis());

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each change in the content, name or time view checks again whether Save should be
        // enabled.
        updateSaveButton();
    }

    /**
     * Creates the record first. Photos can only be uploaded afterwards, because their upload URL
     * needs the new record's id.
     */
    private void createFollow(final long customerId, final String content, final long time) {
        Task.callInBackground(new Callable<Follow>() {
            @Override
            public Follow call() throws Exception {
                return requestNewFollow();
            }

            public Follow requestNewFollow() throws Exception {
                return ServiceManager.get(CustomerStore.class).newFollow(customerId, content,
                        time);
            }

        }).continueWith(new Continuation<Follow, Object>() {
            @Override
            public Object then(Task<Follow> task) throws Exception {
                Follow result = task.getResult();
                if (task.isFaulted() || result == null) {
                    dismissLoading();
                    setRightButtonEnabled(true);
                    ToastUtils.toastMessage(AddFollowRecordActivity.this, "添加跟进记录失败,请稍后重试");
                } else {
                    // Keeps the server's record, so follow.id names the upload target and
                    // hasChanges now takes its edit branch.
                    follow = result;
                    // In ADD mode the grid only holds photos picked on this screen, so every item
                    // is uploaded.
                    if (photoAdapter.isEmpty()) {
                        postRecordChangeEvent();
                        finishWithResult();
                    } else {
                        // Switched before the upload, so a retry after failed photos updates this
                        // record instead of creating a second one.
                        mode = Type.UPDATE;
                        uploadPhotos(follow.id, photoAdapter.getItems());
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void postRecordChangeEvent() {
        FollowRecordChangeEvent event = new FollowRecordChangeEvent();
        // Posted to the default EventBus, so any subscriber can reload its follow-up list.
        EventBus.getDefault().post(event);
    }

    private void uploadPhotos(long followId, List<PhotoInfo> photos) {
        // Each photo is posted to the attachment URL built from the record id. onComplete or
        // onInvalid gets the outcome.
        UploadPhotosUtil.uploadPhotos(this, ApiConstants.getFollowAttachmentUrl(followId), photos, new UploadPhotosUtil.UploadPhotosListener() {
            @Override
            public void onComplete(List<PhotoInfo> opPhotoInfos, List<PhotoInfo> allPhotoInfos, int failNums) {
                dismissLoading();
                if (failNums > 0) {
                    // Drops entries still carrying id 0, meaning no server id yet. Walking
                    // backwards keeps the lower indexes valid: removing index 3 and then index 1
                    // does not shift index 1.
                    for (int i = allPhotoInfos.size() - 1; i > -1; i--) {
                        if (allPhotoInfos.get(i).getId() == 0) {
                            allPhotoInfos.remove(i);
                        }
                    }
                    // Swaps the adapter's local photos for what remains in allPhotoInfos, then
                    // enables Save so the user can retry.
                    photoAdapter.removeItems(photoAdapter.getLocalPhotos());
                    photoAdapter.addItems(allPhotoInfos);
                    setRightButtonEnabled(true);
                    ToastUtils.toastMessage(AddFollowRecordActivity.this, "有" + failNums + "张图片上传失败，请重试");
                } else {
                    finishWithResult();
                }
                // Posted after failures too, since some photos may already be on the server.
                postRecordChangeEvent();
            }

            @Override
            public void onInvalid() {
                // Ends the loading state and enables Save, but does not close the screen.
                dismissLoading();
                setRightButtonEnabled(true);
                postRecordChangeEvent();
            }

        });
    }

    /**
     * Removes the collected attachment ids in one call. The parameter hides the field of the same
     * name, which is why the field is reached through the outer instance below.
     */
    private void deleteAttachments(final long followId, final String attachmentIds) {
        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return requestDelAttachments();
            }

            public Boolean requestDelAttachments() throws Exception {
                return ServiceManager.get(CustomerStore.class).delFollowAttachments(String.valueOf(followId), attachmentIds);
            }

        }).continueWith(new Continuation<Boolean, Object>() {
            @Override
            public Object then(Task<Boolean> task) throws Exception {
                if (isFinishing()) {
                    return null;
                }
                dismissLoading();
                Boolean result = task.getResult();
                if (task.isFaulted() || !result) {
                    setRightButtonEnabled(true);
                    ToastUtils.toastMessage(AddFollowRecordActivity.this, "修改失败,请稍后重试");
                } else {
                    // Cleared so a later retry does not send the same deletion again and
                    // hasChanges stops counting it.
                    AddFollowRecordActivity.this.attachmentIds = null;
                    if (!photoAdapter.getLocalPhotos().isEmpty()) {
                        uploadPhotos(follow.id, photoAdapter.getLocalPhotos());

                    } else {
                        postRecordChangeEvent();
                        finishWithResult();
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * EventBus delivers this on the main thread, so the adapter can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoInfoEvent(PhotoInfoEvent event) {
        if (event.state == 1) {
            // The position is read from a static field of PhotoInfoEvent, not from this event
            // instance.
            int position = PhotoInfoEvent.position;
            photoAdapter.removeItem(position);
            // An id of "0" marks a grid photo with no server id. It is only taken off the grid,
            // and nothing is queued for deletion.
            if (!event.id.equals("0")) {
                // Ids are collected one by one: "12" after the first removal, "12,15" after the
                // second.
                if (StringUtils.isEmpty(attachmentIds)) {
                    attachmentIds = event.id;
                } else {
                    attachmentIds = attachmentIds + "," + event.id;
                }
                // Only removing a saved attachment checks Save again here.
                updateSaveButton();
                LogUtil.d("跟进记录的ID"+attachmentIds);
            }
        }
    }

    private DatePickerDialog datePicker = null;
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(LunarDatePicker datePicker, Calendar calendar, String date, int type) {
            // Rejects any time later than now. For example, picking tomorrow shows the toast and
            // keeps the old time.
            if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
                ToastUtils.toastMessage(AddFollowRecordActivity.this, "跟进记录的发生时间不能是未来时间");
            } else {
                // Keeps the picker's Calendar, and the text change goes through the watcher to
                // updateSaveButton.
                selectedTime = calendar;
                timeText.setText(DateUtils.formatYYYYMMDDHHmm(selectedTime.getTimeInMillis()));
            }
        }
    };

    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        if (selectedTime != null) {
            // calendar then refers to the selectedTime object itself. It is only read here.
            calendar = selectedTime;
        }
        // The dialog is built once and reused. setDateTime below resets it to the current value
        // each time it opens.
        if (datePicker == null) {
            datePicker = new DatePickerDialog(this, dateSetListener, 4, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                    .get(Calendar.DAY_OF_MONTH), calendar
                    .get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
            datePicker.showTitleOnly();
        }
        datePicker.setDateTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar
                .get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 4);
        datePicker.show();
    }

    private void finishWithResult() {
        // ifOpen defaults to false. When it is true, the customer archive screen opens before this
        // one closes.
        boolean ifOpen = getIntent().getBooleanExtra("ifOpen", false);
        if (ifOpen) {
            CustomArchivesActivity.startWithCustom(this, custom);
        }
        finish();
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cell at index size is the add cell after the photos. With 3 photos, positions 0 to 2
        // are photos, position 3 adds, and up to 9 - 3 = 6 more can be picked.
        if (position == photoAdapter.getItems().size()) {
            PhotoUtils.showSelectDialog(this, 9 - photoAdapter.getItems().size());
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            // Reply from the customer picker. A null Intent keeps the current customer.
            case 110:
                if (data != null) {
                    custom = (Custom) data.getSerializableExtra("custom");
                    nameText.setText(custom.name);
                    // Names over 10 characters are left-aligned, shorter ones right-aligned.
                    if(nameText.getText().toString().length()>10){
                        nameText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                    }
                    else{
                        nameText.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
                    }
                }
                break;
            // Several photos picked at once come through the MultiplePhotoUtils singleton, which
            // is cleared so the next pick starts empty.
            case 14:
                List<PhotoInfo> photolist = MultiplePhotoUtils.getInstance().getPhotos();
                photoAdapter.addItems(photolist);
                MultiplePhotoUtils.getInstance().clear();
                updateSaveButton();
                break;
            // A single picked photo is read from the result. Save is checked again 200 ms later on
            // the UI thread.
            case 16:
                String filePath = PhotoUtils.handlePickResult(this, data, requestCode, resultCode);
                if (filePath != null) {
                    PhotoInfo photo = new PhotoInfo(filePath);
                    photoAdapter.addItem(photo);
                    MultiplePhotoUtils.getInstance().clear();
                    TaskExecutor.scheduleTaskOnUiThread(200, new Runnable() {
                        @Override
                        public void run() {
                            updateSaveButton();
                        }
                    });
                }
                break;
        }
    }

    private void updateSaveButton() {
        if (hasChanges()) {
            // Needs a customer and either content or a local photo. Content is not trimmed here,
            // so "  " enables Save, while rightAction still rejects it in ADD mode.
            if (custom != null && (StringUtils.isNotEmpty(contentEdit.getText().toString()) || photoAdapter.getLocalPhotos().size() > 0)) {
                setRightButtonEnabled(true);
            } else {
                setRightButtonEnabled(false);
            }
        } else {
            setRightButtonEnabled(false);
        }
    }

    private boolean hasChanges() {
        // New record: changed when there is content, a local photo, or a customer chosen in the
        // picker. Edit: unchanged only when content and time equal the stored values, no removed
        // ids are pending and no local photo was added.
        if (follow == null) {
            //新增跟进记录
            return StringUtils.isNotEmpty(contentEdit.getText().toString()) || photoAdapter.getLocalPhotos().size() > 0 || (nameText.isEnabled() && custom != null);
        } else {
            //修改跟进记录
            return !(follow.content.equals(contentEdit.getText().toString()) && follow.time == selectedTime.getTimeInMillis() && !StringUtils.isNotEmpty(attachmentIds) && photoAdapter.getLocalPhotos().size() <= 0);
        }
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes, back asks before leaving. Otherwise it closes right away.
        if (hasChanges()) {
            showGiveUpDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showGiveUpDialog() {
        // Discard confirmation. OK closes the screen without saving, and tapping outside does not
        // dismiss it.
        getAlertDialog().title(getString(R.string.giveup_edit)).
                message(getString(R.string.giveup_edit_msg))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        getAlertDialog().dismissDialog();
                        finish();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
        getAlertDialog().setCanceledOnTouchOutside(false);
        getAlertDialog().showWithStyle(CommAlertDialog.Style.TWO_BUTTON);
    }
}
