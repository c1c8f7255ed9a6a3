/*
 * Full-screen host for the product guide. launch starts it from any context, setupViews sets the
 * window flags and layout, and initial places a single ProductGuideFragment in content_fragment.
 */
package com.alveza.sixapp.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.WindowManager;

import com.alveza.base.util.AndroidUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.extend.BaseActivity;

/**
 * 产品教育首页
 */
public class ProductGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupViews() {
        // Below Android P the window is made fullscreen here; on P and later this flag is not set.
        if (AndroidUtils.hasAndroidP() == false) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_introduce);
    }

    /**
     * activity 启动方法
     *
     * @param context
     */
    public static void launch(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, ProductGuideActivity.class);
            // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity;
            // a null context does nothing.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void initial() {
        //获取
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(R.id.content_fragment) != null) {
            return;
        }
        //开启一个事务
        FragmentTransaction transaction = fm.beginTransaction();
        //往事务中添加fragment
        ProductGuideFragment welcomeFragment = new ProductGuideFragment();
        // Added only when no fragment was restored from saved state.
        transaction.add(R.id.content_fragment, welcomeFragment);
        transaction.commit();
    }
}
