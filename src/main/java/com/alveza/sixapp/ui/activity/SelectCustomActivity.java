/*
 * Lets the user pick a customer from CustomManager's list, with a side index bar for jumping by
 * letter. The action_type extra decides what a pick does: 1 opens a follow-record screen, and
 * anything else returns the customer to the caller and finishes. The customs list is shared by the
 * click handler, the index jump and the empty check. It is swapped out whenever a
 * CustomChangeEvent of type 1 or 3 arrives. initListeners uses the views that initData looks up,
 * so initData must run first.
 */
package com.alveza.sixapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.CustomChangeEvent;
import com.alveza.sixapp.util.ToastUtil;
import com.alveza.sixapp.entity.Custom;
import com.alveza.sixapp.manager.CustomManager;
import com.alveza.sixapp.ui.adapter.CustomListAdapter;
import com.alveza.sixapp.ui.extend.CustomToolBarActivity;
import com.alveza.sixapp.ui.widget.SideBar;
import com.alveza.sixapp.util.LogUtil2;
import com.alveza.sixapp.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectCustomActivity extends CustomToolBarActivity implements SideBar.OnTouchingLetterChangedListener{

    private ListView customListView = null;
    private CustomListAdapter adapter = null;
    List<Custom> customs = null;
    private SideBar sideBar;
    private static String actionTypeExtra = "action_type";
    private int actionType = 0;

    /**
     * This uses startActivity, so no result comes back to the launching activity. The default
     * branch's setResult only reaches callers that start this screen for a result themselves.
     */
    public static void start(Activity activity, int action){
        Intent intent = new Intent(activity,SelectCustomActivity.class);
        intent.putExtra(actionTypeExtra,action);
        activity.startActivity(intent);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_select_customlist);
        setTitle("选择客户");
        actionType = getIntent().getIntExtra(actionTypeExtra,0);
    }

    @Override
    protected void initListeners() {
        customListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position indexes customs directly, so the adapter rows must match that
                // list one for one.
                Custom value = customs.get(i);
                handleSelection(value);
            }
        });
        sideBar.setOnTouchingLetterChangedListener(this);
    }

    private void handleSelection(Custom custom){
        switch (actionType){
            case 1:{
                // With action 1 the pick opens AddFollowRecordActivity and this screen stays open
                // underneath.
                AddFollowRecordActivity.startRecord(this,custom,true,true);
                break;
            }
            default:{
                // The picked customer goes back under the "custom" extra with RESULT_OK, then the
                // screen closes.
                Intent intent = new Intent();
                intent.putExtra("custom",custom);
                setResult(RESULT_OK,intent);
                finish();
            }
        }
    }

    @Override
    protected void initData() {
        customListView = (ListView) findViewById(R.id.customlist);
        sideBar = (SideBar)findViewById(R.id.layout_sideBar);
    }
    /**
     * Builds the side bar letters from the rows marked first, skipping empty flags and duplicates
     * and keeping list order. For example, flags A(first), A, B(first), B(first) give ["A", "B"].
     */
    private void setupIndexBar(List<Custom> customList){
        List<String> headList = new ArrayList<>();
        for (Custom item: customList){
            String value = item.getIndexFlag();
            if(item.isFirst() && StringUtil.isNotEmpty(value) && !headList.contains(value)){
                headList.add(item.getIndexFlag());
            }
        }
        String[] charArray = new String[headList.size()];
        sideBar.setIndexChars(headList.toArray(charArray));
    }
    @Override
    protected void loadData() {
        LogUtil2.log("custom", AccountManager.getInstance().getAccount().userId);
        // The same list instance is handed to the adapter, so the click handler and the index jump
        // see the rows the adapter shows.
        customs = CustomManager.getInstance().getCustoms();
        adapter = new CustomListAdapter(SelectCustomActivity.this);
        adapter.setData(customs);
        adapter.setShowIndex(true);
        customListView.setAdapter(adapter);
        setupIndexBar(customs);
        updateEmptyState();
    }

    /**
     * Only change types 1 and 3 reload the list. Before loadData creates the adapter, customs is
     * replaced but nothing is redrawn. The index bar is not rebuilt here, so its letters stay as
     * loadData set them.
     */
    public void onEventMainThread(CustomChangeEvent event){
        //客户列表变化，重新获取数据
        if(event.changeEvent == 1 || event.changeEvent == 3){
            customs = CustomManager.getInstance().getCustoms();
            if(adapter != null){
                adapter.setData(customs);
                adapter.notifyDataSetChanged();
                updateEmptyState();
            }
        }
    }

    @Override
    public void onRefresh() {
    }


    @Override
    protected void onActionClick() {
        super.onActionClick();
        // The launching intent is reused and retargeted, so AddCustomActivity receives the same
        // extras, including action_type.
        Intent intent = getIntent();
        intent.setClass(this, AddCustomActivity.class);
        startActivity(intent);
    }

    public void updateEmptyState(){
        if(customs.size() == 0){   //没有客户，隐藏列表
            customListView.setVisibility(View.GONE);
            //显示空数据的提示
            if(CustomManager.getInstance().isLoaded()){
                ToastUtil.show(this,"暂无客户，请先添加客户");
            }
        }else {
            customListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        // The first row whose flag equals letter calls setSelection, so the first matching row ends up
        // selected. A letter with no match leaves the position unchanged.
        for (int i =0; i< adapter.getCount(); i++){
            Custom custom = customs.get(i);
            if(custom != null && custom.getIndexFlag() != null){
                if(custom.getIndexFlag().equals(letter)){
                    customListView.setSelection(i);
                    break;
                }
            }
        }
    }
}
