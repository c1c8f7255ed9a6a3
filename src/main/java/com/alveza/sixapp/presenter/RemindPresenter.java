/*
 * Builds the list of today's customer reminders. When a user is logged in, loadTodayRemind fetches
 * a JSON string from CustomerStore on a background thread. On the UI thread the remind_list object
 * is parsed into TodayRemind, and its birthday customers, policies and holidays are wrapped as
 * RemindBean items typed 2, 3 and 1. These are sorted and given type 4 header items by
 * insertDateSeparators before reaching CustomRemindView. Customer, insurance and login events
 * trigger the same reload, and onDestroy drops the view.
 */
package com.alveza.sixapp.presenter;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.util.GsonUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.entity.Insurance;
import com.alveza.sixapp.custom.entity.RemindBean;
import com.alveza.sixapp.custom.entity.TodayRemind;
import com.alveza.sixapp.custom.event.CustomChangeEvent;
import com.alveza.sixapp.custom.event.InsureChangeEvent;
import com.alveza.sixapp.custom.iview.CustomRemindView;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.CustomerStore;
import com.alveza.sixapp.entity.Holiday;
import com.alveza.sixapp.iview.IView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class RemindPresenter extends NetBasePresenter {
    CustomRemindView remindView;

    public RemindPresenter(IView view) {
        super(view);
        remindView = (CustomRemindView) view;
    }

    /**
     * A logged-out user gets no request and no view update here; onLoginSuccessEvent is where the
     * not-logged-in state is shown.
     */
    public void refreshIfLoggedIn() {
        boolean loggedIn = AccountManager.getInstance().isLogin();
        if (loggedIn) {
            loadTodayRemind();
        }
    }

    public void refresh() {
        refreshIfLoggedIn();
    }

    private void loadTodayRemind() {
        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return fetchRemind();
            }

            public String fetchRemind() throws Exception {
                CustomerStore customerStore = ServiceManager.getService(CustomerStore.class);
                return customerStore.getRemindOfToday();
            }
        }).continueWith(new Continuation<String, Object>() {
            @Override
            public Object then(Task<String> task) throws Exception {
                // onDestroy nulls remindView and the background fetch may finish after that, so
                // the result is dropped once the view is gone.
                if (remindView != null) {
                    String response = task.getResult();
                    if (task.isFaulted()) {
                        remindView.showError();
                    } else {
                        // showContent is called before parsing, so a parse failure below replaces
                        // it with the error state.
                        remindView.showContent();
                        // Any exception while parsing, including a null TodayRemind, is printed
                        // and the view is switched to its error state.
                        try {
                            JSONObject resultJson = new JSONObject(response);
                            String remindListJson = resultJson.optString("remind_list");
                            TodayRemind todayRemind = GsonUtils.fromJson(remindListJson,
                                    TodayRemind.class);
                            List<RemindBean> remindList = new ArrayList<RemindBean>();
                            // Each of the three lists may be absent, in which case it adds
                            // nothing; every item keeps its source object in data and its
                            // difference for sorting and grouping.
                            if (todayRemind.getBirthday_customers() != null) {
                                for (Custom customer : todayRemind.getBirthday_customers()) {
                                    RemindBean bean = new RemindBean();
                                    bean.type = 2;
                                    bean.difference = customer.difference;
                                    bean.data = customer;
                                    remindList.add(bean);
                                }
                            }

                            if (todayRemind.getPolicies() != null) {
                                for (Insurance insurance : todayRemind.getPolicies()) {
                                    RemindBean bean = new RemindBean();
                                    bean.type = 3;
                                    bean.difference = insurance.getDifference();
                                    bean.data = insurance;
                                    remindList.add(bean);
                                }
                            }

                            if (todayRemind.getHolidays() != null) {
                                for (Holiday holiday : todayRemind.getHolidays()) {
                                    RemindBean bean = new RemindBean();
                                    bean.type = 1;
                                    bean.difference = holiday.getDifference();
                                    bean.data = holiday;
                                    remindList.add(bean);
                                }
                            }
                            // Ordering comes from RemindBean's own comparison.
                            // insertDateSeparators places each header before the first item it
                            // meets in that range, so headers line up with groups only as far as
                            // this sort orders items by difference.
                            Collections.sort(remindList);
                            insertDateSeparators(remindList);
                            remindView.showReminders(remindList);

                        } catch (Exception e) {
                            e.printStackTrace();
                            remindView.showError();
                        }
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Walks the list once and inserts at most three headers: a today header at index 0 for
     * difference 0, a seven-day header for 1 to 7, and a thirty-day header above 7. separator
     * holds the highest header added, so none repeats, no lower header follows a higher one, and
     * negative differences get none. The extra i++ skips the shifted item. Example: differences
     * 0,0,3,10 become header,0,0,header,3,header,10.
     */
    public synchronized void insertDateSeparators(List<RemindBean> remindList) {
        int separator = -1;
        for (int i = 0; i < remindList.size(); i++) {
            RemindBean bean = remindList.get(i);
            if (bean.difference == 0 && separator < 0) {
                RemindBean dateSep = new RemindBean();
                dateSep.type = 4;
                dateSep.data = "今天";
                remindList.add(0, dateSep);
                separator = 0;
                i++;
            } else if (bean.difference > 0 && bean.difference < 8 && separator < 7) {
                RemindBean dateSep = new RemindBean();
                dateSep.type = 4;
                dateSep.data = "7天内";
                remindList.add(i, dateSep);
                separator = 7;
                i++;
            } else if (bean.difference > 7 && separator < 30) {
                RemindBean dateSep = new RemindBean();
                dateSep.type = 4;
                dateSep.data = "30天内";
                remindList.add(i, dateSep);
                separator = 30;
                i++;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomChangeEvent(CustomChangeEvent event) {
        // Any customer or policy change reloads the whole list, but only for a logged-in user.
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInsureChangeEvent(InsureChangeEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        // Logged out shows the not-logged-in state; logged in reloads the reminders.
        boolean mIsLogined = AccountManager.getInstance().isLogin();
        if (!mIsLogined) {
            remindView.showNotLogin();
        } else {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so that a fetch still running does nothing when its callback fires.
        remindView = null;
    }
}
