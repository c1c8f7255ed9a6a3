/*
 * Shows a full-screen card image that links to a URL, with loading, failure and retry states, and
 * reports shows, clicks and closes to analytics. Callers set the reward type, then call show(url,
 * link). show, open and closeClick each build a JoinPoint from a static signature part and pass it
 * to an around method. That method runs the annotation-driven trace helper, ignores any tracing
 * exception, and then does the real work. The image URL and link are stored on show so the card
 * click and retry button can reuse them, and a Fresco controller listener switches between the
 * progress bar and the failure layout when loading ends.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceWhenTrue;
import com.alveza.framework.helper.aspects.EventTraceHelper;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.SensorAnalyUtils;

import java.lang.reflect.Method;

import javax.annotation.Nullable;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 奖励卡dialog
 */
public class RewardCardDialog extends Dialog implements View.OnClickListener {
    /**
     * Reward types only pick analytics labels on card click and the isRenewal flag on close; any
     * value other than TYPE_RENEWAL is reported like TYPE_NORMAL, which is the default.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_RENEWAL = 2;

    private FrescoImageView cardImage;
    private ImageView closeButton;

    /**
     * Assigned by displayReward during show: linkUrl is opened on card click and imageUrl is
     * reloaded on retry. Both are null before the first show, so a card click then opens and
     * reports nothing.
     */
    private String linkUrl;
    private String imageUrl;
    private ProgressBar progressBar;
    private RelativeLayout failLayout;

    private int rewardType = TYPE_NORMAL;

    public RewardCardDialog(Context context) {
        this(context, R.style.dialog_reward_card);
    }

    /**
     * Private, so every instance gets the dialog_reward_card style.
     */
    private RewardCardDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reward_card);
        // The window is null-checked, then stretched to match the parent in both directions.
        if (getWindow() != null) {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        // These view fields are first assigned here, and Dialog runs onCreate only on the first
        // show(). That is why displayReward calls show() before it touches progressBar or
        // cardImage.
        cardImage = (FrescoImageView) findViewById(R.id.iv_rewardcard);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        failLayout = (RelativeLayout) findViewById(R.id.rl_fail);
        Button retryBtn = (Button) findViewById(R.id.btn_retry);

        cardImage.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        retryBtn.setOnClickListener(this);

        // Taps outside the card don't dismiss it.
        setCanceledOnTouchOutside(false);

        // Load results drive the status views. A final image hides both the spinner and the
        // failure layout, while a failure hides the spinner and shows the failure layout with its
        // retry button.
        cardImage.setControllerListener(new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                hideLoadingViews(id, (ImageInfo) imageInfo, animatable);
            }

            public void hideLoadingViews(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                failLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                failLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Read on each click, so it can be set before or after show.
     */
    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    /**
     * Entry point for displaying the card. The JoinPoint carries url and link as its args, so the
     * event trace helper receives them before displayReward stores and loads them.
     */
    @EventTrace("app-sale_bonus_show")
    public void show(String url, @EventTraceParam("to") String link) {
        JoinPoint point = Factory.makeJP(showPointcut, this, this, url, link);
        aroundShow(this, url, link, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) point);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_rewardcard:
                // Without a link the card click does nothing. With a link, open navigates and
                // dismisses, then a recommend-click event is sent: a renewal card fills both the
                // button label and the page label, and a normal card leaves the button label null.
                if (!StringUtils.isEmpty(linkUrl)) {
                    open(linkUrl);
                    SensorAnalyUtils.analySensorRecommendClick(null,
                                    rewardType == TYPE_RENEWAL?"前往续保":null,
                                    linkUrl,
                                    null,
                                    rewardType == TYPE_RENEWAL?"首页续保弹窗":"首页",
                                    "弹窗");
                }
                break;
            case R.id.iv_close:
                // The renewal flag becomes closeClick's @SensorsTraceWhenTrue argument, and
                // linkUrl is its traced url.
                closeClick(rewardType == TYPE_RENEWAL, linkUrl);
                break;
            case R.id.btn_retry:
                // Retry shows the spinner again and reloads the stored imageUrl. The controller
                // listener then hides the status views or shows the failure layout again.
                progressBar.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                cardImage.loadImage(imageUrl);
                break;

        }
        // Runs for every click, including close and retry.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Dismisses through two trace layers. aroundCloseClick runs the event trace, then
     * dismissTraced runs the sensors trace with the same JoinPoint, and only then is the dialog
     * dismissed.
     */
    @SensorsTrace(value = "page_close", paramsK = "title", paramsV = "首页续保弹窗")
    @EventTrace(value = "app-sale_bonus_shut")
    private void closeClick(@SensorsTraceWhenTrue boolean isRenewal,
                            @EventTraceParam("to")
                            @SensorsTraceParam("url")String url) {
        JoinPoint point = Factory.makeJP(closeClickPointcut, this, this, Conversions.booleanObject(isRenewal), url);
        aroundCloseClick(this, isRenewal, url, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) point);
    }

    /**
     * Runs the event trace first, with product_type fixed to app, then navigates to url and
     * dismisses.
     */
    @EventTrace(value = "app-sale_bonus_go", paramsK = "product_type", paramsV = "app")
    private void open(@EventTraceParam("to") String url) {
        JoinPoint point = Factory.makeJP(openPointcut, this, this, url);
        aroundOpen(this, url, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) point);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    // region   AspectJ

    private static final void dismissQuietly(RewardCardDialog dialog, boolean isRenewal, String url) {
        dialog.dismiss();
    }

    /**
     * The order matters: show() creates the views on its first call, so progressBar and cardImage
     * are non-null by the next line. The spinner is made visible before loading starts so that the
     * listener can hide it.
     */
    private static final void displayReward(RewardCardDialog dialog, String url, String link) {
        dialog.show();
        dialog.progressBar.setVisibility(View.VISIBLE);
        dialog.cardImage.loadImage(url);
        dialog.imageUrl = url;
        dialog.linkUrl = link;
    }

    /**
     * Navigation starts through Router with the dialog's context before the dialog is dismissed.
     */
    private static final void openLink(RewardCardDialog dialog, String url) {
        Router.forUrl(dialog.getContext(), url).navigate();
        dialog.dismiss();
    }

    // closeClick is traced by both aspects: the event trace first, then the sensors trace
    private static final void dismissTraced(RewardCardDialog dialog, boolean isRenewal, String url, JoinPoint point) {
        aroundDismissTraced(dialog, isRenewal, url, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) point);
    }

    // endregion

    // region   Pointcut

    private static final Object aroundDismissTraced(RewardCardDialog dialog, boolean isRenewal, String url,
                                                    SensorsTraceHelper helper, ProceedingJoinPoint joinPoint) {
        // Resolves the running Method from the JoinPoint's signature and calls SensorsTraceHelper
        // only if that method carries @SensorsTrace. Exceptions from tracing are dropped, so the
        // dismissal still happens. The result is always null because the traced methods are void.
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            try {
                // 根据注解
                SensorsTraceHelper.trace(helper, method, joinPoint.getTarget(), joinPoint.getArgs());
            } catch (Exception e) {
                // ignore tracing failures
            }
        }

        // 正常执行
        dismissQuietly(dialog, isRenewal, url);
        return null;
    }

    private static final Object aroundShow(RewardCardDialog dialog, String url, String link,
                                           EventTraceHelper helper, ProceedingJoinPoint joinPoint) {
        // Same pattern for @EventTrace: trace, ignore tracing failures, then run displayReward.
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                // 根据注解
                EventTraceHelper.trace(helper, method, joinPoint.getTarget(), joinPoint.getArgs());
            } catch (Exception e) {
                // ignore tracing failures
            }
        }

        // 正常执行
        displayReward(dialog, url, link);
        return null;
    }

    private static final Object aroundOpen(RewardCardDialog dialog, String url,
                                           EventTraceHelper helper, ProceedingJoinPoint joinPoint) {
        // Traces the open call, then runs openLink whether or not tracing succeeded.
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                // 根据注解
                EventTraceHelper.trace(helper, method, joinPoint.getTarget(), joinPoint.getArgs());
            } catch (Exception e) {
                // ignore tracing failures
            }
        }

        // 正常执行
        openLink(dialog, url);
        return null;
    }

    private static final Object aroundCloseClick(RewardCardDialog dialog, boolean isRenewal, String url,
                                                 EventTraceHelper helper, ProceedingJoinPoint joinPoint) {
        // Event trace first. The same joinPoint then goes to dismissTraced for the sensors trace,
        // so both helpers see closeClick's Method and arguments.
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                // 根据注解
                EventTraceHelper.trace(helper, method, joinPoint.getTarget(), joinPoint.getArgs());
            } catch (Exception e) {
                // ignore tracing failures
            }
        }

        // 正常执行
        dismissTraced(dialog, isRenewal, url, joinPoint);
        return null;
    }

    /**
     * Signature parts are built once in the static block; each call to show, closeClick or open
     * wraps one in a new JoinPoint with that call's args.
     */
    private static JoinPoint.StaticPart showPointcut = null;
    private static JoinPoint.StaticPart closeClickPointcut = null;
    private static JoinPoint.StaticPart openPointcut = null;

    static {
        // Each signature gives the declaring class, method name, parameter types and names, and a
        // void return. The modifier strings "1" and "2" match java.lang.reflect.Modifier's public
        // and private, since show is public and closeClick and open are private.
        Factory factory = new Factory("RewardCardDialog.java", RewardCardDialog.class);
        String type = "method-execution";
        String paramsType = "java.lang.String:java.lang.String";

        showPointcut = factory.makeSJP(type, factory.makeMethodSig(
                "1", "show",
                "com.alveza.sixapp.ui.dialog.RewardCardDialog", paramsType, "imageUrl:linkUrl", "",
                "void"), 94);
        // paramsType is reassigned for each method and must match the real parameter types, or the
        // signature's Method lookup won't find the annotated method.
        paramsType = "boolean:java.lang.String";
        closeClickPointcut = factory.makeSJP(type, factory.makeMethodSig(
                "2", "closeClick",
                "com.alveza.sixapp.ui.dialog.RewardCardDialog", paramsType, "isRenewal:url", "",
                "void"), 133);
        type = "method-execution";
        paramsType = "java.lang.String";
        openPointcut = factory.makeSJP(type, factory.makeMethodSig(
                "2", "open",
                "com.alveza.sixapp.ui.dialog.RewardCardDialog", paramsType, "url", "",
                "void"), 138);
    }

    //endregion

}
