/*
 * Shows the member center: a pull-to-refresh list of the month's activities, set between a profile
 * header and a footer and filled from a member-detail request. initViews builds the list and
 * attaches the header, the footer and the click listener. loadData, a pull-down and a login
 * success each call requestMemberDetail, and the answer comes back as a MemberEvent that fills the
 * adapter, header and footer together. Tapping an activity stores its URL, then either opens it
 * or, when nobody is logged in, starts the login screen instead.
 */
package com.alveza.sixapp.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analytics.Analytics;
import com.alveza.sixapp.controller.UserController;
import com.alveza.sixapp.controller.event.InfoUpdateEvent;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.controller.event.MemberEvent;
import com.alveza.sixapp.util.ToastUtil;
import com.alveza.sixapp.navigation.SiteNavigator;
import com.alveza.sixapp.navigation.SiteUrls;
import com.alveza.sixapp.ui.adapter.MemberAdapter;
import com.alveza.sixapp.ui.activity.LoginActivity;
import com.alveza.sixapp.ui.extend.BaseFragment3;
import com.alveza.sixapp.ui.widget.MemberCenterFootView;
import com.alveza.sixapp.ui.widget.MemberCenterHeadView;
import com.alveza.sixapp.ui.widget.XListView.XListView;

import java.util.HashMap;
import java.util.Map;

public class MemberFragment extends BaseFragment3 implements AdapterView.OnItemClickListener,XListView.OnXListViewListener{

    private  XListView listView;
    private MemberAdapter adapter;
    private MemberCenterHeadView headView;
    private MemberCenterFootView footView;
    /**
     * URL of the last tapped activity, set in onItemClick before the login check, so
     * openActivityPage, which takes no argument, opens whichever row was tapped last.
     */
    private String activityUrl;

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frament_member_center_layout;
    }

    @Override
    protected void initViews() {
        initListView();

        bindListeners();
    }

    @Override
    protected void loadData() {
        requestMemberDetail();
    }

    protected void initListView(){
        listView  = (XListView)getRootView().findViewById(R.id.listview);
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        adapter = new MemberAdapter(getActivity());
        listView.setAdapter(adapter);

        headView = new MemberCenterHeadView(getActivity());
        footView  = new MemberCenterFootView(getActivity());

        // Header and footer are added as unselectable rows, so taps on them are not handled as
        // activity items; they still shift list positions, which onItemClick corrects for.
        listView.addHeaderView(headView,null,false);
        listView.addFooterView(footView,null,false);
    }

    protected void bindListeners(){

        listView.setOnItemClickListener(this);
    }

    /**
     * 请求会员信息
     */
    protected void requestMemberDetail(){
        // Only starts the request; the result arrives later as a MemberEvent handled below.
        UserController.getMemberDetail();
    }

    /**
     * 引导用户到活动界面
     */
    public void openActivityPage(){
        SiteNavigator.getInstance().navigate(getActivity(), SiteUrls.resolve(activityUrl));

        Map<String,String> map =new HashMap<>();
        map.put("url",activityUrl);
        Analytics.getInstance().trackEvent(getActivity(), "page06_activites",map);
    }

    public void resetHeader(){
        headView.openPayLink();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        requestMemberDetail();
    }

    @Override
    public void onLoadMore() {}

    /**
     * 账号信息有更新，刷新账号状态
     */
    public void onEventMainThread(InfoUpdateEvent event){
        headView.refreshLoginState();
    }

    @Override
    public void onEventMainThread(LoginSuccessEvent event){
        // The header is updated first so the logged-in state shows at once, then member detail is
        // fetched again for the new account.
        headView.refreshLoginState();
        requestMemberDetail();

    }

    /**
     * 更新列表，显示刷新时间
     */
    public void onEventMainThread(MemberEvent event){

        // State 1 carries loaded data and state 3 a failure; on failure a full error screen
        // replaces an empty list, while a list already showing data stays and only gets a toast.
        switch (event.state){
            case 1:
                adapter.setData(event.data.getMonth_activity());
                headView.setData(event.data);
                footView.setData(event.data);
                showContent();
                break;
            case 3:
                if(adapter.isEmpty())
                    showError();
                else showToastError();
                break;
        }
        // These run for every state, so the pull-down indicator stops and the refresh time updates
        // even after a failure.
        listView.setRefreshTime(System.currentTimeMillis());
        listView.stopRefresh();
        ToastUtil.dismiss();
    }

    /**
     * 判断是否登录，进入活动界面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header rows first, so subtracting getHeaderViewsCount gives the
        // adapter index: with two header rows, position 5 maps to adapter item 3.
        activityUrl = adapter.getItem(position-listView.getHeaderViewsCount()).getActivity_url();
        if(AccountManager.getInstance().isLoggedIn()){
            openActivityPage();
        }else{
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            // Request code 106 lets the host activity recognise the login result; on this path the
            // fragment itself does not open the page.
            getActivity().startActivityForResult(intent, 106);
            Analytics.getInstance().trackEvent(getActivity(), "gologin", getString(R.string.member_month_activity));
        }
    }


}
