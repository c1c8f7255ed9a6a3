/*
 * Titled screen that holds a single who-looked article list fragment in its container layout.
 */
package com.alveza.sixapp.reader.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alveza.sixapp.R;
import com.alveza.sixapp.reader.fragment.WhoLookArticleListFragment;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

public class WhoLookArticleListActivity extends ToolBarCommonActivity {


    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_container_layout);
    }

    @Override
    protected void initial() {
        setTitle(R.string.title_article_reader_list);
        // If the container already holds a fragment, as after the activity is recreated, a second
        // one is not added.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) != null) return;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new WhoLookArticleListFragment();
        fragmentTransaction.add(R.id.fl_container, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

}
