/*
 * Posts a share record for an item through the PosterStore service off the main thread and hands
 * back a Bolts task that completes with the service's result.
 */
package com.alveza.sixapp.promotion.utils;

import bolts.Task;

import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.PosterStore;
import com.alveza.sixapp.promotion.bean.ShareRecordDTO;

import java.util.concurrent.Callable;

public class PromotionUtils {


    public static Task<ShareRecordDTO> postShareRecord2(final int id, final int sharePerson) {
        // callInBackground runs the call on the Bolts background executor, so an exception thrown
        // by the store fails the task instead of reaching the caller.
        return Task.callInBackground(new Callable<ShareRecordDTO>() {
            @Override
            public ShareRecordDTO call() throws Exception {
                return ServiceManager.fetchService(PosterStore.class).postShareRecord(id, sharePerson);
            }
        });
    }

    /**
     * Called when a share starts: records it as postShareRecord2 does.
     */
    public static Task<ShareRecordDTO> onShareStart(int id, int sharePerson) {
        return postShareRecord2(id, sharePerson);
    }
}
