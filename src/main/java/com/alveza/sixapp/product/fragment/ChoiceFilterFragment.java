/*
 * Filter screen for age ranges and companies, laid out as a three-column grid whose cell widths
 * come from the adapter. The fragment is the view for a presenter. It seeds that presenter with
 * the earlier selection from the host activity's intent, forwards reset and confirm taps to it,
 * and shows the items the presenter sets. handleIntent sends a result back to the caller by
 * finishing the host activity.
 */
package com.alveza.sixapp.product.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.product.adapter.ChoiceFilterAdapter;
import com.alveza.sixapp.product.presenter.ChoiceFilterPresenter;
import com.alveza.sixapp.product.presenter.IChoiceFilterPresenter;
import com.alveza.sixapp.product.view.IChoiceFilterView;
import com.alveza.sixapp.ui.extend.NetControlFragment;

import java.util.List;

public class ChoiceFilterFragment extends NetControlFragment implements IChoiceFilterView{

    private RecyclerView recyclerView;
    private ChoiceFilterAdapter filterAdapter;
    private IChoiceFilterPresenter filterPresenter;

    /**
     * Builds the grid and the presenter together. The presenter gets this fragment as its view,
     * and the adapter gets the same presenter instance, so this must run before onLoadStart uses
     * filterPresenter.
     */
    private void setupRecyclerView() {
        recyclerView = (RecyclerView) getRootView().findViewById(R.id.recyclerview);
        filterPresenter = new ChoiceFilterPresenter(this);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(manager);
        filterAdapter = new ChoiceFilterAdapter(filterPresenter);
        recyclerView.setAdapter(filterAdapter);
        // The adapter decides how many columns each position takes, so an item returning 3 fills a
        // whole row while one returning 1 takes a third.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return filterAdapter.getSpanSize(position);
            }
        });

        getRootView().findViewById(R.id.tv_reset).setOnClickListener(this);
        getRootView().findViewById(R.id.tv_confirm).setOnClickListener(this);
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_choice_filter;
    }

    @Override
    protected void loadData() {
        setupRecyclerView();
    }

    @Override
    protected void onLoadStart()
    {
        // The earlier choice is read from the host activity's intent. With no intent the method
        // returns before onCreate, so the presenter is never started.
        Intent intent = getActivity().getIntent();
        if(intent == null)
        {
            return;
        }
        filterPresenter.setAgeSelection(intent.getStringExtra("ageRanges"));
        filterPresenter.setCompanySelection(intent.getStringExtra("companies"));
        filterPresenter.onCreate();
    }

    @Override
    public List getSelectedItems()
    {
        // Returns the adapter's whole item list, not a filtered subset.
        return filterAdapter.getItems();
    }

    @Override
    public void refresh()
    {
        filterAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean isFinishing()
    {
        // A missing root view is taken to mean the screen is gone.
        return getRootView() == null;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v)
    {
        super.onClick(v);
        // super.onClick runs first and the analytics click record runs last, for every id,
        // including ids that match neither case.
        switch (v.getId()){
            case R.id.tv_reset:
                // Reset passes null for both selections, unlike onLoadStart, which passes the
                // values stored in the intent.
                filterPresenter.restoreSelection(null,null);
                break;
            case R.id.tv_confirm:
                filterPresenter.confirmSelection();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void handleIntent(Intent intent)
    {
        // Delivers the given intent as an OK result to whoever started the host activity, then
        // closes that activity.
        getActivity().setResult(Activity.RESULT_OK,intent);
        getActivity().finish();
    }

    @Override
    public void setItems(List items)
    {
        filterAdapter.replaceItems(items);
    }
}
