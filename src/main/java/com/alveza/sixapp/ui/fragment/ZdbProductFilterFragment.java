/*
 * Loads three filter lists: companies, insurance types and age ranges. Each starts from
 * ZdbFilterManager's cached values and is refreshed by a controller request whose result arrives
 * as an EventBus event. A counter waits for all three answers, then builds a three-column grid of
 * selectable items off the UI thread. Tapping an item makes it the only selected one of its type.
 * The repick button selects the first item of each type again. The ok button turns the selections
 * into router parameters for the product list and closes the activity shortly after. Both button
 * handlers pass through an around-advice path that records a tracking event before doing the work.
 */
package com.alveza.sixapp.ui.fragment;

import androidx.recyclerview.widget.GridLayoutManager;
import android.view.View;

import com.alveza.base.Task.TaskExecutor;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.aspects.EventTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.common.DividerItemDecoration;
import com.alveza.sixapp.controller.ZdbController;
import com.alveza.sixapp.controller.event.FetchCompanyEvent;
import com.alveza.sixapp.controller.event.ZdbAgeEvent;
import com.alveza.sixapp.controller.event.ZdbInsuranceEvent;
import com.alveza.sixapp.entity.Company;
import com.alveza.sixapp.entity.Item.ZdbFilterItem;
import com.alveza.sixapp.entity.ZdbAge;
import com.alveza.sixapp.entity.ZdbInsurance;
import com.alveza.sixapp.entity.ZdbInsurancesType;
import com.alveza.sixapp.managers.ZdbFilterManager;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.ZdbProductFilterAdapter;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZdbProductFilterFragment extends NetControlFragment implements View.OnClickListener, ZdbProductFilterAdapter.onActionClickListener{

    private XRecyclerView recyclerView;
    private ZdbProductFilterAdapter adapter;
    // number of filter lists still waiting for a response
    private int pendingLoads;
    /**
     * Hold the cached manager values until a successful event replaces them; a list stays null or
     * empty if neither source has data.
     */
    private List<ZdbInsurancesType> insuranceTypes;
    private List<Company> companies;
    private List<ZdbAge> ages;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_product_filter;
    }

    @Override
    protected void initView() {
        setupRecyclerView();
        bindListeners();
    }

    private void setupRecyclerView() {
        recyclerView = (XRecyclerView)getRootView().findViewById(R.id.recyclerview);
        recyclerView.setPullRefreshEnabled(false);
        adapter = new ZdbProductFilterAdapter(getActivity());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                0).setDividerColor(0).setDividerSize(getResources().getDimensionPixelOffset(R.dimen.dp_11)));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                1).setDividerColor(0).setDividerSize(getResources().getDimensionPixelOffset(R.dimen.dp_11)));
        // Items are laid out three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void bindListeners() {
        getRootView().findViewById(R.id.btn_repick).setOnClickListener(this);
        getRootView().findViewById(R.id.btn_ok).setOnClickListener(this);
        // The adapter calls onActionClick with the adapter position of a tapped item.
        adapter.setOnActionClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_repick:
                onRepickClick();
                break;
            case R.id.btn_ok:
                onSureClick();
                break;
            default:
                break;
        }
    }


    @Override
    protected void loadData() {
        // Set to 3 before any request so that each of the three event handlers can count down. The
        // cached lists are read first, so a failed request leaves the cached list in use.
        pendingLoads = 3;
        insuranceTypes = ZdbFilterManager.getInstance().getInsurancesTypes();
        companies = ZdbFilterManager.getInstance().getCompanies();
        ages = ZdbFilterManager.getInstance().getAges();
        ZdbController.getZdbInsuranceTypeList(false);
        ZdbController.getZdbCompanies(false);
        ZdbController.getZdbAges(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZdbInsuranceEvent(ZdbInsuranceEvent event) {
        // Only state 1 replaces the list and updates the cache. Any other state keeps the cached
        // list but still counts as an answer.
        if (event.state == 1) {
            insuranceTypes = event.data.getData();
            ZdbFilterManager.getInstance().setInsurancesTypes(insuranceTypes);
        }
        onLoadFinished();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchCompanyEvent(FetchCompanyEvent event) {
        if (event.state == 1) {
            companies = event.data.data;
            ZdbFilterManager.getInstance().setCompanies(companies);
        }
        onLoadFinished();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZdbAgeEvent(ZdbAgeEvent event) {
        if (event.state == 1) {
            ages = event.data.data;
            ZdbFilterManager.getInstance().setAges(ages);
        }
        onLoadFinished();
    }

    /**
     * Responses may come in any order: the count goes 3, 2, 1, 0, and the grid is built when it
     * reaches 0. Later events take it below zero and do not rebuild.
     */
    private void onLoadFinished() {
        --pendingLoads;
        if(pendingLoads==0) {
            buildFilterItems();
        }
    }

    private void buildFilterItems() {
        // The empty view is shown only when all three lists are null or empty. If any one list has
        // data, the content view is shown.
        if((insuranceTypes == null || insuranceTypes.isEmpty())
                && (companies == null || companies.isEmpty())
                && (ages == null || ages.isEmpty())) {
            showEmpty();
            return;
        }
        showContent();
        TaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                 // The whole list is built on a worker thread, in the order companies, insurance
                 // types, ages. Only the finished list is handed to the adapter, on the UI thread.
                 final List<ZdbFilterItem> items = new ArrayList<>();
                items.addAll(ZdbFilterItem.createCompanyItems(companies));
                items.addAll(ZdbFilterItem.createZdbInsuranceItems(insuranceTypes));
                items.addAll(ZdbFilterItem.createZdbAgeItems(ages));

                TaskExecutor.runTaskOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setData(items);
                    }
                });
            }
        });

    }


    @Override
    public void onActionClick(int position) {
        final ZdbFilterItem item = (ZdbFilterItem) adapter.getItem(position);
        List<ZdbFilterItem> filterItems = adapter.getData();
        for (ZdbFilterItem filterItem : filterItems) {
            if(filterItem.itemType == item.itemType) {
                filterItem.isSelected = false;
            }
        }
        ((ZdbFilterItem)adapter.getItem(position)).isSelected = true;
        adapter.notifyDataSetChanged();
    }

    /**
     * Built once in the static block and reused for each click, to build join points carrying the
     * method signature.
     */
    private static JoinPoint.StaticPart repickPoint = null;
    private static JoinPoint.StaticPart surePoint = null;
    static {
        initJoinPoints();
    }


    @EventTrace(value = "app-super_filter_search",paramsK = "position",paramsV = "1")
    private  void onRepickClick() {
        JoinPoint joinPoint = Factory.makeJP(repickPoint, this, this);
        aroundRepick(this, joinPoint, EventTraceHelper.aspectOf(), (ProceedingJoinPoint)joinPoint);
    }
    // selects the first item of each type again
    private static final  void doRepick(ZdbProductFilterFragment aspectF, JoinPoint jp) {
        // Tracks which types have been seen. For example, types 2, 2, 3, 4, 4 end up selected,
        // cleared, selected, selected, cleared.
        Set<Integer> selected = new HashSet<>();
        for (ZdbFilterItem item : (List<ZdbFilterItem>) aspectF.adapter.getData()) {
            if (selected.contains(item.itemType)) {
                item.isSelected = false;
            } else {
                selected.add(item.itemType);
                item.isSelected = true;
            }
        }
        aspectF.adapter.notifyDataSetChanged();
    }
    /**
     * Any exception from tracing is swallowed, so tracking never stops the repick. It returns null
     * because the advised method is void.
     */
    private static final Object aroundRepick(ZdbProductFilterFragment aspectOf$ , JoinPoint jp, EventTraceHelper this$ ,ProceedingJoinPoint pjp) {
        Method method = ((MethodSignature) pjp.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                EventTraceHelper.trace(this$, method, pjp.getTarget(), pjp.getArgs());
            } catch (Exception ex) {}
        }
        doRepick(aspectOf$, pjp);
        return null;
    }

    @EventTrace(value = "app-super_filter_search",paramsK = "position",paramsV = "2")
    private  void onSureClick() {
        JoinPoint joinPoint = Factory.makeJP(surePoint, this, this);
        aroundSure(this, joinPoint, EventTraceHelper.aspectOf(), (ProceedingJoinPoint)joinPoint);
    }
    /**
     * Takes the selected item of types 2, 3 and 4 as company, insurance and age; other types are
     * ignored. If several items of one type are selected, the last one in the list wins.
     */
    private static  final void doSure(final ZdbProductFilterFragment aspectF, JoinPoint jp) {

        Company company = null;
        ZdbInsurance insurance = null;
        ZdbAge age = null;
        for (ZdbFilterItem item : (List<ZdbFilterItem>) aspectF.adapter.getData()) {
            if (item.isSelected) {
                switch (item.itemType) {
                    case 2: {
                        company = item.company;
                        break;
                    }
                    case 3: {
                        insurance = item.zdbInsurance;
                        break;
                    }
                    case 4: {
                        age = item.zdbAge;
                        break;
                    }
                }
            }
        }
        // A parameter is added only when its selection and id exist. An insurance adds two: its
        // parentId as class_code and its own id as subclass_code.
        Router router = Router.forUrl(aspectF.getActivity(), RouterConstants.buildUri("zdb/products"));
        if(company != null && company.getCompanyId() != null) {
            router.withString("companyId", company.getCompanyId());
        }
        if (insurance != null && insurance.getId() != null) {
            router.withString("class_code", insurance.parentId);
            router.withString("subclass_code", insurance.getId());
        }
        if(age != null && age.id != null) {
            router.withString("age_range_no", age.id);
        }
        router.navigate();
        // The activity is finished 300 ms after navigating. The null check covers a fragment that
        // has been detached by then.
        TaskExecutor.scheduleTaskOnUiThread(300, new Runnable() {
            @Override
            public void run() {
                if (aspectF.getActivity() != null) {
                    aspectF.getActivity().finish();
                }
            }
        });
    }
    /**
     * Same pattern as aroundRepick: it traces if the annotation is found, ignores tracing errors,
     * then runs doSure.
     */
    private static final Object aroundSure(ZdbProductFilterFragment aspectOf$ , JoinPoint jp, EventTraceHelper this$ ,ProceedingJoinPoint pjp) {
        Method method = ((MethodSignature) pjp.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                EventTraceHelper.trace(this$, method, pjp.getTarget(), pjp.getArgs());
            } catch (Exception ex) {}
        }
        doSure(aspectOf$, pjp);
        return null;
    }
    /**
     * The method names and class name given here must match the real methods, or the annotation
     * lookup in the around methods will not find them and tracing is skipped.
     */
    private  static void initJoinPoints() {
        Factory factory = new Factory("ZdbProductFilterFragment.java", ZdbProductFilterFragment.class);
        repickPoint = factory.makeSJP("method-execution",
        factory.makeMethodSig("2", "onRepickClick", "com.alveza.sixapp.ui.fragment.ZdbProductFilterFragment", "", "", "", "void"), 187);
        surePoint = factory.makeSJP("method-execution",
        factory.makeMethodSig("2", "onSureClick", "com.alveza.sixapp.ui.fragment.ZdbProductFilterFragment", "", "", "", "void"), 202);
    }
}
