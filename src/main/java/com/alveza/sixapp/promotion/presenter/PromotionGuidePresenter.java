/*
 * Runs the decision of whether to open the promotion guide screen, from a time-of-day slot,
 * per-device saved show times, an in-memory record of empty responses and which screen is in
 * front. There are three slots: 1 is 05:00–09:29, 2 is 09:30–20:59 (also chosen early in the day
 * once slot 1 is used), and 3 is 21:00–23:59. tryShowGuide checks canShowGuide, sets guide 1's
 * result to 0, fetches the stick guide in the background, and opens PromotionGuideActivity from
 * the callback. Afterwards it sets guide 1's result to 1 unless the guide activity is showing. The
 * static lastShownTimes array, the preference keys and PromotionGuideActivity.isShowing are shared
 * by all these static methods.
 */
package com.alveza.sixapp.promotion.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import bolts.Task;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.DateUtils;
import com.alveza.sixapp.AppManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.PosterStore;
import com.alveza.sixapp.entity.MainTab;
import com.alveza.sixapp.poster.interfaces.PosterLoadView;
import com.alveza.sixapp.poster.presenter.SharePosterPresenter;
import com.alveza.sixapp.promotion.activity.PromotionGuideActivity;
import com.alveza.sixapp.promotion.bean.PromotionGuideInfo;
import com.alveza.sixapp.promotion.bean.PromotionStickDTO;
import com.alveza.sixapp.promotion.utils.GuideManager;
import com.alveza.sixapp.ui.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

public class PromotionGuidePresenter extends SharePosterPresenter {
    /**
     * Indexed by slot minus one (slots 1 to 3). It holds the time a response came back with no
     * showable guide, so canShowGuide skips that slot for the rest of the calendar day. Being
     * static and not persisted, it lasts only for the process.
     */
    private static long[] lastShownTimes = new long[3];
    /**
     * Prefix of the per-slot preference key: prefix + device id + slot number, e.g. slot 2 gives
     * "last_guide_time" + deviceId + "2". showGuideActivity writes it; currentSlot and
     * canShowGuide read it.
     */
    private static String lastGuideTimeKey = "last_guide_time";
    public static float[] guideWeights;

    public PromotionGuidePresenter(Activity activity, PosterLoadView posterLoadView) {
        super(activity, posterLoadView);
    }

    public static void isPosterPage() {
        GuideManager.Guide guide = GuideManager.getInstance().getGuide(1);
        if (guide != null) {
            guide.setResult(1);
        }
    }

    public interface Callback<T> {
        void onResult(T data);
    }

    /**
     * Invokes callback only when task.isFaulted() is false, the response exists and its guide info says it
     * should show. Returns whether any response arrived.
     */
    private static Task<Boolean> fetchStickGuide(final Callback<PromotionGuideInfo> callback) {
        // The store call runs off the UI thread. The continuation runs on the UI thread, so the
        // callback and the lastShownTimes writes both happen on the main thread.
        return Task.callInBackground(new Callable<PromotionStickDTO>() {
            @Override
            public PromotionStickDTO call() throws Exception {
                return ServiceManager.fetchService(PosterStore.class).fetchPostersStick(3);
            }
        }).continueWith(new bolts.Continuation<PromotionStickDTO, Boolean>() {
            @Override
            public Boolean then(Task<PromotionStickDTO> task) throws Exception {
                PromotionStickDTO responseData = task.getResult();
                PromotionGuideInfo data = null;
                // A faulted task or a null response skips the callback. When callback is null,
                // data stays null even if the response carries guide info.
                if (callback != null && !task.isFaulted() && responseData != null) {
                    data = responseData.getGuideInfo();
                    if (data != null && data.isAvailable()) {
                        callback.onResult(data);
                    }
                }

                // A response without a showable guide marks its slot as used for today. The slot
                // comes from the server's timeRange if present, else currentSlot(); e.g. at 22:00
                // with slot 3 unused today, currentSlot is 3 and the index is 2. A slot of 0 gives
                // index -1, which the bounds check drops.
                if (responseData != null && (data == null || !data.isAvailable())) {
                    int index = (data != null ? data.timeRange : currentSlot()) - 1;
                    if (index >= 0 && index < lastShownTimes.length) {
                        lastShownTimes[index] = System.currentTimeMillis();
                    }
                }
                // True whenever a response object came back, whether or not it held a showable
                // guide.
                return responseData != null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 当前时间段
     */
    private static int currentSlot() {
        Date date = new Date();
        String currentHorizon = DateUtils.hoursFormat.format(date);
        String currentMinute = DateUtils.minuteFormat.format(date);
        int currentHorizonInt = Integer.parseInt(currentHorizon);
        int currentMinuteInt = Integer.parseInt(currentMinute);

        // Per-slot times saved by showGuideActivity; a slot counts as used if its time falls on
        // today's date.
        long show08TimeD = PreferenceManager.getLongData(lastGuideTimeKey + getDeviceKey() + "1");
        long showFetchTime = PreferenceManager.getLongData(lastGuideTimeKey + getDeviceKey() + "2");
        long show21TimeP = PreferenceManager.getLongData(lastGuideTimeKey + getDeviceKey() + "3");

        long nowT = System.currentTimeMillis();
        boolean is08Same = DateUtils.isSameDay(nowT, show08TimeD);
        boolean is10Same = DateUtils.isSameDay(nowT, showFetchTime);
        boolean is21Same = DateUtils.isSameDay(nowT, show21TimeP);

        // Precedence makes the second test 9 o'clock, or 10 to 20 o'clock. So 09:30–09:59 lands in
        // the second branch because the first excludes minutes from 30 up. Examples: 07:15 with
        // slot 1 used today but slot 2 not returns 2; 23:00 with slot 3 used returns 0; any time
        // from 00:00 to 04:59 returns 0.
        if ((currentHorizonInt >= 5 && currentHorizonInt < 9) || (currentHorizonInt == 9 && currentMinuteInt < 30)) {
            if (!is08Same) {
                return 1;
            }
            if (!is10Same) {
                return 2;
            }
        } else if (currentHorizonInt == 9 || currentHorizonInt >= 10 && currentHorizonInt < 21) {
            if (!is10Same) {
                return 2;
            }
        } else if (currentHorizonInt >= 21 && currentHorizonInt < 24) {
            if (!is21Same) {
                return 3;
            }
        }
        return 0;
    }

    private static String getDeviceKey() {
        return AnalyManager.getInstance().getDeviceId();
    }

    /**
     * Fire-and-forget: neither the result nor a failure of the store call is observed.
     */
    public void closeGuide(final int position) {
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return ServiceManager.fetchService(PosterStore.class).closePromotionGuide(position);
            }
        });
    }

    /**
     * Fire-and-forget like closeGuide; the result is discarded.
     */
    public void ignoreGuide(final int position) {
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return ServiceManager.fetchService(PosterStore.class).ignorePromotionGuide(position);
            }
        });
    }

    /**
     * Synchronized on the class, and it does nothing if the guide activity is already in front.
     * isShowing is set before launching, so the continuation in tryShowGuide and later
     * canShowGuide calls see it. The saved time under the slot from data.timeRange drives both
     * currentSlot and the cooldown in canShowGuide.
     */
    private static synchronized void showGuideActivity(Context context, PromotionGuideInfo data) {
        Activity activity = AppManager.getInstance().getCurrentActivity();

        if (!(activity instanceof PromotionGuideActivity)) {
            PromotionGuideActivity.isShowing = true;
            Intent intent = new Intent(context, PromotionGuideActivity.class);
            intent.putExtra("key_posters", data);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.activity_fade_in, 0);
            }
            PreferenceManager.setData(lastGuideTimeKey + getDeviceKey() + data.timeRange, Long.valueOf(System.currentTimeMillis()));
        }
    }


    /**
     * Returns true once a fetch has started, not when the guide was actually shown; false for a
     * null context or when canShowGuide refuses.
     */
    public static boolean tryShowGuide(final Context context) {
        if (context == null) {
            return false;
        }
        final GuideManager.Guide guide = GuideManager.getInstance().getGuide(1);
        if (canShowGuide()) {
            if (guide != null) {
                guide.setResult(0);
            }
            Task task = fetchStickGuide(new Callback<PromotionGuideInfo>() {
                @Override
                public void onResult(PromotionGuideInfo guideInfo) {
                    // Checked again with the server's slot, on the UI thread after the network
                    // delay, since the screen or the slot may have changed meanwhile.
                    if (guideInfo != null && canShowGuide(guideInfo.timeRange)) {
                        if (guideInfo.isAvailable()) {
                            showGuideActivity(context, guideInfo);
                        }
                    }
                }
            });
            // continueWith runs after success or failure alike, so guide 1 always gets result 1
            // unless the guide activity was opened.
            task.continueWith(new bolts.Continuation() {
                @Override
                public Object then(Task task) throws Exception {
                    GuideManager.Guide guideAfter = GuideManager.getInstance().getGuide(1);
                    if (guideAfter != null && !PromotionGuideActivity.isShowing) {
                        guideAfter.setResult(1);
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
            return true;
        }
        return false;
    }

    /**
     * An argument overrides currentSlot() only when it is positive. It returns true only when
     * MainActivity is current on the main tab, and no guide activity is showing. The slot must
     * also be unmarked in lastShownTimes today, with more minutes since its last saved show than
     * the slot's cooldown.
     */
    private static boolean canShowGuide(int... timeRangeArg) {
        int timeRange = currentSlot();

        if (timeRangeArg != null && timeRangeArg.length > 0 && timeRangeArg[0] > 0) {
            timeRange = timeRangeArg[0];
        }
        Activity activity = AppManager.getInstance().getCurrentActivity();
        if (activity instanceof MainActivity && MainTab.getCurrentPosition() == MainTab.MAIN.getPosition()) {
            if (PromotionGuideActivity.isShowing) {
                return false;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            // An untouched entry is 0, the epoch, whose date never matches today, so such a slot
            // passes.
            if (timeRange - 1 >= 0 && timeRange - 1 < lastShownTimes.length) {
                if (sdf.format(new Date()).equals(sdf.format(new Date(lastShownTimes[timeRange - 1])))) {
                    return false;
                }
            }

            // Cooldown in minutes per slot: slot 1 is 270, slot 2 is 960, slot 3 is 180. Example:
            // slot 2 last shown at 10:00, now 20:00, gives 600 minutes, which is not over 960, so
            // the result is false.
            int cacheTimeRange = 180;
            int[] cacheTimeRanges = {270, 960, 180};
            long currentTime = System.currentTimeMillis();
            long lastTime = PreferenceManager.getLongData(lastGuideTimeKey + getDeviceKey() + timeRange);
            long intervalMinutes = (currentTime - lastTime) / 60000L;
            cacheTimeRange = timeRange > 0 && timeRange <= 3 ? cacheTimeRanges[timeRange - 1] : cacheTimeRange;
            // Slot 0 (no eligible slot) always takes the else branch; integer division floors the
            // minutes.
            if (timeRange > 0 && timeRange <= 3 && intervalMinutes > cacheTimeRange) {
                return true;
            } else {
                // Only reached while on the main tab; if another screen is in front, no result is
                // set.
                GuideManager.Guide guide = GuideManager.getInstance().getGuide(1);
                if (guide != null) {
                    guide.setResult(1);
                }
            }
        }
        return false;
    }
}
