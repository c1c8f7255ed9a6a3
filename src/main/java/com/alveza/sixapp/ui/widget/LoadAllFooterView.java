/*
 * A list footer that inflates a fixed layout and shows one line of text saying everything has been
 * loaded.
 */
package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alveza.sixapp.R;

public class LoadAllFooterView extends FrameLayout {
    TextView mTextView;

    public LoadAllFooterView(@NonNull Context context) {
        this(context, null);
    }

    public LoadAllFooterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadAllFooterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_load_all_finish, this);

        mTextView = (TextView) findViewById(R.id.tv_text);

        // The footer is made disabled and not clickable, so taps on it do nothing.
        setEnabled(false);
        setClickable(false);
    }

    /**
     * Replaces the message text in the inflated layout's text view.
     */
    public void setTips(String tip) {
        mTextView.setText(tip);
    }

}
