/*
 * Collects a name and an ID card number in a full-screen dialog that a touch outside does not
 * cancel. The close icon only dismisses it. Clicks on Next go to the context, which must implement
 * View.OnClickListener; that listener can read the fields through getName and getIdCard, and
 * setInputs can pre-fill them.
 */
package com.alveza.sixapp.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.sixapp.R;

import java.util.Objects;

public class IdentifyConfirmDialog extends Dialog {

    private ImageView closeView;
    private EditText nameEdit;
    private EditText idCardEdit;
    private Button nextButton;

    public IdentifyConfirmDialog(Context context) {
        this(context, R.style.Transparent80Dialog);
    }

    @SuppressLint("CutPasteId")
    public IdentifyConfirmDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_identify_confirm);
        Objects.requireNonNull(getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        closeView = (ImageView)findViewById(R.id.iv_close);
        nameEdit = (EditText)findViewById(R.id.editTextName);
        idCardEdit = (EditText)findViewById(R.id.editTextIdCard);
        nextButton = (Button)findViewById(R.id.buttonNext);
        setCanceledOnTouchOutside(false);

        // Closing dismisses without calling the context's listener.
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The cast throws at construction if the context is not a View.OnClickListener.
        nextButton.setOnClickListener((View.OnClickListener)context);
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
     * The views are bound in the constructor, so this works before or after show.
     */
    public void setInputs(String name, String idCard) {
        nameEdit.setText(name);
        idCardEdit.setText(idCard);
    }

    /**
     * Returns the text as typed, with no trimming, or an empty string if the field is blank.
     */
    public String getName() {
        return nameEdit.getText().toString();
    }

    public String getIdCard() {
        return idCardEdit.getText().toString();
    }
}
