/*
 * Shows a list of cards by putting a CardFragment in fl_container, set up from the launching
 * Intent's loadType, cardType and id extras. initial() reads those extras, maps the activity's
 * LOAD_TYPE_* codes onto CardFragment.LoadType values, and then commits the fragment.
 */
package com.alveza.sixapp.custom.ui.activity;

import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.fragment.CardFragment;

public class CardListActivity extends ToolBarCommonActivity{
    public static final int  LOAD_TYPE_NONE=-1;
    public static final int  LOAD_TYPE_BIRTHDAY=0;
    public static final int  LOAD_TYPE_HOLIDAY=1;
    public static final int  LOAD_TYPE_SCENE=2;
    /**
     * Holds one of the LOAD_TYPE_* codes; initial() always overwrites it from the Intent, so this
     * default only stands until then.
     */
    int loadType = LOAD_TYPE_BIRTHDAY;//生日分类
    int cardType=0;
    String title=null;


    /**
     * Adds no extras, so initial() sees LOAD_TYPE_NONE and takes the fallback path, which ends as
     * a holiday list with cardType 0.
     */
    public static void start(Context context) {
        if(context!=null){
            Intent intent = new Intent(context, CardListActivity.class);
            context.startActivity(intent);
        }
    }

    @Override protected void setupViews() {
        setContentView(R.layout.activity_bless_grid_layout);
    }

    @Override protected void initial() {
        title = getIntent().getStringExtra("title");
        loadType = getIntent().getIntExtra("loadType",LOAD_TYPE_NONE);
        cardType = getIntent().getIntExtra("cardType",0);
        //兼容老逻辑跳转
        if(loadType==LOAD_TYPE_NONE){
            // Older launches pass the category as a string "id": "12" gives cardType 12, while
            // "0", a negative number, a missing extra or non-numeric text keeps the cardType
            // extra, because the parse exception is swallowed.
            String temp = getIntent().getStringExtra("id");
            try{
                int tempId = Integer.valueOf(temp);
                cardType = tempId>0?tempId:cardType;
            }catch (Exception e){}
            loadType = LOAD_TYPE_HOLIDAY;
        }
        setTitle(R.string.remind_default_title);
        CardFragment fragment = new CardFragment();
        fragment.setCardTypeId(cardType);
        // A loadType outside the three known codes leaves the fragment's load type unset.
        if (loadType == LOAD_TYPE_BIRTHDAY) {
            fragment.setLoadType(CardFragment.LoadType.BIRTHDAY);//生日查找
        } else if (loadType == LOAD_TYPE_HOLIDAY) {
            fragment.setLoadType(CardFragment.LoadType.HOLIDAY_WITH_ID);// 节日查找
        } else if (loadType == LOAD_TYPE_SCENE) {
            fragment.setLoadType(CardFragment.LoadType.SCENE_WITH_ID);//场景查找
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace removes whatever fragment fl_container already holds before adding this one.
        transaction.replace(R.id.fl_container, fragment);
        transaction.commit();
    }
}
