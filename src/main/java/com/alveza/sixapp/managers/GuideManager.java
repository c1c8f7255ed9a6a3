/*
 * Holds server-sent guide alerts keyed by id in arrival order and saves them to the key-value
 * store. AnonymousEvent, FinishRegisterEvent and LoginSuccessEvent each queue one GuideTask in the
 * "guide_pool" task pool. When that task runs, it picks the first alert that still qualifies for
 * its target and loads the alert's image through Fresco. On the UI thread it then shows the image
 * in the attached HomeGuideView and marks the alert shown. attachGuideView must come first,
 * because showAlert does nothing without a view; reset detaches the view and drops session state.
 */
package com.alveza.sixapp.managers;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.util.GsonUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceSelector;
import com.alveza.framework.helper.annotation.EventTraceWhenTrue;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.bean.GlobalVariable;
import com.alveza.sixapp.controller.event.AnonymousEvent;
import com.alveza.sixapp.controller.event.FinishRegisterEvent;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.entity.GuideAlertData;
import com.alveza.sixapp.managers.task.BaseTask;
import com.alveza.sixapp.managers.task.GuideTask;
import com.alveza.sixapp.managers.task.IPoolChangeObserver;
import com.alveza.sixapp.managers.task.TaskPoolManager;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.store.DatabaseManager;
import com.alveza.sixapp.ui.widget.HomeGuideView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 引导图生命周期控制：
 * 加载本地缓存
 * 接收到服务器端的新数据：先更新本地缓存
 *  监听3个时机，按target分别监听
 *      anonymousEvent
 *          display规则判断，是否可以展示:是否存在于本地缓存，根据每个规则来分别控制是否展示
 *      login up
 *      registerEvent
 *  取最前面的一个展示，展示后做成已看过标记，更改本地数据
 *
 */
public class GuideManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    static GuideManager instance = new GuideManager();

    /**
     * Null until attachGuideView and again after reset; every show path checks it.
     */
    HomeGuideView guideView;
    /**
     * True only between a successful image display and the next dismissGuide, so slideOut runs
     * once per show.
     */
    private boolean guideVisible = false;

    private EventHandler eventHandler = new EventHandler();
    /**
     * LinkedHashMap keeps the order of the server array, which findAlertForTarget relies on to
     * pick the first match.
     */
    private Map<String, GuideAlertData> alertsById = new LinkedHashMap<>();
    /**
     * Kept in memory only and emptied by reset, so an everysession alert shows again in the next
     * session while hasShown is saved.
     */
    private List<String> shownSessionIds = new ArrayList<>();
    private boolean paused = false;

    private static final String ANONYMOUS_TARGET = "anonymous";
    private static final String NEW_TARGET = "new";
    private static final String USER_TARGET = "user";
    public static final String CACHE_KEY = "guide_cache_key";

    private static final String DISPLAY_ONCE = "once";
    private static final String DISPLAY_EVERY_SESSION = "everysession";
    private static final String DISPLAY_EVERY_TIME = "everytime";


    /**
     * Set by showAlert and read later by the image callback and the click listeners; it stays set
     * after dismissal.
     */
    GuideAlertData currentAlert;
    private GuideManager() {
    }

    /**
     * @param data SERVER TO UPDATE LOCAL ALERTS
     */
    public void updateAlerts(String data) {
        try {
            JSONArray array = new JSONArray(data);
            Map<String, GuideAlertData> readAlerts = loadCachedAlerts();
            // An empty array leaves both the in-memory alerts and the cache unchanged.
            if(array.length()>0) {
                // Ids missing from the new array are dropped, so the server list decides which
                // alerts exist.
                alertsById.clear();
                for (int i = 0; i < array.length(); i++) {
                    GuideAlertData alert = GsonUtils.fromJson(array.getString(i), GuideAlertData.class);
                    String alertId = alert.id;
                    // A cached copy wins over the server copy, so the saved hasShown flag survives
                    // a refresh, along with the cached content.
                    if(readAlerts != null && readAlerts.containsKey(alertId)) {
                        alertsById.put(alertId, readAlerts.get(alertId));
                    } else {
                        alertsById.put(alertId, alert);
                    }
                }
                saveAlerts();
            }

        } catch (JSONException e) {
            // Parse errors are only logged; if one is thrown before saveAlerts, nothing is written
            // to the store.
            e.printStackTrace();
        }
    }

    private void saveAlerts() {
        // Written under CACHE_KEY and read back as a JSON map by loadCachedAlerts.
        DatabaseManager.getInstance().getKeyValueStore().putObject(alertsById, CACHE_KEY, false);
    }

    private void unregisterEvents() {
        EventBus.getDefault().unregister(eventHandler);
        TaskPoolManager.getInstance().clearObservers("guide_pool");
    }

    public static GuideManager getInstance() {
        return instance;
    }


    public void setPaused(boolean paused) {
        this.paused = paused;
        if(guideView != null) {
            if(guideVisible)
                guideView.setVisibility(paused ? View.VISIBLE : View.GONE);
            // Pausing asks the task pool to pop the guide pool; the pool observer added in
            // registerEvents does the same for tasks that arrive while paused.
            if(this.paused) {
                TaskPoolManager.getInstance().popTask("guide_pool");
            }
        }
    }


    public void reset() {
        // Events are unregistered first, so no new GuideTask can be queued while the state below
        // is cleared.
        unregisterEvents();
        guideVisible = false;
        shownSessionIds.clear();
        // Drops any guide task still queued so it cannot run against the cleared state.
        TaskPoolManager.getInstance().clearPool("guide_pool");
        guideView = null;
    }


    /**
     * 根据本地的数据块找出最先有效的块
     */
    private GuideAlertData findAlertForTarget(final String target) {
        // Returns the first match in server order.
        // An everytime alert always qualifies.
        for(GuideAlertData alert: alertsById.values()) {
            // Example: with [A once, hasShown], [B everysession] and [C everytime] for one target,
            // the first call skips A and returns B; once B is marked shown, the next call returns
            // C.
            if(!alert.target.equals(target))
                continue;
            // hasShown is saved, so a once alert stays excluded after a restart.
            if(alert.display.equals(DISPLAY_ONCE) && alert.hasShown)
                continue;
            // exclude the case of everysession
            if(alert.display.equals(DISPLAY_EVERY_SESSION) && shownSessionIds.contains(alert.id))
                continue;
            return alert;
        }

        return null;
    }

    private Map<String, GuideAlertData> loadCachedAlerts(){
        // Returns null when nothing is cached; Gson then returns null, and updateAlerts checks for
        // that.
        String data = DatabaseManager.getInstance().getKeyValueStore().getString(CACHE_KEY, false);
        Gson gson = new Gson();
        // Type of hashmap
        Type collectionType = new TypeToken<Map<String, GuideAlertData>>(){}.getType();
        return gson.fromJson(data, collectionType);
    }

    private void registerEvents() {
        // Returning early also skips adding the pool observer, so attaching again without reset
        // does not stack observers.
        if (EventBus.getDefault().isRegistered(eventHandler)) {
            return;
        } else {
            try {
                // A registration failure is swallowed, but the pool observer is still added.
                EventBus.getDefault().register(eventHandler);
            } catch (EventBusException e) {

            }
        }

        TaskPoolManager.getInstance().addObserver("guide_pool", new IPoolChangeObserver() {
            @Override
            public void onPoolChanged(BaseTask task, boolean needWorking) {
                if(task != null && task.getPoolName().equals("guide_pool")) {
                    // Only acts when the pool reports it needs working while the manager is
                    // paused.
                    if(needWorking && paused) {
                        TaskPoolManager.getInstance().popTask(task.getPoolName());
                    }
                }
            }
        });
    }

    private class EventHandler {
        /**
         * Each handler clears the guide pool before queuing, so only the latest event's guide
         * stays pending.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAnonymousEvent(AnonymousEvent event) {
            TaskPoolManager.getInstance().clearPool("guide_pool");
            TaskPoolManager.getInstance().addTask(new GuideTask() {
                @Override
                public void run() {
                    showForTarget(ANONYMOUS_TARGET);
                }
            });
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onFinishRegisterEvent(FinishRegisterEvent event) {
            // Only state 1 queues the new-user guide; any other state does nothing.
            if(event.state == 1){
                TaskPoolManager.getInstance().clearPool("guide_pool");
                TaskPoolManager.getInstance().addTask(new GuideTask() {
                    @Override
                    public void run() {
                        showForTarget(NEW_TARGET);
                    }
                });
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onLoginSuccessEvent(LoginSuccessEvent loginEvent) {
            // Needs a logged-in account, and skips events whose id is 1000.
            if (AccountManager.getInstance().isLoggedIn() && loginEvent.id != 1000) {
                TaskPoolManager.getInstance().clearPool("guide_pool");
                TaskPoolManager.getInstance().addTask(new GuideTask() {
                    @Override
                    public void run() {
                        showForTarget(USER_TARGET);
                    }
                });
            }
        }
    }

    private void markCurrentShown() {
        // Set for every display type, but findAlertForTarget reads it only for once alerts.
        currentAlert.hasShown = true;
        if(currentAlert.display.equals(DISPLAY_EVERY_SESSION) && !shownSessionIds.contains(currentAlert.id))
            shownSessionIds.add(currentAlert.id);
        // Put back into the map so the flag is saved even if updateAlerts has rebuilt the map
        // since the alert was picked.
        alertsById.put(currentAlert.id, currentAlert);
        saveAlerts();
    }

    private void loadImage(String url) {
        Uri uri = Uri.parse(url);
        final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // Uses guideView's context, which relies on showAlert having checked that guideView is
        // non-null.
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, guideView.getContext());

        // CallerThreadExecutor runs the callback on the thread that delivers the result, so
        // showing the image needs the hop to the UI thread below.
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                CloseableReference<CloseableImage> imageReference = dataSource.getResult();
                if(imageReference != null)
                    try {
                        // The cast assumes the decoded image is a CloseableBitmap.
                        final Bitmap bitmap = ((CloseableBitmap) imageReference.get()).getUnderlyingBitmap();
                        // The clone keeps the bitmap alive for the UI runnable, because the
                        // original reference is closed in the finally block at the end of this
                        // callback.
                        final CloseableReference<CloseableImage> uiReference = imageReference.clone();
                        TaskExecutor.runTaskOnUiThread(new Runnable() {
                            @EventTrace("app-welcome_show")
                            private void analyseShow(@EventTraceWhenTrue boolean anonymousType) {
                            }

                            @Override
                            public void run() {
                                try {
                                // Comparing URLs drops a stale load when another alert has been
                                // picked since the request started.
                                if(guideView != null && bitmap != null && request.getSourceUri().toString().equals(currentAlert.content.imageUrl)) {
                                    guideVisible = true;
                                    guideView.setVisibility(View.VISIBLE);
                                    guideView.setImageViewBitmap(bitmap);
                                    guideView.slideIn();
                                    analyseShow(currentAlert.target.equals(ANONYMOUS_TARGET));

                                    // Marked only after display, so an image that never arrives
                                    // leaves the alert eligible.
                                    markCurrentShown();
                                }
                                } finally {
                                    // Closes the clone in every case, so the bitmap reference is
                                    // released even when the view is gone or the load is stale.
                                    CloseableReference.closeSafely(uiReference);
                                }
                            }
                        });
                    } finally {
                        dataSource.close();
                        CloseableReference.closeSafely(imageReference);
                    }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // no op
            }
        }, CallerThreadExecutor.getInstance());
    }

    private void showForTarget(String target) {
        // Any visible guide is slid out before the next one is picked, even when no alert matches.
        dismissGuide();
        GuideAlertData alert = findAlertForTarget(target);
        if(alert != null)
            showAlert(alert);

    }

    private void showAlert(GuideAlertData alert) {
        // Without a view nothing is loaded, and currentAlert stays as it was.
        if(guideView == null)
            return;
        currentAlert = alert;
        loadImage(alert.content.imageUrl);
    }

    final void dismissGuide() {
        if (guideView != null && guideVisible) {
            guideVisible = false;
            guideView.slideOut();
        }
    }

    public void attachGuideView(HomeGuideView guideView) {
        // Registers before storing the view; later calls are guarded by the isRegistered check.
        registerEvents();
        this.guideView = guideView;
        guideView.setListener(new HomeGuideView.OnGuideViewClickListener() {
            @Override
            public void onImageClick() {
                clickGuideView(currentAlert.target.equals(NEW_TARGET));
            }

            @EventTrace(value = {"app-login_ups", "app-welcome_login"}, paramsK = "id", paramsV = "2")
            private void clickGuideView(@EventTraceSelector boolean targetNew) {
                GlobalVariable.lastPopupMessage = "app-welcome_login";
                // Falls back to the application instance when the view has no context, then routes
                // to the alert's link.
                Router.forUrl(GuideManager.this.guideView.getContext() == null ? XRKApplicationLike.getInstance() : GuideManager.this.guideView.getContext(), currentAlert.content.linkUrl).navigate();
                dismissGuide();
            }

            @Override
            public void onCloseClick() {
                closeGuidView(currentAlert.target.equals(NEW_TARGET));
            }

            @EventTrace(value = {"app-login_ups", "app-welcome_close"}, paramsK = "id", paramsV = "1")
            private void closeGuidView(@EventTraceSelector boolean typeNew) {
                dismissGuide();
            }
        });
    }
}
