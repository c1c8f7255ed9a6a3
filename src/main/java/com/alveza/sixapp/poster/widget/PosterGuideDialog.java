/*
 * Shows a full-screen guide image that only its close button can dismiss. The layout is set in
 * onCreate, touches outside the dialog are ignored, and the back key is consumed.
 */
package com.alveza.sixapp.poster.widget;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

public class PosterGuideDialog extends Dialog {

    public PosterGuideDialog(Context context) {
        this(context, R.style.TransparentDialog);
    }

    public PosterGuideDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_poster_guide);
        // -1 by -1 is MATCH_PARENT in both directions, so the guide fills the window.
        getWindow().setLayout(-1, -1);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        FrescoImageView iv = findViewById(R.id.iv);
        // Loads the image through a res URI that names a resource id directly.
        iv.setImageURI(Uri.parse("res:///2131231122"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so back never cancels this dialog; other keys go
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
