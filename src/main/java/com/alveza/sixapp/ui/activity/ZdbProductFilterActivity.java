/*
 * Shows the product filter screen: sets a shared layout and a title, then places one filter
 * fragment in its content container.
 */
package com.alveza.sixapp.ui.activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.fragment.ZdbProductFilterFragment;

public class ZdbProductFilterActivity extends ToolBarCommonActivity {
    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_view);
        setTitle(R.string.zdb_filter);
    }

    @Override
    protected void initial() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // The fragment goes into the content_fragment container of activity_view, and commit
        // schedules the change rather than running it at once.
        fragmentTransaction.add(R.id.content_fragment, new ZdbProductFilterFragment());
        fragmentTransaction.commit();
    }
}
