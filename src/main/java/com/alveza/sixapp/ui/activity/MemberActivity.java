/*
 * Shows MemberFragment in the content container under the title from tab_member. It also forwards
 * two activity results to that fragment. This lets screens started from the member page trigger a
 * header reset or opening of a follow-up page when they return with RESULT_OK.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Intent;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.extend.CustomToolBarActivity;
import com.alveza.sixapp.ui.fragment.MemberFragment;

public class MemberActivity extends CustomToolBarActivity {
    /**
     * This is kept so onActivityResult can reach the fragment. It stays null until initData runs.
     */
    MemberFragment memberFragment;
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_member);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        setTitle(R.string.tab_member);
        memberFragment = new MemberFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.content_fragment,memberFragment,"Member");
        transaction.commit();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    protected void loadData() {

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are routed. Request code 105 calls resetHeader, 106 calls
        // openActivityPage, and any other code is ignored.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case 105:{
                    // The null check skips results that arrive before initData has created the
                    // fragment.
                    if(memberFragment != null && memberFragment instanceof MemberFragment){
                        ((MemberFragment)memberFragment).resetHeader();
                    }
                    break;
                }
                case 106:{
                    if(memberFragment != null && memberFragment instanceof MemberFragment) {
                        ((MemberFragment)memberFragment).openActivityPage();
                    }
                    break;
                }
            }
        }
    }
}
