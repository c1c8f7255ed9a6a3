/*
 * Loads insurance types off the UI thread, keeps the selected type and the current filter state,
 * and pushes both into the container view. The constructor registers with the default EventBus, so
 * release must be called to unregister. fetchInsuranceTypes reads the types from ZdbStore in the
 * background, then on the UI thread shows them and selects the first one. Selecting a type loads
 * its products and sets the filter bar. loadData opens the filter screen with the current ids,
 * onActivityResult stores the returned ids and names and refilters the list, and a logout event
 * reselects the stored type.
 */
package com.alveza.sixapp.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import bolts.Continuation;
import bolts.Task;

import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.controller.event.LogoutEvent;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.ZdbStore;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.product.bean.FilterState;
import com.alveza.sixapp.product.bean.InsuranceType;
import com.alveza.sixapp.product.bean.InsuranceTypeDTO;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;

import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 产品类型选择器
 */

public class ProductContainerPresenter implements IProductContainerPresenter {
    private Context context;
    private IProductContainerView<InsuranceType> view;

    /**
     * Holds the first type from the last non-empty load and is reused by onLogoutEvent; it stays
     * null until such a load arrives.
     */
    private InsuranceType selectedType;
    /**
     * Holds the current filter ids and names. It is created in the constructor, overwritten field
     * by field in onActivityResult and read when the filter screen is opened.
     */
    private FilterState filterState;

    ProductContainerPresenter(Context context, IProductContainerView<InsuranceType> view) {
        EventBus.getDefault().register(this);
        this.context = context;
        this.view = view;
        filterState = new FilterState();
    }

    @Override
    public void loadInsuranceTypes() {
        fetchInsuranceTypes();
    }

    private void fetchInsuranceTypes() {
        Task.callInBackground(new Callable<InsuranceTypeDTO>() {
            @Override
            public InsuranceTypeDTO call() throws Exception {
                return fetchInsuranceType();
            }

            public InsuranceTypeDTO fetchInsuranceType() throws Exception {
                ZdbStore productStore = ServiceManager.getService(ZdbStore.class);
                return productStore.getInsuranceType();
            }
        }).continueWith(new Continuation<InsuranceTypeDTO, Void>() {
            @Override
            public Void then(Task<InsuranceTypeDTO> task) throws Exception {
                return handleInsuranceTypes(task);
            }

            public Void handleInsuranceTypes(Task<InsuranceTypeDTO> task) throws Exception {
                InsuranceTypeDTO dto = task.getResult();
                // Only a task that is not faulted and returned a DTO updates the list and the
                // selection.
                if (!task.isFaulted() && dto != null) {
                    view.showItems(dto.insuranceTypes);
                    if (dto.insuranceTypes != null && !dto.insuranceTypes.isEmpty()) {
                        selectedType = dto.insuranceTypes.get(0);
                    }
                    // This runs with the stored type even when the new list is empty, so a type
                    // from an earlier load is reselected at index 0. If no type was ever stored,
                    // onInsuranceTypeSelected does nothing.
                    onInsuranceTypeSelected(selectedType, 0);
                }
                // The load state comes from the task and from whether the view's list is empty
                // after the update, which also covers the faulted case.
                LoadHelper.handleResult(task, view.getLoadController(), view.getItems().isEmpty());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void release() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onInsuranceTypeSelected(InsuranceType type, int index) {
        if (type != null) {
            view.addItem(type);
            // The filter bar is enabled unless the type sets filterDisabled. Enabled with an empty
            // filter shows the default title, enabled with a filter shows the age-range name, and
            // disabled keeps the gray look set by setRefreshing.
            boolean enableRefresh = !type.filterDisabled;
            boolean enableClear = filterState.isEmpty();
            view.setRefreshing(enableRefresh);
            if (enableRefresh && enableClear) {
                view.clearItems();
            } else if (enableRefresh)
                view.showTitle(filterState.getAgeRangesName());
            view.setCurrentTab(index);
            // Logs the selection through the annotated method below, with a fixed page title and
            // the type name.
            analyItemClick("产品首页",type.name);
        }
    }
    /**
     * The body is empty; the annotation names the event, and the parameter annotations name its
     * fields.
     */
    @SensorsTrace("button_click")
    private void analyItemClick(@SensorsTraceParam("title") String title, @SensorsTraceParam("object_name") String objectName) {

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result other than RESULT_OK leaves the filter unchanged, and an OK result without data
        // is ignored as well.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) return;
            String ageRangesId = data.getStringExtra("ageRanges");
            String companiesId = data.getStringExtra("companies");
            String ageRangesName = data.getStringExtra("ageRangesName");
            String companiesName = data.getStringExtra("companiesName");
            // All four fields are overwritten, so a missing extra passes null to its setter.
            filterState.setAgeRanges(ageRangesId);
            filterState.setCompanies(companiesId);
            filterState.setAgeRangesName(ageRangesName);
            filterState.setCompaniesName(companiesName);
            // The list is refiltered first; then an empty filter state restores the default title,
            // and otherwise the age-range name is shown.
            view.showMessage(filterState.getAgeRanges(), filterState.getCompanies());
            boolean enableClear = filterState.isEmpty();
            if (enableClear) {
                view.clearItems();
            } else
                view.showTitle(filterState.getAgeRangesName());
        }
    }

    @Override
    public void loadData() {
        // Opens the filter screen with request code 200 and the current ids as extras;
        // onActivityResult does not check the request code and acts on any OK result.
        Router.build(context, RouterConstants.buildUrl("product/filter"), 200)
                .putExtra("ageRanges", filterState == null ? null : filterState.getAgeRanges())
                .putExtra("companies", filterState == null ? null : filterState.getCompanies())
                .navigate();
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, which the view updates in the
     * selection need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        // After logout, the first type is reselected only when types are shown.
        if (view != null && !view.isEmpty()) {
            onInsuranceTypeSelected(selectedType, 0);
        }
    }
}
