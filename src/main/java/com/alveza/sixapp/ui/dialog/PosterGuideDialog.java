/*
 * Full-screen guide dialog showing an image that the user can leave only through its close button,
 * because touches outside do nothing and the back key is consumed.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

public class PosterGuideDialog extends Dialog {

    public PosterGuideDialog(@NonNull Context context) {
        this(context, R.style.TransparentDialog);
    }

    public PosterGuideDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_poster_guide);
        getWindow().setLayout(-1, -1);

        // Taps outside the content do not close the dialog.
        setCanceledOnTouchOutside(false);
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        FrescoImageView iv = (FrescoImageView) findViewById(R.id.iv);
        iv.setImageURI(Uri.parse("res:///2130837763"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so Dialog's default cancel never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
