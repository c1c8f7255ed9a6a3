/*
 * Shows the app guide full-screen by hosting AppGuideFragment in content_fragment. start() opens
 * it from any non-null context, and onCreate sets the status bar style before the base setup runs.
 */
package com.alveza.sixapp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alveza.base.util.AndroidUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.extend.CommonActivity;
import com.alveza.sixapp.ui.fragment.AppGuideFragment;

public class IntroduceActivity extends CommonActivity {
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, IntroduceActivity.class);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override protected void setupViews() {
        // The fullscreen window flag is applied only when hasAndroidP() is false.
        if(!AndroidUtils.hasAndroidP()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_introduce);
    }

    @Override protected void initial() {
        // After recreation the fragment is already restored, so adding it again would stack a
        // second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.content_fragment) != null) {
            return;
        }
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new AppGuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        fragment.setArguments(bundle);
        tx.add(R.id.content_fragment,fragment);
        tx.commitAllowingStateLoss();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        // These style settings are made before super.onCreate runs.
        setTranslucent(true);
        setDarkText(false);
        setDarkStatusBar(true);

        super.onCreate(savedInstanceState);
    }
}
