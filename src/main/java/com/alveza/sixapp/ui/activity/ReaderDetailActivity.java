package com.alveza.sixapp.ui.activity;

import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.reader.fragment.ArticleDetailFragment;

/**
 * Reads one article (extras articleId, articleLink, f_source) in ArticleDetailFragment, which reads
 * them from this activity's intent.
 */
public class ReaderDetailActivity extends ToolBarCommonActivity {

    private ArticleDetailFragment fragment;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_container_layout);
    }

    @Override
    protected void initial() {
        if (fragment != null) {
            return;
        }
        fragment = new ArticleDetailFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_container, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Results of activities this page started itself (login for sharing, request code 200) go on
     * to the fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null && (requestCode & 0xffff0000) == 0) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back walks the article's page history first, then closes.
     */
    @Override
    public void onBackPressed() {
        if (fragment != null && fragment.isAdded()) {
            fragment.onRetry();
        } else {
            super.onBackPressed();
        }
    }
}
