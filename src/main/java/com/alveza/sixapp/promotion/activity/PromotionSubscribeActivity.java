/*
 * Hosts PromotionSubscribeFragment in a toolbar activity: initial sets the title and adds the
 * fragment to fl_container, and each activity onResume calls the fragment's onResume directly.
 */
package com.alveza.sixapp.promotion.activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alveza.sixapp.R;
import com.alveza.sixapp.promotion.fragment.PromotionSubscribeFragment;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

public class PromotionSubscribeActivity extends ToolBarCommonActivity {

    PromotionSubscribeFragment subscribeFragment;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_container_layout);
    }

    @Override
    protected void initial() {
        setTitle(R.string.title_promotion_subscribe);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        subscribeFragment = new PromotionSubscribeFragment();
        transaction.add(R.id.fl_container, subscribeFragment);
        // commitAllowingStateLoss lets the add proceed even after state is saved, though the
        // transaction may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guards against a resume arriving while the fragment has not been created.
        if (subscribeFragment != null) {
            subscribeFragment.onResume();
        }
    }
}
