/*
 * Helpers for the learn screens. They report study progress to LearnStore off the main thread and
 * post CheckAchievementsEvent when a result comes back. They also show the daily @-expert limit
 * toast and shorten large counts with the 万 unit.
 */
package com.alveza.sixapp.learn.utils;

import android.app.Activity;
import android.content.Context;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.learn.bean.AchievementInfo;
import com.alveza.sixapp.learn.bean.dto.ProgressingDTO;
import com.alveza.sixapp.learn.event.CheckAchievementsEvent;

import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

public class LearnUtils {

    /**
     * 三种type
     */
    public enum PROGRESS_TYPE {
        SEE_QUETION(1),
        AUDIO(2),
        ANSWER(3);

        /**
         * The numeric code passed to LearnStore.progressing, from 1 to 3.
         */
        int type;

        PROGRESS_TYPE(int type) {
            this.type = type;
        }
    }

    /**
     * 请求ProgressingDTO，有结果时抛出CheckAchievementsEvent
     */
    public static void loadProgressing(final Activity activity, final PROGRESS_TYPE progressType) {
        // The store call runs on a Bolts background thread, and the continuation runs on the UI
        // executor, so the event is posted from the main thread.
        Task.callInBackground(new Callable<ProgressingDTO>() {
            @Override
            public ProgressingDTO call() throws Exception {
                return ServiceManager.fetchService(LearnStore.class)
                        .progressing(progressType.type);
            }
        }).continueWith(new Continuation<ProgressingDTO, Void>() {
            @Override
            public Void then(Task<ProgressingDTO> task) throws Exception {
                // CheckAchievementsEvent is posted only when task.getResult() is non-null; a null value
                // posts nothing.
                if (task.getResult() != null) {
                    EventBus.getDefault().post(new CheckAchievementsEvent());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    public static void showCallLimitToast(Context context, AchievementInfo achievementInfo) {
        // A null info is treated the same as a limit of zero.
        if (achievementInfo == null || achievementInfo.callLimitCount == 0) {
            ToastUtils.toastMessage(context, "您当前等级每天可以@专家0次，请升级使用此功能");
        } else {
            // For a limit of 3, the message says three calls a day are allowed and all have been
            // used.
            ToastUtils.toastMessage(context,
                    String.format("您当前等级每天可以@专家%d次，目前已使用完",
                            achievementInfo.callLimitCount));
        }
    }

    public static String formatCount(long count) {
        // Values below 10000 are returned as plain digits, negatives included. From 10000 the
        // value is divided by 10000 and shown with one decimal, for example 12345 gives 1.2万 and
        // 10000 gives 1.0万.
        if (count < 10000) {
            return String.valueOf(count);
        } else {
            return String.format("%.1f万", (float) count / 10000f);
        }
    }
}
