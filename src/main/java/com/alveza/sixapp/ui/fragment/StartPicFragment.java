/*
 * Runs the launch screen. On view setup it reads cached first-party start pictures on a background
 * thread and picks one by schedule, show count and priority. It then shows the picture on the UI
 * thread with a three-second countdown ring. When no first-party picture is shown, it takes a
 * cached third-party entry and loads a splash ad through the TTAdNative SDK into its own
 * container. The flows end in navigateToNext, which opens either the skin opening screen or
 * MainActivity and finishes the host activity. The skipped flag and the isActivityFinished checks
 * stop the countdown end from navigating again after a skip, a click or teardown.
 */
package com.alveza.sixapp.ui.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.Task;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.ad.AdApplicationLike;
import com.alveza.ad.config.TTAdManagerHolder;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.LogUtil;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.GlobalVariable;
import com.alveza.sixapp.data.net.dto.AdvDto;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.entity.AppConfig.AppSkinsDTO;
import com.alveza.sixapp.managers.ConfigManager;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.store.DatabaseManager;
import com.alveza.sixapp.ui.activity.MainActivity;
import com.alveza.sixapp.ui.activity.SkinOpenActivity;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.RoundProgressBar;
import com.alveza.sixapp.util.SensorAnalyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Hosts both the first-party start picture, laid out in adImage and logoImage, and the third-party
 * splash ad, laid out in outerLayout, within one layout.
 */
public class StartPicFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set by a skip or an ad click so that the countdown's end callback does not navigate a second
     * time.
     */
    private boolean skipped;
    /**
     * Layout heights worked out once in initViews and applied when either kind of ad is actually
     * shown.
     */
    private int adHeight;
    private int logoHeight;
    private int splashLogoHeight;
    /**
     * Kept so that onDestroy can cancel a countdown that is still running.
     */
    private ObjectAnimator progressAnimator;

    /**
     * True only after a first-party picture has been put on screen; while false, loadStartPicAd
     * falls back to the third-party ad.
     */
    private boolean adShown;
    private RoundProgressBar progressBar;
    /**
     * Passed to TTAdNative.loadSplashAd as its load timeout argument.
     */
    private static final int loadTimeout = 500;
    /**
     * Time of the third-party ad's show callback, used as the base for stay-time durations in
     * seconds.
     */
    private long showStartTime;

    private TTAdNative adNative;
    /**
     * Assigned on render success so that onDestroy can destroy its mediation manager.
     */
    private CSJSplashAd splashAd;

    private FrescoImageView adImage;
    private ImageView logoImage;
    private RelativeLayout skipLayout;
    private FrameLayout outerContainer;
    private TextView outerTips;
    private RelativeLayout outerLayout;

    /**
     * currentAd and splashAds are written on the background thread in loadStartPicAd and read
     * afterwards on the UI thread, in the continuation and in onClick.
     */
    private Advertisement currentAd = null;
    private Advertisement outerAd = null;
    private List<Advertisement> splashAds = null;
    private List<Advertisement> outerAds = null;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_start_pic;
    }

    /**
     * Makes the skip area visible and animates the ring's progress from 100 down to 0 over 3000
     * ms, then goes to the next screen when it ends.
     */
    private void startProgressAnimation() {
        skipLayout.setVisibility(View.VISIBLE);

        progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 100, 0).setDuration(3000);
        progressAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls onAnimationEnd after cancel, as onDestroy does, so this check
                // keeps a destroyed screen or a user skip from starting navigation again.
                if (!isActivityFinished() && !skipped) {
                    waitToMain();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        progressAnimator.start();
    }

    /**
     * Fallback path, reached when no first-party picture was shown. A missing, empty or ineligible
     * third-party cache goes straight to navigateToNext.
     */
    private void loadOuterSplashAd() {
        outerAds = AdvDto.getAdvtisementsByCache("outer_splash_screen_adv_cache");
        if (outerAds != null && outerAds.size() > 0) {
            // Sorted with Advertisement's own ordering reversed. Because pickThirdPartyAd keeps
            // the last eligible entry, this order decides which entry wins.
            Collections.sort(outerAds, Collections.reverseOrder());

            outerAd = pickThirdPartyAd(outerAds);

            if (outerAd != null) {
                final String pid = outerAd.thirdAdvId;
                String tip = outerAd.disclaimers;
                final String title = outerAd.title;
                loadSplashAd(pid, tip, title);
                return;
            }
        }
        navigateToNext();
    }

    /**
     * Produces "widthxheight", for example "1080x2340". It is appended to the image URL as a
     * thumbnail size parameter.
     */
    public static String getScreenSize() {
        int[] size = AndroidUtils.getScreeSize();
        return size[0] + "x" + size[1];

    }

    /**
     * Does nothing once the activity is finishing. Otherwise it starts exactly one next screen and
     * finishes the host activity.
     */
    private void navigateToNext() {
        if (isActivityFinished()) {
            return;
        }

        AppSkinsDTO skinsDTO = ConfigManager.getInstance().getSkins();
        // The home skin applies only when the config, its home entry and its home time window all
        // hold; otherwise appSkins is cleared to null.
        boolean homeTime = skinsDTO != null && skinsDTO.home != null && skinsDTO.home.isTimeToShowForHome();
        GlobalVariable.isAuthenticated = homeTime;
        GlobalVariable.appSkins = homeTime ? skinsDTO : null;

        // The skin opening screen is shown at most once per skin id. Ids already shown are kept as
        // a comma-joined preference string.
        boolean openTime = skinsDTO != null && skinsDTO.home != null && skinsDTO.home.isTimeToShowForOpen();
        String showKey = PreferenceManager.getStringData("skin_open_showed_ids");
        long id = openTime ? skinsDTO.home.id : -1;
        String currentIdStr = String.valueOf(id);
        // Both sides are wrapped in commas so ids match whole. With the stored string "12,35" and
        // id 3, the check for ",3," in ",12,35," fails, so the screen is shown and "12,35,3" is
        // saved.
        boolean isShowed = StringUtils.isNotEmpty(showKey) && id > 0 && ("," + showKey + ",").contains("," + currentIdStr + ",");
        if (openTime && !isShowed) {
            if (StringUtils.isEmpty(showKey)) {
                PreferenceManager.setData("skin_open_showed_ids", currentIdStr);
            } else {
                PreferenceManager.setData("skin_open_showed_ids", showKey + "," + currentIdStr);
            }
            Intent intent = new Intent(getActivity(), SkinOpenActivity.class);
            intent.putExtra("app_skin_open_url", skinsDTO.home.open_pic);
            startActivity(intent);
        } else {
            startActivity(new Intent(getActivity(), MainActivity.class));
        }

        // The activity is finished after either start call, so that Back does not return to the
        // launch screen.
        getActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling fires onAnimationEnd, whose isActivityFinished guard stops a late navigation.
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }

        if (splashAd != null && splashAd.getMediationManager() != null) {
            splashAd.getMediationManager().destroy();
        }

        if (adNative != null) {
            adNative = null;
        }

        // Detaches the SDK's splash view from this layout.
        if (outerContainer != null) {
            outerContainer.removeAllViews();
        }
    }

    /**
     * The views must be found and sized before loading starts, because loadStartPicAd uses
     * adHeight, logoHeight and the view fields.
     */
    @Override
    protected void initView() {
        initViews();
        bindClickListeners();
        loadStartPicAd();
    }

    /**
     * Clears every entry's shown flag so that pickAdvertisement can choose from the full rotation
     * again.
     */
    public void resetShowedFlags(List<Advertisement> ads) {
        for (Advertisement item : ads) {
            item.isShowed = false;
        }
    }

    /**
     * Picking runs in the background and display runs on Task.UI_THREAD_EXECUTOR. Either a picture
     * is shown or loadOuterSplashAd takes over.
     */
    protected void loadStartPicAd() {
        Task.callInBackground(new Callable<Advertisement>() {

            @Override
            public Advertisement call() throws Exception {
                splashAds = AdvDto.getAdvtisementsByCache("splash_screen_adv_cache");
                if (splashAds != null && splashAds.size() > 0) {
                    Collections.sort(splashAds, Collections.reverseOrder());

                    // A null result can also come from schedule or show-count limits, so after the
                    // reset the second pick may still be null.
                    currentAd = pickAdvertisement(splashAds);
                    // 全部已展示过时重置展示标记后重新挑选
                    if (currentAd == null) {
                        resetShowedFlags(splashAds);
                        currentAd = pickAdvertisement(splashAds);
                    }
                }

                return currentAd;
            }
        }).continueWith(task -> {
            // The activity may have finished while the cache was being read; in that case nothing
            // is shown and the method does not navigate.
            if (isActivityFinished()) {
                return null;
            }

            if (currentAd != null && hasImageResource(currentAd)) {
                int showCount = PreferenceManager.getIntData("start_pic_show_count-" + currentAd.advertisementsPlanId);
                // Uses the first attachment of the first resource, which hasImageResource has
                // checked for. The screen size is appended, for example
                // "?imageMogr2/thumbnail/1080x2340".
                String url = currentAd.resources.get(0).attchments.get(0).imgUrl + "?imageMogr2/thumbnail/" + getScreenSize();

                // Only when the built request reports its disk cache as enabled does the picture
                // count as shown. Otherwise the skip area and logo are hidden and adShown stays
                // false.
                if (ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build().isDiskCacheEnabled()) {
                    // The flag is saved by writing the whole list back to the same cache key, so
                    // the next launch rotates to another ad. The per-plan show count also rises by
                    // one, and pickAdvertisement stops offering the ad once the count reaches 3.
                    currentAd.isShowed = true;
                    AdvDto newDto = new AdvDto();
                    newDto.data = splashAds;
                    PreferenceManager.setData("start_pic_show_count-" + currentAd.advertisementsPlanId, ++showCount);
                    DatabaseManager.getInstance().getCacheDao().save(newDto, "splash_screen_adv_cache");

                    startProgressAnimation();

                    ViewUtils.setHeight(adImage, adHeight);
                    ViewUtils.setHeight(logoImage, logoHeight);
                    logoImage.setVisibility(View.VISIBLE);
                    adImage.loadImage(url);
                    adShown = true;
                } else {
                    //预加载失败,手动关闭
                    skipLayout.setVisibility(View.GONE);
                    logoImage.setVisibility(View.GONE);
                }

                // The exposure event is sent whenever the picked ad has resources, including when
                // the picture was not shown.
                if (null != currentAd && null != currentAd.resources && !currentAd.resources.isEmpty()) {
                    String id = String.valueOf(currentAd.id);
                    SensorAnalyUtils.analySensorExposure(false, id, currentAd.title, currentAd.resources.get(0).linkUrl, null, "启动页", null, "启动图");
                }
            }

            if (!adShown) {
                loadOuterSplashAd();
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    protected void bindClickListeners() {
        adImage.setOnClickListener(this);
        skipLayout.setOnClickListener(this);
    }

    /**
     * Finds the views and splits the real window height between the ad area and the logo strip.
     */
    protected void initViews() {
        adImage = (FrescoImageView) getRootView().findViewById(R.id.encourage_pic);
        logoImage = (ImageView) getRootView().findViewById(R.id.iv_logo);
        skipLayout = (RelativeLayout) getRootView().findViewById(R.id.rl_skip);
        progressBar = (RoundProgressBar) getRootView().findViewById(R.id.round_progressbar);

        outerLayout = (RelativeLayout) getRootView().findViewById(R.id.rl_outer);
        outerContainer = (FrameLayout) getRootView().findViewById(R.id.fl_outer_container);
        outerTips = (TextView) getRootView().findViewById(R.id.tv_outer_tips);

        int width = AndroidUtils.getWindowWidth(getContext());
        int height = AndroidUtils.getWindowRealHeight(getContext());
        float ratio = width * 1.0f / height;

        int adHeight;
        int logoHeight;
        // Tall screens keep a 9:16 ad and give the rest to the logo. For example, 1080x2340 has a
        // ratio of 0.4615, so the ad is 1920 px and the logo 420 px. Wider screens fix the logo
        // strip instead: 1080x1920 gives a logo of 233 px and an ad of 1687 px.
        if (ratio < 0.5014f) {
            adHeight = (int) (width / 0.5625f);
            logoHeight = height - adHeight;
        } else {
            logoHeight = (int) (width / 4.6154f);
            adHeight = height - logoHeight;
        }

        this.adHeight = adHeight;
        this.logoHeight = logoHeight;
        // Logo height used under the third-party ad: the window height minus
        // GlobalVariable.loginCount, which bindSplashAd also uses as the container height, minus
        // the dp_22 dimension.
        this.splashLogoHeight = height - GlobalVariable.loginCount - getResources().getDimensionPixelSize(R.dimen.dp_22);
    }

    /**
     * Loads a third-party splash ad for code id pid. The SDK's load success only logs, so the ad
     * is displayed once it has rendered.
     */
    private void loadSplashAd(final String pid, final String tip, final String title) {
        // Without an initialized SDK or a code id, the method goes straight to the next screen so
        // that launch does not stall.
        if (isActivityFinished() || !AdApplicationLike.getSdkInitialized() || StringUtils.isEmpty(pid)) {
            navigateToNext();
            return;
        }

        adNative = TTAdManagerHolder.get().createAdNative(getActivity());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(pid) //广告位id
                .setImageAcceptedSize(GlobalVariable.unreadMessageCount, GlobalVariable.loginCount)
                .build();
        adNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                //广告加载成功
                LogUtil.e("TTAdSdk", "onSplashLoadSuccess");
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                //广告加载失败
                LogUtil.e("TTAdSdk", "onSplashLoadFail："
                        + (csjAdError != null ? (csjAdError.getCode() + ", " + csjAdError.getMsg()) : "null"));
                navigateToNext();
            }

            // The rendered ad is kept for cleanup in onDestroy. Its view is then mounted, and its
            // show, close and click callbacks are wired.
            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                //广告渲染成功
                splashAd = csjSplashAd;
                bindSplashAd(pid, title, tip, csjSplashAd);
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                LogUtil.e("TTAdSdk", "onSplashRenderFail："
                        + (csjAdError != null ? (csjAdError.getCode() + ", " + csjAdError.getMsg()) : "null"));
                navigateToNext();
            }
        }, loadTimeout);
    }

    /**
     * 统计页面停留时间
     */
    @SensorsTrace(
            value = "page_stay"
            , paramsK = {"title", "type"}
            , paramsV = {"启动页", "第三方聚合广告"}
    )
    private void analyPageStay(@SensorsTraceParam(value = "duration") double stayTime, @SensorsTraceParam(value = "object_id") String advId, @SensorsTraceParam(value = "information") String title) {
    }

    /**
     * 统计按钮点击
     */
    @SensorsTrace(
            value = "$AppClick"
            , paramsK = {"$title", "type", "event_type"}
            , paramsV = {"启动页", "第三方聚合广告", "按钮点击"}
    )
    private void analyAppClick(@SensorsTraceParam(value = "$element_content") String elementContent, @SensorsTraceParam(value = "object_id") String advId, @SensorsTraceParam(value = "information") String title) {
    }

    /**
     * Wires the callbacks for analytics and navigation, then resizes the layout and mounts the
     * SDK's splash view in outerContainer.
     */
    private void bindSplashAd(final String pid, final String title, String tips, CSJSplashAd splashAd) {
        splashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                //广告show的回调
                SensorAnalyUtils.analySensorExposureWithSource(false, pid, null, null, null, null, null, "启动页", "第三方聚合广告", title);
                showStartTime = System.currentTimeMillis();
            }

            // Close types 1 and 3 also record a "跳过" (skip) click, while 2 and 4 record only stay
            // time. Each of these four navigates, and any other type leaves the screen as it is.
            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int type) {
                //广告关闭的回调
                if (type == 1 || type == 3) {
                    analyAppClick("跳过", pid, title);
                    //点击"跳过"
                    double duration = (System.currentTimeMillis() - showStartTime) / 1000d;
                    analyPageStay(duration, pid, title);
                    navigateToNext();
                } else if (type == 2 || type == 4) {
                    double duration = (System.currentTimeMillis() - showStartTime) / 1000d;
                    analyPageStay(duration, pid, title);
                    navigateToNext();
                }
            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                //广告点击的回调
                analyAppClick("广告区域", pid, title);
                //点击广告计算按钮时长
                if (!clickRecorded) {
                    clickRecorded = true;
                    double duration = (System.currentTimeMillis() - showStartTime) / 1000d;
                    analyPageStay(duration, pid, title);
                }
            }
        });

        ViewUtils.setHeight(outerContainer, GlobalVariable.loginCount);
        ViewUtils.setHeight(logoImage, splashLogoHeight);
        outerLayout.setVisibility(View.VISIBLE);
        logoImage.setVisibility(View.VISIBLE);
        outerTips.setText(tips);
        View view = splashAd.getSplashView();
        // The view is detached from any earlier parent first, because adding a view that already
        // has a parent throws.
        ViewUtils.removeViewFromParent(view);
        outerContainer.removeAllViews();
        outerContainer.addView(view);
    }

    /**
     * Returns one eligible ad at random among those that share the highest priority, or null if
     * none qualify.
     */
    private Advertisement pickAdvertisement(List<Advertisement> splashAds) {
        List<Advertisement> result = new ArrayList<>();
        long currentMillis = System.currentTimeMillis();
        // Starts at 0, so priority 0 ads can still tie in, but ads with a negative priority never
        // qualify.
        long heighestPriority = 0;

        for (Advertisement ad : splashAds) {
            if (!hasImageResource(ad)) {
                continue;
            }

            // Ads with plan id 0 are never picked, because the per-plan show count is stored under
            // that id.
            if (ad.advertisementsPlanId == 0 || ad.isShowed) {
                continue;
            }

            long startMillis = ad.startedTime;
            long finishMillis = ad.endedTime;
            // An ad qualifies when the current time is after its start and either before its end
            // or has no end (an end of 0), and its plan's show count is below 3.
            int showCount = PreferenceManager.getIntData("start_pic_show_count-" + ad.advertisementsPlanId);

            //广告排期未过期并在机制投放次数,待排选
            if ((finishMillis > 0 && currentMillis > startMillis && currentMillis < finishMillis
                    || finishMillis == 0 && currentMillis > startMillis)
                    && showCount < 3) {
                // A higher priority discards earlier candidates. For example, priorities 5, 7 and
                // 7 leave the two 7s, and the random index is 0 or 1.
                if (ad.priority > heighestPriority) {
                    result.clear();
                    heighestPriority = ad.priority;
                    result.add(ad);
                } else if (ad.priority == heighestPriority) {
                    result.add(ad);
                }
            }
        }

        if (!result.isEmpty()) {
            Advertisement advertisement;
            int random = (int) (Math.random() * result.size());
            LogUtil.e("StartPicFragment", "random:" + random);
            advertisement = result.get(random);
            return advertisement;
        }
        return null;
    }

    boolean clickRecorded = false;

    /**
     * Keeps overwriting the result, so it returns the last third-party entry in list order whose
     * schedule covers now, or null if none does.
     */
    private Advertisement pickThirdPartyAd(List<Advertisement> outerAds) {
        long currentMillis = System.currentTimeMillis();
        Advertisement outerAd = null;

        for (Advertisement ad : outerAds) {
            if (null == ad || !ad.isThirdAd()) {
                continue;
            }

            long startMillis = ad.startedTime;
            long finishMillis = ad.endedTime;

            //广告排期未过期,待排选
            if (finishMillis > 0 && currentMillis > startMillis && currentMillis < finishMillis
                    || finishMillis == 0 && currentMillis > startMillis) {
                outerAd = ad;
            }
        }
        return outerAd;
    }

    /**
     * Requires a non-empty image URL on the first attachment of the first resource; all of the
     * get(0) calls elsewhere rely on this.
     */
    private boolean hasImageResource(Advertisement ad) {
        return ad != null
                && ad.resources != null && !ad.resources.isEmpty() && ad.resources.get(0) != null
                && ad.resources.get(0).attchments != null && !ad.resources.get(0).attchments.isEmpty() && ad.resources.get(0).attchments.get(0) != null
                && StringUtils.isNotEmpty(ad.resources.get(0).attchments.get(0).imgUrl);
    }

    @EventTrace("app-elunch-forward")
    private void skipAdsToMain() {
        skipped = true;
        navigateToNext();
    }

    @EventTrace("app-elunch-wait")
    private void waitToMain() {
        navigateToNext();
    }

    /**
     * Navigates away first, so that the main screen is started and the launch screen finished
     * before the router opens the link. The token is added only for a logged-in account.
     */
    @EventTrace("app-elunch-detail")
    private void toAdDetail(@EventTraceParam(value = "to") String redirectUrl) {
        skipped = true;
        navigateToNext();

        Router router = Router.forUrl(getActivity(), redirectUrl);
        if (AccountManager.getInstance().isLoggedIn()) {
            router.withString("token", AccountManager.getInstance().getAccount().token);
        }
        router.withString("f_source", "app-elunch")
                .navigate();
    }

    /**
     * Each return path calls trackViewOnClick, so that the click is still reported when the ad has
     * no usable resource.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.encourage_pic) {
            if (currentAd == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (null == currentAd.resources || currentAd.resources.isEmpty() || null == currentAd.resources.get(0)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            if (StringUtils.isNotEmpty(currentAd.resources.get(0).linkUrl)) {
                // Taps do nothing when the first resource has no link. Otherwise the link is given
                // an outer_channel parameter before opening.
                toAdDetail(URLUtil.appendParam(currentAd.resources.get(0).linkUrl, "outer_channel", "1000000001", false));
                SensorAnalyUtils.analySensorRecommendClick(String.valueOf(currentAd.id), currentAd.title, currentAd.resources.get(0).linkUrl, null, "启动页", "启动图");
            }
        } else if (id == R.id.rl_skip) {
            skipAdsToMain();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
