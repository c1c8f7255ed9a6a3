/*
 * Shows a toolbar screen titled with title_promotion_article whose only content is a
 * PromotionListFragment added to fl_container.
 */
package com.alveza.sixapp.promotion.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alveza.sixapp.R;
import com.alveza.sixapp.promotion.fragment.PromotionListFragment;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

public class PromotionArticleActivity extends ToolBarCommonActivity {

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_container_layout);
    }

    @Override
    protected void initial() {
        setTitle(getString(R.string.title_promotion_article));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = new PromotionListFragment();
        Bundle bundle = new Bundle();
        // The fragment's only argument is type "article". commitAllowingStateLoss avoids an
        // exception if state was already saved.
        bundle.putString("type", "article");
        fragment.setArguments(bundle);
        transaction.add(R.id.fl_container, fragment);
        transaction.commitAllowingStateLoss();
    }
}
