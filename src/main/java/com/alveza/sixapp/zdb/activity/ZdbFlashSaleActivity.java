/*
 * Shows the flash-sale screen by placing a ZdbFlashSaleFragment into fl_container of the shared
 * container layout under its toolbar title.
 */
package com.alveza.sixapp.zdb.activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.zdb.fragment.ZdbFlashSaleFragment;

public class ZdbFlashSaleActivity extends ToolBarCommonActivity {

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_container_layout);
        setTitle(R.string.title_flash_sale);
    }

    @Override
    protected void initial() {
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ts = fm.beginTransaction();
        final ZdbFlashSaleFragment l = new ZdbFlashSaleFragment();
        ts.add(R.id.fl_container, l);
        // The commit is allowed even after the activity's state was saved, so this fragment add
        // may be lost if the activity is later restored.
        ts.commitAllowingStateLoss();
    }

}
