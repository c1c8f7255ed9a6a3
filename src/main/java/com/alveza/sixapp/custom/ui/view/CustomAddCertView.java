/*
 * Builds one removable certificate row for a customer form: a type label chosen from a dialog, an
 * ID number field and, for type 1, a validity period with start and end dates. Rows are meant to
 * sit together in parentView, where hasCertType scans every sibling so each type can be picked
 * only once across rows. Deleting a row removes it from parentView and reports the new row count
 * to CustomEditOrAddActivity. A dialog choice flows through setCustomIdCode, which stores
 * certType, resets the number field and updates visibility. Callers load saved data through
 * setIdCard, setIdCode and the setTvIdTime methods, then read it back through the getters.
 */
package com.alveza.sixapp.custom.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.ui.activity.CustomEditOrAddActivity;
import com.alveza.sixapp.custom.ui.dialog.EditCustomInfoDialog;
import com.alveza.sixapp.poster.PosterUtils;
import com.alveza.sixapp.ui.dialog.SimpleDatePickerDialog;

/**
 * Implements onActionClickListener so the delete popup this row opens can call back onDelete on
 * this same row.
 */
public class CustomAddCertView extends RelativeLayout implements View.OnClickListener, CustomPhoneDelWindow.onActionClickListener {

    TextView startTimeView;
    TextView endTimeView;
    TextView foreverView;
    private RelativeLayout delLayoutTwo;
    private RelativeLayout delLayoutThree;
    Context context = null;
    EditText idCodeEdit = null;
    TextView idCardText = null;
    ViewGroup parentView = null;
    /**
     * setCustomIdCode only ever stores 0 (no type), 1, 3, 11 or 18 here, while setIdCard stores
     * whatever code it is given.
     */
    private int certType = 0;
    EditCustomInfoDialog idCardDialog;
    private LinearLayout idCodeLayout;
    private LinearLayout idTimeLayout;
    /**
     * Epoch millis taken from DateUtils.getTime or from the setters; both stay 0 until a date is
     * set, and idTimeEnd becomes -1 when the forever label is tapped.
     */
    private long idTimeStart;
    private long idTimeEnd;
    View emptyView;
    View emptyViewThree;
    private CustomPhoneDelWindow delWindow;

    public CustomAddCertView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only this constructor sets parentView and idCardDialog; rows built through the attrs
     * constructors leave both null, yet hasCertType and the type-label tap rely on them.
     */
    public CustomAddCertView(Context context, ViewGroup viewGroup) {
        this(context, null, 0);
        this.parentView = viewGroup;
        idCardDialog = new EditCustomInfoDialog(context, EditCustomInfoDialog.DIALOGTYPE.SELECT_CUSTOM_IDCODE, new EditCustomInfoDialog.dialogInfoListener() {
            @Override
            public void onInfoSelected(int i) {
                setCustomIdCode(i);
            }
        });
    }

    public CustomAddCertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        RelativeLayout.inflate(context, R.layout.view_custom_add_cert_layout, this);
        this.context = context;
        initViews();
    }

    /**
     * Any code other than 1, 3, 11 and 18 yields an empty result, which leaves the type label
     * blank.
     */
    private String certTypeName(int type) {
        String result = "";
        if (type == 1) {
            result = context.getString(R.string.custom_idcode_id);
        } else if (type == 3) {
            result = context.getString(R.string.custom_idcode_passport);
        } else if (type == 11) {
            result = context.getString(R.string.custom_idcode_permanent);
        } else if (type == 18) {
            result = context.getString(R.string.custom_idcode_birth);
        }
        return result;
    }

    private void initViews() {
        idCodeEdit = (EditText) findViewById(R.id.edt_id_code);
        idCardText = (TextView) findViewById(R.id.tv_id_card);
        startTimeView = (TextView) findViewById(R.id.tv_id_time_start);
        endTimeView = (TextView) findViewById(R.id.tv_id_time_end);
        foreverView = (TextView) findViewById(R.id.tv_forever);
        idCodeLayout = (LinearLayout) findViewById(R.id.ll_id_code);
        idTimeLayout = (LinearLayout) findViewById(R.id.ll_id_time);
        delLayoutTwo = (RelativeLayout) findViewById(R.id.rl_del2);
        delLayoutThree = (RelativeLayout) findViewById(R.id.rl_del3);
        emptyView = findViewById(R.id.view_empty);
        emptyViewThree = findViewById(R.id.view_empty3);

        // events
        delLayoutTwo.setOnClickListener(this);
        delLayoutThree.setOnClickListener(this);
        foreverView.setOnClickListener(this);
        idCardText.setOnClickListener(this);
        idCodeLayout.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
    }

    private void showDelWindow() {
        if (delWindow == null) {
            delWindow = new CustomPhoneDelWindow(context, this);
        }
        // Anchors the popup under emptyViewThree for type 1, the layout in which delLayoutThree is
        // the visible delete area, and under emptyView for every other type.
        delWindow.showAsDropDown(certType == 1 ? emptyViewThree : emptyView);
    }

    /**
     * Maps dialog indexes to codes: 0 to 1, 1 to 3, 2 to 11, 3 to 18, and 4 clears to 0. If any
     * row in parentView already holds the chosen type, the choice is refused with a toast and the
     * current code is kept.
     */
    private void setCustomIdCode(int type) {
        // An index outside 0 to 4 matches no case, so code stays 0: certType is cleared but the
        // label text is left as it was.
        int code = 0;
        switch (type) {
            case 0:
                // hasCertType also checks this row itself, so picking the type this row already
                // holds takes the toast branch and leaves certType unchanged.
                if (!hasCertType(1)) {
                    code = 1;
                    idCardText.setText(context.getString(R.string.custom_idcode_id));
                } else {
                    code = certType;
                    ToastUtils.toastMessage(context, "该客户已添加过身份证，不可重复添加");
                }
                break;
            case 1:
                if (!hasCertType(3)) {
                    code = 3;
                    idCardText.setText(context.getString(R.string.custom_idcode_passport));
                } else {
                    code = certType;
                    ToastUtils.toastMessage(context, "该客户已添加过护照，不可重复添加");
                }
                break;
            case 2:
                if (!hasCertType(11)) {
                    code = 11;
                    idCardText.setText(context.getString(R.string.custom_idcode_permanent));
                } else {
                    code = certType;
                    ToastUtils.toastMessage(context, "该客户已添加过户口本，不可重复添加");
                }
                break;
            case 3:
                if (!hasCertType(18)) {
                    code = 18;
                    idCardText.setText(context.getString(R.string.custom_idcode_birth));
                } else {
                    code = certType;
                    ToastUtils.toastMessage(context, "该客户已添加过出生证，不可重复添加");
                }
                break;
            case 4:
                code = 0;
                idCardText.setText(context.getString(R.string.empty));
                break;
        }

        // Only a real change clears the number field. Example: with certType 3, picking index 0
        // while no row holds 1 gives code 1. certType then becomes 1, the field is enabled if the
        // label has text, the field is emptied, and updateLayoutVisibility shows the date section.
        if (certType != code) {
            certType = code;
            idCodeEdit.setEnabled(StringUtils.isNotEmpty(idCardText.getText().toString().trim()));
            idCodeEdit.setText("");
        }

        updateLayoutVisibility();
    }

    public int getCertType() {
        return certType;
    }

    /**
     * Casts every child of parentView to CustomAddCertView, so parentView must be set and must
     * hold only such rows; the loop includes this row as well.
     */
    public boolean hasCertType(int certType) {
        for (int i = 0; i < parentView.getChildCount(); i++) {
            CustomAddCertView view = (CustomAddCertView) parentView.getChildAt(i);
            if (view.getCertType() == certType) return true;
        }
        return false;
    }

    /**
     * Returns whichever delete area updateLayoutVisibility leaves visible: delLayoutThree for type
     * 1 and delLayoutTwo for every other type.
     */
    public View getDelButton() {
        return (certType == 1 ? delLayoutThree : delLayoutTwo);
    }

    /**
     * Returns the same value as getCertType.
     */
    public int getIdCard() {
        return certType;
    }

    public String getIdCode() {
        return idCodeEdit.getText().toString().trim();
    }

    public long getIdTimeEnd() {
        return idTimeEnd;
    }

    public long getIdTimeStart() {
        return idTimeStart;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_id_card:
                idCardDialog.show();
                break;
            case R.id.rl_del2:
                showDelWindow();
                break;
            case R.id.rl_del3:
                showDelWindow();
                break;
            case R.id.tv_forever:
                // Marks the validity as open-ended: the end label gets a fixed text and idTimeEnd
                // gets -1, the value that setTvIdTimeEnd also accepts.
                endTimeView.setText("长期");
                idTimeEnd = -1;
                break;
            case R.id.tv_id_time_start:
                showDatePicker(1);
                break;
            case R.id.tv_id_time_end: //结束日期
                showDatePicker(2);
                break;
        }
        // Runs after the switch, so the analytics SDK records every click on a wired view,
        // including ll_id_code, which has no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Loads a saved type without the duplicate check and without clearing the number. Visibility
     * is refreshed only for type 1, so other types keep whatever the layouts currently show.
     */
    public void setIdCard(int idCard) {
        this.certType = idCard;
        idCardText.setText(certTypeName(idCard));
        idCodeEdit.setEnabled(StringUtils.isNotEmpty(idCardText.getText().toString().trim()));
        if (idCard == 1) {
            updateLayoutVisibility();
        }
    }

    public void setIdCode(String code) {
        idCodeEdit.setText(code);
    }

    public void setTvIdTimeEnd(Long orginTime) {
        // Accepts -1 (open-ended) or a positive time; null, 0 and other negatives leave both the
        // stored value and the label unchanged. The label shows dots where
        // DateUtils.formatyyMMdd_P gives hyphens.
        if (orginTime != null && (orginTime == -1 || orginTime > 0)) {
            idTimeEnd = orginTime;
            String date = DateUtils.formatyyMMdd_P(idTimeEnd);
            endTimeView.setText(date.replace("-", "."));
        }
    }

    public void setTvIdTimeStart(Long orginTime) {
        // Unlike the end date, -1 is rejected here, so only a positive time is stored.
        if (orginTime != null && orginTime > 0) {
            idTimeStart = orginTime;
            String date = DateUtils.formatyyMMdd_P(idTimeStart);
            startTimeView.setText(date.replace("-", "."));
        }
    }

    /**
     * Type 1 shows the validity period and the second delete area; every other type hides both and
     * shows delLayoutTwo instead.
     */
    private void updateLayoutVisibility() {
        idTimeLayout.setVisibility(1 == certType ? VISIBLE : GONE);
        delLayoutThree.setVisibility(1 == certType ? VISIBLE : GONE);
        delLayoutTwo.setVisibility(1 == certType ? GONE : VISIBLE);
    }

    @Override
    public void onDelete() {
        // Removes the row before getChildCount is read, so the count sent to the activity already
        // excludes this row.
        if (parentView != null) {
            parentView.removeView(this);
        }

        if (context != null && context instanceof CustomEditOrAddActivity) {
            if (parentView != null) {
                ((CustomEditOrAddActivity) context).setCertCount(parentView.getChildCount());
            }
        }
    }

    public void showDatePicker(final int type) {
        // Type 1 edits the start date and any other value edits the end date; the picker is seeded
        // with the label's current text, which uses dots.
        String dateStr = (type == 1 ? startTimeView.getText().toString() : endTimeView.getText().toString());
        PosterUtils.showEmploymentDatePicker(context, dateStr, new SimpleDatePickerDialog.OnPickerDialogListener() {
            @Override
            public void onPickerReady(DatePicker picker) {
                // Caps the picker at a fixed epoch-millisecond upper bound.
                picker.setMaxDate(33149059200000l);
            }

            @Override
            public void onDateChanged2(String date) {
            }

            @Override
            public void onDateConfirmed(String result) {

                // The confirmed result is hyphen-separated: "2021-03-04" is shown as "2021.03.04",
                // while the stored millis are parsed from the original string with yyyyMMddFormat.
                if (type == 1) {
                    startTimeView.setText(result.replace("-", "."));
                    idTimeStart = DateUtils.getTime(result, DateUtils.yyyyMMddFormat);
                } else {
                    endTimeView.setText(result.replace("-", "."));
                    idTimeEnd = DateUtils.getTime(result, DateUtils.yyyyMMddFormat);
                }
            }
        });

    }
}
