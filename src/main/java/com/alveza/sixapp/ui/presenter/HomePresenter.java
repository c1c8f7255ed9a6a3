/*
 * Loads the home screen's data and pushes each piece to the view: search hot words, banner and
 * floating ads, a date-clock poster, popup and upgrade dialogs, tool-entry materials and a red
 * packet. Each loader makes a Bolts background call through ServiceManager and continues on the UI
 * thread executor, checking the view before calling it. The constructor stores the view as
 * IHomeHotView, IHomeView, both or neither, so a loader whose interface the view lacks returns
 * early or skips its callbacks. The search config and input-word index are static, so every
 * instance shares them and getHotWordsByCategory can read them without an instance.
 */
package com.alveza.sixapp.ui.presenter;

import android.text.TextUtils;

import bolts.Task;

import com.alveza.base.util.DateUtils;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.bean.GlobalVariable;
import com.alveza.sixapp.data.net.dto.AdvDto;
import com.alveza.sixapp.data.net.dto.HomeActivityRedPacketDTO;
import com.alveza.sixapp.data.net.dto.MaterialDTO;
import com.alveza.sixapp.data.net.dto.PopupMessageDTO;
import com.alveza.sixapp.data.net.dto.SearchConfigDTO;
import com.alveza.sixapp.data.net.dto.UserUpgradeDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.AdvStore;
import com.alveza.sixapp.domain.store.ConfigStore;
import com.alveza.sixapp.domain.store.HomeStore;
import com.alveza.sixapp.domain.store.PosterStore;
import com.alveza.sixapp.entity.DefaultCompany;
import com.alveza.sixapp.entity.Item.HomeMaterialItem;
import com.alveza.sixapp.iview.IView;
import com.alveza.sixapp.managers.ConfigManager;
import com.alveza.sixapp.modules.adv.Adv;
import com.alveza.sixapp.poster.bean.PosterDateClock;
import com.alveza.sixapp.poster.bean.PosterDateClockDTO;
import com.alveza.sixapp.ui.interfaces.IHomeHotView;
import com.alveza.sixapp.ui.interfaces.IHomeView;

import java.util.ArrayList;
import java.util.List;

public class HomePresenter {

    /**
     * Set only when the view implements IHomeHotView; only the search-word methods use it.
     */
    private IHomeHotView hotView;
    private IHomeView homeView;
    /**
     * Static state written by fetchSearchHot and read by showNextInputWord and
     * getHotWordsByCategory; it stays null until a fetch returns a config.
     */
    public static SearchConfigDTO.Config searchConfig;
    /**
     * Position in searchConfig.inputWords of the word shown last; reset to 0 for each new config
     * and moved forward in a cycle by showNextInputWord.
     */
    public static int inputWordIndex;

    /**
     * The two checks are independent, so a view that implements both interfaces fills both fields.
     */
    public HomePresenter(IView view) {
        if (view instanceof IHomeHotView) {
            hotView = (IHomeHotView) view;
        }
        if (view instanceof IHomeView) {
            homeView = (IHomeView) view;
        }
    }

    /**
     * 拉取最新的搜索配置，并按照分类，初始化分类热词
     */

    public void fetchSearchHot(final int pos, final int subScriptId) {
        // pos goes to the service; subScriptId only filters the hot words afterwards, and -1 skips
        // both the filtering and the hotView update.
        Task.callInBackground(() -> ServiceManager.fetchService(HomeStore.class).getSearchHot(pos, 1))
                .continueWith(task -> {
                    SearchConfigDTO result = task.getResult();
                    if (task.isFaulted() || result == null) {
                        return null;
                    }
                    SearchConfigDTO.Config config = result.config;
                    if (config != null) {
                        // The static config is replaced only when a response carries one; a fault
                        // or a null config keeps the previous one.
                        searchConfig = config;
                        if (searchConfig.inputWords != null && !searchConfig.inputWords.isEmpty()) {
                            // Starting again at 0 keeps the index within the new list even when it
                            // is shorter than the old one.
                            inputWordIndex = 0;
                            if (hotView != null) {
                                hotView.showInputWord(searchConfig.inputWords.get(inputWordIndex));
                            }
                        }
                        if (subScriptId != -1 && hotView != null) {
                            hotView.showHotWords(getHotWordsByCategory(subScriptId));
                        }
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    public void showNextInputWord() {
        if (hotView == null) {
            return;
        }
        if (searchConfig == null || searchConfig.inputWords == null || searchConfig.inputWords.isEmpty()) {
            return;
        }
        // Modulo wraps the index: with 3 words, index 2 becomes 3 and then 0, so the words cycle
        // without end.
        inputWordIndex = inputWordIndex + 1;
        inputWordIndex = inputWordIndex % searchConfig.inputWords.size();
        hotView.showInputWord(searchConfig.inputWords.get(inputWordIndex));
    }

    /**
     * 拉取产品广告，先展示缓存数据
     */

    public void loadProductAdv(boolean isRefresh) {
        if (null == homeView) return;
        // Cached banners are shown synchronously first, so the screen is filled before any network
        // result; getAdvList is given the same cache key.
        homeView.showBanners(AdvDto.getAdvtisementsByCache("home_product_adv_cache"));
        // On refresh only the cache is shown; the request runs only when not refreshing and an ad
        // position is configured.
        if (!isRefresh && Adv.getInstance().getConfig() != null && !TextUtils.isEmpty(Adv.getInstance().getConfig().HomeAppRecommendAdv)) {
            Task.callInBackground(() -> ServiceManager.fetchService(AdvStore.class).getAdvList(Adv.getInstance().getConfig().HomeAppRecommendAdv, "home_product_adv_cache"))
                    .continueWith(task -> {
                        AdvDto advDto = task.getResult();
                        if (homeView == null || task.isFaulted() || advDto == null) {
                            return null;
                        }
                        // The fresh list replaces the cached banners, and advDto.data is passed on
                        // even when it is null.
                        homeView.showBanners(advDto.data);
                        return null;
                    }, Task.UI_THREAD_EXECUTOR);
        }
    }

    public void loadPosterClock() {
        Task.callInBackground(() -> ServiceManager.fetchService(PosterStore.class).fetchPosterDateClock(2))
                .continueWith(task -> {
                    // The task is not checked for a fault here; a missing result or missing data
                    // simply leaves the view unchanged.
                    if (homeView == null) {
                        return null;
                    }
                    PosterDateClockDTO posterDateClockDTO = task.getResult();
                    if (posterDateClockDTO != null && posterDateClockDTO.data != null) {
                        long hours = DateUtils.getHours(posterDateClockDTO.data.currentTime);
                        // The poster is shown only when the hour of the server's currentTime is
                        // from 4 up to but not including 12: an hour of 11 shows it, an hour of 12
                        // clears it with null.
                        if (hours >= 4 && hours < 12) {
                            homeView.showPosterClock(posterDateClockDTO.data);
                        } else {
                            homeView.showPosterClock((PosterDateClock) null);
                        }
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 拉取弹窗信息，显示信息，标识该信息被展示过一次
     */
    public void showPopupMessage() {
        // Five checks must all pass before any request is made: a home view, a logged-in account,
        // the popup schedule being due, the no-popup back-off being due, and at least one
        // available source for this ssoid.
        if (homeView == null) {
            return;
        }
        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        if (!GlobalVariable.isPopupMessageDue()) {
            return;
        }
        if (!GlobalVariable.isNonePopupFetchDue()) {
            return;
        }
        // ssoid is read before the background call, so the popup is recorded against the account
        // that asked for it.
        final String ssoid = AccountManager.getInstance().getAccount().ssoid;
        final String source = GlobalVariable.getAvailablePopupSources(ssoid);
        if (StringUtils.isEmpty(source)) {
            return;
        }
        Task.callInBackground(() -> ServiceManager.fetchService(HomeStore.class).fetchPopupMessage(source, 1))
                .continueWith(task -> {
                    if (homeView == null) {
                        return null;
                    }
                    PopupMessageDTO popupMessageDTO = task.getResult();
                    if (task.isFaulted() || popupMessageDTO == null || popupMessageDTO.messages == null ||
                            popupMessageDTO.messages.isEmpty() || popupMessageDTO.messages.get(0) == null) {
                        // A failed or empty result starts the back-off that isNonePopupFetchDue
                        // checks, so later calls skip the request until it is due again.
                        GlobalVariable.markNonePopupFetchTime();
                        return null;
                    }
                    // Only the first message is shown; the counters are reset, and that message's
                    // own source is recorded for this ssoid for later getAvailablePopupSources
                    // calls.
                    GlobalVariable.resetPopupMessageTimes();
                    homeView.showPopup(popupMessageDTO.messages.get(0));
                    GlobalVariable.recordPopupShown(ssoid, popupMessageDTO.messages.get(0).source);
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 读取配置的默认公司
     */

    public void loadDefaultCompany() {

        // Runs synchronously and needs no view; an empty config string, a null parse result, an id
        // of 0 or an empty name leave the globals unchanged.
        String str = ConfigManager.getInstance().loadConfig("default_company");
        if (StringUtils.isEmpty(str)) {
            return;
        }
        DefaultCompany defaultCompany = GsonUtils.fromJson(str, DefaultCompany.class);
        if (defaultCompany == null || defaultCompany.id == 0 || StringUtils.isEmpty(defaultCompany.name)) {
            return;
        }
        // Both globals are set together, and only when both values pass the checks above.
        GlobalVariable.serverPort = defaultCompany.id;
        GlobalVariable.appName = defaultCompany.name;
    }


    /**
     * 拉取升级弹窗信息
     */
    public void loadUpgradeDialog() {
        if (homeView == null) {
            return;
        }
        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        Task.callInBackground(() -> ServiceManager.fetchService(HomeStore.class).fetchUserUpgradeDialog())
                .continueWith(task -> {
                    if (homeView == null) {
                        return null;
                    }
                    UserUpgradeDTO userUpgradeDialogDTO = task.getResult();
                    // The view is called either way, with null when task.isFaulted() is true or there is
                    // no result.
                    boolean hasData = !(task.isFaulted() || userUpgradeDialogDTO == null);
                    // hasData does not look at .data, so a result whose data is null also gives
                    // the view null.
                    homeView.showUpgrade(hasData ? userUpgradeDialogDTO.data : null);
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 根据热词分类，找出属于该分类的热词
     */
    public static List<SearchConfigDTO.HotWord> getHotWordsByCategory(int bigCategoryId) {
        // Returns null rather than an empty list when there is no config or there are no hot
        // words, so showHotWords can receive null.
        if (searchConfig == null || searchConfig.hotWords == null || searchConfig.hotWords.isEmpty()) {
            return null;
        }
        List<SearchConfigDTO.HotWord> hotTagsList = new ArrayList<>();
        for (SearchConfigDTO.HotWord tag : searchConfig.hotWords) {
            if (tag == null) {
                continue;
            }
            if (StringUtils.isEmpty(tag.subCategory)) {
                continue;
            }
            // subCategory holds a comma-separated id list; for bigCategoryId 5, "3,5,8" matches
            // and "15" does not, because each part is compared as a whole string.
            String[] categorys = tag.subCategory.split(",");
            // A value made only of commas, such as ",", splits into an empty array and is skipped
            // here.
            if (categorys.length < 1) {
                continue;
            }
            // A tag that lists the same id twice, such as "5,5", is added twice.
            for (String categoryStr : categorys) {
                if (!StringUtils.isEmpty(categoryStr) && categoryStr.equals(String.valueOf(bigCategoryId))) {
                    hotTagsList.add(tag);
                }
            }
        }
        return hotTagsList;
    }


    public void loadBottomNavigationAdv() {
        if (Adv.getInstance().getConfig() == null) {
            return;
        }
        String advStr = Adv.getInstance().getConfig().HomeBottomNavigationBarAdv;
        if (StringUtils.isEmpty(advStr)) {
            return;
        }
        // Once the view exists it is always called, with the first ad or with null when the result
        // is faulted, missing or empty.
        Task.callInBackground(() -> ServiceManager.fetchService(AdvStore.class).getAdvListWithCondition(advStr, null, 2))
                .continueWith(task -> {
                    if (homeView == null) {
                        return null;
                    }
                    AdvDto advDto = task.getResult();
                    boolean hasData = !(task.isFaulted() || advDto == null || advDto.data == null || advDto.data.isEmpty());
                    homeView.showAdvertisement(hasData ? advDto.data.get(0) : null);
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }


    /**
     * 拉取大咖广告，先展示缓存数据
     */
    public void loadBigShotAdv(boolean isRefresh) {
        if (null == homeView) return;
        // Same cache-then-network flow as loadProductAdv, with its own cache key and ad position.
        homeView.showFloatingAds(AdvDto.getAdvtisementsByCache("home_big_shot_adv_cache"));
        if (!isRefresh && Adv.getInstance().getConfig() != null && !TextUtils.isEmpty(Adv.getInstance().getConfig().HomeAppBigShotRecommendAdv)) {
            Task.callInBackground(() -> ServiceManager.fetchService(AdvStore.class).getAdvList(Adv.getInstance().getConfig().HomeAppBigShotRecommendAdv, "home_big_shot_adv_cache"))
                    .continueWith(task -> {
                        AdvDto advDto = task.getResult();
                        if (homeView == null || task.isFaulted() || advDto == null) {
                            return null;
                        }
                        homeView.showFloatingAds(advDto.data);
                        return null;
                    }, Task.UI_THREAD_EXECUTOR);
        }
    }


    /**
     * 加载工具按钮的素材
     */

    public void loadHomeMaterials(final boolean isCacheData, final boolean loadBuz) {
        // With isCacheData, cached materials are shown right away by a separate background task,
        // apart from the network results below.
        if (isCacheData) {
            Task.callInBackground(() -> HomeMaterialItem.createMaterialItem(MaterialDTO.getHomeMaterialByCache()))
                    .continueWith(task -> {
                        List listFromCache = task.getResult();
                        if (homeView != null) {
                            homeView.showEntries(listFromCache,true);
                        }
                        return null;
                    }, Task.UI_THREAD_EXECUTOR);
        }
        // isCacheData is passed on to getAppMaterials, and the clock request is made only when
        // isCacheData is false.
        Task configTask = Task.callInBackground(() -> ServiceManager.fetchService(ConfigStore.class).getAppMaterials(isCacheData));
        Task clockTask = isCacheData ? null : Task.callInBackground(() -> ServiceManager.fetchService(PosterStore.class).fetchPosterDateClock(2));
        List subTask = new ArrayList<>();
        subTask.add(configTask);
        if (clockTask != null) {
            subTask.add(clockTask);
        }
        // whenAll waits for every sub-task; this first continuation gets no executor argument and
        // builds the merged list before the UI continuation.
        Task.whenAll(subTask).continueWith(task -> {
            List resultTemp = new ArrayList<>();
            // Both sub-tasks are read directly once Task.whenAll(subTask) continues, and either result
            // may be null.
            MaterialDTO configTaskResult = (MaterialDTO) configTask.getResult();
            PosterDateClockDTO clockTaskResult = null;
            if (clockTask != null) {
                clockTaskResult = (PosterDateClockDTO) clockTask.getResult();
            }
            // A clock item inside the 4 to 12 hour window goes first, so it leads the list of
            // materials.
            if (clockTaskResult != null && clockTaskResult.data != null) {
                long hours = DateUtils.getHours(clockTaskResult.data.currentTime);
                if (hours >= 4 && hours < 12) {
                    resultTemp.add(clockTaskResult.data);
                }
            }
            if (configTaskResult != null && configTaskResult.data != null) {
                resultTemp.addAll(HomeMaterialItem.createMaterialItem(configTaskResult.data));
            }
            return resultTemp;
        }).continueWith(task -> {
            if (homeView == null) {
                return null;
            }
            List materialList = (List) task.getResult();
            // An empty merged list leaves the entries already shown, such as the cached ones, in
            // place.
            if (materialList != null && !materialList.isEmpty()) {
                homeView.showEntries(materialList,isCacheData);
            }
            if (loadBuz) {
                // loadBuz asks for a completion signal, and success means at least one entry was
                // produced.
                homeView.onTaskFinished((Task) null, materialList != null && !materialList.isEmpty());
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    public void loadActivityRedPacket() {
        if (homeView == null) {
            return;
        }
        Task.callInBackground(() -> ServiceManager.fetchService(HomeStore.class).fetchActivityRedPacket("home"))
                .continueWith(task -> {
                    if (homeView == null) {
                        return null;
                    }
                    HomeActivityRedPacketDTO productActivityDTO = task.getResult();
                    boolean hasData = !(task.isFaulted() || productActivityDTO == null);
                    // The view is called either way, with null when task.isFaulted() is true or there is
                    // no result.
                    homeView.showRedPacket(hasData ? productActivityDTO.data : null);
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }
}
