package com.alveza.sixapp.ui.activity;

import com.alveza.sixapp.util.ToastUtil;
import com.alveza.sixapp.ui.dialog.DatePickerDialog;
import com.alveza.sixapp.ui.widget.LunarDatePicker;
import com.alveza.sixapp.util.DateUtil;

import java.util.Calendar;

/**
 * 
 * @类描述：跟进记录的发生时间
 */
class AddFollowRecordActivity$5 implements DatePickerDialog.OnDateSetListener {
	final AddFollowRecordActivity activity;

	AddFollowRecordActivity$5(AddFollowRecordActivity activity) {
		this.activity = activity;
	}

	/**
	 * 确认日期
	 */
	@Override
	public void onDateSet(LunarDatePicker view, Calendar calendar,
			String dateDesc, int type) {
		// Future times are rejected. The previous date and time stay in place.
		if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
			ToastUtil.show(activity, "跟进记录的发生时间不能是未来时间");
			return;
		} else {
			activity.dateType = type;
			// A non-null selectedDate also marks the record as changed for hasUnsavedChanges.
			activity.selectedDate = calendar;
			activity.followTime = calendar.getTimeInMillis();
			activity.happenTimeView.setText(DateUtil.formatDate(activity.selectedDate
					.getTimeInMillis()));
			return;
		}
	}
}
