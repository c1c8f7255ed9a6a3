/*
 * Presents a paged list of long-term insurance products by category, plus a floating advert,
 * navigation tags, a questionnaire popup and a WeChat entry. onCreate registers with EventBus and
 * starts the advert, navigation and popup loads. Product pages come through refresh, loadMore and
 * changeCategory, each of which calls loadProducts. Store calls run through Task.callInBackground
 * with continuations on the UI thread. onDestroy unregisters so the bus drops its reference to
 * this presenter.
 */
package com.alveza.sixapp.product.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import bolts.Task;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.controller.CommonController;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.controller.event.ZdbShowModeChangeEvent;
import com.alveza.sixapp.data.net.dto.AdvDto;
import com.alveza.sixapp.data.net.dto.PopupInfoDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.AdvStore;
import com.alveza.sixapp.domain.store.ZdbStore;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.modules.adv.Adv;
import com.alveza.sixapp.product.bean.LongInsuranceNavigationDTO;
import com.alveza.sixapp.product.bean.LongInsureProduct;
import com.alveza.sixapp.product.bean.LongInsureProductDTO;
import com.alveza.sixapp.product.bean.ProductWeChatDTO;
import com.alveza.sixapp.product.utils.TitleHelper;
import com.alveza.sixapp.product.view.ILongInsuranceView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 长险
 */

public class LongInsurancePresenter implements ILongInsurancePresenter {

    private ILongInsuranceView view;
    private Context context;
    /**
     * Image and link of the last advert shown; loadFloatAdv leaves the view alone when a new load
     * yields the same pair.
     */
    private String lastImgUrl = null;
    private String lastLinkUrl = null;
    private String lastAdvId = null;
    /**
     * Last successfully loaded page; loadMore requests the next one, and it advances only on
     * success, so a failed page is requested again.
     */
    private int currentPage = 1;
    private String category = "全部";
    /**
     * Sent as the request size and compared with the returned product count.
     */
    private final int pageSize = 20;
    /**
     * Set on each loadProducts completion from the WeChat response; false until the first
     * completion.
     */
    private boolean weChatAvailable = false;

    public LongInsurancePresenter(Context context, ILongInsuranceView view) {
        this.context = context;
        this.view = view;
    }

    private void loadQuestionnairePopup() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }

        // Runs only for logged-in users; a popup shows only when the response carries a non-empty
        // popup URL, and faults are ignored.
        CommonController.getQuestionnairesPopupInfo(2).continueWith(task -> {
            PopupInfoDTO dto = task.getResult();
            if (!task.isFaulted() && dto != null) {
                if (dto.data != null && StringUtils.isNotEmpty(dto.data.popupUrl)) {
                    view.showMessage(dto.data.popupUrl);
                }
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void changeCategory(String category) {
        this.category = category;
        view.setRetryVisible(true);
        // Switching category restarts from page 1 through refresh.
        refresh();
    }

    @Override
    public boolean isWeChatAvailable() {
        return this.weChatAvailable;
    }

    /**
     * An empty product name gives an empty title; otherwise TitleHelper adds the tag names as
     * spans sized for the given TextView.
     */
    public static CharSequence buildTitle(LongInsureProduct product, TextView textView) {
        if (StringUtils.isEmpty(product.productName)) {
            return "";
        }

        return TitleHelper.addTagSpans(product.productName, product.getTagNames(), textView);
    }

    @Override
    public void onCreate() {
        // Registration must come before any login or show-mode event is posted for the two
        // subscribers below to receive it.
        EventBus.getDefault().register(LongInsurancePresenter.this);
        loadFloatAdv();
        loadNavigation();
        loadQuestionnairePopup();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(LongInsurancePresenter.this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        // A login reloads page 1 of the current category.
        refresh();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZdbShowModeChangeEvent(ZdbShowModeChangeEvent event){
        view.setEmptyVisible(event.isShowMode);
    }



    public void loadFloatAdv() {
        // Without a configured advert key there is nothing to fetch, so loading is finished at
        // once.
        if (Adv.getInstance().getConfig() == null
                || TextUtils.isEmpty(Adv.getInstance().getConfig().LongInsureFloatAdv)) {
            view.finishLoad();
            return;
        }

        Task.callInBackground(() -> ServiceManager.fetchService(AdvStore.class).getAdvList(Adv.getInstance().getConfig().LongInsureFloatAdv, null)).continueWith(task -> {
            AdvDto dto = task.getResult();
            if (!task.isFaulted() && dto != null) {
                if (dto.data != null && !dto.data.isEmpty()) {
                    String imgUrl = null;
                    String linkUrl = null;
                    String id = null;

                    // Only the first advert with resources and its first resource with attachments are used
                    for (Advertisement ad : dto.data) {
                        // Overwritten for every advert visited, so it ends as the id of the advert
                        // the loop stopped at, or of the last advert.
                        id = String.valueOf(ad.id);
                        if (ad.resources != null && !ad.resources.isEmpty()) {
                            for (Advertisement.Resource res : ad.resources) {
                                if (res.attchments != null && !res.attchments.isEmpty()) {
                                    for (Advertisement.Attachment att : res.attchments) {
                                        if (att != null && !StringUtils.isEmpty(att.imgUrl)) {
                                            imgUrl = att.imgUrl;
                                            linkUrl = res.linkUrl;
                                            break;
                                        }
                                    }

                                    // Stops at the first resource with attachments even if none
                                    // has an image, leaving imgUrl null.
                                    break;
                                }
                            }

                            break;
                        }
                    }

                    // Same image and link as last time returns without touching the view; e.g. a
                    // second load yielding the same pair changes nothing.
                    if (view != null
                            && StringUtils.isNotEmpty(imgUrl)
                            && StringUtils.isNotEmpty(linkUrl)
                            && imgUrl.equals(lastImgUrl) && linkUrl.equals(lastLinkUrl)) {
                        return null;
                    }

                    // Cached before showing; an empty imgUrl makes showFloatAdvert finish loading
                    // instead of showing the advert.
                    lastImgUrl = imgUrl;
                    lastLinkUrl = linkUrl;
                    lastAdvId = id;
                    showFloatAdvert(imgUrl, lastLinkUrl, lastAdvId);
                    return null;
                }
            }

            // Reached on a fault, a null response or an empty advert list.
            view.finishLoad();
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    public void loadNavigation() {
        Task.callInBackground(() -> ServiceManager.fetchService(ZdbStore.class).getLongInsuranceNavigation()).continueWith(task -> {
            LongInsuranceNavigationDTO dto = task.getResult();
            // Faults are ignored; tags are shown only on success.
            if (!task.isFaulted() && dto != null) {
                view.showTags(dto.navigationItems);
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void loadMore() {
        // E.g. with currentPage 3 this asks for page 4 with type 1 and the current category.
        loadProducts(1, pageSize, currentPage + 1, category);
    }

    @Override
    public void showFloatAdvert(String imgUrl, String linkUrl, String advId) {
        // With no context nothing happens, not even finishLoad.
        if (context == null) {
            return;
        }

        if (StringUtils.isEmpty(imgUrl)) {
            this.view.finishLoad();
            return;
        }

        if (view != null) {
            view.showShareInfo(imgUrl, linkUrl, advId);
        }
    }

    @Override
    public void loadProducts(int type, int size, int page, String category) {
        // Products and WeChat info are fetched in parallel; whenAll waits for both, then each
        // task's fault and result are checked separately, so one failing does not hide the other.
        Task<LongInsureProductDTO> productTask = Task.callInBackground(() -> ServiceManager.fetchService(ZdbStore.class).getLongInsuranceProducts(type, size, page, category));
        Task<ProductWeChatDTO> weChatTask = Task.callInBackground(() -> ServiceManager.fetchService(ZdbStore.class).getProductWeChat());
        List<Task<?>> tasks = new ArrayList<>();
        tasks.add(productTask);
        tasks.add(weChatTask);
        Task.whenAll(tasks).continueWith(task -> {
            // Results that arrive after the screen is finishing are dropped.
            if (view.isFinishing()) {
                return null;
            }

            view.onRefreshComplete();
            view.hideEmpty();
            view.setRetryVisible(false);

            ProductWeChatDTO weChatDTO = weChatTask.getResult();

            boolean weChatAvailable = false;
            // The entry counts as available only when name, avatar, user name and path are all
            // non-empty and type is not -1; otherwise the view receives null.
            if (!weChatTask.isFaulted() && weChatDTO != null
                    && weChatDTO.weChatInfo != null
                    && StringUtils.isNotEmpty(weChatDTO.weChatInfo.name)
                    && StringUtils.isNotEmpty(weChatDTO.weChatInfo.avatar)
                    && StringUtils.isNotEmpty(weChatDTO.weChatInfo.userName)
                    && StringUtils.isNotEmpty(weChatDTO.weChatInfo.path)
                    && weChatDTO.weChatInfo.type != -1) {
                weChatAvailable = true;
            }

            this.weChatAvailable = weChatAvailable;
            view.showWeChat(weChatAvailable ? weChatDTO.weChatInfo : null);

            LongInsureProductDTO dto = productTask.getResult();
            if (!productTask.isFaulted() && dto != null) {
                // currentPage moves only when the product task succeeds.
                this.currentPage = page;
                // Page 1 replaces the list and stamps the refresh time; later pages append.
                if (page == 1) {
                    view.setItems(dto.products);
                    view.setRefreshTime(System.currentTimeMillis());
                    view.showRetry();
                } else {
                    view.appendItems(dto.products);
                }

                // Refresh is enabled only when the first page came back missing or empty.
                boolean emptyListPage = page == 1 && (dto.products == null || dto.products.isEmpty());
                this.view.setRefreshEnabled(emptyListPage);
                boolean noMore = dto.products != null && dto.products.size() >= pageSize;
                this.view.setNoMoreData(noMore);
                view.setRefreshing(view.getItems() != null && !view.getItems().isEmpty());
                this.view.setLoadMore(!noMore);
            }

            // Runs on both success and failure, passing the product task and whether the view's
            // list is empty.
            LoadHelper.handleTask(productTask, view.getLoadController(), view.getItems().isEmpty());
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void refresh() {
        loadProducts(1, pageSize, 1, category);
    }
}
