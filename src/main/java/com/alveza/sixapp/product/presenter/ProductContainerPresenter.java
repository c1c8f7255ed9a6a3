/*
 * Drives a product container screen: it loads the insurance-type tabs, picks which tab to select,
 * and shows a timed popup to logged-in users. openSearch, run from onCreate, fetches the types off
 * the main thread, then on the UI thread stores the first one as the default selectedType and
 * calls showList. showList prefers a tab whose code matches a pending route code and otherwise
 * falls back to the default. selectInsuranceType either sends a logged-out user to a login-gated
 * page, or consumes the pending route code and channel, refreshes the list and reports the switch.
 * Route codes arrive through setFilterNames or a sticky ProductRouteEvent, and onDestroy must be
 * called to unregister from EventBus.
 */
package com.alveza.sixapp.product.presenter;

import android.content.Context;
import android.content.Intent;

import bolts.Task;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.controller.CommonController;
import com.alveza.sixapp.controller.event.LogoutEvent;
import com.alveza.sixapp.data.net.dto.PopupInfoDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.ZdbStore;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.product.bean.FilterState;
import com.alveza.sixapp.product.bean.InsuranceType;
import com.alveza.sixapp.product.bean.InsuranceTypeDTO;
import com.alveza.sixapp.product.event.ProductRouteEvent;
import com.alveza.sixapp.product.view.IProductContainerView;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductContainerPresenter implements IProductContainerPresenter {
    private static final String KEY_LAST_DISPLAY_TIME = "product_last_display_time";
    private IProductContainerView<InsuranceType> view;
    private Context context;
    private FilterState filterState;
    private InsuranceType selectedType;
    private String routeTabCode;
    private String outerChannel;

    public ProductContainerPresenter(Context context, IProductContainerView<InsuranceType> view) {
        // Registration happens before view is assigned. If a sticky route event is delivered
        // during this call, onRouteEvent finds view null and only stores its codes.
        EventBus.getDefault().register(this);
        this.context = context;
        this.view = view;
        filterState = new FilterState();
    }

    @Override
    public void setFilterNames(String code, String channel) {
        // These values stay pending until selectInsuranceType copies and clears them on a normal
        // selection; showList uses the code to pick the matching tab.
        routeTabCode = code;
        outerChannel = channel;
    }

    @Override
    public void reload() {
        // Checked before the request so nothing is fetched for logged-out users or inside the
        // popup window. It is checked again in the callback because time passes while the request
        // runs.
        if (!AccountManager.getInstance().isLoggedIn() || !shouldShowPopup()) {
            return;
        }

        Task.callInBackground(() -> {
            PopupInfoDTO dto = ServiceManager.fetchService(ZdbStore.class).getPopupInfo();
            return dto;
        }).continueWith(task -> {
            PopupInfoDTO dto = task.getResult();
            // A failed request or a missing URL clears the hint and falls back to the
            // questionnaire popup, which applies its own login and time checks.
            if (task.isFaulted() || dto == null || dto.data == null || !StringUtils.isNotEmpty(dto.data.popupUrl)) {
                view.showHint(null);
                loadQuestionnairePopup();
                return null;
            }

            if (shouldShowPopup()) {
                view.showHint(dto.data.popupUrl);
                // Both popup paths share KEY_LAST_DISPLAY_TIME, so showing either one starts a new
                // window for both.
                saveDisplayTime();
            }

            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void showFilter() {
        // onActivityResult does not compare the request code, so it reads the filter extras from
        // any RESULT_OK result that carries an intent.
        Router.forUrlWithRequest(context, RouterConstants.buildUri("product/filter"), 200)
                .withString("ageRanges", filterState == null ? null : filterState.getAgeRange())
                .withString("companies", filterState == null ? null : filterState.getCategory())
                .navigate();
    }

    @Override
    public void onActivityResult(int request, int result, Intent intent) {
        // -1 is Activity.RESULT_OK. A cancelled result, or one without data, leaves the filter
        // unchanged.
        if (result != -1 || intent == null) {
            return;
        }

        filterState.setAgeRange(intent.getStringExtra("ageRanges"));
        filterState.setCategory(intent.getStringExtra("companies"));
        filterState.setSelectedName(intent.getStringExtra("ageRangesName"));
        filterState.setFallbackName(intent.getStringExtra("companiesName"));

        view.showDialog(filterState.getAgeRange(), filterState.getCategory());

        // With no selected name the list is refreshed; otherwise the view shows an empty message
        // built from the filter's display name.
        if (filterState.isNameEmpty()) {
            view.refreshList();
        } else {
            view.showEmptyMessage(filterState.getDisplayName());
        }
    }

    @Override
    public void onCreate() {
        openSearch();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        if (view == null) {
            return;
        }

        // After logout the default type is reselected at position 0, but only when view.hasMore()
        // reports true.
        if (view.hasMore()) {
            selectInsuranceType(selectedType, 0);
            return;
        }
    }

    /**
     * 处理产品列表路由选择事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRouteEvent(ProductRouteEvent event) {
        // Because the subscription is sticky, the last posted route arrives on registration as
        // well as live. The route and extra are stored even before the tabs load, and showList
        // runs only once the view is not empty.
        if (event == null || StringUtils.isEmpty(event.route)) {
            return;
        }
        setFilterNames(event.route, event.extra);
        if (view == null || view.isEmpty()) {
            return;
        }
        showList();
    }

    @Override
    public void openSearch() {
        Task.callInBackground(() -> {
            InsuranceTypeDTO dto = ServiceManager.fetchService(ZdbStore.class).getInsuranceType();
            return dto;
        }).continueWith(task -> {
            InsuranceTypeDTO dto = task.getResult();

            // A fault or null result leaves the tabs untouched. A null or empty list is still
            // passed to the view, but nothing is selected.
            if (!task.isFaulted() && dto != null) {
                view.setItems(dto.insuranceTypes);

                if (dto.insuranceTypes != null && !dto.insuranceTypes.isEmpty()) {
                    selectedType = dto.insuranceTypes.get(0);
                    showList();
                }
            }

            // This runs on every outcome, so the load controller can choose content, error or
            // empty UI from whether the view still has no items.
            LoadHelper.handleTask(task, view.getLoadController(), view.getItems().isEmpty());
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void showList() {
        // Selects the first tab whose code equals the pending route code. For example, code "car"
        // with tabs [home, car] selects index 1 via indexOf; with no code, no items or no match,
        // the default type is selected at position 0.
        if (StringUtils.isNotEmpty(routeTabCode) && view != null && view.getItems() != null && !view.getItems().isEmpty()) {
            for (InsuranceType type : view.getItems()) {
                if (type == null || !routeTabCode.equals(type.code)) {
                    continue;
                }

                selectInsuranceType(type, view.getItems().indexOf(type));
                return;
            }
        }

        selectInsuranceType(selectedType, 0);
    }

    /**
     * Stores the current time in milliseconds; shouldShowPopup measures both its day check and its
     * 30-minute check from this value.
     */
    public void saveDisplayTime() {
        PreferenceManager.setData(KEY_LAST_DISPLAY_TIME, System.currentTimeMillis());
    }

    /**
     * This is the fallback when the main popup has nothing to show. It is gated by the same shared
     * time window, and its URL goes to view.showError rather than showHint.
     */
    public void loadQuestionnairePopup() {
        if (!AccountManager.getInstance().isLoggedIn() || !shouldShowPopup()) {
            return;
        }
        CommonController.getQuestionnairesPopupInfo(6).continueWith(task -> {
            PopupInfoDTO dto = task.getResult();
            if (!task.isFaulted() && dto != null) {
                if (dto.data != null && StringUtils.isNotEmpty(dto.data.popupUrl)) {
                    if (shouldShowPopup()) {
                        view.showError(dto.data.popupUrl);
                        saveDisplayTime();
                    }
                }
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    @SensorsTrace(value = "button_click")
    private void analyItemClick(@SensorsTraceParam(value = "title") String pageTitle,
                               @SensorsTraceParam(value = "type") String actionType, @SensorsTraceParam(value = "object_name") String titleName,
                                @SensorsTraceParam(value = "outer_channel") String outerChannel) {
    }

    @Override
    public void selectInsuranceType(InsuranceType type, int position) {
        if (type == null) {
            return;
        }

        // A type with xrkLimit 1 needs a login: the user is routed to zdb/main carrying the tab
        // code and channel, and no list refresh happens. The pending route code and channel are
        // not cleared on this path.
        if (type.xrkLimit == 1 && !AccountManager.getInstance().isLoggedIn()) {
            String url = RouterConstants.buildUri("zdb/main");
            if (StringUtils.isNotEmpty(type.code)) {
                url = URLUtil.appendParam(url, "product_tab_code", type.code);
            }
            if (StringUtils.isNotEmpty(outerChannel)) {
                url = URLUtil.appendParam(url, "outer_channel", outerChannel);
            }
            // When the view reports position -1, the default type is selected first, unless it is this type.
            if (view.getPosition() == -1 && type != selectedType) {
                // This recursion cannot loop, because it passes selectedType, for which the type
                // != selectedType test is false.
                selectInsuranceType(selectedType, 0);
            }
            Router.openUrl(context, url);
            return;
        }

        // The pending route values are copied and then cleared, so a later showList falls back to
        // the default tab instead of reusing a consumed route. The copies decide the analytics
        // label and channel below.
        String tabCode = routeTabCode;
        String channel = outerChannel;
        routeTabCode = null;
        outerChannel = null;

        view.addItem(type);

        // A disabled type turns load-more off and skips both the refresh and the empty-message
        // path.
        boolean enableLoadMore = !type.disabled;
        boolean isNameEmpty = filterState.isNameEmpty();

        view.setLoadMoreEnabled(enableLoadMore);
        if (enableLoadMore && isNameEmpty) {
            view.refreshList();
        } else if (enableLoadMore) {
            view.showEmptyMessage(filterState.getDisplayName());
        }

        view.selectTab(position);

        //神策埋点（产品保险切换）
        String actionType = StringUtils.isEmpty(tabCode) ? "手动点击" : "链接跳转";
        // A type chosen with no pending route code is reported with the manual-click label; one
        // reached through a route gets the link-jump label.
        analyItemClick("产品首页", actionType, type.name, channel);
    }

    // 跨天或距上次展示已满30分钟时才再次展示弹窗
    private static boolean shouldShowPopup() {
        // Example: last shown at 10:00, now 10:20 on the same day gives false, while 10:30 or any
        // time the next day gives true. The currentTime > lastTime guard stops a clock set
        // backwards from counting as a new day, and the negative difference also fails the
        // 30-minute test.
        long lastTime = PreferenceManager.getLongData(KEY_LAST_DISPLAY_TIME);
        long currentTime = System.currentTimeMillis();
        boolean differentDay = currentTime > lastTime && !DateUtils.isSameDay(lastTime, currentTime);
        boolean diffTimeEnough = (currentTime - lastTime) >= 30 * 60 * 1000L;
        return differentDay || diffTimeEnough;
    }
}
