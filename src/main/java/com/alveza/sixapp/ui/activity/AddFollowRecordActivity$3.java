package com.alveza.sixapp.ui.activity;

import android.view.View;

/**
 * 
 * @类描述：删除某条跟进记录
 */
class AddFollowRecordActivity$3 implements View.OnClickListener {
	final AddFollowRecordActivity activity;

	AddFollowRecordActivity$3(AddFollowRecordActivity activity) {
		this.activity = activity;
	}

	/**
	 * 确定
	 */
	@Override
	public void onClick(View view) {
		activity.getConfirmDialog().dismissDialog();
		// The customer id is taken from the follow record, not from the screen's customer. Both
		// ids are passed as strings.
		activity.deleteRecord(String.valueOf(activity.follows.getCustomer_id()),
				String.valueOf(activity.follows.getId()));
	}
}
