package com.alveza.sixapp.ui.activity;

import com.alveza.sixapp.util.ToastUtil;
import com.alveza.sixapp.entity.PhotoInfo;
import com.alveza.sixapp.ui.dialog.LoadingDialog;
import com.alveza.sixapp.util.PhotoUploadUtil;

import java.util.List;

/**
 * 
 * @类描述：上传图片
 */
class AddFollowRecordActivity$4 implements PhotoUploadUtil.UploadCallback {
	final AddFollowRecordActivity activity;

	AddFollowRecordActivity$4(AddFollowRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUploadStart() {
		// Loading ends and save is re-enabled as soon as the upload starts.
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
		// failStatus is the failed count, e.g. 2 shows "有2张图片上传失败，请重试".
		if (failStatus > 0) {
			// Goes backwards so removals do not shift indexes not yet visited. Failed entries with
			// id 0 are dropped.
			for (int i = (failed.size() - 1); i > -1; i--) {
				if (failed.get(i).getId() == 0)
					failed.remove(i);
			}
			activity.photoAdapter.addUploadedPhotos(success);
			// Remaining failures go back to the grid as new photos, so the next save retries them.
			activity.photoAdapter.addNewPhotos(failed);
			activity.pendingPhotos.clear();
			activity.getActionView().setEnabled(true);
			ToastUtil.show(activity, (new StringBuilder()).append("有").append(
					failStatus).append("张图片上传失败，请重试").toString());
		} else {
			activity.finishRecord();
		}
		activity.postRecordChangeEvent();
	}
}
