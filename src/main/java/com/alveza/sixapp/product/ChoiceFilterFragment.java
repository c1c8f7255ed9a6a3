/*
 * Shows filter options in a three-column grid and hands all logic to ChoiceFilterPresenter, which
 * in turn drives this view through IChoiceFilterView. On load, the comma-separated "ageRanges" and
 * "companies" extras from the hosting activity's intent become the presenter's preset selection,
 * and then the options are fetched. Reset empties those presets and redraws the grid. Confirm lets
 * the presenter build the result Intent, which comes back through finishWithResult and closes the
 * activity with RESULT_OK. The adapter gets the presenter so item taps can report picks to it
 * directly.
 */
package com.alveza.sixapp.product;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.alveza.sixapp.R;
import com.alveza.sixapp.product.adapter.ChoiceFilterAdapter;
import com.alveza.sixapp.ui.extend.NetControlFragment;

import java.util.List;

public class ChoiceFilterFragment extends NetControlFragment implements IChoiceFilterView {
    private RecyclerView recyclerView;
    private ChoiceFilterAdapter adapter;
    private IChoiceFilterPresenter presenter;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_choice_filter;
    }

    @Override
    protected void initView() {
        setupViews();
    }

    private void setupViews() {
        recyclerView = (RecyclerView) getContentView().findViewById(R.id.recyclerview);
        presenter = new ChoiceFilterPresenter(this);
        final GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(manager);
        adapter = new ChoiceFilterAdapter(presenter);
        recyclerView.setAdapter(adapter);

        // The adapter decides how many of the three columns each position fills.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getSpanSize(position);
            }
        });
        getContentView().findViewById(R.id.tv_reset).setOnClickListener(this);
        getContentView().findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getActivity().getIntent();
        // Presets must be set before loadData, so the adapter can ask isAgeRangeSelected and
        // isCompanySelected while it draws the loaded items.
        if (intent != null) {
            presenter.setAgeRanges(intent.getStringExtra("ageRanges"));
            presenter.setCompanies(intent.getStringExtra("companies"));
            presenter.loadData();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_confirm:
                presenter.confirm();
                break;
            case R.id.tv_reset:
                // Passing null, null makes both preset lists empty, so after the refresh no item
                // reports itself as preset.
                presenter.applyFilter(null, null);
                break;
        }
    }

    @Override
    public boolean isViewDestroyed() {
        // The presenter treats a missing content view as a destroyed screen.
        return getContentView() == null;
    }

    @Override
    public void finishWithResult(Intent intent) {
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void showFilters(List items) {
        adapter.setData(items);
    }

    @Override
    public List getSelectedItems() {
        return adapter.getData();
    }

    @Override
    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }
}
