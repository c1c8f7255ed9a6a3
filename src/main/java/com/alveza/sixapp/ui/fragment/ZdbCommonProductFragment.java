/*
 * Shows a paged list of common products in a pull-to-refresh list, fetching 20 items per page in
 * background tasks and applying each result on the UI thread. A shared page counter drives initial
 * load, refresh and load-more, and a response is dropped unless it still matches the page it was
 * requested for. If the first page fails while the list is empty, items saved to a cache on pause
 * are shown instead. An inner adapter handles deleting, opening and sharing items. Sharing goes
 * straight to the share dialog only when an authentication check, re-run on resume and on refresh,
 * has succeeded; otherwise a tips dialog pointing to certification is shown.
 */
package com.alveza.sixapp.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import bolts.Continuation;
import bolts.Task;

import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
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
import com.alveza.sixapp.ui.dialog.PromotionTipsDialog;
import com.alveza.sixapp.ui.dialog.ShareDialog;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XListView.XListView;
import com.alveza.sixapp.ui.widget.ZdbXListView;

import java.util.List;
import java.util.concurrent.Callable;

public class ZdbCommonProductFragment extends NetControlFragment  implements XListView.IXListViewListener {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_zdb_common_list;
    }

    ZdbXListView listView;
    RelativeLayout tipsLayout;
    ZdbCommonListAdapter adapter;
    /**
     * One-based page counter. It is incremented before a load-more and rolled back if that load
     * fails, so it tracks the last page that loaded successfully.
     */
    int page = 1;
    /**
     * Stays null until an authentication check returns data, and also while logged out; onShare
     * treats null as not certified with status 0.
     */
    AuthenticatedDTO.Data authData = null;

    @Override
    protected void initView() {
        tipsLayout = (RelativeLayout) getContentView().findViewById(R.id.rl_tips);
        listView = (ZdbXListView) getContentView().findViewById(R.id.lv_common);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.initState();
        adapter = new ZdbCommonAdapter(getActivity());
        listView.setAdapter(adapter);
        // The tips view starts hidden; it is shown only when the first page comes back empty or
        // the last item is deleted.
        tipsLayout.setVisibility(View.GONE);
    }

    @Override
    protected void loadData() {
        // Resetting to page 1 makes the response replace the list instead of appending to it.
        page = 1;
        loadProducts();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadProducts();
        // A refresh also re-checks authentication, so share permission follows the latest status.
        refreshAuthStatus();
    }

    @Override
    public void onLoadMore() {
        // The page is incremented before loading so loadProducts captures the new value, e.g. 2
        // becomes 3 and page 3 is requested.
        page++;
        loadProducts();
    }

    private void loadProducts() {
        // The requested page is captured so the callback can detect a stale response. For example,
        // if a refresh sets page to 1 while a page 3 request is in flight, that response has
        // requestPage 3, which is not 1, so it is ignored.
        final int requestPage = page;
        Task.callInBackground((Callable) () -> ServiceManager.getService(ZdbStore.class).getZdbProductsCommon(20, requestPage))
                .continueWith(new Continuation<ZdbProductDTO, Object>() {

                    @Override
                    public Object then(Task<ZdbProductDTO> task) throws Exception {
                        if (isHidden()) {
                            return null;
                        }
                        if (requestPage != page) {
                            return null;
                        }
                        // Both indicators are stopped because either a refresh or a load-more may
                        // have started this request.
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        ZdbProductDTO dto = task.getResult();
                        // Success needs no fault and a non-null data list; an empty list still
                        // counts as success.
                        boolean success = !task.isFaulted() && dto != null && dto.getData() != null;
                        if (success) {
                            showContentView();
                            int count = dto.getData() == null ? 0 : dto.getData().size();
                            /*
                             * 没有数据 展示空白页
                             * 有数据 隐藏空白页
                             */
                            if (page == 1 && count == 0) {
                                // An empty first page clears old items and swaps the list for the
                                // tips view.
                                adapter.clear();
                                tipsLayout.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            } else {
                                tipsLayout.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                // A non-empty first page replaces earlier items, while later pages
                                // are appended.
                                if(page == 1){
                                    adapter.clear();
                                }
                            }
                            //设置是否可以上拉加载
                            listView.setPullLoadEnable(count >= 20);
                            listView.setLoadAllFinished(count >= 20 ? false : true,
                                    getString(R.string.zdb_com_load_all_finish));
                            // Appending after the clear means page 1 leaves exactly the new items
                            // in the list.
                            adapter.appendData(dto.getData());
                        } else {
                            // The cache fallback applies only when the initial load has nothing to
                            // show, so it never overwrites items already displayed.
                            if (page == 1 && adapter.isEmpty()) { //初始加载
                                List<ZdbProduct> list = ZdbCacheManager.getInstance().getCommonProducts(); // 从缓存中 取出
                                if (list != null && !list.isEmpty()) {
                                    adapter.setData(list);
                                }
                            }
                            // Rolling the page back makes the next load-more retry the same page.
                            // For example, if page 3 fails, page returns to 2 and the next pull
                            // requests 3 again.
                            if (page > 1) { //加载更多失败 页码回退
                                --page;
                            }
                        }
                        // Runs on both branches and passes whether the list is empty, so the load
                        // control can choose between content and an error view.
                        LoadHelper.handleResult(task, getLoadControl(), adapter.isEmpty());

                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }


    /**
     * Does nothing when logged out, which leaves authData as it was.
     */
    private void refreshAuthStatus() {
        if (AccountManager.getInstance().isLogin()) {
            // The ssoid is read on the UI thread before the background call, and the lambda
            // captures it.
            final String ssoId = AccountManager.getInstance().getUser().ssoid;
            Task.callInBackground((Callable<AuthenticatedDTO>) () -> {
               return ServiceManager.getService(UserStore.class).checkAuthenticated(ssoId);
            }).continueWith(new Continuation<AuthenticatedDTO, Void>() {
                @Override
                public Void then(Task<AuthenticatedDTO> task) throws Exception {
                    AuthenticatedDTO dto = task.getResult();
                    // On a failed or empty response, the previous authData is kept.
                    if (task.isFaulted() || dto == null || dto.data == null) {
                        return null;
                    }
                    authData = dto.data;
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAuthStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving the current items here supplies the cache that the first-page failure path reads.
        ZdbCacheManager.getInstance().saveCommonProducts(adapter.getData());
    }

    /**
     * A non-static inner class, so its callbacks use the fragment's adapter, listView, tipsLayout
     * and authData directly.
     */
    class ZdbCommonAdapter extends ZdbCommonListAdapter {

        public ZdbCommonAdapter(Context context) {
            super(context);
        }

        @Override
        public void onDelete(final ZdbProduct product) { //商品删除
            ((ZdbCommonListActivity) getActivity()).showLoading();
            Task.callInBackground(new Callable<ZdbDelProductDTO>() {
                @Override
                public ZdbDelProductDTO call() throws Exception {
                    return ServiceManager.getService(ZdbStore.class).deleteZdbCommonProduct(product.id);
                }
            }).continueWith(new Continuation<ZdbDelProductDTO, Object>() {

                @Override
                public Object then(Task<ZdbDelProductDTO> task) throws Exception {
                    ((ZdbCommonListActivity) getActivity()).dismissLoading();
                    if (isHidden()) {
                        return null;
                    }
                    ZdbDelProductDTO zdbDelProductDTO = task.getResult();
                    // Deletion counts only when the server returns data whose status is true.
                    if (!task.isFaulted() && zdbDelProductDTO != null && zdbDelProductDTO.getData() != null && zdbDelProductDTO.getData().status) {  //删除成功
                        adapter.removeDeletedItem();
                        // After the removal, the tips view is shown if no items remain.
                        if (adapter.isEmpty()) { //没有数据
                            tipsLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            tipsLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    } else { //删除失败  网络错误
                        // A toast appears only on a faulted task; a response with status false or
                        // missing data leaves no message.
                        if (task.isFaulted()) { //删除失败
                            ToastUtils.toastMessage(getActivity(), R.string.network_not_available);
                        }
                    }
                    return null;
                }

            }, Task.UI_THREAD_EXECUTOR);
        }

        @Override
        public void onItemClick(final ZdbProduct product, int position) { //打开url
            openProduct(product.id, position, product.detailUrl);
        }

        @Override
        public void onShare(ZdbProduct product) { //分享
            // Direct sharing requires auth data whose result is true; a null authData falls to the
            // dialog.
            if (authData != null && authData.result) {
                //直接分享
                String url = product.detailUrl;
                String iconUrl = product.iconUrl;
                String content = product.descr;
                String title = product.name;
                if (product.shareInfo != null) {
                    if (!StringUtils.isEmpty(product.shareInfo.iconUrl)) {
                        iconUrl = product.shareInfo.iconUrl;
                    }
                    if (!StringUtils.isEmpty(product.shareInfo.content)) {
                        content = product.shareInfo.content;
                    }
                    if (!StringUtils.isEmpty(product.shareInfo.title)) {
                        title = product.shareInfo.title;
                    }
                }
                // The outer_channel query parameter of the detail URL and share type 3 are passed
                // for share-click tracking.
                doShare(iconUrl, content, "商品", product.id, title, url, URLUtil.getParamValue(url, "outer_channel"), 3);
            } else {
                //弹窗提示
                Context context = getActivity();
                // Missing auth data is treated as status 0, and the text for that status fills the
                // dialog's message and its highlighted word.
                int status = authData == null ? 0 : authData.lawyerLicenseStatus;
                final String certificationText = getCertificationText(status);
                PromotionTipsDialog promotionTipsDialog = new PromotionTipsDialog(context,
                        context.getString(R.string.one_key_share_product_tip_top),
                        null,
                        String.format(context.getString(R.string.one_key_share_product_tip_bottom),
                                certificationText),
                        new String[]{certificationText},
                        context.getString(R.string.one_key_share_product_tip_click),
                        new View.OnClickListener() {
                            @SensorsDataInstrumented
                            @Override
                            public void onClick(View view) {
                                //去认证
                                Router.build(context,"https://share.example/activity/html/m20180620Certified/html/index.html?xrk_limit=1").navigate();
                            }
                        });
                promotionTipsDialog.setBackground(R.drawable.pic_popup_shareproduct_tips_bg);
                promotionTipsDialog.setContentGravity(0);
                promotionTipsDialog.show();
            }
        }

        /**
         * 认证状态文案
         */
        private String getCertificationText(int status) {
            // Codes 2 and 6 map to one text, and 3, 4 and 5 to another. Code 0 has its own text,
            // and any other code yields an empty string.
            String statusText = "";
            switch (status) {
                case 0:
                    statusText = "未认证";
                    break;
                case 2:
                    statusText = "认证中";
                    break;
                case 3:
                    statusText = "认证失败";
                    break;
                case 4:
                    statusText = "认证失败";
                    break;
                case 5:
                    statusText = "认证失败";
                    break;
                case 6:
                    statusText = "认证中";
                    break;
                default:
                    break;
            }
            return statusText;
        }

        @SensorsTrace("share_click")
        private void doShare(String iconUrl, String content, @SensorsTraceParam("type") String type, @SensorsTraceParam("object_id") String objectId,
                             @SensorsTraceParam("object_name") String objectName, @SensorsTraceParam("url") String url,
                             @SensorsTraceParam("outer_channel") String outerChannel, @SensorsTraceParam("share_type") int shareType) {
            // The objectName argument doubles as the share title, and the tracking values are
            // forwarded to the dialog builder.
            new ShareDialog.Builder()
                    .setShareType(ShareProxy.ShareType.ZDBPRODUCT)
                    .setPlatform(SharePlatForm.getDefaultPlatform())
                    .setUrl(url)
                    .setIconUrl(iconUrl)
                    .setContent(content)
                    .setTitle(objectName)
                    //分享点击埋点参数
                    .setTrackParams(type, objectId, objectName, null, url, null, outerChannel, shareType)
                    .build(getActivity())
                    .show();
        }

    }

    @EventTrace("app-super_commongood_index")
    private void openProduct(@EventTraceParam("id") String id,@EventTraceParam(value = "position",isValueAutoPlusOne = true) int position, @EventTraceParam("to") String url) {
        // Only the URL drives navigation; id and position are parameters solely for the event
        // trace annotation.
        Router.build(getActivity(), url).navigate();
    }
}
