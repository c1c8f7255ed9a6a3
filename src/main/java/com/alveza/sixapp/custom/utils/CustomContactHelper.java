/*
 * Lets the user call or text a customer. contact() reads the customer's contact list and branches
 * three ways. A null or empty list shows a prompt offering to open the customer edit screen.
 * Exactly one entry dials or opens SMS directly. Two or more entries open a PhonesSelectDialog to
 * choose from. The mode given to the constructor, MODE_CALL or MODE_SMS, picks the action on both
 * the single-entry and the multi-entry path.
 */
package com.alveza.sixapp.custom.utils;

import android.content.Context;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.AndroidUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.ui.activity.CustomEditOrAddActivity;
import com.alveza.sixapp.custom.ui.dialog.PhonesSelectDialog;
import com.alveza.sixapp.store.entity.custom.ContactInfo;
import com.alveza.sixapp.ui.dialog.CommAlertDialog;

import java.util.List;

public class CustomContactHelper {
    /**
     * Mode values checked in contactPhones; with a single entry, any other int matches neither
     * switch case, so nothing happens.
     */
    public static final int MODE_CALL=0;
    public static final int MODE_SMS=1;
    Context context;
    Custom custom;
    private int mode;
    public CustomContactHelper(Context context, Custom custom, int mode){
        this.context = context;
        this.custom = custom;
        this.mode = mode;
    }

    public void contact() {
        // With no customer there is no dialog and no action at all.
        if(custom==null) return;
        List<ContactInfo> contactInfos = custom.getContactInfos();
        if (contactInfos == null || contactInfos.isEmpty()){
            showEmptyPhoneDialog();
        }else{
            contactPhones(contactInfos);
        }
    }

    private void showEmptyPhoneDialog() {
        final CommAlertDialog alert = new CommAlertDialog(context);
        alert.setAlertTitle("手机号码为空")
                .setMessage("是否前往客户编辑页填写");
        // Only the positive button gets a listener here; it closes the prompt first, then opens
        // the edit screen for this same customer.
        alert.setPositiveButton(context.getString(R.string.ok), new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                alert.closeDialog();
                    CustomEditOrAddActivity.startWithDirectFinish(context, custom, true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Touching outside does not close the prompt, so the user has to pick a button.
        alert.setCanceledOnTouchOutside(false);
        alert.showWithStyle(CommAlertDialog.Style.TWO_BUTTON);
    }

    private void contactPhones(List<ContactInfo> contactInfos) {
        if(contactInfos.size()==1){
            switch (mode){
                case MODE_CALL:
                    // The value of the single contact entry is used as the phone number; SMS below
                    // opens with an empty message body.
                    AndroidUtils.call(context,contactInfos.get(0).getValue());
                    break;
                case MODE_SMS:
                    AndroidUtils.sendMsg(context,contactInfos.get(0).getValue(),"");
                    break;
            }
        }else {
            // The dialog is given the whole customer and the mode, not the list that was checked
            // here.
            PhonesSelectDialog dialog = new PhonesSelectDialog(context,custom,mode);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

}
