/*
 * Shows ChatFragment in the content container under the tag "NEWSLIST". It has no listeners,
 * refresh or data loading of its own.
 */
package com.alveza.sixapp.ui.activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.extend.CustomToolBarActivity;
import com.alveza.sixapp.ui.fragment.ChatFragment;

public class NewsListActivity extends CustomToolBarActivity {
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_newslist_layout);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment is created without arguments, so it gets no launch extras from this
        // activity.
        ChatFragment newslist = new ChatFragment();
        transaction.add(R.id.content_fragment,newslist,"NEWSLIST");
        transaction.commit();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    protected void loadData() {

    }
}
