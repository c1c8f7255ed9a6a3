package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.sixapp.util.SharePreferenceUtil.SharePrefKeys;

/**
 * A phone number field that shows the number in groups ("138 1234 5678") while it is typed.
 * getRealPhoneNum gives the digits without the spaces. The last number used to sign in is kept.
 */
public class PhoneBaseEditTextView extends AppCompatEditText {
    private boolean formatting;

    public PhoneBaseEditTextView(Context context) {
        this(context, null);
    }

    public PhoneBaseEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PhoneBaseEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_PHONE);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                String formatted = format(s.toString().replace(" ", ""));
                if (!formatted.equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), formatted);
                    formatting = false;
                }
            }
        });
    }

    private static String format(String digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 3 || i == 7) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    public String getRealPhoneNum() {
        return getText() == null ? "" : getText().toString().replace(" ", "");
    }

    public void savePhoneNum() {
        PreferenceManager.setData(SharePrefKeys.USER_LOGIN_PHONE, getRealPhoneNum());
    }

    public void saveCachedPhone() {
        savePhoneNum();
    }

    public void loadCachedPhone() {
        String phone = PreferenceManager.getStringData(SharePrefKeys.USER_LOGIN_PHONE, "");
        if (phone != null && phone.length() > 0) {
            setText(phone);
            setSelection(getText().length());
        }
    }
}
