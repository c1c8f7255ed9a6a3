/*
 * Lists reminders of three kinds (customer birthdays, holidays and policy renewals) and opens the
 * matching card list or web page when a row is tapped. initView finds the views, binds listeners
 * and then creates the adapter and RemindPresenter, in that order. Data loads only when a user is
 * logged in, and pull-to-refresh asks the presenter again. The presenter calls back into
 * showLoadingView, hideLoadingView, showReminders and onLoadFailed to switch between the loading
 * overlay, the list and the guide view. onDestroy releases the presenter.
 */
package com.alveza.sixapp.custom.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.alveza.base.util.URLUtil;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.entity.Insurance;
import com.alveza.sixapp.custom.entity.RemindBean;
import com.alveza.sixapp.custom.iview.CustomRemindView;
import com.alveza.sixapp.custom.ui.activity.CardListActivity;
import com.alveza.sixapp.entity.Holiday;
import com.alveza.sixapp.presenter.RemindPresenter;
import com.alveza.sixapp.ui.activity.WebActivity;
import com.alveza.sixapp.ui.adapter.CustomRemindAdapter;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.widget.XListView.XListView;
import com.alveza.sixapp.util.PreventContinuousClickUtil;

import java.util.Collections;
import java.util.List;

/**
 *
 * 类: 提醒的详细列表 客户/节日/保单到期
 *
 */
public class CustomRemindFragment extends BaseFragment implements AdapterView.OnItemClickListener,CustomRemindView,XListView.IXListViewListener {

    RelativeLayout rootView;
    XListView listView;
    View guideView;
    /**
     * Null whenever the loading overlay is not attached; it is inflated when needed and dropped on
     * hide.
     */
    View loadingView;

    CustomRemindAdapter adapter;

    RemindPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_remind_layout;
    }

    @Override
    protected void initView() {
        // initPresenter uses listView, so findViews must run first.
        findViews();
        bindListeners();
        initPresenter();
    }

    protected void findViews(){
        rootView=(RelativeLayout)getRootView().findViewById(R.id.root_view);
        listView = (XListView)getRootView().findViewById(R.id.remind_listview);
        guideView=getRootView().findViewById(R.id.remind_guideview);
        // The guide stays visible until showReminders receives a non-empty list.
        guideView.setVisibility(View.VISIBLE);

        // Only pull-to-refresh is enabled; startRefresh shows the refresh header while the first
        // load is pending.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.startRefresh();
    }

    protected void bindListeners(){
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
    }

    protected void initPresenter(){
        adapter = new CustomRemindAdapter(getActivity());
        listView.setAdapter(adapter);
        presenter=new RemindPresenter(this);
        // When no user is logged in, no request is made and the guide view stays shown.
        if(AccountManager.getInstance().isLogin()){
            presenter.refresh();
        }
    }

    @Override
    public void showReminders(List<RemindBean> list) {
        // A null list and an empty list are treated the same and both take the else branch.
        if(list!=null&&!list.isEmpty()){
            listView.setVisibility(View.VISIBLE);
            guideView.setVisibility(View.GONE);
            adapter.setData(list);
        }else{
            guideView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            // Passing the shared immutable empty list clears any rows the adapter held before.
            adapter.setData(Collections.EMPTY_LIST);
        }
    }

    @Override
    public void hideLoadingView() {
        rootView.removeView(loadingView);
        // Setting the field to null makes the next showLoadingView inflate a new overlay instead
        // of re-adding this one.
        loadingView=null;
        listView.stopRefresh();
        listView.setRefreshTime(System.currentTimeMillis());
    }

    @Override
    public void showLoadingView() {
        if(loadingView==null){
            loadingView=View.inflate(getActivity(), R.layout.view_loading_state_layout, null);
        }
        // The list is hidden under the overlay; showReminders or onLoadFailed makes it visible
        // again.
        listView.setVisibility(View.GONE);
        rootView.addView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onLoadFailed() {
        hideLoadingView();
        // hideLoadingView does not restore the list, so a failed load shows it here to avoid
        // leaving a blank screen.
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCountChanged(int count) {

    }

    @Override
    public void onRefresh() {
        presenter.refresh();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(presenter!=null){
            // Setting the field to null lets a repeated onDestroy skip the release.
            presenter.onDestroy();
            presenter=null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Taps that come too quickly after the previous one are ignored, so two activities are not
        // started.
        if(PreventContinuousClickUtil.isContinuousClick()){
            return ;
        }
        // The pull header counts as a row; with one header, tapping it gives i=0, so position=-1
        // and the tap is skipped, while i=3 maps to item 2.
        int position=i-listView.getHeaderViewsCount();
        if(position>=0){
            RemindBean bean=adapter.getItem(position);
            // bean.data must match its type: 2 holds a Custom, 3 an Insurance and 1 a Holiday. Any
            // other type does nothing.
            switch (bean.type){
                case 2:
                    sendBirtyDayCard((Custom) bean.data);
                    break;
                case 3:
                    sendInsureRemind((Insurance)bean.data);
                    break;
                case 1:
                    sendHolidayCard((Holiday)bean.data);
                    break;
            }
        }
    }

    @EventTrace("app-customer-tips-birth")
    private void sendBirtyDayCard(Custom custom){
        Intent intent=new Intent(getActivity(), CardListActivity.class);
        intent.putExtra("title",custom.name);
        // The birthday card list loads by customer (loadType 0 with customId), while the holiday
        // card list loads by holiday (loadType 1 with cardType).
        intent.putExtra("loadType", 0);
        intent.putExtra("customId", String.valueOf(custom.customerId));
        intent.putExtra("enter", MakeCardFragment.ENTER.HOLIDAY.getEnter());
        getActivity().startActivity(intent);
    }

    /**
     * 保单续期提醒
     */
    @EventTrace("app-customer-tips-repaid")
    private void sendInsureRemind(Insurance insurance){
        // A non-empty renewal URL gets the user's token appended when logged in. Otherwise the
        // remind URL is used as it is, with no token added.
        String url=insurance.getRenewal_url();
        if(!TextUtils.isEmpty(url)){
            if (AccountManager.getInstance().isLogin()){
                url = URLUtil.appendParam(url, "token",AccountManager.getInstance().getUser().token);
            }
        }else{
            url=insurance.getRemind_url();
        }

        WebActivity.start(getActivity(), 1 ,url, getString(R.string.renew_remind));
    }

    /**
     * 假日贺卡
     */
    @EventTrace("app-customer-tips-festival")
    private void sendHolidayCard(Holiday holidayBean){
        Intent intent=new Intent(getActivity(), CardListActivity.class);
        intent.putExtra("title",holidayBean.getName());
        intent.putExtra("cardType",holidayBean.getHoliday_id());
        intent.putExtra("loadType",1);
        intent.putExtra("enter", MakeCardFragment.ENTER.HOLIDAY.getEnter());
        getActivity().startActivity(intent);
    }
}
