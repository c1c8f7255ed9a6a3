/*
 * Shows a guide screen that hosts one ProductGuideFragment and can be opened from any Context
 * through start.
 */
package com.alveza.sixapp.product.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.alveza.base.util.AndroidUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.product.fragment.ProductGuideFragment;
import com.alveza.sixapp.ui.extend.CommonActivity;

public class ProductGuideActivity extends CommonActivity{

    public static void start(Context context){
        // A null context is ignored, and no screen is opened.
        if(context == null) return;

        Intent intent = new Intent(context,ProductGuideActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, because
        // there is no existing task to join.
        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void setupViews() {
        // The window is made fullscreen only when AndroidUtils.hasAndroidP() returns false.
        if(!AndroidUtils.hasAndroidP()){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_introduce);
    }

    @Override
    protected void initial() {
        // A guide restored from saved state, or added by an earlier call, is kept as it is.
        if (getSupportFragmentManager().findFragmentById(R.id.content_fragment) != null) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.content_fragment,new ProductGuideFragment());
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Translucency and light text are set before super.onCreate, so they are in place before
        // the base class's creation steps run.
        setTranslucent(true);
        setDarkText(false);
        super.onCreate(savedInstanceState);
    }
}
