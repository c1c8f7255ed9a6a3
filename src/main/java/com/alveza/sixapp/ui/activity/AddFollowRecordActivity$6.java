package com.alveza.sixapp.ui.activity;

import android.view.View;

/**
 * 
 * @类描述：放弃编辑
 */
class AddFollowRecordActivity$6 implements View.OnClickListener {
	final AddFollowRecordActivity activity;

	AddFollowRecordActivity$6(AddFollowRecordActivity activity) {
		this.activity = activity;
	}

	/**
	 * 确定放弃编辑
	 */
	@Override
	public void onClick(View view) {
		// Confirming discards all edits and closes without saving.
		activity.getConfirmDialog().dismissDialog();
		activity.finish();
	}
}
