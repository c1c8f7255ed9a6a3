/*
 * Shows a full-screen help dialog with a title and a body, given either as strings or as string
 * resource ids, and a single button that closes it. Each show method sets both texts before
 * calling show.
 */
package com.alveza.sixapp.poster.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;

public class PosterDIYHelpDialog extends Dialog {
    private TextView titleView,contentView;
    public PosterDIYHelpDialog(@NonNull Context context) {
        this(context, R.style.TransparentDialog);
    }

    public void showHelpText(String title,String content) {
        this.titleView.setText(title);
        this.contentView.setText(content);
        show();
    }


    /**
     * The window layout of -1 by -1 means MATCH_PARENT in both directions. It is applied only when
     * a window exists.
     */
    private PosterDIYHelpDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_poster_diy_help);
        if (getWindow()!=null){
            getWindow().setLayout(-1, -1);
        }
        titleView = (TextView)findViewById(R.id.tv_title);
        contentView = (TextView)findViewById(R.id.tv_content);
        findViewById(R.id.tv_i_see).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (PosterDIYHelpDialog.this.isShowing()){
                    PosterDIYHelpDialog.this.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Both ids must name string resources; an unknown id makes setText throw before the dialog is
     * shown.
     */
    public void showHelpRes(int titleRes,int contentRes) {
        this.titleView.setText(titleRes);
        this.contentView.setText(contentRes);
        show();
    }
}
