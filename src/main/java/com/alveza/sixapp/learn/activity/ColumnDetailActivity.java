/*
 * Hosts a ColumnDetailFragment in the shared container under a translucent, dark status bar. Each
 * time the screen resumes, PlayPresenter posts its warning-dialog event.
 */
package com.alveza.sixapp.learn.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.fragment.ColumnDetailFragment;
import com.alveza.sixapp.learn.presenter.PlayPresenter;
import com.alveza.sixapp.ui.extend.CommonActivity;

/**
 * 专栏详情
 */
public class ColumnDetailActivity extends CommonActivity {

	@Override
	protected void setupViews() {
		setContentView(R.layout.activity_container_layout);
	}

	@Override
	protected void initial() {
		// A fragment restored after recreation is reused instead of adding a second one.
		if (getSupportFragmentManager().findFragmentById(R.id.fl_container) != null) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		final ColumnDetailFragment fragment = new ColumnDetailFragment();
		transaction.add(R.id.fl_container, fragment);
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both flags are set before super.onCreate, so they are in place before the base class
		// creates its views.
		setTranslucent(true);
		setDarkStatusBar(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PlayPresenter.postWarningDialogEvent();
	}
}
