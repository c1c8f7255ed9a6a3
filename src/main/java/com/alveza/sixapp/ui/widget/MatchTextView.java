/*
 * A text view that colours the first case-insensitive match of a search string within its text.
 */
package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.alveza.sixapp.R;

public class MatchTextView extends AppCompatTextView {

	public MatchTextView(Context context) {
		this(context, null);
	}

	public MatchTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MatchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void highlight(String str, String target) {
		highlightWithColor(str, target, ContextCompat.getColor(getContext(), R.color.text_orange));
	}

	/**
	 * The search text is trimmed before matching, and only its first occurrence is coloured. For
	 * example, source "Hello World" with search " world " colours indexes 6 to 11. With empty
	 * input or no match, the text is set without a span.
	 */
	public void highlightWithColor(String source, String searchText, int color) {
		SpannableStringBuilder sb = new SpannableStringBuilder(source);
		if (!TextUtils.isEmpty(searchText)
				&& !TextUtils.isEmpty(source)
				&& source.toLowerCase().contains(searchText.trim().toLowerCase())) {
			int start = source.toLowerCase().indexOf(searchText.trim().toLowerCase());
			// SPAN_EXCLUSIVE_INCLUSIVE also colours text inserted right after the match.
			sb.setSpan(new ForegroundColorSpan(color), start, start + searchText.trim().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		setText(sb);
	}
}
