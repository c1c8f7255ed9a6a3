/*
 * Loads greeting-card lists for a card screen in one of several modes set by loadType, and shows
 * them through CardFragmentView. refresh() and loadMore() both go through requestCards, which
 * picks a CardStore fetch for the mode and runs it on a background thread with bolts Task. Each
 * result is flattened into CardItemData rows (holiday headers, card items or scenes) and handed to
 * the view on the UI thread. After each successful paged fetch the shared page counter moves on by
 * one. The cache methods use a key built from loadType and targetId, so setTargetId must be called
 * before loading or caching in the id-based modes.
 */
package com.alveza.sixapp.presenter;

import bolts.Continuation;
import bolts.Task;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.data.net.dto.HolidayCardsDto;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.CardStore;
import com.alveza.sixapp.entity.CardItemData;
import com.alveza.sixapp.entity.CardListBean;
import com.alveza.sixapp.entity.SceneCardRespData;
import com.alveza.sixapp.entity.SceneItem;
import com.alveza.sixapp.entity.SceneRespData;
import com.alveza.sixapp.iview.CardFragmentView;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.store.DatabaseManager;
import com.alveza.sixapp.ui.fragment.CardFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class CardPresenter {

    /**
     * Page numbers start at 1; refresh resets to this value, and the scene-list mode always
     * reports it.
     */
    public static final int FIRST_PAGE = 1;
    /**
     * Counts holidays per page, not cards: a holiday page is the last one when fewer than 4
     * holiday entries come back, however many cards they hold.
     */
    public static final int HOLIDAY_PAGE_SIZE = 4;
    /**
     * A card page with fewer rows than this is treated as the last page.
     */
    public static final int CARD_PAGE_SIZE = 12;
    public static final int SCENE_PAGE_SIZE = 12;

    CardFragmentView view;
    CardFragment.LoadType loadType;
    /**
     * Next page to request. It advances only after a successful response, so after a failure
     * loadMore asks for the same page again. Example: pages 1 and 2 succeed, page becomes 3; page
     * 3 fails; the next loadMore requests 3 again.
     */
    int page = FIRST_PAGE;
    /**
     * Selects the holiday or scene in the id-based modes and forms part of their cache keys; stays
     * 0 until setTargetId is called.
     */
    int targetId = 0;

    public CardPresenter(CardFragmentView view, CardFragment.LoadType loadType) {
        this.view = view;
        this.loadType = loadType;
    }

    public void loadMore() {
        requestCards(false);
    }

    public void refresh() {
        requestCards(true);
    }

    public void saveCache(List<CardItemData> data) {
        // Null or empty results are not written, so an empty response does not replace a list that
        // is already cached.
        if (data == null || data.isEmpty()) {
            return;
        }
        DatabaseManager.getInstance().getCacheDao().saveCache(data, getCacheKey(), false);
    }

    public void loadFromCache() {
        String dataStr = DatabaseManager.getInstance().getCacheDao().getCache(getCacheKey(), false);
        // A missing or empty cached string ends in showCache(null), so the view can tell "nothing
        // cached" apart from a cached list.
        if (!StringUtils.isEmpty(dataStr)) {
            Gson gson = new Gson();
            // The anonymous TypeToken keeps the generic element type, so Gson builds CardItemData
            // objects instead of generic maps.
            List<CardItemData> data = gson.fromJson(dataStr, new TypeToken<List<CardItemData>>() {
            }.getType());
            view.showCache(data);
        } else{
            view.showCache(null);
        }
    }

    /**
     * Each branch uses the same pattern: fetch on a background thread, then continueWith on the UI
     * executor. The view calls and the page increment therefore run on the main thread.
     * continueWith also runs when the fetch threw; then getResult gives null and the failure path
     * passes the task to LoadHelper for the error type.
     */
    private void requestCards(boolean refresh) {
        if (loadType == CardFragment.LoadType.HOLIDAY) { // 节假日类型
            if (refresh) {
                page = FIRST_PAGE;
            }
            Task.callInBackground(new Callable<HolidayCardsDto>() {
                @Override
                public HolidayCardsDto call() throws Exception {
                    return ServiceManager.getService(CardStore.class).fetchHolidayCards(page, HOLIDAY_PAGE_SIZE);
                }
            }).continueWith(new Continuation<HolidayCardsDto, Object>() {
                @Override
                public Object then(Task<HolidayCardsDto> task) throws Exception {
                    HolidayCardsDto response = task.getResult();
                    if (response != null && response.isOk) {
                        // Example: 4 holidays requested, 3 returned, so isLast is true and no
                        // further holiday page is expected.
                        boolean isLast = response.data == null || response.data.size() < HOLIDAY_PAGE_SIZE;
                        view.showCards(page, buildHolidayItems(response), isLast);
                        ++page;
                    } else {
                        view.showLoadFail(page, LoadHelper.getErrorType(task), "加载失败，请稍后再试");
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        } else if (loadType == CardFragment.LoadType.SCENE_LIST) {
            // The scene list is unpaged: page is neither reset nor advanced, and the single result
            // is always reported as page 1 and last.
            Task.callInBackground(new Callable<SceneRespData>() {
                @Override
                public SceneRespData call() throws Exception {
                    return ServiceManager.getService(CardStore.class).fetchScenes();
                }
            }).continueWith(new Continuation<SceneRespData, Object>() {
                @Override
                public Object then(Task<SceneRespData> task) throws Exception {
                    SceneRespData response = task.getResult();
                    if (response != null && response.isOk) {
                        view.showCards(FIRST_PAGE, buildSceneItems(response), true);
                    } else {
                        view.showLoadFail(FIRST_PAGE, LoadHelper.getErrorType(task), "加载失败，请稍后再试");
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        } else if (loadType == CardFragment.LoadType.HOLIDAY_WITH_ID || loadType == CardFragment.LoadType.BIRTHDAY) { // 生日
            if (refresh) {
                page = FIRST_PAGE;
            }
            Task.callInBackground(new Callable<CardListBean>() {
                @Override
                public CardListBean call() throws Exception {
                    // Holiday-by-id and birthday modes share one endpoint and differ only in
                    // targetId.
                    return ServiceManager.getService(CardStore.class).fetchCardsWithType(
                            targetId, page, CARD_PAGE_SIZE);
                }
            }).continueWith(new Continuation<CardListBean, Object>() {
                @Override
                public Object then(Task<CardListBean> task) throws Exception {
                    CardListBean response = task.getResult();
                    if (response != null && response.isOk) {
                        List<CardItemData> cardItems = buildItems(response.getGreetingCards(), targetId);
                        // The last-page test uses the number of built rows. Example: 12 requested,
                        // 7 built, so the page is last.
                        view.showCards(page, cardItems, cardItems.size() < CARD_PAGE_SIZE);
                        ++page;
                    } else {
                        view.showLoadFail(page, LoadHelper.getErrorType(task), "加载失败，请稍后再试");
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        } else if (loadType == CardFragment.LoadType.SCENE_WITH_ID) { // 场景card列表
            if (refresh) {
                page = FIRST_PAGE;
            }
            Task.callInBackground(new Callable<SceneCardRespData>() {
                @Override
                public SceneCardRespData call() throws Exception {
                    return ServiceManager.getService(CardStore.class).fetchSceneCards(targetId, page, SCENE_PAGE_SIZE);
                }
            }).continueWith(new Continuation<SceneCardRespData, Object>() {
                @Override
                public Object then(Task<SceneCardRespData> task) throws Exception {
                    SceneCardRespData response = task.getResult();
                    if (response != null && response.isOk) {
                        // A null scene-card list counts as last, which stops further paging.
                        boolean isLast = response.data == null || response.data.size() < SCENE_PAGE_SIZE;
                        view.showCards(page, buildSceneCardItems(response), isLast);
                        ++page;
                    } else {
                        view.showLoadFail(page, LoadHelper.getErrorType(task), "加载失败，请稍后再试");
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    /**
     * Wraps each card as an ITEM row and sets holidayId on the card object itself, the same
     * instance that arrived in the response. A null or empty input gives an empty, non-null list.
     */
    private List<CardItemData> buildItems(List<CardListBean.CardBean> cards, int holidayId) {
        List<CardItemData> cardItems = new ArrayList<>();
        if (cards == null || cards.isEmpty()) {
            return cardItems;
        }
        for (CardListBean.CardBean card : cards) {
            CardItemData cardItem = new CardItemData();
            cardItem.type = CardItemData.Type.ITEM;
            cardItem.itemData = card;
            cardItem.itemData.setHolidayId(holidayId);
            cardItems.add(cardItem);
        }
        return cardItems;
    }

    /**
     * Each holiday adds one HEADER row followed by its card rows. Example: two holidays with 3 and
     * 0 cards give 1+3+1 = 5 rows.
     */
    private List<CardItemData> buildHolidayItems(HolidayCardsDto response) {
        List<CardItemData> result = new ArrayList<>();
        List<CardListBean> data = response.data;
        if (data == null || data.isEmpty()) {
            return result;
        }

        for (CardListBean item : data) {
            CardItemData headerItem = new CardItemData(); // holiday header item
            headerItem.type = CardItemData.Type.HEADER;
            headerItem.headerData.name = item.getHolidayName();
            headerItem.headerData.startTs = item.getStartTime();
            headerItem.headerData.endTs = item.getEndTime();
            headerItem.headerData.restDays = item.getRestDays();
            result.add(headerItem);

            List<CardItemData> cardItems = buildItems(item.getGreetingCards(), item.getHolidayId()); // card items
            result.addAll(cardItems);
        }
        return result;
    }

    /**
     * Each scene becomes one SCENE row; a null response or null data gives an empty list.
     */
    private List<CardItemData> buildSceneItems(SceneRespData resp) {
        List<CardItemData> data = new ArrayList<>();
        if (resp == null || resp.data == null || resp.data.isEmpty()) {
            return data;
        }
        for (SceneItem item : resp.data) {
            CardItemData cardItem = new CardItemData();
            cardItem.type = CardItemData.Type.SCENE;
            cardItem.sceneData = item;
            data.add(cardItem);
        }
        return data;
    }

    private List<CardItemData> buildSceneCardItems(SceneCardRespData response) {
        List<CardItemData> data = new ArrayList<>();
        if (response == null || response.data == null || response.data.isEmpty()) {
            return data;
        }
        // Scene cards get no holidayId, unlike the rows built by buildItems.
        for (CardListBean.CardBean card : response.data) {
            CardItemData cardItem = new CardItemData();
            cardItem.type = CardItemData.Type.ITEM;
            cardItem.itemData = card;
            data.add(cardItem);
        }
        return data;
    }

    /**
     * Call this before refresh, loadMore or the cache methods, because requests and cache keys
     * read targetId when they run.
     */
    public void setTargetId(int holidayId) {
        this.targetId = holidayId;
    }

    /**
     * Birthday, holiday and scene-list modes use fixed keys. The id-based modes put targetId in
     * the key; for example, HOLIDAY_WITH_ID with targetId 5 gives "holiday_card_id_5_cache". Each
     * holiday or scene therefore caches separately.
     */
    private String getCacheKey(){
        String cacheKey = "";
        if (loadType == CardFragment.LoadType.BIRTHDAY) {
            cacheKey = "birthday_card_cache";
        } else if (loadType == CardFragment.LoadType.HOLIDAY) {
            cacheKey = "holiday_card_cache";
        } else if (loadType == CardFragment.LoadType.SCENE_LIST) {
            cacheKey = "scene_card_cache";
        } else if (loadType == CardFragment.LoadType.HOLIDAY_WITH_ID) {
            cacheKey = "holiday_card_id_" + targetId + "_cache";
        } else if (loadType == CardFragment.LoadType.SCENE_WITH_ID) {
            cacheKey = "scene_card_id_" + targetId + "_cache";
        }
        return cacheKey;
    }
}
