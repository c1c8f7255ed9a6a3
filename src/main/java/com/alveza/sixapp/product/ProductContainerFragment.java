/*
 * Hosts the product screen: a vertical list of insurance types, a filter bar whose icon, color and
 * text reflect the filter state, and a child ProductListFragment in fl_container that shows the
 * products. initData creates the presenter, binds the views and attaches the child list. loadData
 * then asks the presenter for the types, which return through showItems and drive addItem and the
 * filter-bar methods. Clicking the filter bar asks the presenter to open the filter screen. That
 * screen's result comes back through onActivityResult to the presenter, which calls showMessage to
 * refilter the child list. The presenter is released in onDestroyView.
 */
package com.alveza.sixapp.product;

import android.content.Intent;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.product.adapter.InsuranceTypeAdapter;
import com.alveza.sixapp.product.bean.InsuranceType;
import com.alveza.sixapp.ui.extend.NetControlFragment;

import java.util.List;

/**
 * 产品和产品筛选
 */

public class ProductContainerFragment extends NetControlFragment implements IProductContainerView<InsuranceType>, InsuranceTypeAdapter.OnItemClickListener {
    private IProductContainerPresenter presenter;

    private InsuranceTypeAdapter typeAdapter;

    private RelativeLayout filterLayout;
    private ImageView filterIcon;
    private TextView filterText;

    private ProductListFragment listFragment;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_product_container;
    }

    @Override
    protected void initData() {
        // The presenter must exist before loadData and the click and selection callbacks run,
        // since each of them goes through it.
        presenter = new ProductContainerPresenter(getContext(), this);
        initViews();
        showProductList();
    }

    @Override
    protected void loadData() {
        presenter.loadInsuranceTypes();
    }

    @Override
    public void onDestroyView() {
        presenter.release();
        super.onDestroyView();
    }

    private void initViews() {
        filterLayout = (RelativeLayout) getRootView().findViewById(R.id.rl_filter);
        filterIcon = (ImageView) getRootView().findViewById(R.id.iv_filter);
        filterText = (TextView) getRootView().findViewById(R.id.tv_filter);

        RecyclerView recyclerView = (RecyclerView) getRootView().findViewById(R.id.rv_filter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        typeAdapter = new InsuranceTypeAdapter(getContext());
        typeAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(typeAdapter);

        // The fragment handles the filter-bar click itself; onClick routes rl_filter to the
        // presenter.
        filterLayout.setOnClickListener(this);
    }

    private void showProductList() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // After a restore, the child manager may already hold a ProductListFragment in
        // fl_container while the field is still null, so that fragment is picked up instead of
        // adding a second one.
        if (listFragment == null
                && fragmentManager.findFragmentById(R.id.fl_container) instanceof ProductListFragment) {
            listFragment = (ProductListFragment) fragmentManager.findFragmentById(R.id.fl_container);
        }
        if (listFragment != null && listFragment.isAdded()) {
            // commitAllowingStateLoss lets the transaction run even after state was saved; the
            // price is that the change can be lost on restore.
            transaction.show(listFragment).commitAllowingStateLoss();
        } else {
            if (listFragment == null) {
                listFragment = new ProductListFragment();
            }
            transaction.add(R.id.fl_container, listFragment).commitAllowingStateLoss();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_filter:
                presenter.loadData();
                break;
            default:
                break;
        }
        // The click is reported to the analytics helper after handling, for every view id,
        // including the default branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showItems(List<InsuranceType> items) {
        typeAdapter.setData(items);
    }

    @Override
    public List<InsuranceType> getItems() {
        return typeAdapter.getData();
    }

    @Override
    public void setCurrentTab(int index) {
        typeAdapter.setSelectedPosition(index);
    }

    @Override
    public void setRefreshing(boolean enable) {
        // Only the enabled state follows the argument; the icon and text are always set to gray
        // and the hint color. When enable is true, the presenter then calls showTitle or
        // clearItems, and those set the colored look again.
        filterLayout.setEnabled(enable);
        filterIcon.setImageResource(R.drawable.product_icon_filter_gray);
        filterText.setTextColor(ContextCompat.getColor(getContext(),R.color.hint_color));
    }

    @Override
    public void showTitle(String title) {
        filterLayout.setEnabled(true);
        filterIcon.setImageResource(R.drawable.product_icon_filter_orange);
        filterText.setTextColor(ContextCompat.getColor(getContext(),R.color.text_orange));
        // Titles longer than two characters are cut to their first two characters plus "...". A
        // five-character type name therefore shows as two characters followed by the ellipsis.
        if (title.length() > 2) {
            title = title.substring(0, 2) + "...";
        }
        filterText.setText(title);
    }

    @Override
    public void clearItems() {
        // Sets the filter bar back to its unfiltered look with the default filter title; the type
        // list is not touched.
        filterLayout.setEnabled(true);
        filterIcon.setImageResource(R.drawable.product_icon_filter_black);
        filterText.setTextColor(ContextCompat.getColor(getContext(),R.color.text_black));
        filterText.setText(R.string.title_filter);
    }

    @Override
    public void onInsuranceTypeSelected(InsuranceType type, int position) {
        presenter.onInsuranceTypeSelected(type, position);
    }

    @Override
    public void addItem(InsuranceType type) {
        // Loads the selected type's products into the child list. This is skipped while the child
        // has no view, because isLoading returns true then.
        if (listFragment != null && !listFragment.isLoading())
            listFragment.loadProductsByType(type);
    }

    @Override
    public void showMessage(String ageRanges, String companies) {
        // Passes the filter ids on to the child list and relies on listFragment having been set by
        // showProductList during initData.
        listFragment.filterProducts(ageRanges, companies);
    }

    @Override
    public boolean isEmpty() {
        // The presenter's logout handler uses this to skip reselecting when no types are shown.
        return typeAdapter.isDataEmpty();
    }
}
