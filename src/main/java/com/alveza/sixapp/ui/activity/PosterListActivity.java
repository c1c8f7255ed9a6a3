/*
 * Hosts a PosterContainerFragment under a back button that finishes the activity. When the intent
 * carries DELAY_KEY, as PosterDetailActivity sends it, the fragment is added 500 ms later through
 * a runnable posted on the back button; otherwise it is added at once. Activity results are passed
 * on to the UMeng share SDK.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Intent;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.socialize.UMShareAPI;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.extend.BaseActivity;
import com.alveza.sixapp.ui.fragment.PosterContainerFragment;

public class PosterListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Only the presence of this extra is checked, not its value.
     */
    public static final String DELAY_KEY = "delay";


    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_poster_list);
    }

    @Override
    protected void initial() {
        findViewById(R.id.btn_left).setOnClickListener(this);
        if (getIntent().getStringExtra(DELAY_KEY) != null) {
            findViewById(R.id.btn_left).postDelayed(new Runnable() {
                @Override
                public void run() {
                    showContainerFragment();
                }
            }, 500);
        } else {
            showContainerFragment();
        }
    }

    final void showContainerFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.fl_container, new PosterContainerFragment());
        // Allows state loss because the delayed runnable may run after state is saved, where a
        // plain commit would throw IllegalStateException.
        ft.commitAllowingStateLoss();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the UMeng share SDK complete share flows it started from this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
