/*
 * Lets the user pick a company from a pinyin-sorted list with a letter side bar, a header of hot
 * companies and a search entry. onRefresh asks UserController for both lists, and the results come
 * back as FetchCompanyEvent on the main thread. Results of type 0 are sorted in SortTask and then
 * fed to the adapter and side bar; other types go to the header view. A pick from the header or
 * the list first sets selectedCompany. With type 0 it is then saved to the account, which ends in
 * UploadProfileEvent; otherwise it is returned to the calling activity.
 */
package com.alveza.sixapp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.UserController;
import com.alveza.sixapp.controller.event.FetchCompanyEvent;
import com.alveza.sixapp.controller.event.UploadProfileEvent;
import com.alveza.sixapp.custom.utils.LetterUtil;
import com.alveza.sixapp.entity.Account;
import com.alveza.sixapp.entity.Company;
import com.alveza.sixapp.entity.PinYinSort;
import com.alveza.sixapp.ui.activity.SetCompanyActivity;
import com.alveza.sixapp.ui.adapter.CompanyListAdapter;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.widget.Biz.CompanyListHeaderView;
import com.alveza.sixapp.ui.widget.SideBar;
import com.alveza.sixapp.ui.widget.XListView.XListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompanyListFragment extends BaseFragment implements CompanyListHeaderView.OnHeaderItemSelectListener,
        SideBar.OnTouchingLetterChangedListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_company_list;
    }

    private LinearLayout headerSearchLayout;
    private XListView listView;
    private SideBar sideBar;
    private TextView indexTextView;

    private CompanyListHeaderView headerView;

    private CompanyListAdapter adapter;

    /**
     * Mode read from "typeKey" in initView. 0 saves the chosen company to the account through the
     * server; any other value hands the chosen company back to the calling activity in the result
     * intent.
     */
    int type = 0;

    /**
     * Set by a header pick or a list click before applyCompany or finishWithCompany runs.
     * onUploadProfileEvent reads it again to store the name, so it must stay set until that event
     * arrives.
     */
    private Company selectedCompany;

    /**
     * Stores the arguments under the keys that initView reads back; company may be null.
     */
    public static CompanyListFragment newInstance(int companyApplyType, String company) {
        CompanyListFragment fragment = new CompanyListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("typeKey", companyApplyType);
        bundle.putString("typeCompany", company);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        // A missing argument falls back to 0, the save-to-account mode.
        type = getArguments().getInt("typeKey", 0);
        String company = getArguments().getString("typeCompany", null);

        headerSearchLayout = (LinearLayout) getRootView().findViewById(R.id.ll_header_search);
        listView = (XListView) getRootView().findViewById(R.id.lv_company);
        sideBar = (SideBar) getRootView().findViewById(R.id.layout_sideBar);
        indexTextView = (TextView) getRootView().findViewById(R.id.tv_index);

        headerView = new CompanyListHeaderView(getActivity(), this);

        headerSearchLayout.setOnClickListener(this);

        sideBar.setTextView(indexTextView);
        sideBar.setOnTouchingLetterChangedListener(this);

        listView.setup();
        listView.addHeaderView(headerView);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);

        adapter = new CompanyListAdapter(getActivity());
        listView.setAdapter(adapter);

        Account account = AccountManager.getInstance().getAccount();

        if (account != null && !StringUtils.isEmpty(account.companyName)) {

            headerView.setSelectedCompany("已选:" + account.companyName);

        }

        // This runs after the account check, so a passed-in company name replaces the account's
        // name in the header.
        if (company != null) {
            headerView.setSelectedCompany("已选:" + company);
        }

        // Starts the first load; nothing is shown until the fetch events arrive.
        onRefresh();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.ll_header_search:
                toSearch();
                break;
            default:
        }
    }

    @SensorsTrace(value = "search_click", paramsK = "module", paramsV = "注册公司搜索")
    private void toSearch() {
        // Passes the adapter's current items, already sorted once SortTask has finished, together
        // with the mode. commitAllowingStateLoss lets the transaction go through even after the
        // activity has saved its state.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                CompanySearchFragment.newInstance(adapter.getItems(), type)).addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void onRefresh() {
        // Two separate requests; onFetchCompanyEvent tells their results apart by result.type.
        UserController.getAllCompanies();
        UserController.getHotCompanies();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("选择公司");
    }

    @Override
    public void onItemSelected(Company company) {
        selectedCompany = company;
        if (type == 0) {
            applyCompany();
        } else {
            finishWithCompany();
        }
    }

    // Sorts the companies by pinyin initial off the UI thread.
    private class SortTask extends AsyncTask<List<Company>, Void, List<Company>> {

        @Override
        protected List<Company> doInBackground(List<Company>... params) {
            List<Company> companyList = params[0];
            if (companyList != null && companyList.size() > 0) {
                // A raw list holds the Company items so they can go to
                // LetterUtil.sortAndGroupByLetter. initPingyingName runs on each item before
                // sorting so that its pinyin name is filled in.
                List sortedList = new ArrayList<PinYinSort>();
                for (Company company : companyList) {
                    company.initPingyingName();
                    sortedList.add(company);
                }
                sortedList = LetterUtil.sortAndGroupByLetter(sortedList);
                return (List<Company>) sortedList;
            } else {
                // An empty or null input gives null, and onPostExecute then leaves the list as it
                // was.
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Company> companyList) {
            super.onPostExecute(companyList);
            if (companyList != null && companyList.size() > 0) {
                // The search header is shown only once a non-empty sorted list is ready.
                headerSearchLayout.setVisibility(View.VISIBLE);
                updateIndexBar(companyList);
                adapter.setItems(companyList);
            }
        }
    }

    /**
     * Builds the side bar letters from items flagged as first of their group, in list order,
     * skipping empty flags and repeats. Example: flags A, A, B with isFirst on the first A and on
     * B give ["A", "B"].
     */
    private void updateIndexBar(List<Company> companyList) {
        List<String> indexFirstLetter = new ArrayList<>();
        for (Company company : companyList) {
            String indexFlag = company.getIndexFlag();
            if (company.isFirst() && StringUtils.isNotEmpty(indexFlag) && !indexFirstLetter.contains(indexFlag)) {
                indexFirstLetter.add(company.getIndexFlag());
            }
        }
        String[] indexFirstLetters = new String[indexFirstLetter.size()];
        sideBar.setVisibility(View.VISIBLE);
        sideBar.setIndexChars(indexFirstLetter.toArray(indexFirstLetters));
    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        // A linear scan finds the first item whose flag equals the letter. XListView positions
        // include header views, so the header count is added: with one header view, item 5 becomes
        // setSelection(6). If no item matches, the scroll does not change.
        for (int idx = 0; idx < adapter.getCount(); idx++) {
            Company company = adapter.getItem(idx);
            if (company != null && company.getIndexFlag() != null && company.getIndexFlag().equals(letter)) {
                listView.setSelection(listView.getHeaderViewsCount() + idx);
                break;
            }
        }
    }


    /**
     * stopRefresh runs before the state check, so the pull-to-refresh indicator stops on every
     * outcome. State 3 shows the event's message instead of data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchCompanyEvent(FetchCompanyEvent result) {
        ((SetCompanyActivity) getActivity()).hideLoading();
        listView.stopRefresh();
        switch (result.state) {
            case 1:
                handleCompanies(result);
                break;
            case 3:
                getActivity().setResult(Activity.RESULT_OK);
                ToastUtils.toastMessage(getActivity(), (String) result.msg);
                break;
        }
    }

    private void handleCompanies(FetchCompanyEvent result) {
        List<Company> companies = result.data.data;
        if (companies != null && companies.size() > 0) {
            // Type 0 is the full list and is sorted in the background before reaching the adapter;
            // any other type goes straight to the header view.
            if (result.type == 0)
                new SortTask().execute(companies);
            else {
                headerView.setAdapter(companies);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadProfileEvent(UploadProfileEvent event) {
        // Returns early only when the activity is finishing and this fragment is also not visible.
        if (getActivity().isFinishing() && !isVisible()) {
            return;
        }
        ((SetCompanyActivity) getActivity()).hideLoading();
        switch (event.state) {
            case 1:
                ToastUtils.toastMessage(getActivity(), "修改成功");
                // The company name is stored locally only after the server has accepted the
                // change. Result code 200 matches the unchanged-company path in applyCompany.
                AccountManager.getInstance().saveField(AccountManager.NameKey.COMPANYNAME,
                        selectedCompany.getCompanyName());
                getActivity().setResult(200);
                getActivity().finish();
                break;
            case 3:
                ToastUtils.toastMessage(getActivity(), "修改失败，请稍后重试");
                getActivity().setResult(Activity.RESULT_OK);
                break;
            default:
        }
    }

    public void applyCompany() {
        Account account = AccountManager.getInstance().getAccount();
        // If the chosen company is already the account's company, the network call is skipped and
        // the screen finishes with the same 200 result as a successful upload. Otherwise loading
        // is shown here and hidden in onUploadProfileEvent.
        if (!StringUtils.isEmpty(account.companyName) && account.companyName.equals(selectedCompany.getCompanyName())) {
            ToastUtils.toastMessage(getActivity(), "修改成功");
            getActivity().setResult(200);
            getActivity().finish();
        } else {
            ((SetCompanyActivity) getActivity()).showLoading();
            UserController.setCompany(selectedCompany.getCompanyId(), selectedCompany.getCompanyName(), -1);
        }
    }

    private void finishWithCompany() {
        // Reuses the activity's incoming intent as the result data and adds the chosen company
        // under "company".
        Intent intent = getActivity().getIntent();
        intent.putExtra("company", selectedCompany);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts the header count to turn the list position into an adapter index. For example,
        // with two header views, clicked position 2 maps to item 0. The selection goes ahead only
        // when the adapter returns an item for that index.
        if (adapter.getItem(position - listView.getHeaderViewsCount()) != null) {
            selectedCompany = adapter.getItem(position - listView.getHeaderViewsCount());
            if (type == 0) {
                applyCompany();
            } else {
                finishWithCompany();
            }
        }
    }
}
