/*
 * Shows a full-screen dialog from dialog_add_kefu with a close icon and an add icon, which a touch
 * outside does not cancel. The close icon dismisses the dialog and records the click. Clicks on
 * the add icon go to the context, which must implement View.OnClickListener because it is cast in
 * the constructor. show and dismiss only delegate to Dialog.
 */
package com.alveza.sixapp.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;

import java.util.Objects;

public class IdentifyAddKefuDialog extends Dialog {

    public IdentifyAddKefuDialog(Context context) {
        this(context, R.style.Transparent80Dialog);
    }

    @SuppressLint("CutPasteId")
    public IdentifyAddKefuDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_add_kefu);
        // -1 is MATCH_PARENT for both width and height; requireNonNull throws if the dialog has no
        // window.
        Objects.requireNonNull(getWindow()).setLayout(-1, -1);
        setCanceledOnTouchOutside(false);

        findViewById(R.id.iv_close).setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The cast throws at construction if the context is not a View.OnClickListener; the
        // listener receives the clicked view and can tell it apart by its ID.
        findViewById(R.id.iv_add_kefu).setOnClickListener((View.OnClickListener)context);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
    /**
     * The body is empty; the annotation and its parameter tags name the event type and the
     * properties of an analytics click.
     */
    @SensorsTrace(paramsK = "event_type",paramsV = "按钮点击",type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View View, @SensorsTraceParam("$title") String title,
                              @SensorsTraceParam("$element_content") String element_content, @SensorsTraceParam("type") String type,
                              @SensorsTraceParam("$url") String url) {
    }
}
