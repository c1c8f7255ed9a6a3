/*
 * A row that shows one identity certificate. setCert chooses the label from the catalog type,
 * shows the number masked or in full, and reveals the validity period when valid dates are
 * present. allVisible defaults to true, and true means the number is masked. setCert reads the
 * flag when it runs, so the flag must be set before the cert is.
 */
package com.alveza.sixapp.custom.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alveza.base.util.DateUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.store.entity.custom.CertInfo;

public class CustomInfoCertView extends LinearLayout {
    private TextView nameView;
    private TextView numberView;
    private TextView periodView;
    private TextView stateView;

    private Context context = null;

    /**
     * When true, setCert shows the masked number; when false, it shows the raw value.
     */
    private boolean allVisible = true;

    public CustomInfoCertView(Context context) {
        this(context, null);
    }

    public CustomInfoCertView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomInfoCertView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(context, R.layout.view_custom_info_cert_layout, this);
        this.context = context;
        bindViews();
    }

    private void bindViews() {
        nameView = findViewById(R.id.tv_cert_name);
        numberView = findViewById(R.id.tv_cert_number);
        periodView = findViewById(R.id.tv_valid_period);
        stateView = findViewById(R.id.tv_cert_state);
    }

    public boolean isAllVisible() {
        return allVisible;
    }

    public void setAllVisible(boolean allVisible) {
        this.allVisible = allVisible;
    }

    public void setCert(CertInfo certInfo) {
        // Only types 1, 11, 3 and 18 set a label; any other type leaves the label from the layout
        // or an earlier call.
        switch (certInfo.getCatalogType()) {
            case 1:
                nameView.setText(context.getString(R.string.custom_idcode_id));
                break;
            case 11:
                nameView.setText(context.getString(R.string.custom_idcode_permanent));
                break;
            case 3:
                nameView.setText(context.getString(R.string.custom_idcode_passport));
                break;
            case 18:
                nameView.setText(context.getString(R.string.custom_idcode_birth));
                break;
        }
        numberView.setText(allVisible ? maskNumber(certInfo.getCatalogValue())
                                      : certInfo.getCatalogValue());
        // Needs a positive start time and an end time that is either positive or -1; the -1 value
        // is passed to the formatter unchanged.
        if (certInfo.getStartedAt() != null && certInfo.getStartedAt() > 0 && certInfo.getEndedAt() != null
                && (certInfo.getEndedAt() == -1
                || certInfo.getEndedAt() > 0)) {
            periodView.setText(String.format("%s - %s",
                                             DateUtils.formatyyMMdd_P(certInfo.getStartedAt()),
                                             DateUtils.formatyyMMdd_P(certInfo.getEndedAt())));
            // The period and state views are only ever made visible here.
            periodView.setVisibility(View.VISIBLE);
            stateView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null for null input. Longer than eight characters: keeps the first and last four and
     * stars the middle, e.g. "ABCD1234567890WXYZ" becomes "ABCD**********WXYZ". Eight or fewer:
     * stars every character, e.g. "12345678" becomes "********".
     */
    private String maskNumber(String number) {
        if (number == null) {
            return null;
        }
        if (number.length() > 8) {
            String front = number.substring(0, 4);
            String middle = number.substring(4, number.length() - 4).replaceAll(".", "*");
            String tail = number.substring(number.length() - 4);
            return front + middle + tail;
        }
        return number.replaceAll(".", "*");
    }
}
