/*
 * Hosts the second registration step, a RegisterNameNCompanyFragment given the phone, union ID,
 * open ID and token extras from the launching intent. When login succeeds and AccountManager
 * confirms it, the activity returns RESULT_OK, finishes and routes to the sign guide page.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.fragment.RegisterNameNCompanyFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterSecondActivity extends ToolBarCommonActivity{
    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void initial() {
        addNameFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_right_in,R.anim.activity_right_out);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event){
        if(AccountManager.getInstance().isLoggedIn()){
            setResult(RESULT_OK);
            finish();
            // Navigation still uses this activity as its context after finish(), because finish
            // only schedules the teardown.
            Router.forUrl(this,RouterConstants.buildUri("me/register/signGuide")).navigate();

        }
    }

    protected void addNameFragment(){
        setTitle(R.string.register);
        Intent intent = getIntent();
        // An absent extra comes back as null and is passed on to the fragment unchanged.
        String phone = intent.getStringExtra("_phone");
        String unionId = intent.getStringExtra("_union_id");
        String openId = intent.getStringExtra("_open_id");
        String syToken = intent.getStringExtra("_sy_token");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment nameCompanyFragment = RegisterNameNCompanyFragment.newInstance(phone,unionId,openId,syToken);
        // Added without a tag, unlike the first step's REGISTER fragment, so it cannot be found by
        // tag.
        ft.add(R.id.content_fragment, nameCompanyFragment);
        ft.commitAllowingStateLoss();
    }


}
