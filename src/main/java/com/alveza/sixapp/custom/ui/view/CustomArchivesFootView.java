/*
 * Footer view that only inflates the follow-record footer layout into itself and has no fields or
 * behavior of its own.
 */
package com.alveza.sixapp.custom.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.alveza.sixapp.R;

public class CustomArchivesFootView extends LinearLayout{
    public CustomArchivesFootView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.custom_follow_record_footer_layout, this);
    }
}
