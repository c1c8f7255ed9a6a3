/*
 * Fragment showing a four-column grid of products and an ad banner, filled only for a logged-in
 * user. loadData shows a loading state and asks BxrControler for products and ad images. The
 * results come back as EventBus events handled on the main thread while the fragment is
 * registered, from onCreate to onDestroy. A ProductEvent fills the grid or shows an error, and an
 * AdImageEvent with images builds the banner once and then swaps its images. The first load starts
 * in initView or setUserVisibleHint, whichever first sees the page visible with a logged-in user.
 * A tap on a product opens a native or web plugin and logs an analytics event.
 */
package com.alveza.sixapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alveza.data.core.http.util.LogUtil;
import com.alveza.plugin.core.LoginPolicy;
import com.alveza.plugin.core.Plugin;
import com.alveza.plugin.core.PluginOptions;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.BxrControler;
import com.alveza.sixapp.controller.event.AdImageEvent;
import com.alveza.sixapp.controller.event.InfoUpdateEvent;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.controller.event.ProductEvent;
import com.alveza.sixapp.entity.AdImages;
import com.alveza.sixapp.entity.Products;
import com.alveza.sixapp.plugin.AgentLinkFactory;
import com.alveza.sixapp.plugin.AgentNavigator;
import com.alveza.sixapp.plugin.NativePlugin;
import com.alveza.sixapp.plugin.WebPlugin;
import com.alveza.sixapp.ui.activity.LoginActivity;
import com.alveza.sixapp.ui.adapter.AdImageAdapter;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.widget.AdBannerPresenter;
import com.alveza.sixapp.util.AnalyticsTracker;
import com.alveza.sixapp.util.ScreenUtil;
import com.alveza.sixapp.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发现模块
 */
public class DiscoverFragment extends BaseFragment {

    private String tag = DiscoverFragment.class.getName();
    private GridView gridView;

    /**
     * Built with the fragment so its cells can reach the hosting activity for inflation.
     */
    private ProductAdapter productAdapter = new ProductAdapter(this);
    /**
     * Null until the first successful ProductEvent. The click handler reads from this list, not
     * from the adapter.
     */
    List<Products> products; // 数据 ProductEvent 设置
    /**
     * Both cell sizes are set in initView and read by the adapter when it inflates cells.
     */
    int columnWidth;
    int itemHeight;
    /**
     * Cleared by whichever of initView or setUserVisibleHint starts the first load. After that, a
     * page shown again reloads only while products is still null.
     */
    private boolean firstLoad = true; // 是否是首次加载

    private View productsEmptyView = null;
    private TextView errorTextView = null;
    private ImageView errorImageView = null;
    private ProgressBar loadingProgressBar = null;
    private View loginPromptView = null;

    private TextView loginButton = null;

    private AdImageAdapter adAdapter; // 广告适配器
    private AdBannerPresenter adPresenter; // 广告展示逻辑

    private ViewGroup adContainer; // 广告容器

    /**
     * Reuses the empty view as a placeholder: spinner on, error image off, loading text, and the
     * grid hidden.
     */
    private void showLoading() {
        productsEmptyView.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.VISIBLE);
        errorImageView.setVisibility(View.GONE);
        errorTextView.setText(2131427536);
        gridView.setVisibility(View.GONE);
    }

    private void showProducts() {
        productsEmptyView.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);

    }

    /**
     * Keeps the placeholder that showLoading made visible and swaps the spinner for the error
     * image. Tapping that image calls loadData again.
     */
    private void showError() {
        loadingProgressBar.setVisibility(View.GONE);
        errorImageView.setVisibility(View.VISIBLE);
        errorTextView.setText(2131427535);
    }

    private void launchProductPlugin(Products products) {
        Plugin plugin = null;

        // Type 1 makes a native plugin. Every other value falls to the web plugin.
        switch (products.getProduct_type()) {
            case 1:// 原生页面
                LogUtil.d(tag, "Create a Native Plugin");
                plugin = new NativePlugin(products.getProductName(), products.getCode(), LoginPolicy.LOGIN);
                break;

            default: {
                LogUtil.d(tag, "Create a Web Plugin " + products.getProductName());
                String url = products.getProductUrl();

                // When logged in, the product URL gets a token parameter holding the account
                // token. When logged out, the plain URL is used.
                if (AccountManager.getInstance().isLogin()) {
                    String productUrl = products.getProductUrl();
                    String token = AccountManager.getInstance().getAccount().token;
                    url = StringUtil.appendParam(productUrl, "token", token);
                }

                plugin = new WebPlugin(products.getProductName(), products.getCode(), url, LoginPolicy.LOGIN);
                PluginOptions data = new PluginOptions();
                data.displayMode = 3;
                plugin.setOptions(data);
                break;
            }

        }

        if (plugin != null) {
            LogUtil.d(tag, "launch the plugin");
            AgentNavigator.getInstance().launch(getActivity(), plugin);
        }
    }

    @Override
    protected int getLayoutId() {
        return 2130903149;
    }

    @Override
    protected void initView() {
        gridView = (GridView) getRootView().findViewById(R.id.gridView);
        // A quarter of the screen width, so four columns fill a row. For example, 1080 gives 270.
        columnWidth = (int) Math.floor(ScreenUtil.getScreenWidth(getActivity()) / 4); // 每列的宽度
        // 95 dp in pixels. At density 3.0 this is 285.
        itemHeight = (int) (95 * getResources().getDisplayMetrics().density);
        gridView.setColumnWidth(columnWidth);

        productsEmptyView = getRootView().findViewById(R.id.empty_view);
        errorTextView = (TextView) getRootView().findViewById(R.id.error_text);
        errorImageView = (ImageView) getRootView().findViewById(R.id.error_image);
        loadingProgressBar = (ProgressBar) getRootView().findViewById(R.id.loading_bar);
        loginPromptView = getRootView().findViewById(R.id.login_prompt);
        loginButton = (TextView) getRootView().findViewById(R.id.login_button);

        adContainer = (ViewGroup) getRootView().findViewById(R.id.ad_container);
        adContainer.setVisibility(View.GONE); // 默认不展示
        bindListeners();
        initData();
        // Loads at once only if the page is already visible and the user is logged in. Otherwise
        // setUserVisibleHint starts the load when the page is shown.
        if ((products == null || firstLoad) && getUserVisibleHint()
                && AccountManager.getInstance().isLogin()) {
            firstLoad = false;
            loadData();
        }
    }

    protected void bindListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Products product = null;
                // The adapter pads the grid to a multiple of four, so a tap can land on a blank
                // cell past the list. Such cells give a null product and are ignored.
                if (position < products.size()) {
                    product = products.get(position);
                }
                if (product != null) {
                    launchProductPlugin(product);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("type", AccountManager.getInstance().getUserType());
                    // The event name is built from the product code, so code "abc" logs
                    // "page04_abc".
                    AnalyticsTracker.onEvent(getActivity(), "page04_" + products.get(position).getCode(), params);
                    if ("zzfa".equals(products.get(position).getCode())) {
                        HashMap<String, String> zzfaParams = new HashMap<>();
                        zzfaParams.put("type", "page01");
                        AnalyticsTracker.onEvent(getActivity(), "e-zzfa", zzfaParams);
                    }
                }
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });

        errorImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    /**
     * A logged-out user sees the login prompt. A logged-in user sees the placeholder. The grid
     * stays hidden in both cases until showProducts runs.
     */
    protected void initData() {
        if (AccountManager.getInstance().isLogin()) {
            loginPromptView.setVisibility(View.GONE);
            productsEmptyView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        } else {
            loginPromptView.setVisibility(View.VISIBLE);
            productsEmptyView.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getPageName() {
        return "Explore";
    }

    /**
     * Resets visibility by login state, which hides the grid, then redraws the current cells.
     */
    public void refreshViews() {
        initData();
        productAdapter.notifyDataSetChanged();
    }

    /**
     * Fires two independent requests. Their results arrive as separate events in either order.
     */
    public void loadData() {
        showLoading();
        BxrControler.getProducts();
        BxrControler.getAdImages();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        if (!AccountManager.getInstance().isLogin()) {
            return;
        }

        // This can run before initView. The gridView check keeps initData and loadData from
        // touching views that do not exist yet.
        if ((products == null || firstLoad) && visible && gridView != null) {
            initData();
            firstLoad = false;
            loadData();
        }

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(AdImageEvent event) {
        // Only state 1 is handled. A null or empty image list leaves the banner as it was.
        switch (event.state) {
            case 1: //展示广告
                if(event.data != null && event.data.getImages() != null &&!event.data.getImages().isEmpty())
                    showAdImages(event.data.getImages());
                break;
        }

    }

    /**
     * 资料更新后重新拉取产品列表
     */
    public void onEventMainThread(InfoUpdateEvent event) {
        loadData();
    }

    /**
     * After login the placeholder replaces the prompt before loading starts.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        initData();
        if(AccountManager.getInstance().isLogin())
            loadData();
    }

    /**
     * 响应产品列表变化,刷新数据
     */
    public void onEventMainThread(ProductEvent event) {
        // State 3, or state 1 without data, shows the error. Any other state is ignored.
        switch (event.state) {
            case 3:
                showError();
                break;
            case 1:
                if(event.data != null) {
                    showProducts();
                    // The field keeps the event's list, while setProducts copies the items into
                    // the adapter's own list. Both then hold the same products.
                    products = event.data.getProducts();
                    productAdapter.setProducts(products);
                    gridView.setAdapter(productAdapter);
                }else {
                    showError();
                }
                break;
        }
    }

    /**
     * 广告图的展示
     */
    private void showAdImages(List<AdImages> list) {
        // The banner adapter and presenter are made on the first call only. Later calls just
        // replace the images.
        RelativeLayout rootView = (RelativeLayout) getView( )
                .findViewById(R.id.ad_container);

        if (adAdapter == null) {
            adAdapter = new AdImageAdapter(getActivity( ), rootView);

            adAdapter.setOnImageClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each banner image carries its link and tip text as view tags. An image with
                    // no link does nothing, and a missing tip becomes an empty string.
                    String link = (String) v.getTag(R.id.arg_high);
                    String tips = (String) v.getTag(R.id.position_tag);
                    if (tips == null)
                        tips = "";
                    if (link != null) {
                        WebPlugin plugin = AgentLinkFactory.createPlugin(tips, link);

                        AgentNavigator.getInstance().launch(getActivity(),  plugin);

                        HashMap<String, String> map = new HashMap<>();
                        map.put("url", link);
                        AnalyticsTracker.onEvent(getActivity(), "page04_banner", map);
                    }
                }
            });
        }
        if (adPresenter == null) {
            adPresenter = new AdBannerPresenter(getActivity( ), rootView);
            adPresenter.setAdapter(adAdapter);
            // The presenter is set up before it is started, and it gets the adapter before either
            // step.
            adPresenter.setup();
            adPresenter.start();
        }
        adAdapter.setImages(list);
    }

    public class ProductAdapter extends BaseAdapter {

        final DiscoverFragment fragment;
        /**
         * The adapter's own list, replaced in place by setProducts.
         */
        List<Products> products = new ArrayList<Products>();

        public ProductAdapter(DiscoverFragment plugin) {
            super();
            this.fragment = plugin;
        }

        public Products getProduct(int position) {
            if (position < products.size()) {
                return products.get(position);
            }
            return null;
        }

        public void setProducts(List<Products> pros) {
            products.clear();
            products.addAll(pros);
        }

        @Override
        public int getCount() {
            // Pads the count up to a multiple of four so the last row is full. For example, 6
            // products give 6 % 4 = 2, so 2 blank cells are added for a count of 8. With 8
            // products or with 0, nothing is added.
            int pos = products.size() % 4;
            int reserver = 0;
            if (pos == 0) {
                reserver = 0;
            } else {
                reserver = 4 - pos;
            }
            return products.size() + reserver;
        }

        @Override
        public Object getItem(int position) {
            return getProduct(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New cells get a holder and a fixed cell size. Recycled cells reuse the holder stored
            // in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(fragment.getActivity()).inflate(
                        2130903192, null);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.product_name);
                holder.rightIcon = (ImageView) convertView
                        .findViewById(R.id.product_icon_right);
                holder.leftIcon = (ImageView) convertView.findViewById(R.id.product_icon_left);
                // 设置按钮的大小，宽高
                convertView.setLayoutParams(new AbsListView.LayoutParams(columnWidth,
                        itemHeight));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Real positions show the product's name and icons. An icon is loaded only when its
            // URL is non-empty.
            if (position < products.size()) {
                Products p = getProduct(position);
                holder.nameView.setText(p.getProductName());
                if(!StringUtil.isEmpty(p.getLeftIconUrl())){
                    ImageLoader.getInstance().displayImage(p.getLeftIconUrl(), holder.leftIcon);
                }
                if (!StringUtil.isEmpty(p.getRightIconUrl())) {
                    ImageLoader.getInstance()
                            .displayImage(p.getRightIconUrl(), holder.rightIcon);
                }
                holder.leftIcon.setVisibility(View.VISIBLE);
                holder.rightIcon.setVisibility(View.VISIBLE);
                holder.nameView.setVisibility(View.VISIBLE);
            } else {
                holder.leftIcon.setVisibility(View.GONE);
                holder.rightIcon.setVisibility(View.GONE);
                holder.nameView.setVisibility(View.GONE);
            }
            return convertView;
        }

    }

    /**
     * Caches a cell's views so a recycled cell skips the lookups by id.
     */
    static class ViewHolder {
        TextView nameView;
        ImageView rightIcon;
        ImageView leftIcon;
    }
}
