/*
 * Inflates the article list layout and loads nothing over the network; its load step goes straight
 * to the content state.
 */
package com.alveza.sixapp.ui.fragment;

import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.extend.NetControlFragment;

public class ReaderListFragment extends NetControlFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_article_list_layout;
    }

    @Override
    protected void initView() {
        setupViews();
        setupListeners();
        super.initView();
    }

    private void setupViews() {

    }

    private void setupListeners() {

    }

    @Override
    protected void loadData() {
        // Nothing is fetched, so the content state is shown at once instead of waiting for a
        // reply.
        showContent();
    }
}
