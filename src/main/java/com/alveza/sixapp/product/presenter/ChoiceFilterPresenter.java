/*
 * Drives a filter screen for age ranges and companies. onCreate fetches the options in the
 * background and hands them to the view on the UI thread. The view reports picks through
 * selectAge, selectCompany and the toggle methods, and confirmSelection packs those picks into an
 * Intent. Two separate states are kept: the picked option objects, which feed the Intent, and the
 * restored lists of id strings, which the view queries through isAgeSelected and
 * isCompanySelected. Restored ids never fill the picked objects, so confirm reflects only picks
 * made on this presenter.
 */
package com.alveza.sixapp.product.presenter;

import android.content.Intent;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.ZdbStore;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.product.bean.FilterCondition;
import com.alveza.sixapp.product.bean.FilterConditionDTO;
import com.alveza.sixapp.product.view.IChoiceFilterView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class ChoiceFilterPresenter implements IChoiceFilterPresenter {

    private IChoiceFilterView view;

    /**
     * Option objects picked on this screen; confirmSelection joins their ids and names. The lists
     * may hold duplicates because the toggle methods add without checking.
     */
    private List<FilterCondition.Age> selectedAges = new ArrayList<>();
    private List<FilterCondition.Company> selectedCompanies = new ArrayList<>();
    /**
     * Last age picked through selectAge; a deselect through selectAge removes this object rather
     * than its argument.
     */
    private FilterCondition.Age selectedAge;
    private FilterCondition.Company selectedCompany;

    /**
     * Id strings set by restoreSelection or setAgeSelection; null until first set, and
     * isAgeSelectionEmpty treats null as empty.
     */
    private List<String> ageSelection = null;
    private List<String> companySelection = null;

    public ChoiceFilterPresenter(IChoiceFilterView view) {
        this.view = view;
    }

    @Override
    public void onCreate() {
        loadFilterCondition();
    }

    @Override
    public void onDestroy() {

    }

    private void loadFilterCondition() {
        // The fetch runs on a background thread and the continuation runs on the UI thread, so the
        // view calls below happen on the main thread.
        Task.callInBackground(new Callable<FilterConditionDTO>() {

            @Override
            public FilterConditionDTO call() throws Exception {
                return ServiceManager.fetchService(ZdbStore.class).getFilterCondition();
            }
        }).continueWith(new Continuation<FilterConditionDTO, Void>() {
            @Override
            public Void then(Task<FilterConditionDTO> task) throws Exception {
                FilterConditionDTO dto = task.getResult();
                if (!task.isFaulted() && dto != null && dto.filterCondition != null) {
                    // Raw list alternating a header string and its option list, e.g. both groups
                    // present gives [age header, ages, company header, companies]; a group that is
                    // null or empty is left out.
                    List list = new ArrayList<>();
                    List<FilterCondition.Age> ageRanges = dto.filterCondition.ageRanges;
                    if (ageRanges != null && !ageRanges.isEmpty()) {
                        list.add("年龄");
                        list.add(dto.filterCondition.getAgeRanges());
                    }

                    List<FilterCondition.Company> companies = dto.filterCondition.companies;
                    if (companies != null && !companies.isEmpty()) {
                        list.add("公司");
                        list.add(dto.filterCondition.getCompanies());
                    }

                    view.setItems(list);
                }

                // Runs even when the fetch faulted or returned nothing, passing whether the view
                // has no selected items.
                LoadHelper.handleTask(task, view.getLoadController(), view.getSelectedItems().isEmpty());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Ids are joined with the trailing comma kept, e.g. ids 1 and 3 give "1,3,"; entries with a
     * null or empty id are skipped, and null is returned when none remain.
     */
    private String joinAgeCodes() {
        if (selectedAges.isEmpty()) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (FilterCondition.Age age : selectedAges) {
            if (age != null && !StringUtils.isEmpty(age.id)) {
                sb.append(age.id).append(",");
            }
        }

        if (sb.length() > 0) {
            return sb.toString();
        }

        return null;
    }

    /**
     * Filters on id like joinAgeCodes but appends names and trims the final comma, e.g. names A
     * and B give "A,B".
     */
    private String joinAgeNames() {
        if (selectedAges.isEmpty()) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (FilterCondition.Age age : selectedAges) {
            if (age != null && !StringUtils.isEmpty(age.id)) {
                sb.append(age.name).append(",");
            }
        }

        if (sb.length() > 0) {
            return sb.substring(0, sb.length() - 1);
        }

        return null;
    }

    /**
     * Company counterpart of joinAgeCodes, with the same trailing comma and null rules.
     */
    private String joinCompanyCodes() {
        if (selectedCompanies.isEmpty()) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (FilterCondition.Company company : selectedCompanies) {
            if (company != null && !StringUtils.isEmpty(company.id)) {
                sb.append(company.id).append(",");
            }
        }

        if (sb.length() > 0) {
            return sb.toString();
        }

        return null;
    }

    /**
     * Company counterpart of joinAgeNames.
     */
    private String joinCompanyNames() {
        if (selectedCompanies.isEmpty()) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (FilterCondition.Company company : selectedCompanies) {
            if (company != null && !StringUtils.isEmpty(company.id)) {
                sb.append(company.name).append(",");
            }
        }

        if (sb.length() > 0) {
            return sb.substring(0, sb.length() - 1);
        }

        return null;
    }

    // Body is empty on purpose: the SensorsTrace aspect records the event
    @SensorsTrace(value = "button_click",
            paramsK = {"title", "object_name"},
            paramsV = {"筛选", "提交"})
    private void analyButtonClick(@SensorsTraceParam("age") String ageRangesName, @SensorsTraceParam("company") String companiesName) {

    }

    @Override
    public void confirmSelection() {
        Intent intent = new Intent();
        // Each extra is null when nothing usable was picked in that group.
        intent.putExtra("ageRanges", joinAgeCodes());
        intent.putExtra("companies", joinCompanyCodes());
        intent.putExtra("ageRangesName", joinAgeNames());
        intent.putExtra("companiesName", joinCompanyNames());
        view.handleIntent(intent);
        // The name joins are computed again for the analytics call, which receives only the two
        // name strings.
        analyButtonClick(joinAgeNames(), joinCompanyNames());
    }

    @Override
    public void restoreSelection(String age, String company) {
        // Both lists are rebuilt before refresh so the view's isAgeSelected and isCompanySelected
        // queries see the restored state.
        setAgeSelection(age);
        setCompanySelection(company);
        view.refresh();
    }

    @Override
    public void selectAge(FilterCondition.Age age, boolean selected) {
        if (selectedAges == null) {
            return;
        }

        // Single-select: a pick replaces the whole list with this one age.
        if (selected) {
            selectedAges.clear();
            selectedAges.add(age);
            selectedAge = age;
        } else {
            // Removes selectedAge, not the argument, so entries added through toggleAge stay
            // unless one of them equals selectedAge.
            if (selectedAges.contains(selectedAge)) {
                selectedAges.remove(selectedAge);
            }
        }
    }

    @Override
    public void selectCompany(FilterCondition.Company company, boolean selected) {
        if (selectedCompanies == null) {
            return;
        }

        if (selected) {
            selectedCompanies.clear();
            selectedCompanies.add(company);
            selectedCompany = company;
        } else {
            if (selectedCompanies.contains(selectedCompany)) {
                selectedCompanies.remove(selectedCompany);
            }
        }
    }

    @Override
    public void toggleAge(FilterCondition.Age age, boolean selected) {
        // Multi-select: add appends without a duplicate check, and remove drops only the first
        // equal entry.
        if (selected) {
            selectedAges.add(age);
        } else {
            selectedAges.remove(age);
        }
    }

    @Override
    public boolean isAgeSelected(String age) {
        return ageSelection != null && ageSelection.contains(age);
    }

    @Override
    public void setAgeSelection(String selection) {
        if (StringUtils.isEmpty(selection)) {
            ageSelection = new ArrayList<>();
        } else {
            // String.split drops trailing empty strings, so "1,3," from joinAgeCodes becomes
            // ["1","3"]; the result from Arrays.asList is fixed-size.
            ageSelection = Arrays.asList(selection.split(","));
        }
    }

    @Override
    public boolean isAgeSelectionEmpty() {
        return ageSelection == null || ageSelection.isEmpty();
    }

    @Override
    public void setCompanySelection(String selection) {
        // Same parsing as setAgeSelection.
        if (StringUtils.isEmpty(selection)) {
            companySelection = new ArrayList<>();
        } else {
            companySelection = Arrays.asList(selection.split(","));
        }
    }

    @Override
    public boolean isCompanySelectionEmpty() {
        return companySelection == null || companySelection.isEmpty();
    }

    @Override
    public boolean isCompanySelected(String company) {
        return companySelection != null && companySelection.contains(company);
    }

    @Override
    public void toggleCompany(FilterCondition.Company company, boolean selected) {
        if (selected) {
            selectedCompanies.add(company);
        } else {
            selectedCompanies.remove(company);
        }
    }
}
