/*
 * Wraps each home-screen ConfigStore request in a Bolts Task run on the background executor:
 * activities, one activity's details, app materials, hot and paged moments, and liking or unliking
 * a moment. Each method looks up the store through ServiceManager inside the callable, so both the
 * lookup and the request happen off the calling thread. Any exception they throw becomes the
 * task's error instead of being thrown to the caller. No state is kept between calls.
 */
package com.alveza.sixapp.controller;

import bolts.Task;

import com.alveza.sixapp.data.net.dto.MaterialDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.ConfigStore;
import com.alveza.sixapp.entity.ActivityInfo;
import com.alveza.sixapp.entity.HomeMoment;

import java.util.List;
import java.util.concurrent.Callable;

public class HomeController extends BaseController {
    private static final String TAG = HomeController.class.getSimpleName();
    /**
     * 获取六点派的活动
     */
    public static Task<List<ActivityInfo>> getActivites() {
        return Task
                .callInBackground(new Callable<List<ActivityInfo>>() {

                    @Override
                    public List<ActivityInfo> call() throws Exception {
                        return ServiceManager.fetchService(ConfigStore.class).getActivities();
                    }
                });
    }

    /**
     * @param activityInfo 包含活动id
     */
    public static Task<ActivityInfo> getActivityInfo(final ActivityInfo activityInfo) {
        // The passed object is captured as is and handed straight to the store; which of its
        // fields the request reads is decided there.
        return Task
                .callInBackground(new Callable<ActivityInfo>() {

                    @Override
                    public ActivityInfo call() throws Exception {
                        return ServiceManager.fetchService(ConfigStore.class).getActivityInfo(activityInfo);
                    }
                });
    }

    public static Task<MaterialDTO> getMaterials() {
        return Task
                .callInBackground(new Callable<MaterialDTO>() {

                    @Override
                    public MaterialDTO call() throws Exception {
                        return ServiceManager.fetchService(ConfigStore.class).getAppMaterials();
                    }
                });
    }

    public static Task<List<HomeMoment>> getHomeMomentsHot() {
        return Task
                .callInBackground(new Callable<List<HomeMoment>>() {
                    @Override
                    public List<HomeMoment> call() throws Exception {
                        return ServiceManager.fetchService(ConfigStore.class).getMomentsHot();
                    }
                });
    }

    /**
     * limit and timestamp pass through unchanged. How the timestamp bounds the page is set by
     * ConfigStore.getMoments, not here.
     */
    public static Task<List<HomeMoment>> getHomeMoments(final int limit, final long timestamp) {
        return Task
                .callInBackground(new Callable<List<HomeMoment>>() {
                    @Override
                    public List<HomeMoment> call() throws Exception {
                        return ServiceManager.fetchService(ConfigStore.class).getMoments(limit, timestamp);
                    }
                });
    }

    /**
     * The task result is whatever HomeMoment the store returns; this method itself does not touch
     * the argument.
     */
    public static Task<HomeMoment> likeMoment(final HomeMoment homeMoment) {
        return Task
                .callInBackground(new Callable<HomeMoment>() {
                    @Override
                    public HomeMoment call() throws Exception {
                        return ServiceManager.fetchService(ConfigStore.class).likeMoment(homeMoment);
                    }
                });
    }

    /**
     * Mirror of likeMoment using the store's unLikeMoment. The two are independent background
     * calls, so issuing both at once gives no ordering between them.
     */
    public static Task<HomeMoment> unLikeMoment(final HomeMoment homeMoment) {
        return Task
                .callInBackground(new Callable<HomeMoment>() {
                    @Override
                    public HomeMoment call() throws Exception {
                        return ServiceManager.fetchService(ConfigStore.class).unLikeMoment(homeMoment);
                    }
                });
    }

}
