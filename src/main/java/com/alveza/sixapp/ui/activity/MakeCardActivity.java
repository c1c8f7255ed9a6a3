/*
 * Hosts the card-making screen. It reads the launch extras, settles on a numeric type, and passes
 * everything as arguments to a MakeCardFragment placed in the content container. The toolbar
 * action button and the back key are not handled here. Each is turned into an EventBus event, so
 * whatever subscribes to those events decides what sharing and leaving do.
 */
package com.alveza.sixapp.ui.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.MakeCardExitEvent;
import com.alveza.sixapp.controller.event.MakeCardShareBtnEvent;
import com.alveza.sixapp.entity.CardListBean;
import com.alveza.sixapp.ui.extend.CustomToolBarActivity;
import com.alveza.sixapp.ui.fragment.MakeCardFragment;

import org.greenrobot.eventbus.EventBus;

public class MakeCardActivity extends CustomToolBarActivity {

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_make_card_root_layout);

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        // The type may arrive as an int or as a string under the same "type" key. A string that
        // parses to a positive number wins. For example, "3" gives 3, while "0", "-2", text or a
        // missing string keep the int extra. If the extra holds a string, getIntExtra falls back
        // to the default 0.
        int type = getIntent().getIntExtra("type", 0);
        String typeString = getIntent().getStringExtra("type");
        try {
            int  typeTemp = Integer.valueOf(typeString);
            if(typeTemp > 0){
                type = typeTemp;
            }
        }catch (Exception e){
            //type 不是数字字符串时沿用整型参数
        }

        String title = getIntent().getStringExtra("title");
        String id = getIntent().getStringExtra("id");
        String cardId = getIntent().getStringExtra("cardId");
        String enter = getIntent().getStringExtra("enter");
        // This is null when no "cardBean" extra was passed, and the null is forwarded to the
        // fragment unchanged.
        CardListBean.CardBean cardBean = (CardListBean.CardBean) getIntent().getSerializableExtra("cardBean");
        setTitle(R.string.remind_default_title);
        setActionIcon(R.drawable.nav_icon_share);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        MakeCardFragment makeCardFragment = new MakeCardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("title",title);
        bundle.putString("id",id);
        bundle.putString("cardId",cardId);
        bundle.putString("enter", enter);
        bundle.putSerializable("cardBean",cardBean);
        makeCardFragment.setArguments(bundle);
        // The tag "MAKECARD" is how this fragment can be looked up again from the FragmentManager.
        transaction.add(R.id.content_fragment,makeCardFragment,"MAKECARD");
        transaction.commit();

        setSwipeBackEnabled(false);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onActionClick() {
        super.onActionClick();
        // The share action is only announced on the bus, after the base class has handled the
        // click.
        EventBus.getDefault().post(new MakeCardShareBtnEvent());
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key does not finish the activity by itself. It only
        // posts the exit event, and closing is left to its subscriber.
        EventBus.getDefault().post(new MakeCardExitEvent());
    }
}
