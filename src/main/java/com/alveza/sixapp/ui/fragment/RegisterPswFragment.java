/*
 * Runs the password step of registration. Phone, union id and open id arrive as fragment arguments
 * written by newInstance, and the user types a password. On submit the trimmed password is checked
 * by StringUtils.isPasswordOrToast, and only when that check passes does
 * RegisterNameNCompanyFragment get pushed with all four values. A text watcher shows the clear
 * button only while the field has text.
 */
package com.alveza.sixapp.ui.fragment;

import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.activity.LoginActivity;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.widget.MTextWatcher;

public class RegisterPswFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "RegisterPswFragment";

    EditText passwordEdit;
    Button cleanPasswordButton;
    Button submitButton;

    String phone;
    String unionId;
    String openId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register_psw;
    }

    @Override
    protected void initView() {
        // Assumes the fragment was created through newInstance, since getArguments() is null
        // otherwise and the reads below would throw; the keys must match those written there.
        Bundle bundle = getArguments();
        phone = bundle.getString("_phone");
        unionId = bundle.getString("_union_id");
        openId = bundle.getString("_open_id");

        passwordEdit = (EditText) getContentView().findViewById(R.id.et_password);
        cleanPasswordButton = (Button) getContentView().findViewById(R.id.bt_clean_password);
        submitButton = (Button) getContentView().findViewById(R.id.bt_submit);

        submitButton.setOnClickListener(this);
        cleanPasswordButton.setOnClickListener(this);

        passwordEdit.addTextChangedListener(new MTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE rather than GONE keeps the button's space in the layout, so the field
                // does not shift as text appears or is cleared.
                if (TextUtils.isEmpty(s)) {
                    cleanPasswordButton.setVisibility(View.INVISIBLE);
                } else {
                    cleanPasswordButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public static RegisterPswFragment newInstance(String phone, String unionId, String openId) {
        RegisterPswFragment registerFragment = new RegisterPswFragment();
        Bundle extras = new Bundle();
        extras.putString("_phone", phone);
        extras.putString("_union_id", unionId);
        extras.putString("_open_id", openId);
        registerFragment.setArguments(extras);
        return registerFragment;
    }

    /**
     * Trims surrounding whitespace, so "  ab12  " is both validated and forwarded as "ab12".
     */
    public String getPassword() {
        return passwordEdit.getText().toString().trim();
    }

    @EventTrace("app-register-next")
    private void gotoNext(@EventTraceParam("from") String loginFrom, @EventTraceParam("id") String phone, @EventTraceParam("type") String type) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        RegisterNameNCompanyFragment registerFragment = RegisterNameNCompanyFragment.newInstance(phone, unionId, openId, getPassword());
        transaction.replace(R.id.content_fragment, registerFragment);
        // With a null back stack name, pressing Back pops this transaction and brings the password
        // step back with its field contents.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_clean_password:
                passwordEdit.setText("");
                break;
            case R.id.bt_submit:
                if (StringUtils.isPasswordOrToast(getActivity(), getPassword())) {
                    // The three arguments fill the traced from, id and type parameters; only the
                    // phone is also used to build the next fragment.
                    gotoNext(LoginActivity.getFrom(), phone, "first_register");
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard tied to the password field whenever the fragment leaves the
        // foreground, such as when the next step replaces it.
        AndroidUtils.hideSoftKeyBoard(getActivity(), passwordEdit);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Setting the title in onStart restores it each time this fragment is shown again,
        // including after Back from the next step.
        getActivity().setTitle(getResources().getString(R.string.register_half));
    }
}
