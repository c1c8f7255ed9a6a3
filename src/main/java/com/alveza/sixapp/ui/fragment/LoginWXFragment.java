/*
 * Shows WeChat as the main sign-in and builds on the sign-in flow that LoginFragment supplies.
 * initialize wires the WeChat icon and the optional text button to the inherited loginByWx, and
 * wires the phone entry to swap in a plain LoginFragment. When a fetched profile arrives, status 1
 * finishes the sign-in. Any other status moves to BindPhoneFragment with the WeChat credentials
 * the parent holds.
 */
package com.alveza.sixapp.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.data.net.dto.ProfileDTO;

import org.greenrobot.eventbus.EventBus;

/**
 * Sign-in with WeChat first; the code sign-in is one tap away. A WeChat account that has no
 * phone number yet goes on to bind one.
 */
public class LoginWXFragment extends LoginFragment {
    /**
     * Read once in onCreate. It is false when the fragment has no arguments or the key is absent.
     */
    private boolean isVPlanLogin;

    @Override
    public String getLoginTitle() {
        return getString(R.string.login);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_wx;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        isVPlanLogin = args != null && args.getBoolean("isVPlanLogin", false);
    }

    @Override
    protected void initialize() {
        // wxLoginIcon is a parent field. Its clickable flag also serves as the guard against a
        // repeated tap.
        wxLoginIcon = (android.widget.ImageView) getContentView().findViewById(R.id.iv_login_by_wx);
        View wxButton = getContentView().findViewById(R.id.tv_login_by_wx);
        View phoneLogin = getContentView().findViewById(R.id.tv_login_by_phone);
        // The icon and the text button share this listener, so once the icon is unclickable a tap
        // on either is ignored.
        View.OnClickListener wxClick = v -> {
            if (!wxLoginIcon.isClickable()) {
                return;
            }
            wxLoginIcon.setClickable(false);
            loginByWx();
        };
        wxLoginIcon.setOnClickListener(wxClick);
        // The layout may lack the text button.
        if (wxButton != null) {
            wxButton.setOnClickListener(wxClick);
        }
        // A V-plan sign-in must go through WeChat, so the code sign-in is not offered.
        if (phoneLogin != null) {
            phoneLogin.setVisibility(isVPlanLogin ? View.GONE : View.VISIBLE);
            phoneLogin.setOnClickListener(v -> {
                LoginFragment fragment = new LoginFragment();
                // The same arguments are passed on, so the code sign-in receives the same options,
                // isVPlanLogin included.
                fragment.setArguments(getArguments());
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_fragment, fragment, "VALID_LOGIN");
                // Back returns to the WeChat screen.
                transaction.addToBackStack(null);
                transaction.commit();
            });
        }
    }

    @Override
    protected void onProfileFetched(ProfileDTO profileDTO) {
        // Runs for every status, before the branch.
        handleProfileStatus(profileDTO);
        if (profileDTO.getStatus() == 1) {
            analyWXLoginResult(getCurrentPageName(), "login");
            AccountManager.getInstance().setProfile(profileDTO.getProfile());
            EventBus.getDefault().post(new LoginSuccessEvent());
            RegisterNameNCompanyFragment.handleProfileAlert(getContext(), profileDTO);
        } else {
            analyWXLoginResult(getCurrentPageName(), "account_bind");
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // The parent's WeChat open id, access token and channel go to the bind screen.
            transaction.replace(R.id.content_fragment, BindPhoneFragment.newInstance(wxOpenId, wxAccessToken, innerChannel), "BINDPHONE");
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
}
