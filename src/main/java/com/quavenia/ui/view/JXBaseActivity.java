package com.quavenia.ui.view;

import android.app.Activity;

import com.quavenia.ui.JXUiHelper;

/**
 * Base of the customer-service pages: it keeps JXUiHelper told whether they are in front.
 */
public class JXBaseActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        JXUiHelper.getInstance().setInForeground(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JXUiHelper.getInstance().setInForeground(false);
    }
}
