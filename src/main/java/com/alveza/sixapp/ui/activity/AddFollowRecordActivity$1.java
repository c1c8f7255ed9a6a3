package com.alveza.sixapp.ui.activity;

import android.view.View;

/**
 * 
 * @类描述：提交跟进记录
 */
class AddFollowRecordActivity$1 implements View.OnClickListener {
	final AddFollowRecordActivity activity;

	AddFollowRecordActivity$1(AddFollowRecordActivity activity) {
		this.activity = activity;
	}

	/**
	 * 继续上传
	 */
	@Override
	public void onClick(View view) {
		// Continue on mobile data: close the dialog, then submit including the new photos.
		activity.getConfirmDialog().dismissDialog();
		activity.submitRecord();
	}
}
