/*
 * Decides whether the promotion guide screen should appear over the main tab, and opens it. The
 * day is split into three slots by clock time, and a slot counts as used once a timestamp saved
 * per user and per slot falls on today. A check runs only with MainActivity on top and the main
 * tab selected, and it also needs the slot's minimum interval since the last display to have
 * passed. The guide data is then fetched in the background, and PromotionGuideActivity starts on
 * the UI thread if the data is valid. Guide 1 in GuideManager is set to status 0 while a check is
 * pending and to 1 once it ends without a guide on screen.
 */
package com.alveza.sixapp.promotion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.DateUtils;
import com.alveza.sixapp.AppManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.PosterStore;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.MainTab;
import com.alveza.sixapp.poster.interfaces.PosterFragmentPopupView;
import com.alveza.sixapp.poster.presenter.SharePosterPresenter;
import com.alveza.sixapp.promotion.bean.PromotionGuideInfo;
import com.alveza.sixapp.promotion.bean.PromotionStickDTO;
import com.alveza.sixapp.promotion.utils.GuideManager;
import com.alveza.sixapp.ui.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

public class PromotionGuidePresenter extends SharePosterPresenter {

    /**
     * Indexed by slot minus 1. Stores when a fetch returned data but no valid guide, and
     * shouldShowGuide skips that slot for the rest of the calendar day. The array is static, so
     * every presenter shares it, and it starts at zero in each process.
     */
    private static long[] lastShownTimes = new long[3];
    public static float[] sampleRatios;
    /**
     * Full preference keys are this prefix plus the user id plus the slot number, for example the
     * prefix followed by the id and "2" for slot 2.
     */
    private static String lastGuideTimeKey = "last_guide_time"; //展业指导最后一次展示的时间,分开展示的需要 比较 的key值

    public PromotionGuidePresenter(Activity activity, PosterFragmentPopupView v) {
        super(activity, v);
    }

    /**
     * No work on start or destroy; all guide state is static.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onDestroy() {

    }


    /**
     * Sends the close request for a slot off the main thread. The returned task is not kept, so
     * neither the response nor a failure is observed here.
     */
    public void closeGuide(final int slot) {
        Task.callInBackground(new Callable<BaseResponse>() {
            @Override
            public BaseResponse call() throws Exception {

                return closeGuideRequest();
            }

            public BaseResponse closeGuideRequest() throws Exception {
                return ServiceManager
                        .getStore(PosterStore.class)
                        .closePromotionGuide(slot);
            }
        });
    }

    /**
     * Sends the ignore request for a slot off the main thread, with the result likewise not
     * observed.
     */
    public void ignoreGuide(final int slot) {
        Task.callInBackground(new Callable<BaseResponse>() {
            @Override
            public BaseResponse call() throws Exception {
                return ignoreGuideRequest();
            }

            public BaseResponse ignoreGuideRequest() throws Exception {
                return ServiceManager
                        .getStore(PosterStore.class)
                        .ignorePromotionGuide(slot);
            }
        });
    }


    /**
     * Fetches guide data in the background, then handles the result on the UI thread: a valid
     * guide goes to the callback. The task's result is true when any data came back and false
     * otherwise.
     */
    private static Task<Boolean> fetchGuideInfo(final Callback<PromotionGuideInfo> callback) {
        return Task
                .callInBackground(new Callable<PromotionStickDTO>() {
                    @Override
                    public PromotionStickDTO call() throws Exception {
                        return fetchStickRequest();
                    }

                    public PromotionStickDTO fetchStickRequest() throws Exception {
                        return ServiceManager
                                .getStore(PosterStore.class)
                                .fetchPostersStick(3);
                    }
                })
                .continueWith(new Continuation<PromotionStickDTO, Boolean>() {
                    @Override
                    public Boolean then(Task<PromotionStickDTO> task) throws Exception {
                        return handleStickResult(task);
                    }

                    public Boolean handleStickResult(Task<PromotionStickDTO> task) throws Exception {
                        PromotionStickDTO mData = task.getResult();
                        PromotionGuideInfo guideInfo = null;
                        if (callback != null && !task.isFaulted() && mData != null) {
                            guideInfo = mData.getGuideInfo();
                            if (guideInfo != null && guideInfo.isValid()) {
                                callback.onResult(guideInfo);
                            }
                        }
                        // The server answered but offered no valid guide, so the slot is marked as
                        // tried now. That is the guide's own slot if a guide came back, otherwise
                        // the current clock slot. A current slot of 0 gives index -1, which the
                        // bounds check skips.
                        if (mData != null && (guideInfo == null || !guideInfo.isValid())) {
                            int index;
                            if (null != guideInfo) {
                                index = guideInfo.slot - 1;
                            } else {
                                index = getCurrentSlot() - 1;
                            }
                            if (index >= 0 && index < lastShownTimes.length) {
                                lastShownTimes[index] = System.currentTimeMillis();
                            }
                        }
                        return mData != null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }


    /**
     * Synchronized and guarded by the top-activity check so two callbacks cannot stack two guide
     * screens. isShowing is set before the start so that checks made in the meantime return false.
     * The saved timestamp is what getCurrentSlot and the interval test read later. The fade-in
     * transition applies only when the context is an Activity.
     */
    private static synchronized void showGuideActivity(Context context, PromotionGuideInfo guideInfo) {
        //写展业指导显示之前要校验,如果是栈顶是展业指导,则本次不再显示
        if (!(AppManager.getInstance().getTopActivity() instanceof PromotionGuideActivity)) {
            PromotionGuideActivity.isShowing = true;
            Intent intent = new Intent(context, PromotionGuideActivity.class);
            intent.putExtra("key_posters", guideInfo);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.activity_fade_in, 0);
            }
            PreferenceManager.setData(lastGuideTimeKey + getAnalyKey() + guideInfo.slot, System.currentTimeMillis());
        }
    }

    /**
     * Returns true when the checks passed and a fetch was started, not when the guide was actually
     * shown. Guide status 0 marks the check as in progress. The follow-up on the UI thread sets it
     * back to 1 unless the guide screen has opened by then.
     */
    public static boolean showGuideIfNeeded(final Context context) {
        if (null == context) {
            return false;
        }
        final GuideManager.Guide guide = GuideManager.getInstance().getGuide(1);
        if (shouldShowGuide()) {
            if (guide != null) {
                guide.setStatus(0);
            }
            final Callback<PromotionGuideInfo> callback = new Callback<PromotionGuideInfo>() {
                @Override
                public void onResult(PromotionGuideInfo guideInfo) {
                    if (guideInfo != null && shouldShowGuide(guideInfo.slot) && guideInfo.isValid()) {
                        showGuideActivity(context, guideInfo);
                    }
                }
            };
            fetchGuideInfo(callback).continueWith(new Continuation<Boolean, Object>() {
                @Override
                public Object then(Task<Boolean> task) throws Exception {
                    GuideManager.Guide currentGuide = GuideManager.getInstance().getGuide(1);
                    if (currentGuide != null && !PromotionGuideActivity.isShowing) {
                        currentGuide.setStatus(1);
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
            return true;
        }
        return false;
    }

    /**
     * Sets guide 1 back to status 1 once the guide screen is dismissed.
     */
    static void markGuideDismissed() {
        GuideManager.Guide guide = GuideManager.getInstance().getGuide(1);
        if (guide != null) {
            guide.setStatus(1);
        }
    }

    /**
     * An optional positive first argument replaces the slot computed from the clock. The slot is
     * refused if the guide is already showing, or if a fetch for it found nothing valid earlier
     * today, or if too few whole minutes have passed since its last display (slot 1: 270, slot 2:
     * 960, slot 3: 180). For example, a slot 2 guide shown 600 minutes ago is refused, since 600
     * is not greater than 960. Each refusal made on the main tab after the isShowing check also
     * sets guide status 1.
     */
    private static boolean shouldShowGuide(int... slots) {
        int currentSlot = getCurrentSlot();
        if (null != slots && slots.length > 0 && slots[0] > 0) {
            currentSlot = slots[0];
        }
        AppManager manager = AppManager.getInstance();
        if (manager.getTopActivity() instanceof MainActivity &&
                MainTab.getCurrentPosition() == MainTab.MAIN.getPosition()) {

            //展业指导显示之前要校验,如果是栈顶是展业指导,则不再显示
            if (PromotionGuideActivity.isShowing) {
                return false;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            long lastShownTime = 0;
            int index = currentSlot - 1;
            if (index >= 0 && index < lastShownTimes.length) {
                lastShownTime = lastShownTimes[index];
            }
            // Compares calendar dates as yyyyMMdd strings in the default time zone. A stored 0
            // formats to a 1970 date, so it never matches today.
            if (sdf.format(new Date()).equals(sdf.format(new Date(lastShownTime)))) {
                return false;
            }
            int[] requestPeriods = new int[]{270, 960, 180};
            long lastGuideTime = PreferenceManager.getLongData(lastGuideTimeKey + getAnalyKey() + currentSlot);
            // Integer division turns the elapsed milliseconds into whole minutes. Slot 0 falls
            // outside the period table, so it never passes this test.
            long intervalTime = ( System.currentTimeMillis() - lastGuideTime ) / 60000;
            if (currentSlot > 0 && currentSlot <= requestPeriods.length) {
                if (intervalTime > requestPeriods[currentSlot - 1]) {
                    return true;
                }
            }
            //如果两个时间段都没有满足,则表示指导现在的状态是关闭/不显示的状态
            GuideManager.Guide guide = GuideManager.getInstance().getGuide(1);
            if (guide != null) {
                guide.setStatus(1);
            }
        }
        return false;
    }

    /**
     * Picks the slot from the hour and minute, skipping slots already shown today. From 05:00 to
     * 09:29 the result is slot 1, or slot 2 if slot 1 is used. From 09:30 to 20:59 it is slot 2,
     * and from 21:00 to 23:59 it is slot 3. Any other time, or a used slot, gives 0. For example,
     * at 07:00 with slot 1 already shown today the result is 2. The ranges assume hoursFormat
     * yields a 0 to 23 hour.
     */
    private static int getCurrentSlot() {
        int currentSlot = 0;
        Date now = new Date();
        String hourString = DateUtils.hoursFormat.format(now);
        String minuteString = DateUtils.minuteFormat.format(now);
        int hours = Integer.valueOf(hourString);
        int minutes = Integer.valueOf(minuteString);
        long firstPeriodFetchTime = PreferenceManager.getLongData(lastGuideTimeKey + getAnalyKey() + 1);
        long secondPeriodFetchTime = PreferenceManager.getLongData(lastGuideTimeKey + getAnalyKey() + 2);
        long threePeriodFetchTime = PreferenceManager.getLongData(lastGuideTimeKey + getAnalyKey() + 3);
        boolean isFirstSlotToday, isSecondSlotToday, isThreeSlotToday;
        long now2 = System.currentTimeMillis();
        isFirstSlotToday = DateUtils.isSameDay(now2, firstPeriodFetchTime);
        isSecondSlotToday = DateUtils.isSameDay(now2, secondPeriodFetchTime);
        isThreeSlotToday = DateUtils.isSameDay(now2, threePeriodFetchTime);
        // && binds tighter than ||, so this reads as (5 <= hours < 9) or (hours == 9 and minutes <
        // 30).
        if (hours >= 5 && hours < 9 || hours == 9 && minutes < 30) {
            if (!isFirstSlotToday) {
                currentSlot = 1;
            } else if (!isSecondSlotToday) {
                currentSlot = 2;
            }
        } else if (hours == 9 || hours >= 10 && hours < 21) {
            if (!isSecondSlotToday) {
                currentSlot = 2;
            }
        } else if (hours >= 21 && hours < 24) {
            if (!isThreeSlotToday) {
                currentSlot = 3;
            }
        }
        return currentSlot;
    }

    /**
     * Makes every timestamp key specific to the current user.
     */
    private static String getAnalyKey() {
        return AnalyManager.getInstance().getUserId();
    }

    /**
     * Receives the valid guide on the UI thread after a fetch.
     */
    public interface Callback<T> {
        void onResult(T data);
    }
}
