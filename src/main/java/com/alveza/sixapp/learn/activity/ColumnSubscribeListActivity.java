/*
 * Shows a subscription list fragment under a custom header that has a back button and a
 * play-status image driven by a PlayStateViewPresenter. The presenter is created and started in
 * initViews() and released in onDestroy(). The header is wired on every creation, while the
 * fragment is added only when the container is empty. Each resume posts PlayPresenter's
 * warning-dialog event.
 */
package com.alveza.sixapp.learn.activity;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.fragment.ColumnSubscribeListFragment;
import com.alveza.sixapp.learn.presenter.PlayPresenter;
import com.alveza.sixapp.learn.presenter.PlayStateViewPresenter;
import com.alveza.sixapp.ui.extend.CommonActivity;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

public class ColumnSubscribeListActivity extends CommonActivity implements View.OnClickListener {
	private PlayStateViewPresenter playStatusPresenter;
	private FrescoImageView statusImageView;

	private void initViews() {
		statusImageView = (FrescoImageView)findViewById(R.id.iv_play_status);
		// The presenter receives the status image and mode 3; its onCreate() here is balanced by
		// onDestroy() in this activity's onDestroy().
		playStatusPresenter = new PlayStateViewPresenter(statusImageView, 3);
		playStatusPresenter.onCreate();

		playStatusPresenter.setTitle("我的订阅");
		findViewById(R.id.iv_left).setOnClickListener(this);
	}

	@Override
	protected void setupViews() {
		setContentView(R.layout.activity_column_subscription);
	}

	@Override
	protected void initial() {
		// The header is set up before the container check, so it is wired even when a restored
		// fragment makes the method return early.
		initViews();
		if (getSupportFragmentManager().findFragmentById(R.id.fl_container) != null) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		ColumnSubscribeListFragment fragment = new ColumnSubscribeListFragment();
		transaction.add(R.id.fl_container, fragment);
		transaction.commitAllowingStateLoss();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		if (v.getId() == R.id.iv_left) {
			finish();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onDestroy() {
		// Guards against the presenter never having been created if initial() did not run.
		if (playStatusPresenter != null) {
			playStatusPresenter.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including returns from other screens, not just the first display.
		PlayPresenter.postWarningDialogEvent();
	}
}
