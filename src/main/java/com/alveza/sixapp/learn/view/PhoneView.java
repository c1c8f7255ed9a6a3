/*
 * Shows a phone number as single-line centred text with a small icon on its left, and places a
 * call to that number when tapped. Style attributes supply the icon and text colour, with built-in
 * fallbacks. Without the call permission, a tap asks for it instead of dialing.
 */
package com.alveza.sixapp.learn.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.AppManager;
import com.alveza.sixapp.R;

public class PhoneView extends AppCompatTextView {
    private Drawable icon;
    private int textColor;

    public PhoneView(Context context) {
        this(context, null);
    }

    public PhoneView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes must be read before init, because init applies the icon and colour that they
        // set.
        readAttributes(attrs);
        init();
    }

    private void readAttributes(AttributeSet attributeSet) {
        TypedArray t = getContext().obtainStyledAttributes(attributeSet, R.styleable.PhoneView);
        if (t != null) {
            // Index 0 of the styleable is the icon and index 1 is the text colour, which defaults
            // to text_light_black.
            icon = t.getDrawable(0);
            textColor = t.getColor(1, getResources().getColor(R.color.text_light_black));
            t.recycle();
        }

    }

    private void init() {

        if (icon == null) {
            // Fallback icon used when none was given in XML.
            icon = getResources().getDrawable(R.drawable.ico_study_mine_phone_grey);
        }
        int size = getResources().getDimensionPixelSize(R.dimen.dp_14);
        // setCompoundDrawables uses the drawable's own bounds, so the icon is sized here to a
        // dp_14 square.
        icon.setBounds(0, 0, size, size);
        setCompoundDrawables(icon, null, null, null);
        setTextColor(textColor);
        setGravity(Gravity.CENTER);
        setSingleLine();
        setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The dial uri is built from the trimmed text, so empty text gives a uri with no
                // number.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getText().toString().trim()));
                // Without the permission, the request is made through the current activity and
                // this tap does not place the call.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AppManager.getInstance().getCurrentActivity(),
                            new String[]{Manifest.permission.CALL_PHONE}, 102);
                } else {
                    getContext().startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * The number is kept only as the view's text, which the click handler reads back.
     */
    public void setPhone(String phone) {
        setText(phone);
    }
}
