/*
 * Shows a screen with a bar of insurance types, a child ProductListFragment in fl_container, and a
 * pop-up web view with a shade behind it. It acts as the view for ProductContainerPresenter.
 * loadData creates the presenter, builds the views and attaches the list fragment. The presenter
 * then drives the screen back through the view methods: setItems fills the type adapter, selectTab
 * moves the selection, addItem and showDialog forward to the list fragment, and showHint sets up
 * the pop-up. The filterEnabled flag is written by the styling methods and read by onClick. Pop-up
 * visibility combines hasAdvData, a global cache flag and show-mode events.
 */
package com.alveza.sixapp.product.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.ZdbShowModeChangeEvent;
import com.alveza.sixapp.managers.ZdbCacheManager;
import com.alveza.sixapp.product.adapter.InsuranceTypeAdapter;
import com.alveza.sixapp.product.bean.InsuranceType;
import com.alveza.sixapp.product.presenter.IProductContainerPresenter;
import com.alveza.sixapp.product.presenter.ProductContainerPresenter;
import com.alveza.sixapp.product.view.IProductContainerView;
import com.alveza.sixapp.ui.dialog.WebDialog;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.WebView.MyAdvWebView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductContainerFragment extends NetControlFragment
        implements IProductContainerView<InsuranceType>,InsuranceTypeAdapter.OnItemClickListener,
        MyAdvWebView.CloseHandlerListener{

    private RelativeLayout filterLayout;
    private TextView filterText;
    private ImageView filterIcon;

    private ProductListFragment productListFragment;
    private LinearLayoutManager layoutManager;
    private MyAdvWebView popWebView;
    private View popShade;
    private InsuranceTypeAdapter filterAdapter;
    private IProductContainerPresenter presenter;
    /**
     * Set by showHint when the ad string is non-empty; onEvent reads it so a show-mode change
     * cannot reveal an empty pop-up.
     */
    private boolean hasAdvData;
    /**
     * Starts true. setLoadMoreEnabled can clear it, and showEmptyMessage and refreshList set it
     * again. onClick uses it to choose between opening the filter and showing a toast.
     */
    private boolean filterEnabled = true;

    /**
     * Attaches the list fragment without ever adding a second copy. Once added, it is only shown
     * again. commitAllowingStateLoss lets the commit run even after state has been saved.
     */
    private void showProductList() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // When the field is null but the container already holds a ProductListFragment, for
        // example one restored by the child FragmentManager, that instance is adopted instead of a
        // new one being added.
        if (productListFragment == null
                && fragmentManager.findFragmentById(R.id.fl_container) instanceof ProductListFragment) {
            productListFragment = (ProductListFragment) fragmentManager.findFragmentById(R.id.fl_container);
        }
        if (productListFragment != null && productListFragment.isAdded()) {
                fragmentTransaction.show(productListFragment).commitAllowingStateLoss();
        } else {
            if (productListFragment == null) {
                productListFragment = new ProductListFragment();
            }
            fragmentTransaction.add(R.id.fl_container, productListFragment).commitAllowingStateLoss();
        }
    }

    private void initViews(){
        filterLayout = (RelativeLayout) getRootView().findViewById(R.id.rl_filter);
        filterIcon = (ImageView) getRootView().findViewById(R.id.iv_filter);
        filterText = (TextView) getRootView().findViewById(R.id.tv_filter);
        popWebView = (MyAdvWebView) getRootView().findViewById(R.id.wv_pop);
        popShade = getRootView().findViewById(R.id.v_pop_shade);

        RecyclerView filterList = (RecyclerView) getRootView().findViewById(R.id.rv_filter);
        layoutManager = new LinearLayoutManager(getContext());
        // selectTab uses this manager's scrollToPosition to bring the chosen type into view.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        filterList.setLayoutManager(layoutManager);
        filterAdapter = new InsuranceTypeAdapter(getContext());
        filterAdapter.setOnItemClickListener(this);
        filterList.setAdapter(filterAdapter);
        // Filter-bar clicks come back to this fragment's onClick, which checks the view id.
        filterLayout.setOnClickListener(this);
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_product_container;
    }

    @Override
    protected void loadData() {
        // onLoadStart, onResume, onClick, onItemClick and onActivityResult all dereference
        // presenter, so they depend on this line having run.
        presenter = new ProductContainerPresenter(getContext(),this);
        initViews();
        showProductList();
    }

    @Override
    protected void onLoadStart() {
        presenter.onCreate();
    }

    @Override
    public int getPosition(){
         return filterAdapter.getSelectedPosition();
    }

    @Override
    public List<InsuranceType> getItems(){
        return filterAdapter.getItems();
    }

    /**
     * Told of each insurance type selected, with its position and the type.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int index, InsuranceType input);
    }

    private OnTabSelectedListener onTabSelectedListener;

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.onTabSelectedListener = listener;
    }

    @Override
    public void selectTab(int position){
        if(filterAdapter != null) {
            filterAdapter.setSelectedPosition(position);
            if (onTabSelectedListener != null) {
                onTabSelectedListener.onTabSelected(position, filterAdapter.getItem(position));
            }
        }
        if(layoutManager != null){
            layoutManager.scrollToPosition(position);
        }
    }

    @Override
    public void showEmptyMessage(String message){
        filterEnabled = true;
        filterIcon.setImageResource(R.drawable.product_icon_filter_orange);
        filterText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_orange));
        String titleTxt;
        if(message.length() > 2){
            titleTxt = message.substring(0,2) + "...";
        }else{
            titleTxt = message;
        }
        filterText.setText(titleTxt);
    }

    @Override
    public void refreshList(){
        filterEnabled = true;
        filterIcon.setImageResource(R.drawable.product_icon_filter_black);
        filterText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
        filterText.setText(R.string.title_filter);
    }

    @Override
    public boolean isEmpty(){
         // Counts as empty while the adapter has not been built yet.
         return filterAdapter == null || filterAdapter.isEmpty2();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.rl_filter){
            if(filterEnabled) {
                presenter.showFilter();
            } else {
                // Shown when the filter is disabled; the message is the selected type's name
                // followed by a fixed suffix.
                ToastUtils.toastMessage(getActivity(), filterAdapter.getSelectedName() + "暂不支持筛选");
            }
        }
        // The analytics click tracking runs for every clicked view, not only the filter bar.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    
   @Override
    public void onClose() {
        // Returns before touching any view once the root view is gone.
        if (getRootView() == null) return;
        if (popWebView != null) {
            popWebView.setVisibility(View.GONE);
            popWebView.destroyWebView();
            // Clearing the reference makes later showHint and onEvent calls return early.
            // The view is destroyed above, so onDestroy skips destroyWebView for it.
            popWebView = null;
        }
        if(popShade != null){
            popShade.setVisibility(View.GONE);
        }
    }
    
  @Override
    public void onDestroy() {
        // Destroys the web view only if onClose has not already destroyed it and cleared the
        // field.
        if (popWebView != null) {
            popWebView.destroyWebView();
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        presenter.onDestroy();
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZdbShowModeChangeEvent event) {

        // Both views end up VISIBLE only when isShowMode is false and hasAdvData is true; for
        // example, isShowMode true with ads present hides both. The shade always matches the
        // pop-up.
        if (event == null || popWebView == null) return;
        if(popWebView != null) {
            popWebView.setVisibility(!event.isShowMode && hasAdvData ? View.VISIBLE : View.GONE);
            popShade.setVisibility(event.isShowMode || !hasAdvData ? View.GONE : View.VISIBLE);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
       // Asks the presenter to reload on every resume, not only the first.
       presenter.reload();
    }

    @Override
    public void showHint(String value){
        if(popWebView == null){
            return;
        }
        // The pop-up and shade appear only when the value is non-empty and the global cache flag
        // is off. For example, an ad string with the flag on is stored but stays hidden until
        // onEvent reveals it.
        hasAdvData =  StringUtils.isNotEmpty(value);
        boolean show = hasAdvData && !ZdbCacheManager.getInstance().isGlobalFlag();
        popWebView.setVisibility(show? View.VISIBLE : View.GONE);
        popShade.setVisibility(show? View.VISIBLE : View.GONE);
        popWebView.setAdvData(value);
        // The close callback is attached even when hidden, so a later onEvent reveal can be closed.
        popWebView.setOnCloseHandlerListener(this);
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled){
        // The gray styling is applied whatever value is passed. Only refreshList or
        // showEmptyMessage bring back the black or orange look.
        filterEnabled = enabled;
        filterIcon.setImageResource(R.drawable.product_icon_filter_gray);
        filterText.setTextColor(ContextCompat.getColor(getContext(), R.color.hint_color));
    }

    @Override
    public boolean hasMore(){
        return filterAdapter.isSelectedUsed();
    }

    @Override
    public void showError(String productUrl){
        WebDialog.launch(getContext(),productUrl,"产品","问卷调查");
    }

    @Override
    public void setItems(List<InsuranceType> items) {
        filterAdapter.replaceItems(items);
    }

    @Override
    public void addItem(InsuranceType insurancetype) {
        // The type is forwarded only while the list fragment exists and is not finishing;
        // otherwise it is dropped.
        if(productListFragment != null && !productListFragment.isFinishing()) {
            productListFragment.setInsuranceType(insurancetype);
        }
    }

    @Override
    public void showDialog(String categoryId, String tagId){
        // Relies on showProductList having already set productListFragment.
        productListFragment.filterProducts(categoryId,tagId);
    }

    @Override
    public void onItemClick(InsuranceType item, int position){
        // Selection is handed to the presenter; the adapter's highlight changes only through
        // selectTab.
        presenter.selectInsuranceType(item,position);
    }
}
