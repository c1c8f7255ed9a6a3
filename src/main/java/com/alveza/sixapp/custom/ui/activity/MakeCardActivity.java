/*
 * Hosts MakeCardFragment and passes activity-level input on to it. The Intent's type, title, id,
 * cardId, enter and cardBean extras become the fragment's arguments. The toolbar share action and
 * the back key are turned into MakeCardShareBtnEvent and MakeCardExitEvent posts on the default
 * EventBus. Activity results go both to the fragment and to UMShareAPI's result handling.
 */
package com.alveza.sixapp.custom.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.umeng.socialize.UMShareAPI;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.Permissions;
import com.alveza.sixapp.controller.event.MakeCardExitEvent;
import com.alveza.sixapp.controller.event.MakeCardShareBtnEvent;
import com.alveza.sixapp.custom.ui.fragment.MakeCardFragment;
import com.alveza.sixapp.entity.CardListBean;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

import org.greenrobot.eventbus.EventBus;

public class MakeCardActivity extends ToolBarCommonActivity {
    /**
     * Kept so that onActivityResult can forward results to it; it is null until initFragment runs.
     */
    private MakeCardFragment makeCardFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Permissions.request(this, 103);
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_make_card_root_layout);
    }

    @Override
    protected void initial() {
        initFragment();
    }

    protected void initFragment(){
        int restoreType=getIntent().getIntExtra("type", 0);
        // Older launches pass "type" as a string: "4" replaces the int value. When the extra is an
        // int, getStringExtra returns null, the parse fails and the int is kept. A string "0" or a
        // negative one leaves the getIntExtra default of 0 in place.
        String type = getIntent().getStringExtra("type");
        try{
            int tempId = Integer.valueOf(type);
            restoreType = tempId>0?tempId:restoreType;
        }catch (Exception e){}

        String title=getIntent().getStringExtra("title");
        String restoreId=getIntent().getStringExtra("id");
        String cardId=getIntent().getStringExtra("cardId");
        String restoreEnter=getIntent().getStringExtra("enter");
        CardListBean.CardBean restoreCardBean=(CardListBean.CardBean)getIntent().getSerializableExtra("cardBean");
        setTitle(R.string.remind_default_title);
        setRightButtonImage(R.drawable.nav_icon_share);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        makeCardFragment=new MakeCardFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("type",restoreType);
        bundle.putString("title",title);
        bundle.putString("id",restoreId);
        bundle.putString("cardId",cardId);
        bundle.putString("enter",restoreEnter);
        bundle.putSerializable("cardBean",restoreCardBean);
        makeCardFragment.setArguments(bundle);
        // Uses add with the tag "MAKECARD" so the fragment can be looked up by that tag.
        transaction.add(R.id.content_fragment,makeCardFragment,"MAKECARD");
        transaction.commit();
        // The share icon is set above, but the right button starts hidden.
        setRightButtonVisible(false);
        analyAppClick(this,getContentView(),"分享点击");
    }

    @SensorsTrace(type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view,
            @SensorsTraceParam("event_type") String eventType) {

    }
    @Override
    protected void rightAction() {
        super.rightAction();
        // The share click is only broadcast; subscribers to MakeCardShareBtnEvent carry out the
        // sharing.
        EventBus.getDefault().post(new MakeCardShareBtnEvent());
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so the back key does not close the activity itself;
        // the handler of MakeCardExitEvent decides what happens.
        EventBus.getDefault().post(new MakeCardExitEvent());
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result goes to the fragment first, when it exists, and then to UMShareAPI in every
        // case.
        if (makeCardFragment != null) {
            makeCardFragment.onActivityResult(requestCode, resultCode, data);
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
