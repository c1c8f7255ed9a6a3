/*
 * Shows a full-screen help page that closes when its single acknowledge button is tapped.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;

public class WhoLookMeHelpDialog extends Dialog implements View.OnClickListener {
    Context context = null;


    public WhoLookMeHelpDialog(Context context) {
        this(context, R.style.TransparentDialog);
    }


    public WhoLookMeHelpDialog(Context context, int theme) {
        super(context, theme);
       this.context = context;
        setContentView(R.layout.dialog_who_look_me_help);
        // Sets the window to match the parent in both directions after the layout is set, so the
        // content fills the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView textView= (TextView) findViewById(R.id.tv_i_see);
        textView.setOnClickListener(this);
    }



    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the acknowledge button is wired to this listener, so every click here closes the
        // dialog before the click is tracked.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
