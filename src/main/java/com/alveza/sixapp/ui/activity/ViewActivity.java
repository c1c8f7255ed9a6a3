/*
 * Shows ArticleDetailFragment and routes the back key to that fragment instead of closing. While
 * the page is visible, onResume records a page view with Analytics and reports the activity start
 * to the XGPush SDK. onPause reports the stop, so each resume is paired with a stop notice.
 */
package com.alveza.sixapp.ui.activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analytics.Analytics;
import com.alveza.sixapp.ui.extend.CustomToolBarActivity;
import com.alveza.sixapp.reader.fragment.ArticleDetailFragment;

public class ViewActivity extends CustomToolBarActivity{
    ArticleDetailFragment articleDetailFragment;
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_view);
        // Swipe-back is turned off, so the back key is the only route handled by this screen.
        setSwipeBackEnabled(false);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        articleDetailFragment = new ArticleDetailFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.content_fragment,articleDetailFragment,"ARTICLEDETAIL");
        transaction.commit();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity does not finish here. What happens
        // next depends on the fragment's onRetry.
        articleDetailFragment.onRetry();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.getInstance().trackPage(this,"page02-00");
        // onActivityStarted returns a click result, and the null check covers starts where it
        // returns none. The custom content read below is not used further.
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        if(click != null) {
            click.getCustomContent();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This reports the stop that matches the start sent in onResume.
        XGPushManager.onActivityStoped(this);
    }
}
