/*
 * Hosts ZdbCommonProductFragment under a title as the featured product list. start is the entry
 * point for callers; initial adds a new fragment into content_fragment, and onActivityResult
 * passes results on to UMShareAPI so that share flows started from this screen can complete.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.FragmentTransaction;

import com.umeng.socialize.UMShareAPI;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.zdb.fragment.ZdbCommonProductFragment;

/**
 * @describe  主推产品界面
 */

public class ZdbCommonListActivity extends ToolBarCommonActivity {


    public static void start(Context context){
        context.startActivity(new Intent(context,ZdbCommonListActivity.class));
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_view);
        setTitle(R.string.zdb_comm_title);
    }

    @Override
    protected void initial() {
        // The fragment is added, not replaced, so each run of initial puts one more instance into
        // the container.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        ZdbCommonProductFragment fragment = new ZdbCommonProductFragment();
        transaction.add(R.id.content_fragment, fragment);
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share screens return here, so results must reach UMShareAPI after the normal handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
