/*
 * Shows a full-screen dialog made of a background image and a button image, both loaded from a
 * LicenseTrain item. The button routes to the item's URL and closes the dialog. The views are set
 * up in the constructor, so bindTrain works on a dialog that is not shown yet. bindTrain also
 * makes a click report and an exposure report, whose labels depend on the item's type.
 */
package com.alveza.sixapp.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.data.net.dto.LicenseTrainDTO;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.SensorAnalyUtils;

import java.util.Objects;

public class LicenseTrainDialog extends Dialog {
    private FrescoImageView backgroundView;
    private FrescoImageView buttonView;
    public LicenseTrainDialog(Context context) {
        this(context, R.style.Transparent80Dialog);
    }

    @SuppressLint("CutPasteId")
    public LicenseTrainDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The layout is set here instead of in onCreate, so findViewById returns the views at
        // once; requireNonNull throws if the dialog has no window.
        setContentView(R.layout.dialog_license_train);
        Objects.requireNonNull(getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        backgroundView = findViewById(R.id.iv_bg);
        buttonView = findViewById(R.id.iv_btn);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    // Empty body: reporting is done by the trace annotation
    @SensorsTrace(paramsK = "event_type",paramsV = "按钮点击",type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view,
                               @SensorsTraceParam("$title") String title, @SensorsTraceParam("$element_content") String elementContent,
                               @SensorsTraceParam("type") String type, @SensorsTraceParam("$url") String url) {
    }

    public void bindTrain(LicenseTrainDTO.LicenseTrain train) {
        // A null item leaves both images empty and the button without a click listener.
        if (train == null) return;
        backgroundView.loadUrl(train.backgroundImg);
        buttonView.loadUrl(train.buttonImg);
        // Each call replaces the earlier listener, so the button follows the URL of the item bound
        // last.
        buttonView.setOnClickListener((v) -> {
            Router.forUrl(getContext(), train.url).navigate();
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
		// Type 1 and type 2 each pick their own button text and title; any other type gives empty
		// strings for both.
		String elementContent = train.type == 1 ? "马上去完成" : train.type == 2 ? "立即签署" : "";
		String title = train.type == 1 ? "请尽快完成半年度执业培训弹窗" : train.type == 2 ? "签署承诺书弹窗" : "";
		// This runs once for each bindTrain call, whether or not the button is tapped; the fixed
		// page label goes in the title slot, and the derived title goes in the type slot.
		analyAppClick(getContext(),buttonView,"我",elementContent,title,train.url);
		SensorAnalyUtils.analySensorExposure(false, null, null, train.backgroundImg, null, null, "我", title);
    }
}
