/*
 * Builds one removable phone row made of an editable number and a type label picked through
 * CustomAddPhoneTypeDialog. A tap on the title opens the dialog with the current phoneType
 * preselected, and the choice comes back through typeListener. The delete area opens a
 * CustomPhoneDelWindow, whose onDelete callback removes the row from parentView. Both selection
 * and deletion pass the row's current phoneType to the dialog's removeType.
 */
package com.alveza.sixapp.custom.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.dialog.CustomAddPhoneTypeDialog;

public class CustomAddPhoneView extends RelativeLayout implements View.OnClickListener, CustomPhoneDelWindow.onActionClickListener {

    private RelativeLayout delLayout;
    Context context = null;
    EditText phoneEdit = null;
    TextView phoneTypeText = null;
    ViewGroup parentView = null;
    /**
     * Stays 0 until a type is selected or set; onTypeSelected skips removeType only for negative
     * values.
     */
    int phoneType = 0;
    CustomAddPhoneTypeDialog typeDialog;
    View emptyView;
    private CustomPhoneDelWindow delWindow;

    public CustomAddPhoneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only this constructor sets parentView and typeDialog; the title tap and onDelete both call
     * typeDialog, so rows built any other way lack it.
     */
    public CustomAddPhoneView(Context context, ViewGroup viewGroup) {
        this(context, null, 0);
        this.parentView = viewGroup;
        typeDialog = new CustomAddPhoneTypeDialog(context);
    }

    public CustomAddPhoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        RelativeLayout.inflate(context, R.layout.view_custom_add_phone_layout, this);
        this.context = context;
        initViews();
    }

    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.ed_phone);
        phoneTypeText = (TextView) findViewById(R.id.tv_type);
        delLayout = (RelativeLayout) findViewById(R.id.rl_del);
        emptyView = findViewById(R.id.view_empty);

        //events
        findViewById(R.id.ll_title).setOnClickListener(this);
        delLayout.setOnClickListener(this);
    }

    private void showDelWindow(){
        if(delWindow == null){
            delWindow = new CustomPhoneDelWindow(context, this);
        }
        delWindow.showAsDropDown(emptyView);
    }

    /**
     * Stores the code and the label text exactly as given, with no check that the two match.
     */
    public void setPhoneType(int type, String value){
        phoneType = type;
        phoneTypeText.setText(value);
    }

    public View getDelButton() {
        return delLayout;
    }

    public String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    public int getPhoneType() {
        return phoneType;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title:
                // Attaches this row's listener before each opening, so the selection is delivered
                // back to this row.
                typeDialog.setSelectListener(typeListener);
                typeDialog.showWithSelection(getPhoneType());
                break;
            case R.id.rl_del:
                showDelWindow();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    CustomAddPhoneTypeDialog.SelectPhoneTypeListener typeListener = new CustomAddPhoneTypeDialog.SelectPhoneTypeListener() {
        @Override
        public void onTypeSelected(int type, String value) {
            // Passes the previous type to removeType before it is overwritten; the initial 0 is
            // passed too, since only negative values skip the call.
            if (phoneType > -1) {
                typeDialog.removeType(phoneType);
            }
            setPhoneType(type, value);
        }
    };

    public void setPhone(String phone) {
        phoneEdit.setText(phone);
    }

    @Override
    public void onDelete() {
        if (parentView != null) {
            parentView.removeView(this);
        }
        // Passes this row's type to removeType even when parentView is null and no view was
        // removed.
        typeDialog.removeType(phoneType);
    }
}
