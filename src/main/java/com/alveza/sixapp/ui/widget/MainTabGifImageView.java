/*
 * A tab icon that shows one of two images, chosen by whether a linked RadioButton is checked.
 * Index 0 is the unchecked image and index 1 the checked one. Icons come from remote URLs when
 * exactly two are bound, with local resource ids as placeholders, or from the resource ids alone.
 * The view does not watch the radio button, so callers run loadResourceImage after the checked
 * state changes.
 */
package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

/*
 * 实现底部tab动态图，自动根据radiobutton设置 选中态
 * */
public class MainTabGifImageView extends FrescoImageView {
	private int[] defaultIconIds;  //默认图，下标0为未选中，1为选中
	private String[] iconUrls;      //图标地址，下标0为未选中，1为选中
	private RadioButton radioButton;

	public MainTabGifImageView(Context context) {
		this(context, null);
	}

	public MainTabGifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	private void readAttributes(AttributeSet attributeSet) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.MainTabGifImageView);
		// Attribute index 1 holds the checked resource and index 0 the unchecked one. Defaults are
		// stored and shown only when both are set.
		int checked = typedArray.getResourceId(1, -1);
		int unChecked = typedArray.getResourceId(0, -1);
		if (checked != -1 && unChecked != -1) {
			defaultIconIds = new int[]{unChecked, checked};
			setDefaultIconIds(defaultIconIds);
		}
		typedArray.recycle();
	}

	/**
	 * 当前 tab 是否选中
	 */
	private boolean loadUriImage() {
		if (null != getRadioButton()) {
			return getRadioButton().isChecked();
		} else {
			return false;
		}
	}

	private void updateIcon() {
		// Without exactly two URLs, the local resource for the current state is passed to loadUrl
		// with an empty URL. If neither array has two entries, nothing is loaded.
		if (null == iconUrls || iconUrls.length != 2) {
			if (null != defaultIconIds && defaultIconIds.length == 2) {
				loadUrl("", defaultIconIds[getIndex()]);
			}
		} else {
			// Placeholder used when URLs exist but default ids do not.
			int defaultResourceId = R.drawable.pic_main_oval;
			if (null != defaultIconIds && defaultIconIds.length == 2) {
				defaultResourceId = defaultIconIds[getIndex()];
			}
			String iconUrl = iconUrls[getIndex()];
			loadUrl(iconUrl, defaultResourceId);
		}
	}

	private int getIndex() {
		// Returns 1 only when a radio button is found and checked, otherwise 0.
		return loadUriImage() ? 1 : 0;
	}

	private RadioButton getRadioButton() {
		if (null != radioButton) return radioButton;
		if (getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) getParent();
			int childCount = parent.getChildCount();
			// Scans siblings from last to first and caches the last RadioButton found. If none is
			// found it returns null and the scan repeats on the next call.
			for (int i = childCount - 1; i >= 0; i--) {
				View child = parent.getChildAt(i);
				if (child instanceof RadioButton) {
					radioButton = (RadioButton) child;
					return radioButton;
				}
			}
		}
		return null;
	}

	public void setDefaultIconIds(int[] defaultUris) {
		bindIconIds(defaultUris, null);
	}

	/**
	 * Passing a null radio button keeps the previously bound or found one.
	 */
	public void bindIconIds(int[] defaultUris, RadioButton radioButton) {
		defaultIconIds = defaultUris;
		if (null != radioButton) {
			this.radioButton = radioButton;
		}
		updateIcon();
	}

	public void bindIconUrls(String[] iconUrls, RadioButton radioButton) {
		this.iconUrls = iconUrls;
		if (null != radioButton) {
			this.radioButton = radioButton;
		}
		updateIcon();
	}

	public void loadResourceImage() {
		updateIcon();
	}
}
