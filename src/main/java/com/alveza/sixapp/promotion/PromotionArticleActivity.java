/*
 * Hosts a single PromotionListFragment in fl_container under the article title string, passing
 * only the article type so the fragment's presenter loads article promotions.
 */
package com.alveza.sixapp.promotion;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

/**
 * 文章
 */

public class PromotionArticleActivity extends ToolBarCommonActivity
{
    @Override
    protected void setupViews()
    {
        setContentView(R.layout.activity_container_layout);
    }

    @Override
    protected void initial()
    {
        setTitle(getString(R.string.title_promotion_article));

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        PromotionListFragment f = new PromotionListFragment();
        Bundle bundle = new Bundle();
        // No "ids" or "category_id" argument is given here, unlike the detail and home screens.
        bundle.putString("type", IPromotionPresenter.typeArticle);
        f.setArguments(bundle);

        ft.add(R.id.fl_container, f);
        ft.commitAllowingStateLoss();
    }
}
