/*
 * A two-choice dialog with open and close radio buttons. The radio group is found after the parent
 * has inflated the content layout. Every show() resets the selection from defaultOpen, so a choice
 * made earlier is dropped when the dialog is shown again.
 */
package com.bytedance.tools.ui.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.bytedance.tools.R;

public class SwitchDialog extends CommonDialog {

    private boolean    defaultOpen  = false;

    private RadioGroup radioGroup;

    public SwitchDialog(Context context) {
        super(context, R.layout.dialog_content_radio_switch_layout);
    }

    private void refreshViews() {
        radioGroup = findViewById(R.id.radio_group);
    }

    public void setDefaultOpen(boolean defaultOpen) {
        this.defaultOpen = defaultOpen;
    }


    public boolean isOpenChecked() {
        // Returns false until onCreate has found the group, and whenever close is checked.
        return this.radioGroup != null && this.radioGroup.getCheckedRadioButtonId() == R.id.open;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshViews();
    }

    @Override
    public void show() {
        super.show();

        if (radioGroup != null) {
            if (defaultOpen) {
                radioGroup.check(R.id.open);
            } else {
                radioGroup.check(R.id.close);
            }
        }
    }
}
