/*
 * Shows a paged list of common products, fetching pages of 20 on a background task and applying
 * each result on the UI thread. A shared pageIndex counter drives loading: the first load and
 * pull-to-refresh reset it to 1, load-more increments it, and a failed load steps it back. When
 * the first page fails on an empty list, the product cache written in onPause fills the list
 * instead. The inner adapter handles delete, share and item click; it runs deletes in the
 * background and toggles the empty view. Refresh and resume also refresh the stored authentication
 * data when the user is logged in.
 */
package com.alveza.sixapp.zdb.fragment;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.util.SharePlatForm;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ShareProxy;
import com.alveza.sixapp.data.net.dto.AuthenticatedDTO;
import com.alveza.sixapp.data.net.dto.ZdbDelProductDTO;
import com.alveza.sixapp.data.net.dto.ZdbProductDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.domain.store.ZdbStore;
import com.alveza.sixapp.entity.ZdbProduct;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.managers.ZdbCacheManager;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.activity.ZdbCommonListActivity;
import com.alveza.sixapp.ui.adapter.ZdbCommonListAdapter;
import com.alveza.sixapp.ui.dialog.ShareDialog;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XListView.XListView;
import com.alveza.sixapp.ui.widget.ZdbXListView;

import java.util.List;
import java.util.concurrent.Callable;

public class ZdbCommonProductFragment extends NetControlFragment implements XListView.IXListViewListener {

    ZdbXListView listView;
    /**
     * Shown in place of the list when the first page comes back empty or a delete leaves no rows.
     */
    RelativeLayout emptyView;

    ZdbCommonListAdapter adapter;

    /**
     * 1-based number of the last page requested. Load callbacks compare their captured page
     * against it, and a failed load steps it back by one while it is above 1.
     */
    int pageIndex = 1;

    /**
     * Latest successful authentication result. It stays null until a check succeeds and keeps its
     * old value when a later check fails.
     */
    AuthenticatedDTO.Data authenticatedData = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zdb_common_list;
    }

    @Override
    protected void initView() {
        emptyView = (RelativeLayout) getContentView().findViewById(R.id.rl_tips);
        listView = (ZdbXListView) getContentView().findViewById(R.id.lv_common);
        listView.setXListViewListener(this);
        // Refresh and load-more both start enabled; load-more is later switched on or off by the
        // size of each page.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setup();

        // The inner adapter subclass is used so that delete, share and click callbacks reach this
        // fragment.
        adapter = new ZdbCommonAdapter(getActivity());
        listView.setAdapter(adapter);
        // The empty tip stays hidden until a load or a delete shows the list to be empty.
        emptyView.setVisibility(View.GONE);
        super.initView();
    }

    @Override
    protected void loadData() {
        // The initial load always starts from page 1.
        pageIndex = 1;
        loadProducts();
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes any in-flight load-more result stale: its page is now greater
        // than pageIndex, so its callback drops it. Refresh also re-checks authentication.
        pageIndex = 1;
        loadProducts();
        checkAuthenticated2();
    }

    @Override
    public void onLoadMore() {
        // Advances before loading. A failure steps it back, so the next load-more asks for the
        // same page again. Example: pageIndex 2 becomes 3, page 3 fails, and pageIndex returns to
        // 2.
        pageIndex++;
        loadProducts();
    }

    private void loadProducts() {

        // The page is captured when this method is called. A result for a page beyond the current
        // pageIndex is dropped.
        final int page = pageIndex;
        Task.callInBackground(new Callable<ZdbProductDTO>() {
            @Override
            public ZdbProductDTO call() throws Exception {
                return requestProducts();
            }

            public ZdbProductDTO requestProducts() throws Exception {
                // The page size of 20 here must match the threshold of 20 used below to decide
                // whether more pages exist.
                return ServiceManager.getService(ZdbStore.class).getZdbProductsCommon(20, page);
            }
        }).continueWith(new Continuation<ZdbProductDTO, Object>() {
            @Override
            public Object then(Task<ZdbProductDTO> task) throws Exception {

                // While the fragment is hidden the result is ignored entirely. That skips stopping
                // the indicators and skips the page rollback.
                if (!isHidden() && page <= pageIndex) {

                    // Both indicators are stopped because this callback cannot tell whether
                    // refresh or load-more started it.
                    listView.stopRefresh();
                    listView.stopLoadMore();

                    ZdbProductDTO productDTO = task.getResult();
                    // A faulted task, a null response or a null data list all count as failure and
                    // go to the else branch.
                    if (!task.isFaulted() && productDTO != null && productDTO.getData() != null) {
                        showContent();

                        int length = productDTO.getData() == null ? 0 : productDTO.getData().size();
                        // Only an empty first page shows the empty tip. An empty later page keeps
                        // the existing rows visible and just ends paging.
                        if (page == 1 && length == 0) {
                            adapter.clear();
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            // Page 1 replaces the list; later pages append to it.
                            if (page == 1) {
                                adapter.clear();
                            }
                        }
                        // A full page means more may follow. Example: 20 items keeps load-more on,
                        // while 7 items turns it off and shows the all-loaded footer text.
                        listView.setPullLoadEnable(length >= 20);
                        listView.showLoadAllFinish(length < 20, getString(R.string.zdb_com_load_all_finish));
                        adapter.addData(productDTO.getData());
                    } else {
                        // fall back to the cached list when the first page fails
                        if (page == 1 && adapter.isEmpty()) {
                            // Reads the list that onPause saved.
                            List<ZdbProduct> cache = ZdbCacheManager.getInstance().loadProducts();
                            if (cache != null && !cache.isEmpty()) {
                                adapter.setData(cache);
                            }
                        }

                        // The rollback applies whenever pageIndex is above 1, so a retried
                        // load-more requests the failed page again.
                        if (pageIndex > 1)
                            pageIndex--;
                    }

                    // Called after the cache fallback, so the empty flag it receives reflects any
                    // rows restored from the cache.
                    LoadHelper.handleTask(task, getLoadController(), adapter.isEmpty());
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

    }

    private void checkAuthenticated2() {
        // Skipped when no user is logged in. The ssoid is read on the calling thread before the
        // background request starts.
        if (AccountManager.getInstance().isLogin()) {
            final String ssoId = AccountManager.getInstance().getUser().ssoid;

            Task.callInBackground(new Callable<AuthenticatedDTO>() {
                @Override
                public AuthenticatedDTO call() throws Exception {
                    return requestAuth();
                }

                public AuthenticatedDTO requestAuth() throws Exception {
                    return ServiceManager.getService(UserStore.class).checkAuthenticated(ssoId);
                }
            }).continueWith(new Continuation<AuthenticatedDTO, Void>() {
                @Override
                public Void then(Task<AuthenticatedDTO> task) throws Exception {
                    AuthenticatedDTO authenticatedDTO = task.getResult();
                    // Only a non-faulted response with data replaces authenticatedData.
                    if (!task.isFaulted() && authenticatedDTO != null && authenticatedDTO.data != null) {
                        authenticatedData = authenticatedDTO.data;
                    }

                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Authentication is re-checked each time the fragment resumes.
        checkAuthenticated2();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the current rows so that a later failed first-page load on an empty list can
        // restore them.
        ZdbCacheManager.getInstance().saveProducts(adapter.getData());
    }

    class ZdbCommonAdapter extends ZdbCommonListAdapter {

        public ZdbCommonAdapter(Context context) {
            super(context);
        }

        /**
         * Shows the host activity's loading state (the host must be a ZdbCommonListActivity for
         * the cast to succeed), deletes the product by id in the background, then hides the
         * loading state on the UI thread.
         */
        @Override
        public void onConfirmDelete(final ZdbProduct product) {
            ((ZdbCommonListActivity) ZdbCommonProductFragment.this.getActivity()).showLoading();
            Task.callInBackground(new Callable<ZdbDelProductDTO>() {
                @Override
                public ZdbDelProductDTO call() throws Exception {
                    return deleteProduct();
                }

                public ZdbDelProductDTO deleteProduct() throws Exception {
                    return ServiceManager.getService(ZdbStore.class).deleteZdbCommonProduct(product.id);
                }
            }).continueWith(new Continuation<ZdbDelProductDTO, Object>() {

                @Override
                public Object then(Task<ZdbDelProductDTO> task) throws Exception {
                    if (!isHidden()) {
                        ((ZdbCommonListActivity) ZdbCommonProductFragment.this.getActivity()).hideLoading();
                        ZdbDelProductDTO delProductDTO = task.getResult();
                        // Deletion counts as done only when the response data reports status true.
                        // The adapter then finalises the removal, and the empty tip follows the
                        // remaining row count.
                        if (!task.isFaulted() && delProductDTO != null && delProductDTO.getData() != null && delProductDTO.getData().status) {

                            adapter.onDeleteConfirmed();

                            if (adapter.isEmpty()) {
                                emptyView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            }
                        } else if (task.isFaulted()) {
                            // Only a faulted task shows the network toast. A non-faulted response
                            // with a false or missing status changes nothing on screen.
                            ToastUtils.toastMessage(ZdbCommonProductFragment.this.getActivity(), R.string.network_not_available);
                        }
                    }

                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }

        @Override
        public void onShare(ZdbProduct product) {
            String link = product.detailUrl;
            String shareImage = null;
            String content = null;
            String title = null;

            // Each share field takes the non-empty shareInfo value and otherwise falls back to the
            // product's own field. Example: with shareInfo null, the image, content and title come
            // from iconUrl, descr and name.
            shareImage = product.shareInfo != null && !StringUtils.isEmpty(product.shareInfo.iconUrl) ? product.shareInfo.iconUrl : product.iconUrl;
            content = product.shareInfo != null && !StringUtils.isEmpty(product.shareInfo.content) ? product.shareInfo.content : product.descr;
            title = product.shareInfo != null && !StringUtils.isEmpty(product.shareInfo.title) ? product.shareInfo.title : product.name;

            // The outer_channel query parameter of the detail URL is passed only into the trace
            // parameters.
            String outerChannel = URLUtil.getParamValue(link, "outer_channel");
            // The type label and share type 3 are fixed for every product share.
            doShare(shareImage, content, "商品", product.id, title, link, outerChannel, 3);
        }

        private String getAuthStatusText(int status) {
            String authStatusText = "";

            // Codes 2 and 6 give the in-progress text, 3 to 5 the failed text, and 0 the
            // not-authenticated text. Any other code, including 1, returns an empty string.
            switch (status) {
                case 0:
                    authStatusText = "未认证";
                    break;
                case 2:
                case 6:
                    authStatusText = "认证中";
                    break;
                case 3:
                case 4:
                case 5:
                    authStatusText = "认证失败";
                    break;
            }
            return authStatusText;
        }

        /**
         * Parameters tagged with SensorsTraceParam name the values attached to the share_click
         * trace; iconUrl and content are not tagged.
         */
        @SensorsTrace("share_click")
        private void doShare(String iconUrl, String content, @SensorsTraceParam("type") String type, @SensorsTraceParam("object_id") String objectId, @SensorsTraceParam("object_name") String objectName, @SensorsTraceParam("url") String url, @SensorsTraceParam("outer_channel") String outerChannel, @SensorsTraceParam("share_type") int shareType) {
            // The title goes both into setLink and into the trace as the object name. The dialog
            // is built on the fragment's host activity.
            new ShareDialog.Builder().setShareType(ShareProxy.ShareType.ZDBPRODUCT)
                    .setPlatforms(SharePlatForm.getDefaultPlatform())
                    .setUrl(url)
                    .setImageUrl(iconUrl)
                    .setDescription(content)
                    .setLink(objectName)
                    .setTraceParams(type, objectId, objectName, null, url, null, outerChannel, shareType).build(getFragment().getActivity()).show();

        }

        @Override
        public void onItemClick(ZdbProduct product, int position) {
            // Opens the product's detail URL; the id and position are passed for the trace
            // annotation on openProduct.
            openProduct(product.id, position, product.detailUrl);
        }

        /**
         * Gives the adapter the outer fragment, since this inside the adapter refers to the
         * adapter itself.
         */
        private ZdbCommonProductFragment getFragment() {
            return ZdbCommonProductFragment.this;
        }
    }


    /**
     * Navigates to the given URL through Router. The id and position parameters are not used in
     * the body; they only carry the app-super_commongood_index trace annotation.
     */
    @EventTrace("app-super_commongood_index")
    private void openProduct(@EventTraceParam("id") String id, @EventTraceParam(value = "position", isValueAutoPlusOne = true) int position, @EventTraceParam("to") String url) {
        Router.forUrl(getActivity(), url)
                .navigate();
    }

}
