/*
 * Dialog subclass with no behaviour of its own; each constructor passes straight to Dialog, and
 * the one-argument form uses theme id 0.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class TimePickerDialog extends Dialog{
    public TimePickerDialog(Context context) {
        // With theme id 0, Dialog falls back to the context's default dialog theme.
        this(context, 0);
    }

    public TimePickerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected TimePickerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


}
