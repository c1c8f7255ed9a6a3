/*
 * Shows the promotions of one publisher: reads the publisher id and title from the intent and
 * hosts a PromotionListFragment of type publisher in the container.
 */
package com.alveza.sixapp.promotion;

import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;

import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

public class PromotionPublisherActivity extends ToolBarCommonActivity {
    private String publisherId;
    private String title;
    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_container_layout);
    }

    @Override
    protected void initial() {
        publisherId = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        // A missing title shows as empty text.
        setTitle(TextUtils.isEmpty(title)?"" : title);
        // After recreation the restored fragment is already in the container, so adding another
        // would stack a duplicate list.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) != null) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        PromotionListFragment fragment = new PromotionListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type","publisher");
        bundle.putString("publisher_id",publisherId);
        fragment.setArguments(bundle);
        transaction.add(R.id.fl_container,fragment);
        // Commits even if the activity state has already been saved.
        transaction.commitAllowingStateLoss();
    }
}
