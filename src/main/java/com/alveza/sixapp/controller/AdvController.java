/*
 * Starts background loads of advertisement lists for four home screens, each keyed by its own
 * string field of the Adv config. Every method first checks that the config exists and that its
 * key is non-empty. When either check fails it returns null instead of a Task, so callers must
 * null-check before chaining. Otherwise the AdvStore list call runs on the Bolts background
 * executor, and only the response's data field is handed on.
 */
package com.alveza.sixapp.controller;

import bolts.Task;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.AdvStore;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.modules.adv.Adv;

import java.util.List;
import java.util.concurrent.Callable;

public class AdvController extends BaseController {

    /**
     * Uses the ZdbHomeAdv key. For example, a null config or an empty ZdbHomeAdv gives null, and
     * no request is made.
     */
    public static Task<List<Advertisement>> getZdbHomeAdvList() {
        if (Adv.getInstance().getConfig() == null || StringUtils.isEmpty(Adv.getInstance().getConfig().ZdbHomeAdv)) {
            return null;
        } else {
            return Task.callInBackground(new Callable<List<Advertisement>>() {
                @Override
                public List<Advertisement> call() throws Exception {
                    // The config and key are read again here when the background call runs, not
                    // captured from the check above. Any exception, from the store or from the
                    // .data access, leaves the task faulted rather than being thrown to the
                    // caller.
                    return ServiceManager.fetchService(AdvStore.class).getAdvList(Adv.getInstance().getConfig().ZdbHomeAdv, null).data;
                }
            });
        }
    }

    /**
     * Same pattern as getZdbHomeAdvList, with the ZYHomeAdv key.
     */
    public static Task<List<Advertisement>> getZYHomeAdvList() {
        if (Adv.getInstance().getConfig() == null || StringUtils.isEmpty(Adv.getInstance().getConfig().ZYHomeAdv)) {
            return null;
        } else {
            return Task.callInBackground(new Callable<List<Advertisement>>() {
                @Override
                public List<Advertisement> call() throws Exception {
                    return ServiceManager.fetchService(AdvStore.class).getAdvList(Adv.getInstance().getConfig().ZYHomeAdv, null).data;
                }
            });
        }
    }

    /**
     * Same pattern, with the WBHomeAdv key.
     */
    public static Task<List<Advertisement>> getWenBaHomeAdvList() {
        if (Adv.getInstance().getConfig() == null || StringUtils.isEmpty(Adv.getInstance().getConfig().WBHomeAdv)) {
            return null;
        } else {
            return Task.callInBackground(new Callable<List<Advertisement>>() {
                @Override
                public List<Advertisement> call() throws Exception {
                    return ServiceManager.fetchService(AdvStore.class).getAdvList(Adv.getInstance().getConfig().WBHomeAdv, null).data;
                }
            });
        }
    }

    /**
     * Same pattern, with the LearnHomeAdv key.
     */
    public static Task<List<Advertisement>> getLearnHomeAdvList() {
        if (Adv.getInstance().getConfig() == null || StringUtils.isEmpty(Adv.getInstance().getConfig().LearnHomeAdv)) {
            return null;
        } else {
            return Task.callInBackground(new Callable<List<Advertisement>>() {
                @Override
                public List<Advertisement> call() throws Exception {
                    return ServiceManager.fetchService(AdvStore.class).getAdvList(Adv.getInstance().getConfig().LearnHomeAdv, null).data;
                }
            });
        }
    }
}
