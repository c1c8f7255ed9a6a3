/*
 * Hosts a two-page customer screen: a ViewPager with an all-customers page at index 0 and a
 * reminders page at index 1, whose tab headers stay in step whether the user taps a tab or swipes.
 * initViews runs findViews, bindListeners and initData in that order, because listeners and the
 * adapter need the looked-up views. currentPager is the shared state: showAllPage and
 * showRemindPage act only when it changes, so a tap followed by the pager's own onPageSelected
 * callback does the work and analytics once. A red badge driven by RemindStore counts is refreshed
 * on resume and on CustomerRemindEvent, and cleared when the reminders page opens. The add button
 * opens a popup menu that routes to card list, add-customer or select-customer screens, and a
 * guide overlay can hide the pager until login.
 */
package com.alveza.sixapp.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveza.data.core.http.util.LogUtil;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analytics.Analytics;
import com.alveza.sixapp.controller.event.CustomerRemindEvent;
import com.alveza.sixapp.controller.event.CustomerRemindToMainEvent;
import com.alveza.sixapp.contract.CustomerListContract;
import com.alveza.sixapp.store.RemindStore;
import com.alveza.sixapp.custom.presenter.CustomerPresenter;
import com.alveza.sixapp.ui.adapter.ATPagerAdapter;
import com.alveza.sixapp.ui.activity.AddCustomActivity;
import com.alveza.sixapp.ui.activity.CardListActivity;
import com.alveza.sixapp.ui.activity.LoginActivity;
import com.alveza.sixapp.ui.activity.SelectCustomActivity;
import com.alveza.sixapp.ui.extend.BaseFragment2;
import com.alveza.sixapp.util.GuideManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 客户界面
 */
public class CustomerFragment extends BaseFragment2 implements OnClickListener, CustomerListContract {
    /**
     * Each index is the position of that page in the list built by buildPageFragments, so 0 is all
     * customers and 1 is reminders.
     */
    enum Pager {
        ALl(0),
        REMIND(1);

        private int index;

        Pager(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * Starts as null so the first showAllPage call from initData passes its change guard and
     * selects the first tab.
     */
    Pager currentPager = null;

    ImageView addMenuButton;

    TextView allTab;
    ImageView allTabLine;

    TextView remindTab;
    ImageView remindTabLine;

    ImageView bigDayRedIcon;

    ViewPager contentPager;
    ATPagerAdapter pagerAdapter;

    PopupWindow moreMenu;

    View guideView;

    RelativeLayout rootLayout;

    CustomerPresenter presenter;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_customer_layout;
    }

    @Override
    public String getPageKey() {
        return null;
    }

    @Override
    protected void initViews() {
        findViews();
        bindListeners();
        initData();
    }

    protected void findViews() {
        rootLayout = (RelativeLayout) getRootView().findViewById(R.id.customer_root_layout);
        addMenuButton = (ImageView) getRootView().findViewById(R.id.customer_add_menu);
        allTab = (TextView) getRootView().findViewById(R.id.customer_all);
        allTabLine = (ImageView) getRootView().findViewById(R.id.customer_all_line);
        remindTab = (TextView) getRootView().findViewById(R.id.customer_remind);
        remindTabLine = (ImageView) getRootView().findViewById(R.id.customer_remind_line);
        bigDayRedIcon = (ImageView) getRootView().findViewById(R.id.bigday_red_icon);
        contentPager = (ViewPager) getRootView().findViewById(R.id.customer_content_layout);
    }

    protected void bindListeners() {
        addMenuButton.setOnClickListener(this);
        allTab.setOnClickListener(this);
        remindTab.setOnClickListener(this);
        contentPager.addOnPageChangeListener(new ONPageChangeListener());
    }

    /**
     * The adapter is installed before showAllPage so its setCurrentItem call targets the built
     * page list.
     */
    protected void initData() {
        initPagerAdapter();
        presenter = new CustomerPresenter(this);
        showAllPage();
    }

    @Override
    public void showGuide() {
        // The overlay is inflated once and reused on later calls.
        if (guideView == null) {
            guideView = View.inflate(getActivity(), R.layout.fragment_customer_guide_layut, null);
            guideView.findViewById(R.id.customer_guide_start_textView)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // If the user is not logged in, LoginActivity is opened and the
                            // overlay stays; otherwise onLoginSuccess removes it at once.
                            GuideManager.getInstance().onCustomerGuideStarted();
                            Analytics.getInstance().onEvent(getActivity(), "page07_first_begin");
                            if (!AccountManager.getInstance().isLoggedIn()) {
                                getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                            } else {
                                onLoginSuccess();
                            }
                        }
                    });
            // An empty listener consumes taps on the overlay so they do not reach the views
            // underneath.
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 拦截点击，避免穿透到引导层下方
                }
            });
        }
        // Removing first keeps repeated showGuide calls from adding the same view twice, since
        // addView fails for a view that already has a parent.
        rootLayout.removeView(guideView);
        rootLayout.addView(guideView, new android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        // The pager stays invisible until onLoginSuccess makes it visible again.
        contentPager.setVisibility(View.INVISIBLE);
    }

    @Override
    public void selectPage(int pager) {
        // Only 0 and 1 are handled; any other value leaves the current page unchanged.
        switch (pager) {
            case 0:
                showAllPage();
                break;
            case 1:
                showRemindPage();
                break;
        }
    }

    @Override
    public void onPageSettled(int pageSelected) {
        if (currentPager != Pager.ALl) {
        }
    }

    /**
     * 刷新右上角提醒
     */
    private void updateRemindBadge() {
        // The count is read under the key "tab_customer_remind" for the store's current scope; the
        // icon is hidden first and shown only when the count is above zero.
        int badge = RemindStore.getInstance().getRemindCount("tab_customer_remind",
                RemindStore.getInstance().getCurrentScope());

        bigDayRedIcon.setVisibility(View.INVISIBLE);
        if (badge > 0) {
            bigDayRedIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 清除右上角红点，并通知主页刷新个人icon
     */
    private void clearBigDayBadge() {
        // isShown also checks the parents' visibility, so the stored "big_day" remind is cleared
        // and the main screen told to hide its icon only when the badge is actually on screen;
        // later visits post nothing.
        if (bigDayRedIcon.isShown()) {
            bigDayRedIcon.setVisibility(View.INVISIBLE);
            RemindStore.getInstance().clearRemind("big_day");

            CustomerRemindToMainEvent remindToMainEvent = new CustomerRemindToMainEvent();
            remindToMainEvent.isHide = true;
            EventBus.getDefault().post(remindToMainEvent);
        }
    }

    private void initPagerAdapter() {
        // When the view is gone no adapter is built and pagerAdapter stays null, which
        // setUserVisibleHint checks for.
        if (isViewDestroyed()) {
            return;
        } else {
            pagerAdapter = new ATPagerAdapter(getActivity().getSupportFragmentManager(), buildPageFragments());
            contentPager.setAdapter(pagerAdapter);
        }
    }

    /**
     * The order of this list fixes the page indexes used by Pager and by onPageSelected.
     */
    private List<BaseFragment2> buildPageFragments() {
        List<BaseFragment2> fragmentList = new ArrayList<BaseFragment2>();

        fragmentList.add(new AllCustomerFragment());
        fragmentList.add(new RemindFragment());

        return fragmentList;
    }

    final void showAllPage() {
        // currentPager is set before setCurrentItem, so the onPageSelected callback that follows
        // re-enters here, sees no change and returns.
        if (currentPager != Pager.ALl) {
            currentPager = Pager.ALl;
            contentPager.setCurrentItem(currentPager.getIndex(), true);

            resetTabs();
            allTab.setSelected(true);
            allTabLine.setVisibility(View.VISIBLE);

            /** 全部客户页（客户管理tab）点击 **/
            Analytics.getInstance().onEvent(getActivity(), "page07_index_customer_click");
            Analytics.getInstance().track(getActivity(), "app-customer-index_customer-click");
        }
    }

    final void showRemindPage() {
        if (currentPager != Pager.REMIND) {

            // The badge is cleared before the switch so opening the reminders page always consumes
            // a visible badge.
            clearBigDayBadge();

            currentPager = Pager.REMIND;
            contentPager.setCurrentItem(currentPager.getIndex(), true);

            resetTabs();
            remindTab.setSelected(true);
            remindTabLine.setVisibility(View.VISIBLE);
            /** 全部客户页（跟进提醒Tab）点击 **/
            Analytics.getInstance().onEvent(getActivity(), "page07_index_tips_click");
            Analytics.getInstance().track(getActivity(), "app-customer-index_tips-click");
        }
    }

    /**
     * Clears both tabs so that after either show method exactly one tab is selected and
     * underlined.
     */
    private void resetTabs() {
        allTab.setSelected(false);
        allTabLine.setVisibility(View.GONE);

        remindTab.setSelected(false);
        remindTabLine.setVisibility(View.GONE);
    }

    private void dismissMoreMenu() {
        if (moreMenu != null) {
            moreMenu.dismiss();
        }
    }

    private void showMoreMenu() {
        // The menu is built once; its full-screen background view dismisses it, and the item views
        // reuse this fragment's onClick.
        if (moreMenu == null) {
            View popMenuView = View.inflate(getActivity(), R.layout.view_customer_menu_layout, null);
            popMenuView.findViewById(R.id.more_menu_bg).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreMenu.dismiss();
                }
            });
            // 发送名片
            popMenuView.findViewById(R.id.more_menu_send_card).setOnClickListener(this);

            // 添加跟进记录
            popMenuView.findViewById(R.id.more_menu_add_followrecord).setOnClickListener(this);
            // 添加客户
            popMenuView.findViewById(R.id.more_menu_add_customer).setOnClickListener(this);

            // The add-remind entry is hidden, so its onClick case is not reached from this menu.
            popMenuView.findViewById(R.id.more_menu_add_remind).setVisibility(View.GONE);
            moreMenu = new PopupWindow(getActivity());
            moreMenu.setContentView(popMenuView);
            moreMenu.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            moreMenu.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            moreMenu.setFocusable(true);
            moreMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        moreMenu.showAsDropDown(addMenuButton);
    }

    private void openAddCustomer() {
        Intent i = new Intent(getActivity(), AddCustomActivity.class);

        // Opens the add screen with "is_single_custom" set to false.
        i.putExtra("is_single_custom", false);

        startActivity(i);

        dismissMoreMenu();
    }

    private void onAddRemindClick() {
        dismissMoreMenu();
    }

    private void openSelectCustom() {
        SelectCustomActivity.start(getActivity(),1);

        dismissMoreMenu();
    }

    private void openCardList() {
        Intent intent = new Intent(getActivity(), CardListActivity.class);
        intent.putExtra("enter", MakeCardFragment.ENTER.TOPRIGHT.getValue());
        startActivity(intent);
        dismissMoreMenu();
    }

    /**
     * Visibility is forwarded only to the all-customers page, and only while it is the current
     * page; otherwise that page is told it is hidden. The reminders page gets no hint here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (pagerAdapter != null) {
            if (currentPager == Pager.ALl) {
                pagerAdapter.getItem(0).setUserVisibleHint(isVisibleToUser);
            } else {
                pagerAdapter.getItem(0).setUserVisibleHint(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recounts the badge each time the fragment resumes, so reminds added elsewhere show up.
        updateRemindBadge();
    }

    @Override
    public void onViewPause() {
    }

    @Override
    public void onViewStop() {
    }

    @Override
    public void onViewDestroy() {
    }

    @Override
    public void onClick(View v) {
        // A fresh parameter map is made per click; only the three menu-item cases fill and send
        // it.
        HashMap<String, String> analyticParams = new HashMap<String, String>();
        switch (v.getId()) {
            case R.id.customer_all:
                // 选中全部客户
                showAllPage();
                break;
            case R.id.customer_remind:
                // 选中跟进提醒
                showRemindPage();
                break;
            case R.id.customer_add_menu:
                // 弹出菜单
                showMoreMenu();
                break;
            case R.id.more_menu_send_card:
                // 发送名片
                analyticParams.put("click", "sendcard");
                Analytics.getInstance().onEventWithParams(getActivity(), "page07_index_more", analyticParams);
                Analytics.getInstance().track(getActivity(), "app-customer-index_menu-addcard");
                openCardList();
                break;
            case R.id.more_menu_add_customer:
                // 添加客户
                analyticParams.put("click", "addcustomer");
                Analytics.getInstance().onEventWithParams(getActivity(), "page07_index_more", analyticParams);
                Analytics.getInstance().track(getActivity(), "app-customer-index_menu-addcustomer");
                openAddCustomer();
                break;
            case R.id.more_menu_add_remind:
                // 添加提醒
                onAddRemindClick();
                break;
            case R.id.more_menu_add_followrecord:
                // 跳转客户列表选择客户
                analyticParams.put("click", "addfollow");
                Analytics.getInstance().onEventWithParams(getActivity(), "page07_index_more", analyticParams);
                Analytics.getInstance().track(getActivity(), "app-customer-index_menu-addfollow");
                openSelectCustom();
                break;
            default:
                break;
        }
    }

    private class ONPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        /**
         * Swipes go through the same show methods as tab taps, so tabs, badge and analytics follow
         * a swipe; when the page change came from a tap, the call finds currentPager already
         * matching and does nothing.
         */
        @Override
        public void onPageSelected(int pageSelected) {
            switch (pageSelected) {
                case 0:
                    showAllPage();
                    break;
                case 1:
                    showRemindPage();
                default:
                    break;
            }
        }
    }

    /**
     * Only events with isHasBigDay are handled. On the reminders page the badge is cleared at
     * once, as clearBigDayBadge does but without its isShown check; on any other page the badge is
     * recounted.
     */
    public void onEventMainThread(CustomerRemindEvent event) {
        if (event.isHasBigDay) {
            if (currentPager == Pager.REMIND) {
                bigDayRedIcon.setVisibility(View.INVISIBLE);
                RemindStore.getInstance().clearRemind("big_day");

                CustomerRemindToMainEvent remindToMainEvent = new CustomerRemindToMainEvent();
                remindToMainEvent.isHide = true;
                EventBus.getDefault().post(remindToMainEvent);

                LogUtil.d("有修改本次数据---->Sam", remindToMainEvent.toString());
            } else {
                updateRemindBadge();
            }
        }
    }

    /**
     * Removes the overlay, shows the pager again and re-applies the current visibility hint so the
     * all-customers page receives it.
     */
    @Override
    public void onLoginSuccess() {
        rootLayout.removeView(guideView);
        contentPager.setVisibility(View.VISIBLE);
        setUserVisibleHint(getUserVisibleHint());
    }
}
