/*
 * Shows a ColumnListFragment with a sort menu on the toolbar's right button. Pressing it drops
 * down a popup of three options; each option sends a sort code (0, 1 or 2) to the registered
 * OnSortClickListener, updates the button label and closes the popup. The listener is the hosted
 * fragment, wired both when it is first added and when an existing one is found after recreation.
 * initSortViews() must run before any click or label update, because it creates the popup and
 * rightTextView.
 */
package com.alveza.sixapp.learn.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.fragment.ColumnListFragment;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

public class ColumnListActivity extends ToolBarCommonActivity {
	private OnSortClickListener sortListener;

	private PopupWindow sortPopup;
	private TextView rightTextView;

	private void addListFragment() {
		// The listener field belongs to the new activity instance, so a fragment restored after
		// recreation has to be re-registered here; the cast assumes the container only ever holds
		// a ColumnListFragment.
		ColumnListFragment existing = (ColumnListFragment)getSupportFragmentManager().findFragmentById(R.id.fl_container);
		if (existing != null) {
			setOnSortClickListener(existing);
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		ColumnListFragment fragment = new ColumnListFragment();
		setOnSortClickListener(fragment);
		transaction.add(R.id.fl_container, fragment);
		transaction.commitAllowingStateLoss();
	}

	private void initSortViews() {
		setTitle(R.string.title_all_columns);
		setRightButtonText(R.string.columns_sort_new);
		rightTextView = (TextView)findViewById(R.id.btn_right);
		rightTextView.setTextSize(14);
		Drawable topDrawable = getResources().getDrawable(R.drawable.ico_study_arrow_down_black);
		// The arrow drawable goes in the right-hand compound slot, after the label text.
		rightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, topDrawable, null);
		rightTextView.setCompoundDrawablePadding(0);

		View rootview = LinearLayout.inflate(this, R.layout.view_column_sort, null);
		// Fixed dp_80 width, height wrapping the options; the last argument makes the popup
		// focusable.
		sortPopup = new PopupWindow(rootview, getResources().getDimensionPixelSize(R.dimen.dp_80),
			ViewGroup.LayoutParams.WRAP_CONTENT, true);
		sortPopup.setTouchable(true);
		sortPopup.setOutsideTouchable(true);
		// A background drawable, even one with no bitmap, is what lets a PopupWindow on older
		// platform versions close on an outside touch.
		sortPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));

		// All three options route their clicks to this activity's onClick().
		rootview.findViewById(R.id.tv_new).setOnClickListener(this);
		rootview.findViewById(R.id.tv_nice).setOnClickListener(this);
		rootview.findViewById(R.id.tv_play).setOnClickListener(this);
	}

	@Override
	protected void setupViews() {
		setContentView(R.layout.activity_container_layout);
	}

	public void setOnSortClickListener(OnSortClickListener listener) {
		sortListener = listener;
	}

	@Override
	protected void initial() {
		initSortViews();
		addListFragment();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Base-class click handling runs first, then the sort options are matched by id.
		super.onClick(v);
		int id = v.getId();
		// The label and popup are updated even when no listener is registered, so the shown sort
		// can differ from the list's.
		if (id == R.id.tv_new) {
			if (sortListener != null) {
				sortListener.onSortChanged(0);
			}
			updateSortLabel(0);
			sortPopup.dismiss();
		} else if (id == R.id.tv_nice) {
			if (sortListener != null) {
				sortListener.onSortChanged(1);
			}
			updateSortLabel(1);
			sortPopup.dismiss();
		} else if (id == R.id.tv_play) {
			if (sortListener != null) {
				sortListener.onSortChanged(2);

			}
			updateSortLabel(2);
			sortPopup.dismiss();
		}
		// Click tracking is recorded for every view, whether or not it matched a sort option.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	public void showSortPopup() {
		if (sortPopup == null) {
			return;
		}
		// Anchored below the right button, shifted 12 px left and 10 px down.
		sortPopup.showAsDropDown(rightTextView, -12, 10);
	}

	@Override
	protected void rightAction() {
		showSortPopup();
	}

	public void updateSortLabel(int newSort) {
		// Codes outside 0 to 2 leave the label unchanged.
		switch (newSort) {
			case 0:
				rightTextView.setText(R.string.columns_sort_new);
				break;
			case 1:
				rightTextView.setText(R.string.columns_sort_nice);
				break;
			case 2:
				rightTextView.setText(R.string.columns_sort_play);
				break;
		}
	}

	public interface OnSortClickListener {
		void onSortChanged(int newSort);
	}
}
