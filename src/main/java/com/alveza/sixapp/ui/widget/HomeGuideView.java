/*
 * Shows a full-width guide image with a close button in its top-right corner, and slides the whole
 * view down into place or back up out of it. Construction builds both children and always leaves
 * the view hidden. setImageViewBitmap should run before slideIn, because it sets the view's height
 * and the slide distance from the bitmap. Clicks on the image or the close button go to an
 * OnGuideViewClickListener and are then reported to the analytics click tracker.
 */
package com.alveza.sixapp.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.StatusbarUtils;

public class HomeGuideView extends RelativeLayout implements View.OnClickListener {
	private FrescoImageView imageView;
	private ImageView closeButton;
	private OnGuideViewClickListener listener;
	/**
	 * Slide distance in pixels: the image height plus 5dp. It stays zero until setImageViewBitmap
	 * runs, so a slide before that does not move the view.
	 */
	private int translationDistance;

	public HomeGuideView(Context context) {
		super(context);
		initView();
	}

	public HomeGuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public HomeGuideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		try {
			setBackgroundColor(Color.TRANSPARENT);
			imageView = new FrescoImageView(getContext());
			imageView.setPlaceHolderImage(R.drawable.pic_main);
			imageView.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setOnClickListener(this);
			LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addView(imageView, imageParams);

			closeButton = new ImageView(getContext());
			closeButton.setImageResource(R.drawable.icon_close_gray);
			closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
			closeButton.setOnClickListener(this);
			// Gives a 44dp square touch target. With 12dp of padding on every side, the icon is
			// drawn in the middle 20dp.
			int size = ViewUtils.dip2px(getContext(), 44);
			LayoutParams buttonParams = new LayoutParams(size, size);
			buttonParams.addRule(ALIGN_PARENT_RIGHT);
			buttonParams.addRule(ALIGN_PARENT_TOP);
			int padding = ViewUtils.dip2px(getContext(), 12);
			closeButton.setPadding(padding, padding, padding, padding);
			// On KitKat and later, the button's top margin grows by the status bar height so the
			// button sits below the status bar.
			if (AndroidUtils.hasKitKat()) {
				int statusBarHeight = StatusbarUtils.getStatusBarHeight(getContext());
				buttonParams.topMargin += statusBarHeight;
			}
			addView(closeButton, buttonParams);
		} catch (OutOfMemoryError e) {
			setVisibility(GONE);
		} finally {
			setVisibility(GONE);
		}
	}

	public void slideOut() {
		// Moves the view up by translationDistance over 500ms. Visibility is not changed, so the
		// view only leaves its position.
		ObjectAnimator outAnimator = ObjectAnimator.ofFloat(this, "translationY", 0, -translationDistance);
		outAnimator.setDuration(500);
		outAnimator.start();
	}

	public void slideIn() {
		setVisibility(VISIBLE);
		// Starts the view one full slide distance above its resting place and animates it back to
		// zero.
		ObjectAnimator inAnimator = ObjectAnimator.ofFloat(this, "translationY", -translationDistance, 0);
		inAnimator.setDuration(500);
		inAnimator.start();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		// With no listener the click is still tracked but not forwarded. A click on any other view
		// reaches neither callback.
		if (null == listener) {
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
			return;
		}
		if (view == imageView) {
			listener.onImageClick();
		} else if (view == closeButton) {
			listener.onCloseClick();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	public void setImageViewBitmap(Bitmap bitmap) {
		int height = bitmap.getHeight();
		int width = bitmap.getWidth();
		imageView.setImageBitmap(bitmap);
		// Scales the view's height to keep the bitmap's aspect ratio at full screen width. For
		// example, a 750x300 bitmap on a 1080px-wide screen gives 1080*300/750 = 432px. The view
		// must already have layout params.
		int newHeight = getResources().getDisplayMetrics().widthPixels * height / width;
		getLayoutParams().height = newHeight;
		translationDistance = newHeight + ViewUtils.dip2px(getContext(), 5);
	}

	public void setListener(OnGuideViewClickListener listener) {
		this.listener = listener;
	}

	public interface OnGuideViewClickListener {
		void onImageClick();

		void onCloseClick();
	}
}
