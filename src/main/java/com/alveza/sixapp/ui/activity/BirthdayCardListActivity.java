/*
 * Hosts the birthday card list by placing a CardFragment, configured for birthday cards, into the
 * shared container layout.
 */
package com.alveza.sixapp.ui.activity;

import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.fragment.CardFragment;

/**
 * 生日贺卡列表界面
 */
public class BirthdayCardListActivity extends ToolBarCommonActivity implements View.OnClickListener {
    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_container_layout);
    }

    @Override
    protected void initial() {
        setTitle("生日贺卡");
        showCardFragment();
    }

    //显示生日贺卡列表
    private void showCardFragment() {
        // A new fragment replaces whatever is in fl_container on each call. It gets card type id 0
        // and the BIRTHDAY load type before the transaction commits.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        CardFragment cardFragment = new CardFragment();
        cardFragment.setCardTypeId(0);
        cardFragment.setLoadType(CardFragment.LoadType.BIRTHDAY);
        fragmentTransaction.replace(R.id.fl_container, cardFragment);
        fragmentTransaction.commit();
    }

}
