package com.alveza.sixapp.ui.activity;

import android.view.View;

/**
 * 
 * @类描述：不提交跟进记录
 */
class AddFollowRecordActivity$2 implements View.OnClickListener {
	final AddFollowRecordActivity activity;

	AddFollowRecordActivity$2(AddFollowRecordActivity activity) {
		this.activity = activity;
	}

	/**
	 * 取消上传
	 */
	@Override
	public void onClick(View view) {
		// Cancel only closes the dialog. Nothing is saved and the user can save again later.
		activity.getConfirmDialog().dismissDialog();
	}
}
