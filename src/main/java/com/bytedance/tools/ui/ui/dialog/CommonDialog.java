/*
 * A reusable dialog frame: a fixed outer layout with a title, an image, two buttons and a stub
 * that is filled with the layout passed to the constructor. Setup happens in onCreate, which
 * Android runs on the first show: views are looked up, text and visibility are applied from the
 * fields, and button clicks are wired to the ButtonListener. show() applies the fields again each
 * time, so setters called after creation take effect on the next show. Neither button dismisses
 * the dialog by itself; the listener has to.
 */
package com.bytedance.tools.ui.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.tools.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CommonDialog extends Dialog {

    private View     contentView;
    private Button   positiveButton;
    private Button   negativeButton;
    private TextView titleView;
    private ImageView imageView;

    /**
     * May be null; a click then does nothing beyond being recorded by the analytics helper.
     */
    public ButtonListener listener;

    private String positiveText;
    private String negativeText;
    private String title;
    /**
     * -1 means no image, and the image view is then hidden.
     */
    private int imageResId = -1;

    /**
     * Only a positive id is inflated into the content stub; otherwise getContentView() stays null.
     */
    private int           layoutResId     = -1;

    public CommonDialog(Context context, int layoutRes) {
        super(context, R.style.custom_dialog);
        this.layoutResId = layoutRes;
    }

    private void bindClickListeners() {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPositiveClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (listener != null) {
                    listener.onNegativeClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * The null checks cover calls made before onCreate has looked up the views. An empty title
     * hides the title view, and empty button texts fall back to fixed default labels.
     */
    private void refreshViews() {
        if (titleView != null) {
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }

        if (positiveButton != null) {
            if (!TextUtils.isEmpty(positiveText)) {
                positiveButton.setText(positiveText);
            } else {
                positiveButton.setText("确定");
            }
        }

        if (negativeButton != null) {
            if (!TextUtils.isEmpty(negativeText)) {
                negativeButton.setText(negativeText);
            } else {
                negativeButton.setText("取消");
            }
        }

        if (imageView != null) {
            if (imageResId != -1) {
                imageView.setImageResource(imageResId);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }
    private void initViews() {
        negativeButton = findViewById(R.id.negative);
        positiveButton = findViewById(R.id.positive);
        titleView = findViewById(R.id.title);
        imageView = findViewById(R.id.image);
        // The stub is replaced by the inflated layout, and that layout's root becomes contentView,
        // which subclasses read after super.onCreate.
        if (layoutResId > 0) {
            ViewStub stub = findViewById(R.id.content_panel);
            stub.setLayoutResource(layoutResId);
            contentView = stub.inflate();
        }
    }

    public CommonDialog setListener(ButtonListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_layout);
        // With this and the empty onBackPressed, neither an outside tap nor the back key closes
        // the dialog; only code can, for example from the listener.
        setCanceledOnTouchOutside(false);

        initViews();
        refreshViews();
        bindClickListeners();
    }

    @Override
    public void show() {
        // super.show() runs onCreate on first use, so the views exist by now and the refresh can
        // apply fields set since creation.
        super.show();
        refreshViews();
    }

    public View getContentView() {
        return contentView;
    }

    public CommonDialog setTitleText(String title) {
        this.title = title;
        return this;
    }

    public interface ButtonListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
