/*
 * Loads greeting-card lists for a card fragment and delivers them to a CardFragmentView. The load
 * type fixed in the constructor picks one of four CardStore fetches in executeTask. Each fetch
 * runs on a bolts background thread, and a parse helper turns the result into flat CardItemData
 * rows. The rows then reach the view on the UI thread through onCardsLoaded or onLoadError. The
 * background fetch and the UI continuation share currentPage and mCardTypeId. A separate cache
 * path stores and restores the row list as JSON, keyed by load type and, for the two ID types, the
 * card type id.
 */
package com.alveza.sixapp.custom.presenter;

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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class CardPresenter implements Serializable {
    /**
     * Page sizes sent to the store. Each one is also the threshold below which a page counts as
     * the last: CardLimit for HOLIDAY_WITH_ID and BIRTHDAY, HolidayLimit for HOLIDAY, SceneLimit
     * for SCENE_WITH_ID.
     */
    public static final int CardLimit = 48;
    public static final int HolidayLimit = 4;
    public static final int DefaultPage = 1;
    public static final int SceneLimit = 12;

    /**
     * Next page to request, starting at 1. Refresh resets it before the fetch, and it advances
     * only in the UI continuation after a successful response. After a failure it stays put, so
     * the next loadMoreData asks for the same page again.
     */
    int currentPage = DefaultPage;

    CardFragmentView mView;
    CardFragment.LoadType mLoadType;

    /**
     * Card type id, 0 until setCardTypeId is called. The ID-based fetches read it when the
     * background call runs, and it goes into the cache key. parseCarBeanData also writes it onto
     * each card as the holiday id.
     */
    int mCardTypeId = 0;

    public CardPresenter(CardFragmentView view, CardFragment.LoadType type) {
        mView = view;
        mLoadType = type;

    }

    /**
     * Fetches the page at currentPage without resetting it. For SCENE_LIST this behaves the same
     * as refresh.
     */
    public void loadMoreData() {
        executeTask(false);
    }

    /**
     * Resets currentPage to DefaultPage for the paged types, then fetches page 1.
     */
    public void refresh() {
        executeTask(true);
    }

    /**
     * Null or empty lists are skipped, so an empty result never overwrites an earlier cache entry
     * for this key.
     */
    public void saveCache(List<CardItemData> data) {
        if (data == null || data.isEmpty()) {
            return;
        }

        DatabaseManager.getInstance().getCacheDao().saveCache(data, getCacheKeyWithType(), false);
    }

    /**
     * Reads the JSON stored under the same key saveCache used and parses it back into CardItemData
     * through a Gson TypeToken. Returns null when nothing is stored.
     */
    public List<CardItemData> getCache() {
        String json =
            DatabaseManager.getInstance().getCacheDao().getCache(getCacheKeyWithType(), false);
        if (!StringUtils.isEmpty(json)) {
            Gson gson = new Gson();
            java.lang.reflect.Type typeOfT = new TypeToken<List<CardItemData>>() {
            }.getType();
            return gson.fromJson(json, typeOfT);
        }

        return null;
    }

    /**
     * Passes the cached rows, which may be null, straight to onMoreCardsLoaded. No fetch or page
     * change happens here.
     */
    public void loadCache() {
        mView.onMoreCardsLoaded(getCache());
    }

    /**
     * One branch per load type; a type matching none of them starts no task. Every continuation
     * runs on Task.UI_THREAD_EXECUTOR, so the view callbacks and the currentPage increment happen
     * on the main thread. The fetch itself reads currentPage from the background thread.
     */
    private void executeTask(boolean isRefresh) {
        if (mLoadType == CardFragment.LoadType.HOLIDAY) {
            if (isRefresh) {
                currentPage = DefaultPage;
            }

            Task.callInBackground(new Callable() {
                @Override
                public Object call() throws Exception {
                    return fetchHolidays();
                }

                public HolidayCardsDto fetchHolidays() throws Exception {
                    return ServiceManager.getService(CardStore.class).fetchHolidayCards(currentPage, HolidayLimit);
                }
            }).continueWith(new Continuation<HolidayCardsDto, Object>() {
                @Override
                public Object then(Task<HolidayCardsDto> task) throws Exception {
                    // getResult is null when the fetch threw, so the null check sends faulted
                    // tasks to onLoadError too. resolveCode receives the task so it can inspect
                    // the failure.
                    HolidayCardsDto resp = task.getResult();
                    if (resp != null && resp.isOk) {
                        // This counts holidays, not cards. Example: with HolidayLimit 4, a
                        // response holding 3 holidays sets hasNoMoreCards to true, even though
                        // those holidays may hold many cards each.
                        boolean hasNoMoreCards = resp.data == null || resp.data.size() < HolidayLimit;
                        mView.onCardsLoaded(currentPage, parseHolidayDtoData(resp), hasNoMoreCards);
                        // The increment comes after the view callback, so onCardsLoaded sees the
                        // page number that was just loaded.
                        currentPage++;
                    } else {
                        mView.onLoadError(currentPage, LoadHelper.resolveCode(task), "加载失败，请稍后再试");
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        } else if (mLoadType == CardFragment.LoadType.SCENE_LIST) {
            // A single-shot load. currentPage is neither reset nor read, the page reported is
            // always DefaultPage, and hasNoMoreCards is always true.
            Task.callInBackground(new Callable() {
                @Override
                public Object call() throws Exception {
                    return fetchSceneList();
                }

                public SceneRespData fetchSceneList() throws Exception {
                    return ServiceManager.getService(CardStore.class).fetchScenes();
                }
            }).continueWith(new Continuation<SceneRespData, Object>() {
                @Override
                public Object then(Task<SceneRespData> task) throws Exception {
                    SceneRespData resp = task.getResult();
                    if (resp != null && resp.isOk) {
                        mView.onCardsLoaded(DefaultPage, parseSceneData(resp), true);
                    } else {
                        mView.onLoadError(DefaultPage, LoadHelper.resolveCode(task), "加载失败，请稍后再试");
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        } else if (mLoadType == CardFragment.LoadType.HOLIDAY_WITH_ID || mLoadType == CardFragment.LoadType.BIRTHDAY) {
            if (isRefresh) {
                currentPage = DefaultPage;
            }
            Task.callInBackground(new Callable() {
                @Override
                public Object call() throws Exception {
                    return fetchCards();
                }

                public CardListBean fetchCards() throws Exception {
                    return ServiceManager.getService(CardStore.class)
                        .fetchCardsWithType(mCardTypeId, currentPage, CardLimit);
                }
            }).continueWith(new Continuation<CardListBean, Object>() {
                @Override
                public Object then(Task<CardListBean> task) throws Exception {
                    CardListBean cardListBean = task.getResult();

                    if (cardListBean != null && cardListBean.isOk) {
                        // Each card is stamped with mCardTypeId as its holiday id before being
                        // wrapped in a row.
                        List<CardItemData> data = parseCarBeanData(cardListBean.getGreetingCards(), mCardTypeId);
                        // The size is counted after parsing, and parsing yields one row per card.
                        // Example: 48 cards gives 48 < 48 false, so another page may be requested.
                        // 47 cards gives true. An empty or null card list yields 0 rows, which
                        // also gives true.
                        mView.onCardsLoaded(currentPage, data, data.size() < CardLimit);
                        currentPage++;
                    } else {
                        mView.onLoadError(currentPage, LoadHelper.resolveCode(task), "加载失败，请稍后再试");
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        } else if (mLoadType == CardFragment.LoadType.SCENE_WITH_ID) {
            if (isRefresh) {
                currentPage = DefaultPage;
            }
            Task.callInBackground(new Callable() {
                @Override
                public Object call() throws Exception {
                    return fetchSceneCards();
                }

                public SceneCardRespData fetchSceneCards() throws Exception {
                    return ServiceManager.getService(CardStore.class).fetchSceneCards(mCardTypeId, currentPage, SceneLimit);
                }
            }).continueWith(new Continuation<SceneCardRespData, Object>() {
                @Override
                public Object then(Task<SceneCardRespData> task) throws Exception {
                    SceneCardRespData resp = task.getResult();
                    if (resp != null && resp.isOk) {
                        // Counts raw scene cards against SceneLimit. Example: 12 returned means
                        // more may follow, and 11 or a null list means this is the last page.
                        boolean hasNoMoreCards = resp.data == null || resp.data.size() < SceneLimit;
                        mView.onCardsLoaded(currentPage, parseSceneCards(resp), hasNoMoreCards);
                        currentPage++;
                    } else {
                        mView.onLoadError(currentPage, LoadHelper.resolveCode(task), "加载失败，请稍后再试");
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    /**
     * Wraps each card as an ITEM row and calls setHolidayId(parseId) on the card object itself, so
     * the response's own card is changed. Null or empty input returns an empty list.
     */
    private List<CardItemData> parseCarBeanData(List<CardListBean.CardBean> cards, int parseId) {

        List<CardItemData> cardItemDatas = new ArrayList<>();

        if (cards != null && !cards.isEmpty()) {

            CardItemData data = null;

            for (CardListBean.CardBean cardBean : cards) {
                data = new CardItemData();
                data.type = CardItemData.Type.ITEM;
                data.itemData = cardBean;
                data.itemData.setHolidayId(parseId);

                cardItemDatas.add(data);
            }
        }

        return cardItemDatas;
    }

    /**
     * Flattens holidays into a header row followed by that holiday's card rows. Example: holidays
     * with 3 and 2 cards give 7 rows in the order H I I I H I I. Each card takes its own holiday's
     * id, not mCardTypeId.
     */
    private List<CardItemData> parseHolidayDtoData(HolidayCardsDto resp) {
        List<CardItemData> cardItemDatas = new ArrayList<>();
        List<CardListBean> holidays = resp.data;

        if (holidays == null || holidays.isEmpty()) {
            return cardItemDatas;
        }

        CardItemData data = null;

        for (CardListBean holiday : holidays) {

            data = new CardItemData();
            data.type = CardItemData.Type.HEADER;
            // The header fields are written into data.headerData, which this method does not
            // create.
            data.headerData.name = holiday.getHolidayName();
            data.headerData.startTs = holiday.getStartTime();
            data.headerData.endTs = holiday.getEndTime();
            data.headerData.restDays = holiday.getRestDays();
            cardItemDatas.add(data);

            List<CardItemData> holidayCardItemDatas = parseCarBeanData(holiday.getGreetingCards(), holiday.getHolidayId());

            cardItemDatas.addAll(holidayCardItemDatas);
        }

        return cardItemDatas;
    }

    /**
     * One SCENE row per SceneItem, in response order. A null response or a null or empty list
     * gives an empty list.
     */
    private List<CardItemData> parseSceneData(SceneRespData resp) {
        List<CardItemData> cardItemDatas = new ArrayList<>();

        if (resp == null || resp.data == null || resp.data.isEmpty()) {
            return cardItemDatas;
        }

        CardItemData itemData = null;
        for (SceneItem item : resp.data) {
            itemData = new CardItemData();
            itemData.type = CardItemData.Type.SCENE;
            itemData.sceneData = item;

            cardItemDatas.add(itemData);
        }

        return cardItemDatas;
    }

    /**
     * Like parseCarBeanData, but it does not call setHolidayId on the cards.
     */
    private List<CardItemData> parseSceneCards(SceneCardRespData resp) {
        List<CardItemData> cardItemDatas = new ArrayList<>();
        if (resp == null || resp.data == null || resp.data.isEmpty()) {
            return cardItemDatas;
        }

        CardItemData cardItemData;
        for (CardListBean.CardBean card : resp.data) {
            cardItemData = new CardItemData();
            cardItemData.type = CardItemData.Type.ITEM;
            cardItemData.itemData = card;

            cardItemDatas.add(cardItemData);
        }

        return cardItemDatas;
    }

    /**
     * Set this before the first load of an ID-based type, because the fetch reads it in the
     * background call. Changing it does not reset currentPage.
     */
    public void setCardTypeId(int id) {
        mCardTypeId = id;
    }

    /**
     * For HOLIDAY_WITH_ID with id 7 the key is "holiday_card_id_7_cache". BIRTHDAY ignores the id,
     * so every birthday type shares one key. Any other load type returns an empty string.
     */
    private String getCacheKeyWithType() {
        String key = "";
        if (mLoadType == CardFragment.LoadType.BIRTHDAY) {
            key = "birthday_card_cache";
        } else if (mLoadType == CardFragment.LoadType.HOLIDAY) {
            key = "holiday_card_cache";
        } else if (mLoadType == CardFragment.LoadType.SCENE_LIST) {
            key = "scene_card_cache";
        } else if (mLoadType == CardFragment.LoadType.HOLIDAY_WITH_ID) {
            key = "holiday_card_id_" + mCardTypeId + "_cache";
        } else if (mLoadType == CardFragment.LoadType.SCENE_WITH_ID) {
            key = "scene_card_id_" + mCardTypeId + "_cache";
        }

        return key;
    }
}
