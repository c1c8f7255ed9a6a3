/*
 * Lets the user create or edit one follow-up record for a customer: text, a happen date that may
 * not lie in the future, and up to nine photos. Saving goes through CustomerController, and the
 * results come back as events to the onEventMainThread handlers, which chain the remaining steps.
 * After a new record its photos are uploaded; after an edit, removed photos are deleted, new ones
 * uploaded, and the screen finishes. The type field picks the add or update path and switches to
 * UPDATE once a new record has photos to upload, so a retry after failed uploads edits that record
 * instead of adding another. The static nested listeners hold the activity and reach its
 * package-private fields directly.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.CustomerController;
import com.alveza.sixapp.controller.event.AddFollowRecordEvent;
import com.alveza.sixapp.controller.event.DeleteFollowRecordEvent;
import com.alveza.sixapp.controller.event.DeleteFollowsRecordPhotosEvent;
import com.alveza.sixapp.controller.event.FollowRecordChangeEvent;
import com.alveza.sixapp.controller.event.PhotoInfoEvent;
import com.alveza.sixapp.controller.event.UpdateFollowsEvent;
import com.alveza.sixapp.util.ToastUtil;
import com.alveza.sixapp.entity.Custom;
import com.alveza.sixapp.entity.Follows;
import com.alveza.sixapp.entity.PhotoInfo;
import com.alveza.sixapp.manager.CustomManager;
import com.alveza.sixapp.cache.CacheKeyUtil;
import com.alveza.sixapp.ui.adapter.PhotoGridAdapter;
import com.alveza.sixapp.ui.dialog.ConfirmDialog;
import com.alveza.sixapp.ui.dialog.DatePickerDialog;
import com.alveza.sixapp.ui.dialog.LoadingDialog;
import com.alveza.sixapp.ui.extend.CustomToolBarActivity;
import com.alveza.sixapp.ui.widget.LunarDatePicker;
import com.alveza.sixapp.util.ImageUtil;
import com.alveza.sixapp.util.LogUtil2;
import com.alveza.sixapp.util.MultiplePhotoPicker.PhotoPickerManager;
import com.alveza.sixapp.util.NetworkUtil;
import com.alveza.sixapp.util.PhotoUploadUtil;
import com.alveza.sixapp.util.DateUtil;
import com.alveza.sixapp.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @类描述：添加跟进记录界面
 */
public class AddFollowRecordActivity extends CustomToolBarActivity implements AdapterView.OnItemClickListener {

    private Custom custom;
    private EditText contentEdit;// 跟进记录文本
    TextView happenTimeView;// 显示"发生时间"
    private GridView photoGrid;// 照片布局
    private TextView deleteButton;// 删除按钮布局
    /**
     * Server id of the record created in this session, taken from the add result and used as the
     * upload target.
     */
    private int followId;
    /**
     * Null until the user accepts a date in the picker; hasUnsavedChanges treats null as no date
     * change.
     */
    Calendar selectedDate = null;// 发生时间
    private DatePickerDialog datePicker = null;
    PhotoGridAdapter photoAdapter;
    /**
     * Millis sent to the server: midnight today for a new record, the stored value when editing,
     * replaced by any accepted pick.
     */
    long followTime;// 发生时间
    Follows follows;// 跟进记录实体
    private Type type;
    /**
     * Type value handed to the date picker; it starts at 1 and takes the type reported by each
     * accepted pick, so reopening the picker reuses it.
     */
    int dateType = 1;
    /**
     * Comma-separated ids of photos removed from an existing record, null until the first removal;
     * a non-null value counts as an unsaved change and makes a saved edit delete those photos
     * before uploading new ones.
     */
    String attachmentIds;// 图片id
    /**
     * Photos chosen in this session; cleared when an upload reports failures.
     */
    List<PhotoInfo> pendingPhotos = new ArrayList<PhotoInfo>();// 待上传图片

    public enum Type {
        UPDATE, ADD
    }

    /**
     * 启动添加跟进记录Activity
     *
     * @param custom 客户实体
     * @param ifOpen 是否打开客户档案
     * @param isAdd 是否是添加
     */
    public static void startRecord(Context context, Custom custom, boolean ifOpen, boolean isAdd) {
        // A null context makes this a silent no-op; startRecordWithFollows behaves the same.
        if (context == null)
            return;
        Intent intent = new Intent(context, AddFollowRecordActivity.class);
        intent.putExtra("custom", custom);
        intent.putExtra("ifOpen", ifOpen);
        intent.putExtra("isAdd", isAdd);
        context.startActivity(intent);
    }

    /**
     * 启动添加跟进记录Activity
     *
     * @param custom 客户实体
     * @param ifOpen 是否打开客户档案
     * @param isAdd 是否是添加
     */
    public static void startRecordWithFollows(Context context, Custom custom, boolean ifOpen, boolean isAdd, Follows follows) {
        if (context == null)
            return;
        Intent intent = new Intent(context, AddFollowRecordActivity.class);
        intent.putExtra("custom", custom);
        intent.putExtra("ifOpen", ifOpen);
        // The editing entry point: with isAdd false, initContentView reads this record as the one
        // to update.
        intent.putExtra("follows", follows);
        intent.putExtra("isAdd", isAdd);
        context.startActivity(intent);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_add_follow_record);
        setTitle(R.string.add_follow_record);
        custom = (Custom) getIntent().getSerializableExtra("custom");
        // A missing isAdd extra defaults to adding; only the update path reads the follows extra.
        if (getIntent().getBooleanExtra("isAdd", true)) {
            type = Type.ADD;
        } else {
            type = Type.UPDATE;
            follows = (Follows) getIntent().getSerializableExtra("follows");
        }

        setActionText(R.string.save);
        // Save starts enabled; onActionClick checks for changes.
        setActionEnabled(true);
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tv_name)).setText(custom.getReal_name());
        contentEdit = (EditText) findViewById(R.id.edt_descr);
        happenTimeView = (TextView) findViewById(R.id.happen_time);
        photoGrid = (GridView) findViewById(R.id.gridview);
        deleteButton = (TextView) findViewById(R.id.txt_delete_folow_record);
        // Shows the current time first; in update mode initData overwrites it with the stored
        // time.
        happenTimeView.setText(DateUtil.formatDate(System.currentTimeMillis()));
        // The delete button is only shown when editing, so the delete path is reached only with a
        // loaded record.
        if (type == Type.UPDATE) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindListeners() {
        photoGrid.setOnItemClickListener(this);
        deleteButton.setOnClickListener(this);
        happenTimeView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        photoAdapter = new PhotoGridAdapter(AddFollowRecordActivity.this);
        if (type == Type.UPDATE) {
            contentEdit.setText(follows.getContent());
            followTime = follows.getFollow_time();
            happenTimeView.setText(DateUtil.formatDate(follows.getFollow_time()));
            if (follows.getAttachments_list() != null) {
                photoAdapter.setItems(follows.getAttachments_list());
            }
            setTitle(R.string.custom_follow_record);
        } else {
            setTitle(R.string.add_follow_record);
        }
        photoGrid.setAdapter(photoAdapter);
        // Truncates today to local midnight, e.g. 15:42:10.500 becomes 00:00:00.000 of the same
        // day; only a new record uses this value.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // 修改时保留原有的发生时间
        if (type == Type.ADD) {
            followTime = calendar.getTimeInMillis();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 14:
                // Request 14 copies the multi-picker's selection into both the pending list and
                // the grid, then clears the picker so the next pick starts empty.
                pendingPhotos.addAll(PhotoPickerManager.getInstance().getSelectedPhotos());
                photoAdapter.addNewPhotos(PhotoPickerManager.getInstance().getSelectedPhotos());
                PhotoPickerManager.getInstance().clearSelected();
                break;
            case 16:
                // Request 16 resolves one photo path from the result; a null path adds nothing.
                String path = ImageUtil.getPhotoPath(this, data, requestCode, resultCode);
                if (path != null) {
                    PhotoInfo photoInfo = new PhotoInfo(path);
                    photoAdapter.addNewPhoto(photoInfo);
                    pendingPhotos.add(photoInfo);
                    PhotoPickerManager.getInstance().clearSelected();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes, back asks for confirmation, and only the confirm button in
        // GiveUpEditClickListener closes the screen.
        if (hasUnsavedChanges()) {
            showGiveUpDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.happen_time:
                showDatePicker();
                break;
            case R.id.txt_delete_folow_record:
                showDeleteDialog();
                break;
        }
    }

    public void onEventMainThread(AddFollowRecordEvent event) {
        switch (event.state) {
            case 1:
                // Keeps the server's copy of the new record and caches it as the customer's latest
                // follow-up before handling photos.
                follows = event.data;
                followId = follows.getId();
                custom.setFollows(follows);
                CustomManager.getInstance().updateCustom(custom);
                if (photoAdapter.getPhotos() != null && photoAdapter.getPhotos().size() > 0) {
                    // Switching to UPDATE means that if some uploads fail and the user saves
                    // again, the existing record is edited rather than a second one added; loading
                    // is dismissed by the upload callback instead of here.
                    type = Type.UPDATE;
                    uploadPhotos(followId, photoAdapter.getPhotos());
                } else {
                    LoadingDialog.dismissLoading();
                    postRecordChangeEvent();
                    finishRecord();
                }
                break;
            case 3:
                LoadingDialog.dismissLoading();
                // Failure re-enables save so the user can retry with the same input.
                getActionView().setEnabled(true);
                ToastUtil.show(AddFollowRecordActivity.this, "添加跟进记录失败,请稍后重试");
                break;
        }
    }

    public void onEventMainThread(DeleteFollowRecordEvent event) {
        // Loading is dismissed first, for both outcomes.
        LoadingDialog.dismissLoading();
        switch (event.state) {
            case 1:
                postRecordChangeEvent();
                ToastUtil.show(this, getString(R.string.delete_success));
                clearCustomFollows();
                finish();
                break;
            case 3:
                getActionView().setEnabled(true);
                ToastUtil.show(this, getString(R.string.delete_fail));
                break;
        }
    }

    public void onEventMainThread(DeleteFollowsRecordPhotosEvent event) {
        switch (event.state) {
            case 1:// 删除跟进记录照片成功
                LoadingDialog.dismissLoading();
                // The removed photos are gone; any newly added ones are uploaded now, and the
                // screen finishes without waiting for that upload to report.
                if (!photoAdapter.getNewPhotos().isEmpty()) {
                    uploadPhotos(follows.getId(), photoAdapter.getNewPhotos());
                }
                postRecordChangeEvent();
                finishRecord();
                break;
            case 3:// 删除跟进记录照片失败
                LoadingDialog.dismissLoading();
                getActionView().setEnabled(true);
                ToastUtil.show(AddFollowRecordActivity.this, "修改失败,请稍后重试");
                break;
        }
    }

    public void onEventMainThread(PhotoInfoEvent event) {
        if (event.state == 1) {
            // The position comes from a static field of PhotoInfoEvent, not from this event
            // instance.
            int position = PhotoInfoEvent.position;
            // Builds the id list, e.g. ids 12 then 15 give "12" then "12,15", later sent to
            // deletePhoto.
            if (TextUtils.isEmpty(attachmentIds)) {
                attachmentIds = event.id;
            } else {
                attachmentIds = attachmentIds + "," + event.id;
            }
            LogUtil2.log("跟进记录的ID" + attachmentIds);
            photoAdapter.removePhoto(position);
        }
    }

    public void onEventMainThread(UpdateFollowsEvent event) {
        switch (event.state) {
            case 1:
                // Three outcomes after the text is saved: nothing else to do, so finish; only new
                // photos, so upload them and let the upload callback dismiss loading; or removed
                // photos, whose deletion result continues in the DeleteFollowsRecordPhotosEvent
                // handler.
                if (photoAdapter.getNewPhotos().isEmpty() && attachmentIds == null) {
                    LoadingDialog.dismissLoading();
                    postRecordChangeEvent();
                    ToastUtil.show(this, getString(R.string.save_success));
                    finish();
                } else if (attachmentIds == null) {
                    if (!photoAdapter.getNewPhotos().isEmpty()) {
                        uploadPhotos(follows.getId(), photoAdapter.getNewPhotos());
                    }
                } else {
                    deletePhoto(follows.getId(), attachmentIds);
                }
                break;
            case 3:
                LoadingDialog.dismissLoading();
                getActionView().setEnabled(true);
                ToastUtil.show(AddFollowRecordActivity.this, "修改跟进记录失败,请稍后重试");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The cell whose index equals the photo count sits after the last photo; tapping it opens
        // the picker for the remaining slots out of nine, e.g. 4 photos allow 5 more.
        if (position == photoAdapter.getPhotos().size()) {
            ImageUtil.pickPhotos(this, 9 - photoAdapter.getPhotos().size());
        }
    }

    @Override
    public void onPostCreate() {}

    @Override
    protected void onActionClick() {
        super.onActionClick();
        if (type == Type.ADD) {
            // Adding needs both a change and text that is non-blank after trimming, so a photo
            // with blank text still gets the write-content prompt.
            if (hasUnsavedChanges() && !StringUtil.isEmpty(contentEdit.getText().toString().trim())) {
                checkNetworkAndSave();
            } else {
                ToastUtil.show(this, getString(R.string.please_write_record_content));
            }
        } else {
            // Editing only needs a change here; blank text is rejected later in updateRecord.
            if (hasUnsavedChanges()) {
                checkNetworkAndSave();
            } else {
                ToastUtil.show(this, getString(R.string.follow_record_content_no_edit));
            }
        }
    }

    /**
     * 提交之前判断网络状况
     */
    private void checkNetworkAndSave() {
        // Offline, nothing is sent and the save button stays enabled.
        if (!NetworkUtil.isConnected(this)) {
            ToastUtil.show(AddFollowRecordActivity.this, "当前网络不稳定 请稍后再试");
            return;
        }
        // 无wifi 建议用户在无wifi的情况下 不上传照片
        if (!NetworkUtil.isWifi(this) && photoAdapter.getNewPhotos().size() > 0) {
            // Off Wi-Fi with new photos, the dialog decides: continue dismisses it and submits,
            // while cancel only dismisses it and saves nothing.
            getConfirmDialog().setTitleText("建议您在Wi-Fi网络下再上传图片，可以节省流量哦")
                    .setNegativeButton("取消上传", new CancelUploadClickListener(this))
                    .setPositiveButton("继续上传", new ContinueUploadClickListener(this))
                    .setButtonStyle(ConfirmDialog.ButtonStyle.TWO_BUTTON);
        } else {
            submitRecord();
        }
    }

    /**
     * 判断是否有未保存的改动
     */
    private boolean hasUnsavedChanges() {
        if (follows == null) {
            // For a record not yet saved, any text, new photo or picked date counts as a change.
            return !(!StringUtil.isNotEmpty(contentEdit.getText().toString()) && photoAdapter.getNewPhotos().size() <= 0 && selectedDate == null);
        } else {
            // For an existing record, text differing from the stored content, a picked date other
            // than the stored time, any removed photo or any new photo counts as a change.
            return !(follows.getContent().equals(contentEdit.getText().toString())
                    && (selectedDate == null || follows.getFollow_time() == selectedDate.getTimeInMillis())
                    && attachmentIds == null && photoAdapter.getNewPhotos().size() <= 0);
        }
    }

    /**
     * 添加或修改跟进记录
     */
    final void submitRecord() {
        // type, not whether follows is set, chooses the path, so after a first save with photos a
        // retry goes to updateRecord.
        if (type == Type.ADD) {
            submitNewRecord();
        } else {
            updateRecord();
        }
    }

    /**
     * 更新跟进记录
     */
    private void updateRecord() {
        if (StringUtil.isEmpty(contentEdit.getText().toString().trim())) {
            ToastUtil.show(AddFollowRecordActivity.this, getString(R.string.please_write_record_content));
        } else {
            // Save stays disabled until a result event or the upload callback re-enables it, which
            // blocks a double submission.
            getActionView().setEnabled(false);
            LoadingDialog.showLoading(AddFollowRecordActivity.this, getString(R.string.custom_update_ing));
            // Sends the trimmed text with followTime, which keeps the stored time unless a new
            // date was picked.
            CustomerController.updateFollows(followTime, follows.getId(), contentEdit.getText().toString().trim(), custom.getId());
        }
    }

    /**
     * 添加新的跟进记录
     */
    private void submitNewRecord() {
        getActionView().setEnabled(false);
        LoadingDialog.showLoading(AddFollowRecordActivity.this, getString(R.string.saving_wait));
        // The customer id reaches int through its decimal text; an id outside int range throws
        // NumberFormatException.
        CustomerController.addFollowRecord(Integer.parseInt(String.valueOf(custom.getId())), contentEdit.getText().toString().trim(), followTime);
    }

    /**
     * 上传图片
     */
    private void uploadPhotos(int id, List<PhotoInfo> photos) {
        // Photos upload under a cache key derived from the record id; PhotoUploadCallback reports
        // back to this activity.
        PhotoUploadUtil.upload(this, CacheKeyUtil.getKey(id), photos, new PhotoUploadCallback(this));
    }

    /**
     * 结束跟进记录
     */
    final void finishRecord() {
        // When launched with ifOpen true, the customer archive opens before this screen closes.
        if (getIntent().getBooleanExtra("ifOpen", false)) {
            CustomArchivesActivity.start(this, custom);
        }
        finish();
    }

    /**
     * 展示删除Dialog
     */
    private void showDeleteDialog() {
        // Confirming calls DeleteRecordClickListener; the dialog can't be dismissed by a tap
        // outside it.
        getConfirmDialog().setTitleText(getString(R.string.delete)).setMessage(getString(R.string.delete_follow_record)).setPositiveButton(getString(R.string.ok), new DeleteRecordClickListener(this));
        getConfirmDialog().setCanceledOnTouchOutside(false);
        getConfirmDialog().setButtonStyle(ConfirmDialog.ButtonStyle.TWO_BUTTON);
    }

    /**
     * 删除跟进记录图片
     */
    public void deletePhoto(int follows_id, String ids) {
        // The result arrives as DeleteFollowsRecordPhotosEvent; ids is the comma-separated list
        // built in the PhotoInfoEvent handler.
        CustomerController.deleteFollowRecordPhotos(follows_id, ids);
    }

    /**
     * 删除跟进记录
     */
    public void deleteRecord(String customerId, String followsId) {
        LoadingDialog.showWaiting(this, getString(R.string.deleting_wait));
        // The result arrives as DeleteFollowRecordEvent.
        CustomerController.deleteFollowRecord(customerId, followsId);
    }

    /**
     * 发出跟进记录更新事件
     */
    final void postRecordChangeEvent() {
        // Tells FollowRecordChangeEvent subscribers that records changed; it is posted after
        // successful saves, deletes and upload reports.
        EventBus.getDefault().post(new FollowRecordChangeEvent());
    }

    /**
     * 展示放弃编辑的Dialog
     */
    public void showGiveUpDialog() {
        getConfirmDialog().setTitleText(getString(R.string.giveup_edit)).setMessage(getString(R.string.giveup_edit_msg)).setPositiveButton(getString(R.string.ok), new GiveUpEditClickListener(this));
        getConfirmDialog().setCanceledOnTouchOutside(false);
        getConfirmDialog().setButtonStyle(ConfirmDialog.ButtonStyle.TWO_BUTTON);
    }

    /**
     * 展示发生时间的选择Dialog
     */
    private void showDatePicker() {
        Calendar ca = Calendar.getInstance();
        // Opens at the last accepted date, or today when none was picked.
        if (selectedDate != null) {
            ca = selectedDate;
        }
        // The dialog is built and set up once; later openings only reset its date and type.
        if (datePicker == null) {
            datePicker = new DatePickerDialog(this, dateListener, dateType, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH),
                    ca.get(Calendar.DAY_OF_MONTH));
            datePicker.setup();
        }
        datePicker.setDate(ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH), dateType);
        datePicker.show();
    }

    private DatePickerDialog.OnDateSetListener dateListener = new HappenTimeSetListener(this);

    /**
     * 清空客户的跟进记录
     */
    private void clearCustomFollows() {
        if (follows != null && custom != null) {
            // Clears the customer's cached follow-up only if it is the deleted record, and
            // persists that through CustomManager.
            if (custom.getFollows() != null && follows.getId() == custom.getFollows().getId()) {
                custom.setFollows(null);
                CustomManager.getInstance().updateCustom(custom);
            }
        }
    }

	/**
	 * 
	 * @类描述：提交跟进记录
	 */
	static class ContinueUploadClickListener implements View.OnClickListener {
		final AddFollowRecordActivity activity;

		ContinueUploadClickListener(AddFollowRecordActivity activity) {
			this.activity = activity;
		}

		/**
		 * 继续上传
		 */
		@Override
		public void onClick(View view) {
			// Dismisses the Wi-Fi prompt, then runs the same submit as a direct save.
			activity.getConfirmDialog().dismissDialog();
			activity.submitRecord();
		}
	}

	/**
	 * 
	 * @类描述：不提交跟进记录
	 */
	static class CancelUploadClickListener implements View.OnClickListener {
		final AddFollowRecordActivity activity;

		CancelUploadClickListener(AddFollowRecordActivity activity) {
			this.activity = activity;
		}

		/**
		 * 取消上传
		 */
		@Override
		public void onClick(View view) {
			activity.getConfirmDialog().dismissDialog();
		}
	}

	/**
	 * 
	 * @类描述：删除某条跟进记录
	 */
	static class DeleteRecordClickListener implements View.OnClickListener {
		final AddFollowRecordActivity activity;

		DeleteRecordClickListener(AddFollowRecordActivity activity) {
			this.activity = activity;
		}

		/**
		 * 确定
		 */
		@Override
		public void onClick(View view) {
			activity.getConfirmDialog().dismissDialog();
			// Reads both ids from follows, which is set in update mode, the only mode that shows
			// the delete button.
			activity.deleteRecord(String.valueOf(activity.follows.getCustomer_id()),
					String.valueOf(activity.follows.getId()));
		}
	}

	/**
	 * 
	 * @类描述：上传图片
	 */
	static class PhotoUploadCallback implements PhotoUploadUtil.UploadCallback {
		final AddFollowRecordActivity activity;

		PhotoUploadCallback(AddFollowRecordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onUploadStart() {
			// Once uploading starts, loading is dismissed and save re-enabled, and subscribers
			// learn of the saved text before the photos finish.
			LoadingDialog.dismissLoading();
			activity.getActionView().setEnabled(true);
			activity.postRecordChangeEvent();
		}

		/**
		 * 上传图片的结果，是否有失败
		 */
		@Override
		public void onUploadResult(List<PhotoInfo> success,
				List<PhotoInfo> failed, int failStatus) {
			if (failStatus > 0) {
				// Walks backwards so removing an entry doesn't shift entries not yet checked;
				// failed entries whose id is 0 are dropped rather than queued again.
				for (int i = (failed.size() - 1); i > -1; i--) {
					if (failed.get(i).getId() == 0)
						failed.remove(i);
				}
				// Successes join the uploaded set and the remaining failures go back in as new
				// photos, so the next save retries them; the toast shows failStatus, e.g. 2
				// reports two failed images.
				activity.photoAdapter.addUploadedPhotos(success);
				activity.photoAdapter.addNewPhotos(failed);
				activity.pendingPhotos.clear();
				activity.getActionView().setEnabled(true);
				ToastUtil.show(activity, (new StringBuilder()).append("有").append(
						failStatus).append("张图片上传失败，请重试").toString());
			} else {
				// With no failures the record is done and the screen closes.
				activity.finishRecord();
			}
			// Posted on both branches.
			activity.postRecordChangeEvent();
		}
	}

	/**
	 * 
	 * @类描述：跟进记录的发生时间
	 */
	static class HappenTimeSetListener implements DatePickerDialog.OnDateSetListener {
		final AddFollowRecordActivity activity;

		HappenTimeSetListener(AddFollowRecordActivity activity) {
			this.activity = activity;
		}

		/**
		 * 确认日期
		 */
		@Override
		public void onDateSet(LunarDatePicker view, Calendar calendar,
				String dateDesc, int type) {
			// A future date is refused with a toast, leaving the earlier selection and followTime
			// unchanged.
			if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
				ToastUtil.show(activity, "跟进记录的发生时间不能是未来时间");
				return;
			} else {
				// Stores the picker's type so the next opening reuses it, and sets the followTime
				// that saves will send.
				activity.dateType = type;
				activity.selectedDate = calendar;
				activity.followTime = calendar.getTimeInMillis();
				activity.happenTimeView.setText(DateUtil.formatDate(activity.selectedDate
						.getTimeInMillis()));
				return;
			}
		}
	}

	/**
	 * 
	 * @类描述：放弃编辑
	 */
	static class GiveUpEditClickListener implements View.OnClickListener {
		final AddFollowRecordActivity activity;

		GiveUpEditClickListener(AddFollowRecordActivity activity) {
			this.activity = activity;
		}

		/**
		 * 确定放弃编辑
		 */
		@Override
		public void onClick(View view) {
			// Closes without saving; the text, picked date and new photos are discarded.
			activity.getConfirmDialog().dismissDialog();
			activity.finish();
		}
	}
}
