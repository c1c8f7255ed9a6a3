/*
 * Titled screen that holds a single who-looked-at-me list fragment, with a help button on the
 * right of the toolbar.
 */
package com.alveza.sixapp.reader.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alveza.sixapp.R;
import com.alveza.sixapp.reader.fragment.WhoLookMeListFragment;
import com.alveza.sixapp.ui.dialog.WhoLookMeHelpDialog;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

public class WhoLookMeListActivity extends ToolBarCommonActivity {


    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_container_layout);
    }

    @Override
    protected void initial() {
        setTitle(R.string.title_read_article_list);
        setRightButtonText(R.string.help);
        // Returns after the title and button are set, so a recreated activity keeps both but does
        // not add a second fragment.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) != null) return;

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new WhoLookMeListFragment();

        fragmentTransaction.add(R.id.fl_container, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void rightAction() {
        // A new help dialog is built on every tap of the right button.
        WhoLookMeHelpDialog dialog = new WhoLookMeHelpDialog(this);
        dialog.show();
    }
}
