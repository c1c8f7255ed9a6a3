/*
 * Hosts PerfectDetailFragment under the perfect_detail title. When a login success event arrives
 * while AccountManager reports a logged-in user, it returns RESULT_OK, finishes and routes to the
 * "me/register/signGuide" page.
 */
package com.alveza.sixapp.ui.activity;

import androidx.fragment.app.FragmentTransaction;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.fragment.PerfectDetailFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PerfectDetailActivity extends ToolBarCommonActivity {
    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_perfect_detail);
    }

    @Override
    protected void initial() {

        initFragment();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        // The event is ignored unless an account is actually logged in.
        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }

        setResult(RESULT_OK);
        finish();

        // finish() only schedules teardown, so this navigation still runs with the activity as its
        // context.
        Router.forUrl(this, RouterConstants.buildUri("me/register/signGuide"))
                .navigate();
    }

    protected void initFragment() {
        setTitle(R.string.perfect_detail);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.content_fragment, new PerfectDetailFragment(), "PERFECTDETAIL");
        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // cost that the transaction can be lost when the activity is restored.
        ft.commitAllowingStateLoss();
    }

}
