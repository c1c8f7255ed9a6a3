/*
 * Drives a three-tab drop-down filter for insurance type, company and age: it builds the menu's
 * adapter, keeps the last value picked on each tab, and passes the combined selection to one
 * listener. attachMenu must run first, since it sets the menu and adapter that the filter callback
 * and loadFilterData both use. Option data comes from ZdbController tasks, and the results reach
 * the adapter on the UI thread together with the stored selections.
 */
package com.alveza.sixapp.zdb;

import bolts.Continuation;
import bolts.Task;

import com.baiiu.filter.DropDownMenu;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.controller.ZdbController;
import com.alveza.sixapp.data.net.dto.AgeDTO;
import com.alveza.sixapp.data.net.dto.ZdbInsuranceDTO;
import com.alveza.sixapp.entity.Companies;
import com.alveza.sixapp.ui.adapter.DropMenuAdapter;
import com.alveza.sixapp.zdb.presenter.ZdbHomePresenter;

import java.util.ArrayList;
import java.util.List;

public class ZdbDropMenuController {

    private OnFilterLstener listener;
    private DropDownMenu menu;
    private DropMenuAdapter adapter;

    /**
     * Last selection per tab; null until that tab is first picked, and kept across picks on other
     * tabs, so each listener call carries all four values.
     */
    private String age;
    private String companyId;
    private String classId;
    private String subClassCode;

    public interface OnFilterLstener {
        void onFilterDone(int position, String positionTitle, String companyId, String classId, String subClassCode, String age);
    }

    public void attachMenu(DropDownMenu menu, OnFilterLstener listener){
        this.menu = menu;
        this.listener = listener;
        adapter = new DropMenuAdapter(this.menu.getContext(), ZdbHomePresenter.filterNames, new OnFilterDoneListener() {
            @Override
            public void onFilterDone(int position, String positionTitle, String id, String type) {
                ZdbDropMenuController.this.menu.setCurrentIndicatorText(positionTitle);
                ZdbDropMenuController.this.menu.close();

                // Only the fields for the chosen tab change; for example, picking a company on tab
                // 1 leaves classId, subClassCode and age as they were. A position outside 0 to 2
                // changes no field but still reaches the listener below.
                switch (position) {
                    case 0:
                        classId = id;
                        subClassCode = type;
                        // Empty or null values are sent as "0", so clearing the class filter
                        // passes ("0", "0") here while the stored fields stay empty.
                        onProductSearchClass(StringUtils.isNotEmpty(classId) ? classId : "0", StringUtils.isNotEmpty(subClassCode) ? subClassCode : "0");
                        break;
                    case 1:
                        companyId = id;
                        onProductSearchCompany(StringUtils.isNotEmpty(companyId) ? companyId : "0");
                        break;
                    case 2:
                        age = id;
                        onProductSearchAge(StringUtils.isNotEmpty(age) ? age : "0");
                        break;
                }

                if (ZdbDropMenuController.this.listener != null) {
                    ZdbDropMenuController.this.listener.onFilterDone(position, positionTitle, companyId, classId, subClassCode, age);
                }

            }
        }){
            // Opening a tab reloads only that tab's options, without forcing a remote fetch.
            @Override public void onTabSelected(int tabPosition) {
                loadFilterData(false, tabPosition);
            }
        };
        menu.setMenuAdapter(adapter);
        // The first call loads all three tabs without forcing a remote fetch; the second loads
        // them again with a forced remote fetch.
        loadMenuData(false);
        loadMenuData(true);
    }

    /**
     * The body is empty; the call only passes the picked class id and type under the annotated
     * parameter names.
     */
    @EventTrace(value = "app-super-screening_class", paramsK = "position", paramsV = "1")
    private void onProductSearchClass(@EventTraceParam("id") String classId,
                                      @EventTraceParam("type") String subClassCode) {

    }

    @EventTrace(value = "app-super-screening_company", paramsK = "position", paramsV = "2")
    private void onProductSearchCompany(@EventTraceParam("id") String companyId) {
    }

    @EventTrace(value = "app-super-screening_age", paramsK = "position", paramsV = "3")
    private void onProductSearchAge(@EventTraceParam("id") String age) {
    }


    public void loadMenuData(boolean forceFetchRemote){
        loadFilterData(forceFetchRemote, -1);
    }

    // 加载保险数据
    public void loadFilterData(boolean forceFetchRemote, int tabPosition) {
        final List<Task<?>> tasks = new ArrayList<>();
        // Any negative tabPosition means all tabs: -1 queues three tasks, while 1 queues only the
        // companies task.
        boolean loadAll = tabPosition < 0;
        if(loadAll || tabPosition == 0)
            tasks.add(ZdbController.getZdbInsuranceTypeList(forceFetchRemote));
        if(loadAll || tabPosition == 1)
            tasks.add(ZdbController.getZdbCompanies(forceFetchRemote));
        if(loadAll || tabPosition == 2)
            tasks.add(ZdbController.getZdbAges(forceFetchRemote));

        // Waits for every queued task, then runs on the UI thread so the adapter is updated there.
        Task.whenAll(tasks).continueWith(new Continuation<Void, Task<List>>() {
            @Override
            public Task<List> then(Task<Void> task) throws Exception {
                for (Task<?> t : tasks) {
                    // Results are matched by class, not by list order; a null result or one of
                    // another type is skipped.
                    final Object obj = t.getResult();
                    if (obj instanceof ZdbInsuranceDTO) {
                        final ZdbInsuranceDTO dto = (ZdbInsuranceDTO) obj;
                        adapter.setInsuranceTypes(dto.getData(), subClassCode);
                    } else if (obj instanceof Companies) {
                        final Companies dto  = (Companies) obj;
                        adapter.setCompanies(dto.data, companyId);
                    } else if (obj instanceof AgeDTO) {
                        final AgeDTO dto = (AgeDTO) obj;
                        adapter.setAges(dto.data, age);
                    }
                }
                return null;
            }


        }, Task.UI_THREAD_EXECUTOR);
    }


}
