/*
 * Fetches filter options in the background, lays them out as a flat list for the view, tracks what
 * the user picks and returns the picks as an Intent. It keeps two kinds of state. Preset id lists
 * come from comma-separated strings and only answer whether an option starts selected. Lists of
 * picked Age and Company objects are filled by the adapter, either as multi-select through
 * setAgeSelected and setCompanySelected or as single-select through selectAge and selectCompany.
 * confirm turns the picked lists into id and name strings, so setAgeRanges and setCompanies should
 * run before loadData for the presets to show.
 */
package com.alveza.sixapp.product;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class ChoiceFilterPresenter implements IChoiceFilterPresenter {
    private IChoiceFilterView view;
    private FilterCondition.Age selectedAge;
    private FilterCondition.Company selectedCompany;
    /**
     * Picked items; the field initialisers make both lists non-null from the start.
     */
    private List<FilterCondition.Age> selectedAges = new ArrayList<>();
    private List<FilterCondition.Company> selectedCompanies = new ArrayList<>();

    /**
     * Null until setAgeRanges or setCompanies runs; a null list counts as empty and as not
     * containing any id.
     */
    private List<String> ageRanges = null;
    private List<String> companies = null;

    public ChoiceFilterPresenter(IChoiceFilterView view) {
        this.view = view;
    }

    @Override
    public void loadData() {
        requestFilterCondition();
    }

    /**
     * The body is empty; the annotation records a "button_click" event with the age and company
     * names taken from the arguments.
     */
    @SensorsTrace(paramsK = {"title", "object_name"},paramsV = {"筛选", "提交"}, value = "button_click")
    private void analyButtonClick(@SensorsTraceParam("age") String ageRangesName, @SensorsTraceParam("company") String companiesName) {
    }

    private void requestFilterCondition() {
        // The store call runs off the main thread; the continuation runs on the UI thread, so it
        // can touch the view.
        Task.callInBackground(new Callable<FilterConditionDTO>() {
            @Override
            public FilterConditionDTO call() throws Exception {
                return ServiceManager.get(ZdbStore.class).getFilterCondition();
            }
        }).continueWith(new Continuation<FilterConditionDTO, Void>() {
            @Override
            public Void then(Task<FilterConditionDTO> task) throws Exception {
                FilterConditionDTO dto = task.getResult();
                // A faulted task or a missing dto or data shows nothing, but still goes on to
                // handleResult below.
                if (!task.isFaulted() && dto != null && dto.data != null) {
                    // Builds a flat list of header then item. With both sections present it is
                    // ["年龄", ageItem, "公司", companyItem], and a section whose list is null or
                    // empty is left out.
                    List items = new ArrayList<>();
                    if (dto.data.ageRanges != null && !dto.data.ageRanges.isEmpty()) {
                        items.add("年龄");
                        items.add(dto.data.getAgeRangeItem());
                    }
                    if (dto.data.companies != null && !dto.data.companies.isEmpty()) {
                        items.add("公司");
                        items.add(dto.data.getCompanyItem());
                    }
                    view.showFilters(items);
                }

                // Runs on success and failure alike and tells the load controller whether the
                // adapter is empty.
                LoadHelper.handleResult(task, view.getLoadController(), view.getSelectedItems().isEmpty());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }



    @Override
    public void onDestroy() {

    }

    @Override
    public void confirm() {
        Intent data = new Intent();
        // Each extra is null when nothing usable was picked.
        data.putExtra("ageRanges", buildAgeRanges());
        data.putExtra("companies", buildCompanies());
        data.putExtra("ageRangesName", buildAgeRangeNames());
        data.putExtra("companiesName", buildCompanyNames());

        view.finishWithResult(data);
        // The names are built a second time for the event, after the screen has been asked to
        // finish.
        analyButtonClick(buildAgeRangeNames(), buildCompanyNames());
    }

    @Override
    public void applyFilter(String ageRanges, String companies) {
        setAgeRanges(ageRanges);
        setCompanies(companies);
        view.refreshAdapter();
    }

    /**
     * Joins ids with a trailing comma: ids "1" and "2" give "1,2,". Null items and items with an
     * empty id are skipped, and null is returned if none remain.
     */
    private String buildAgeRanges() {
        if (selectedAges.isEmpty()) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        for (FilterCondition.Age item : selectedAges) {
            if (item != null && !StringUtils.isEmpty(item.id)) {
                builder.append(item.id).append(",");
            }
        }

        return builder.length() > 0 ? builder.toString() : null;
    }

    private String buildCompanies() {
        if (selectedCompanies.isEmpty()) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        for (FilterCondition.Company item : selectedCompanies) {
            if (item != null && !StringUtils.isEmpty(item.id)) {
                builder.append(item.id).append(",");
            }
        }

        return builder.length() > 0 ? builder.toString() : null;
    }

    /**
     * Uses the same id test as buildAgeRanges but appends names and cuts the last comma: names "A"
     * and "B" give "A,B".
     */
    private String buildAgeRangeNames() {
        if (selectedAges.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (FilterCondition.Age item : selectedAges) {
            if (item != null && !StringUtils.isEmpty(item.id)) {
                builder.append(item.name).append(",");
            }
        }

        return builder.length() > 0 ? builder.substring(0, builder.length() - 1) : null;
    }

    private String buildCompanyNames() {
        if (selectedCompanies.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (FilterCondition.Company item : selectedCompanies) {
            if (item != null && !StringUtils.isEmpty(item.id)) {
                builder.append(item.name).append(",");
            }
        }

        return builder.length() > 0 ? builder.substring(0, builder.length() - 1) : null;
    }

    /**
     * Multi-select. Adding does not check for duplicates, and removing drops one equal element.
     */
    @Override
    public void setAgeSelected(FilterCondition.Age age, boolean selected) {
        if (selected) {
            selectedAges.add(age);
        } else {
            selectedAges.remove(age);
        }
    }

    @Override
    public void setCompanySelected(FilterCondition.Company company, boolean selected) {
        if (selected) {
            selectedCompanies.add(company);
        } else {
            selectedCompanies.remove(company);
        }
    }

    /**
     * Single-select. Selecting replaces the whole list with this age. Deselecting removes the last
     * age selected through this method, not the argument.
     */
    @Override
    public void selectAge(FilterCondition.Age age, boolean selected) {
        if (selectedAges != null) {
            if (selected) {
                selectedAges.clear();
                selectedAges.add(age);
                selectedAge = age;
            } else {
                if (selectedAges.contains(selectedAge)) {
                    selectedAges.remove(selectedAge);
                }
            }
        }
    }

    @Override
    public void selectCompany(FilterCondition.Company company, boolean selected) {
        if (selectedCompanies != null) {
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
    }

    /**
     * "1,2" becomes ["1","2"] as a fixed-size list; null or empty input becomes an empty list.
     */
    @Override
    public void setAgeRanges(String ageRanges) {
        if (StringUtils.isEmpty(ageRanges)) {
            this.ageRanges = new ArrayList<>();
        } else {
            this.ageRanges = Arrays.asList(ageRanges.split(","));
        }
    }

    @Override
    public void setCompanies(String companies) {
        if (StringUtils.isEmpty(companies)) {
            this.companies = new ArrayList<>();
        } else {
            this.companies = Arrays.asList(companies.split(","));
        }
    }

    /**
     * Exact string match against the split tokens, so "1, 2" would hold " 2" with its space.
     */
    @Override
    public boolean isAgeRangeSelected(String ageRange) {
        return ageRanges != null ? ageRanges.contains(ageRange) : false;
    }

    @Override
    public boolean isCompanySelected(String company) {
        return companies != null ? companies.contains(company) : false;
    }

    @Override
    public boolean isAgeRangesEmpty() {
        return ageRanges == null || ageRanges.isEmpty();
    }

    @Override
    public boolean isCompaniesEmpty() {
        return companies == null || companies.isEmpty();
    }
}
