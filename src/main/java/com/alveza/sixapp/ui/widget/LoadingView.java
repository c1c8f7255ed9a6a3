/*
 * A looping Lottie loading animation that plays while the view is visible and stops when it is
 * hidden. It starts at construction and resumes on attach. setVisibility starts or cancels
 * playback to match the visibility being set.
 */
package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.alveza.sixapp.R;

public class LoadingView extends RelativeLayout {
	private LottieAnimationView animationView;

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_loading, this, true);
		animationView = (LottieAnimationView) findViewById(R.id.lav);
		// Lottie looks up the animation's image assets under the images assets folder, and the
		// JSON animation is loaded from assets.
		animationView.setImageAssetsFolder("images");
		// 无限循环
		animationView.setRepeatCount(-1);
		animationView.setAnimation("refresh_loading.json");
		// Playback starts at construction, before the view is shown.
		startAnimation();
	}

	public void startAnimation() {
		animationView.playAnimation();
	}

	public void stopAnimation() {
		animationView.cancelAnimation();
	}

	/**
	 * Resumes playback each time the view is attached to a window.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (null != animationView) {
			animationView.resumeAnimation();
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// This uses isAnimating() as a guard, so a repeated visibility change with no state change does
		// nothing.
		if (visibility == VISIBLE && !animationView.isAnimating()) {
			startAnimation();
		} else if (visibility != VISIBLE && animationView.isAnimating()) {
			stopAnimation();
		}
	}
}
