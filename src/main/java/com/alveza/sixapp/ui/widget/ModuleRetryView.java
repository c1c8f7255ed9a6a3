/*
 * A per-module retry panel that switches between a retry prompt and a progress spinner. The module
 * name is read from XML attribute index 0 and passed to the OnRetryListener. A click hides the
 * prompt, shows the spinner, notifies the listener and then tracks the click. The spinner stays up
 * until the caller runs showRetry again or hideRetry.
 */
package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;

/***
 * retry button
 */
public class ModuleRetryView extends FrameLayout implements View.OnClickListener {

	private View contentView;
	private TextView retryButton;
	private OnRetryListener retryListener;
	private ProgressBar progressBar;
	private String moduleName;  //区分是哪各模块

	public ModuleRetryView(Context context) {
		this(context, null);
	}

	public ModuleRetryView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ModuleRetryView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflate(context, R.layout.view_module_retry, this);
		contentView = findViewById(R.id.v_retry);
		retryButton = (TextView) findViewById(R.id.btn_retry);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		// The spinner starts hidden, so the inflated view first shows only the retry prompt.
		progressBar.setVisibility(GONE);
		retryButton.setOnClickListener(this);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ModuleRetryView);
		moduleName = a.getString(0);
		a.recycle();
	}

	/**
	 * Makes the whole view visible and restores the prompt in place of the spinner. It is used for
	 * the first failure and for a failed retry.
	 */
	public void showRetry() {
		setVisibility(VISIBLE);
		progressBar.setVisibility(GONE);
		contentView.setVisibility(VISIBLE);
	}

	/**
	 * Hides the whole view but leaves the inner spinner and prompt as they are, so a later
	 * showRetry resets them.
	 */
	public void hideRetry() {
		setVisibility(GONE);
	}

	public String getModuleName() {
		return moduleName;
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View view) {
		// The spinner appears even when no listener is set, and then nothing triggers a retry.
		progressBar.setVisibility(VISIBLE);
		contentView.setVisibility(GONE);
		if (null != retryListener) {
			retryListener.onRetry(moduleName);
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	public void setOnRetryListener(OnRetryListener listener) {
		retryListener = listener;
	}

	public interface OnRetryListener {
		void onRetry(String moduleName);
	}
}
