/*
 * Adapter for TextWatcher that turns the before and after callbacks into no-ops, so subclasses
 * implement only onTextChanged.
 */
package com.alveza.sixapp.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;

public abstract class MTextWatcher implements TextWatcher {
	@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override public abstract void onTextChanged(CharSequence s, int start, int before, int count);

	@Override public void afterTextChanged(Editable s) {
	}
}
