/*
 * Hosts the first registration step, a RegisterFragment with inner channel 1, and opens with a
 * slide in from the right. When a login-success event arrives and AccountManager reports a
 * signed-in account, it returns RESULT_OK and closes.
 */
package com.alveza.sixapp.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.fragment.RegisterFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterFirstActivity extends ToolBarCommonActivity {

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_login_or_register);
    }

    @Override
    protected void initial() {
        addRegisterFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_right_in,R.anim.activity_right_out);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event){
        // The event alone is not enough; the activity closes only if AccountManager also reports a
        // signed-in account.
        if(AccountManager.getInstance().isLoggedIn()){
            setResult(RESULT_OK);
            finish();
        }
    }

    protected void addRegisterFragment(){
        setTitle(R.string.register);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The REGISTER tag lets the fragment be looked up later by tag.
        ft.add(R.id.content_fragment, new RegisterFragment().setInnerChannel(1), "REGISTER");
        // commitAllowingStateLoss lets the add go through even after state has been saved, but
        // then the add is not kept across a restore.
        ft.commitAllowingStateLoss();

    }

}
