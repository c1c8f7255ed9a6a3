/*
 * Shows a poster for the product named by the intent's productId and productName, but only for a
 * logged-in user. If logged in, PosterFragment is added at once; otherwise the login route opens
 * with request code 22, and onActivityResult shows the poster after login or finishes the
 * activity. On the first poster display a guide dialog appears once, tracked by a stored
 * preference flag.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.socialize.UMShareAPI;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.dialog.PosterGuideDialog;
import com.alveza.sixapp.ui.extend.BaseActivity;
import com.alveza.sixapp.ui.fragment.PosterFragment;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.SharePreferenceUtil.PreferenceManager;

public class ProductPosterActivity extends BaseActivity {
    String productName;
    String productId;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_product_poster);
    }

    @Override
    protected void initial() {
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        // These extras may be null; they are passed to PosterFragment as they are.
        productId = getIntent().getStringExtra("productId");
        productName = getIntent().getStringExtra("productName");

        ((FrescoImageView) findViewById(R.id.img_head)).setImageURI(Uri.parse("res:///2130837840"));
        if (AccountManager.getInstance().isLoggedIn()) {
            showPoster();
        } else {
            // Request code 22 is matched in onActivityResult to resume after login.
            Router.forUrlWithRequest(this, RouterConstants.buildUri(RouterConstants.LOGIN_WX), 22).navigate();
        }
    }

    private void showPoster() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Only the product id and name come from the intent; the other arguments are fixed here.
        ft.add(R.id.fl_container, PosterFragment.newInstance(3, null, -1, -1, productId, productName, 0));
        ft.commit();

        // The flag is saved before the dialog shows, so the guide appears only on the first
        // display across launches, even if dismissed at once.
        if (!PreferenceManager.getBoolean2("product_poster_first_click")) {
            PreferenceManager.putValue("product_poster_first_click", Boolean.valueOf(true));
            new PosterGuideDialog(this).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // Any return from the login route rechecks the login state instead of relying on
        // resultCode; still logged out means the activity closes.
        if (requestCode == 22) {
            if (AccountManager.getInstance().isLoggedIn()) {
                showPoster();
            } else {
                finish();
            }
        }
    }
}
