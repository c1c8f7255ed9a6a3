/*
 * Hosts ReadMoreArticleListFragment in a container under a titled toolbar.
 */
package com.alveza.sixapp.reader.activity;

import androidx.fragment.app.FragmentTransaction;

import com.alveza.sixapp.R;
import com.alveza.sixapp.reader.fragment.ReadMoreArticleListFragment;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

public class ReadMoreArticleListActivity extends ToolBarCommonActivity {

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_container_layout);
    }

    @Override
    protected void initial() {
        setTitle(R.string.title_read_other_article_list);
        // Skips adding when a fragment is already there, such as one restored after recreation, so
        // no duplicate is stacked; the commit is allowed even after state is saved.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) != null) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_container, new ReadMoreArticleListFragment());
        transaction.commitAllowingStateLoss();
    }
}
