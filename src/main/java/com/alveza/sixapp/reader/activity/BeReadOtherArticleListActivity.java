/*
 * Shows the other read-article list screen by inflating the shared container layout, setting its
 * title and placing one BeReadOtherArticleListFragment in the fl_container slot.
 */
package com.alveza.sixapp.reader.activity;

import androidx.fragment.app.FragmentTransaction;

import com.alveza.sixapp.R;
import com.alveza.sixapp.reader.fragment.BeReadOtherArticleListFragment;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

public class BeReadOtherArticleListActivity extends ToolBarCommonActivity {
    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_container_layout);
    }

    @Override
    protected void initial() {
        setTitle(R.string.title_read_other_article_list);
        // Returning when fl_container already holds a restored fragment keeps recreation from
        // adding a second copy, and commitAllowingStateLoss lets the add go through even after
        // state was saved.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) != null) return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fl_container, new BeReadOtherArticleListFragment());
        ft.commitAllowingStateLoss();
    }
}
