/*
 * Registration version of the login screen. It reuses LoginFragment's layout and flow, hides the
 * logo, the third-party login block and registerLayout, relabels the action button as the next
 * step, and shows an optional HTML alert above the form. After the phone number is checked,
 * handleProfileStatus maps the returned profile status to one analytics report and one jump. Each
 * jump carries loginMode, a title chosen by isOneKeyLogin, and innerChannel. onStart forces
 * loginType and loginMode each time the fragment starts.
 */
package com.alveza.sixapp.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.GlobalVariable;
import com.alveza.sixapp.data.net.dto.ProfileDTO;
import com.alveza.sixapp.entity.AppConfig.RegisterAlert;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.dialog.AgreementTipsDialog;

public class RegisterFragment extends LoginFragment {
    private View logoView2;

    @Override
    public String getLoginTitle() {
        // The title depends on isOneKeyLogin, and the same value is passed to the analytics jumps
        // and the agreement dialog, so changing it also changes what they receive.
        return isOneKeyLogin ? "注册-验证手机号" : "注册";
    }

    /**
     * Stores the channel in both the field and the fragment arguments, creating the Bundle if none
     * was set, so the value is kept when the system recreates the fragment from its arguments;
     * returns this for chaining.
     */
    public RegisterFragment setInnerChannel(int value){
        innerChannel = value;
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        args.putInt("innerChannel", innerChannel);
        return this;
    }

    @Override
    protected void setupAgreementSpan() {
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Router.forUrl(getContext(), "http://agreement.example/events/html/m20200803Agreements/html/index.html")
                        .navigate();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#2182db"));
                ds.setUnderlineText(false);
            }
        };

        SpannableStringBuilder spanStr = new SpannableStringBuilder();
        spanStr.append(getContext().getString(R.string.secret_agreement_login_content));
        // The span covers characters 9 to 25 of the string resource. These offsets are fixed, so
        // the resource text must be at least 26 characters long or setSpan throws, and rewording
        // it moves the clickable part.
        spanStr.setSpan(clickSpan, 9, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpan is drawn but does not receive taps.
        secretAgreementText.setMovementMethod(LinkMovementMethod.getInstance());
        secretAgreementText.setText(spanStr);
        ((LinearLayout.LayoutParams) secretAgreementText.getLayoutParams()).gravity = Gravity.START;
    }

    @Override
    protected void handleProfileStatus(ProfileDTO info) {
        // Statuses 0, 1 and 2 each send one rapid-login report and one jump, whose second argument
        // is 1, 0 and 2 respectively; any other status does nothing. For example, status 1 reports
        // "login" with the real phone number and the last popup message, then jumps with 0.
        switch (info.getStatus()) {
            case 0:
                analyLoginJump(loginMode, 1, getLoginTitle(), innerChannel);
                analyseRapidLogin(loginMode, phoneEditText.getRealPhoneNum(), GlobalVariable.lastPopupMessage, "register");
                break;
            case 1:
                analyseRapidLogin(loginMode, phoneEditText.getRealPhoneNum(), GlobalVariable.lastPopupMessage, "login");
                analyLoginJump(loginMode, 0, getLoginTitle(), innerChannel);
                break;
            case 2:
                analyseRapidLogin(loginMode, phoneEditText.getRealPhoneNum(), GlobalVariable.lastPopupMessage, "information_improve");
                analyLoginJump(loginMode, 2, getLoginTitle(), innerChannel);
                break;
        }
    }

    @Override
    public void onStart() {
        // Set after super.onStart so these values replace whatever the parent set, and they are
        // applied again each time the fragment starts.
        super.onStart();
        loginType = 3;
        loginMode = 1;
    }

    /**
     * A null logo view is skipped, and repeated calls have no further effect.
     */
    private void initJoinPoints(){
        if(logoView2 != null){
            logoView2.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        super.initView();

        // The third-party block is null-checked below, so the layout may omit it; tv_sign_in,
        // tv_top_tips and iv_register_first are used directly and must exist.
        logoView2 = getRootView().findViewById(R.id.iv_logo);
        final View thirdLogin = getRootView().findViewById(R.id.third_login_bottom);
        final TextView tvSignIn = getRootView().findViewById(R.id.tv_sign_in);
        final TextView t = getRootView().findViewById(R.id.tv_top_tips);
        phoneEditText.setHint(R.string.register_prompt_mobile);
        getRootView().findViewById(R.id.iv_register_first).setVisibility(View.VISIBLE);

        initJoinPoints();

        if( thirdLogin != null) {
            thirdLogin.setVisibility(View.GONE);
        }
        tvSignIn.setText(R.string.next_step);
        RegisterAlert alert = RegisterAlert.getRegisterAlert();
        // The HTML alert is shown only when a non-empty message is configured; otherwise the tips
        // view keeps its layout visibility.
        if (alert != null && !TextUtils.isEmpty(alert.registerMsg)) {
            t.setText(Html.fromHtml(alert.registerMsg));
            t.setVisibility(View.VISIBLE);
        }

        registerLayout.setVisibility(View.GONE);

        // Called last so the agreement text is built after the parent's initView and these layout
        // changes.
        setupAgreementSpan();
    }

    @Override
    protected void showAgreementDialog(AgreementTipsDialog.DoubleListener l) {
        // If the fragment is no longer usable, the dialog is not shown and the listener is never
        // called.
        if (isFragmentInvalid()) {
            return;
        }
        new AgreementTipsDialog(getActivity(), getLoginTitle(), l)
                .setDismissOnLeftClick(true)
                .show();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);

        // Runs after the parent's focus handling, so the logo is hidden again after every focus
        // change.
        initJoinPoints();
    }

    @Override
    public int getDefaultChannel() {
        return 1;
    }
}
