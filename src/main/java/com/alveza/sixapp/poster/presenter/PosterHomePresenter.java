/*
 * Drives the poster home screens. Each loader runs its request in a bolts background task and
 * delivers the result on the UI thread to the views it holds, skipping absent ones. Home popups
 * follow a chain kept in dialogState: showHomeDialog loads the poster popup, whose dismissal or
 * absence leads to the questionnaire popup, after which showHomeDialog does nothing. The
 * questionnaire is throttled by a last-display time kept in preferences. The search config and its
 * input-word index are static, so all instances share them.
 */
package com.alveza.sixapp.poster.presenter;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.controller.CommonController;
import com.alveza.sixapp.custom.entity.CustomRemindDTO;
import com.alveza.sixapp.data.net.dto.PopupInfoDTO;
import com.alveza.sixapp.data.net.dto.PosterOrMaterialPopupDTO;
import com.alveza.sixapp.data.net.dto.PosterTemplateDto;
import com.alveza.sixapp.data.net.dto.PromotionInfoDTO;
import com.alveza.sixapp.data.net.dto.SearchConfigDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.CustomerStore;
import com.alveza.sixapp.domain.store.HomeStore;
import com.alveza.sixapp.domain.store.PosterStore;
import com.alveza.sixapp.interfaces.DialogLevelCallBack;
import com.alveza.sixapp.iview.IView;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.managers.NoticeManager;
import com.alveza.sixapp.poster.bean.PosterTemplate;
import com.alveza.sixapp.poster.event.ActivityResultEvent;
import com.alveza.sixapp.poster.interfaces.IPosterHomeFragmentView;
import com.alveza.sixapp.poster.interfaces.IPosterListActivityView;
import com.alveza.sixapp.poster.interfaces.PosterHomeDialogView;
import com.alveza.sixapp.presenter.NetBasePresenter;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PosterHomePresenter extends NetBasePresenter {
    public static final int TYPE_HOME = 2;
    private int posterType = TYPE_HOME;
    private static final String LAST_DISPLAY_TIME_KEY = "poster_last_display_time";
    private static final int STATE_IDLE = 0;
    private static final int STATE_SHOWN = 1;
    /**
     * -1 before loadPosterPopup, STATE_IDLE once it has run, STATE_SHOWN once the questionnaire
     * step starts.
     */
    public int dialogState = -1;
    private IPosterHomeFragmentView homeView;
    private PosterHomeDialogView dialogView;
    private final IPosterListActivityView activityView;
    private final int fromType;
    /**
     * Static: loadSearchHot replaces the config and resets the index, and nextInputWord rotates
     * it.
     */
    public static SearchConfigDTO.Config currentSearchConfig;
    public static int currentInputWordIndex;

    public PosterHomePresenter(IView iView, IPosterListActivityView activityView,
                               int fromType) {
        super(iView);
        // One IView may fill homeView, dialogView, both or neither; callbacks skip a null view and
        // drop that result.
        if (iView instanceof IPosterHomeFragmentView) {
            homeView = (IPosterHomeFragmentView) iView;
        }
        if (iView instanceof PosterHomeDialogView) {
            dialogView = (PosterHomeDialogView) iView;
        }
        this.activityView = activityView;
        this.fromType = fromType;
    }

    /**
     * Due when the last display was on an earlier day or at least 1800000 ms ago: last shown 09:50
     * and now 10:15 on the same day is not due, but now 10:20 is. A stored time after now fails
     * both checks.
     */
    private static boolean isDisplayDue() {
        long lastDisplayTime = PreferenceManager.getLongData(LAST_DISPLAY_TIME_KEY);
        long now = System.currentTimeMillis();
        boolean isDue = now > lastDisplayTime && !DateUtils.isSameDay(lastDisplayTime, now);
        // 30 minutes
        boolean isExpired = (now - lastDisplayTime) >= 1800000L;
        return isDue || isExpired;
    }

    /**
     * The parameter shadows the fromType field. A faulted or null result does nothing; a config
     * with no input words is stored but shows nothing and keeps the old index.
     */
    public void loadSearchHot(final int fromType) {
        Task.callInBackground(() -> ServiceManager.fetchService(HomeStore.class).getSearchHot(fromType, 3)).continueWith(task -> {
            final SearchConfigDTO dto = task.getResult();
            if (task.isFaulted() || dto == null) {
                return null;
            }
            if (dto.config != null) {
                currentSearchConfig = dto.config;
                if (currentSearchConfig.inputWords != null && !currentSearchConfig.inputWords.isEmpty() && activityView != null) {
                    currentInputWordIndex = 0;
                    activityView.showInputWord(currentSearchConfig.inputWords.get(currentInputWordIndex));
                }
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    public void setPosterType(int posterType) {
        this.posterType = posterType;
    }

    public void nextInputWord() {
        if (activityView != null && currentSearchConfig != null && currentSearchConfig.inputWords != null
                && !currentSearchConfig.inputWords.isEmpty()) {
            // Pre-increment then modulo wraps the rotation: with 3 words and index 2, ++ gives 3
            // and 3 % 3 gives 0; it also pulls a stale index back into range.
            currentInputWordIndex = ++currentInputWordIndex % currentSearchConfig.inputWords.size();
            activityView.showInputWord(currentSearchConfig.inputWords.get(currentInputWordIndex));
        }
    }

    public void loadPromotion() {
        final AccountManager accountManager = AccountManager.getInstance();
        if (!accountManager.isLoggedIn()) {
            return;
        }
        Task.callInBackground(() -> ServiceManager.fetchService(PosterStore.class).fetchPromotionInfo(3)).continueWith(task -> {
            PromotionInfoDTO dto = task.getResult();
            boolean success = !task.isFaulted() && dto != null;
            if (activityView != null) {
                // On failure the view is still called, with null.
                activityView.showPromotion(success ? dto.data : null);
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Acts only while canShowDialog holds and only for the result code compared below;
     * showHomeDialog then goes straight to the questionnaire, since the state is STATE_IDLE.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityResult(ActivityResultEvent event) {
        if (event == null) {
            return;
        }
        if (!canShowDialog()) {
            return;
        }
        if (event.resultCode == 31415926) {
            showHomeDialog();
        }
    }

    /**
     * Records the time that isDisplayDue measures against.
     */
    public void saveLastDisplayTime() {
        PreferenceManager.setData(LAST_DISPLAY_TIME_KEY, Long.valueOf(System.currentTimeMillis()));
    }

    /**
     * 加载问卷
     */
    public void loadQuestionnairePopup() {
        // Set before any check, so even a skipped popup (not due, logged out, failed fetch, empty
        // URL) makes canShowDialog false until loadPosterPopup runs again.
        dialogState = STATE_SHOWN;
        // Only the TYPE_HOME origin is throttled.
        if (TYPE_HOME == fromType && !isDisplayDue()) {
            return;
        }
        final AccountManager accountManager = AccountManager.getInstance();
        if (!accountManager.isLoggedIn()) {
            return;
        }
        CommonController.getQuestionnairesPopupInfo(4).continueWith(task -> {
            PopupInfoDTO dto = task.getResult();
            // Only a non-empty popupUrl is shown; otherwise nothing happens.
            boolean needShow = !task.isFaulted()
                    && dto != null
                    && dto.data != null
                    && StringUtils.isNotEmpty(dto.data.popupUrl);
            if (dialogView != null) {
                if (needShow) {
                    dialogView.showPopupUrl(dto.data.popupUrl);
                }
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    public void loadCustomRemind() {
        final AccountManager accountManager = AccountManager.getInstance();
        if (!accountManager.isLoggedIn()) {
            return;
        }
        Task.callInBackground(new Callable<CustomRemindDTO>() {
            @Override
            public CustomRemindDTO call() throws Exception {
                return ServiceManager.fetchService(CustomerStore.class).getRemindOfTodayNew();
            }
        }).continueWith(new Continuation<CustomRemindDTO, Void>() {
            @Override
            public Void then(Task<CustomRemindDTO> task) throws Exception {
                CustomRemindDTO dto = task.getResult();
                // dto.data goes to the view unchecked, so it may be null.
                boolean needShow = !task.isFaulted() && dto != null;
                if (needShow && activityView != null) {
                    activityView.showCustomRemind(dto.data);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * True only at STATE_IDLE: -1 fails the first test and STATE_SHOWN fails the second.
     */
    public boolean canShowDialog() {
        return dialogState != -1 && dialogState < STATE_SHOWN;
    }

    public void loadTemplates() {
        NoticeManager.getInstance().findNoticeById(posterType == 3 ? "new_logion" : "new_poster");
        Task.callInBackground(() -> ServiceManager.fetchService(PosterStore.class).fetchTemplatesCategories()).continueWith(task -> {
            PosterTemplateDto dto = task.getResult();
            List<PosterTemplate> templates = null;
            if (dto != null) {
                templates = dto.data;
            }
            // Success means a non-null list, whatever task.isFaulted says: an empty list still
            // goes to showTemplates, and a missing one goes to showLoadError with a code
            // LoadHelper derives from the task.
            if (templates != null) {
                if (homeView != null) {
                    homeView.showTemplates(templates);
                }
            } else {
                if (homeView != null) {
                    homeView.showLoadError(LoadHelper.resolveCode(task));
                }
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    public void loadPosterPopup(final DialogLevelCallBack back) {
        // Moving off -1 before the request lets canShowDialog and onActivityResult act from here
        // on.
        dialogState = STATE_IDLE;
        Task.callInBackground(() -> ServiceManager.fetchService(PosterStore.class).fetchPosterOrMaterialPopup(2)).continueWith(task -> {
            PosterOrMaterialPopupDTO dto = task.getResult();
            final boolean needShowDialog = !task.isFaulted() && dto != null
                    && dto.data != null;
            // Without popup data the callback fires at once, so the chain still reaches the
            // questionnaire; with data, the view gets the callback along with the popup.
            if (needShowDialog) {
                if (dialogView != null) {
                    dialogView.showPopup(dto.data, back);
                }
            } else if (back != null) {
                back.onDialogDismiss();
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    public void showHomeDialog() {
        // From -1 the poster popup comes first and the questionnaire runs on its dismissal; from
        // STATE_IDLE only the questionnaire runs; from STATE_SHOWN nothing runs.
        if (dialogState == -1) {
            loadPosterPopup(new DialogLevelCallBack() {
                @Override
                public void onDialogDismiss() {
                    loadQuestionnairePopup();
                }

                @Override
                public int getLevel() {
                    return 0;
                }
            });
        } else if (dialogState == STATE_IDLE) {
            loadQuestionnairePopup();
        }
    }

}
