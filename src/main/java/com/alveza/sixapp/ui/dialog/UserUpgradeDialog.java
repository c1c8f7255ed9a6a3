/*
 * Shows a full-screen upgrade prompt in one of two modes chosen by setUpgrade. The standard mode
 * has an image button that routes to a link and a five-second auto-close countdown. The black-gold
 * mode (type 1) has a button that launches a WeChat mini program and no countdown. analyAppClick
 * and analyPageClose each build a join point and pass it to an around method that records the
 * event through SensorsTraceHelper. dismiss stops the timer and reports a page-close event whose
 * label depends on the mode and on whether the countdown closed the dialog.
 */
package com.alveza.sixapp.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.data.net.dto.UserUpgradeDTO;
import com.alveza.sixapp.entity.MiniProgramParam;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.SensorAnalyUtils;

import java.lang.reflect.Method;
import java.util.Objects;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

public class UserUpgradeDialog extends Dialog {

    /**
     * Static join point descriptions for the two tracked methods. They are built once in the
     * static initializer and reused on every call.
     */
    private static JoinPoint.StaticPart appClickStaticPart = null;
    private static JoinPoint.StaticPart pageCloseStaticPart = null;

    private FrescoImageView bgImage;

    private FrescoImageView miniBtnImage;

    private FrescoImageView btnImage;

    private TextView timeText;

    private boolean blackGold;
    private boolean countdownEnabled = true;
    private int position;
    private boolean autoClosed = false;
    private CountDownTimer countDownTimer;

    static {
        initJoinPoints();
    }

    // 埋点切面所需的连接点静态信息
    private static void initJoinPoints() {
        // Each signature names one tracked method with its parameter types and names, matching the
        // methods declared below. The around methods resolve the reflected Method through these.
        Factory factory = new Factory("UserUpgradeDialog.java", UserUpgradeDialog.class);
        appClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "analyAppClick", "com.alveza.sixapp.ui.dialog.UserUpgradeDialog",
                "android.content.Context:android.view.View:java.lang.String:java.lang.String:java.lang.String:java.lang.String",
                "context:view:title:elementContent:type:url", "", "void"), 164);
        pageCloseStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "analyPageClose", "com.alveza.sixapp.ui.dialog.UserUpgradeDialog",
                "java.lang.String:java.lang.String:java.lang.String", "title:type:information", "", "void"), 171);
    }

    /**
     * 神策：元素点击事件
     */
    @SensorsTrace(paramsK = "event_type", paramsV = "按钮点击", type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view,
                             @SensorsTraceParam("$title") String title,
                             @SensorsTraceParam("$element_content") String elementContent,
                             @SensorsTraceParam("type") String type,
                             @SensorsTraceParam("$url") String url) {
        // Packs the arguments into a join point and runs the around method. The tracked body is
        // empty, so recording the event is the only effect.
        JoinPoint joinPoint = Factory.makeJP(appClickStaticPart, this, this,
                new Object[]{context, view, title, elementContent, type, url});
        analyAppClickAround(this, context, view, title, elementContent, type, url, joinPoint,
                SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }


    /**
     * 神策：页面关闭事件
     * @param title：页面名称，
     * @param type ：弹窗类型，
     * @param information：关闭事件区分标识，
     */
    @SensorsTrace("page_close")
    private void analyPageClose(@SensorsTraceParam("title") String title,
                               @SensorsTraceParam("type") String type,
                               @SensorsTraceParam("information") String information) {
        JoinPoint joinPoint = Factory.makeJP(pageCloseStaticPart, this, this, new Object[]{title, type, information});
        analyPageCloseAround(this, title, type, information, joinPoint, SensorsTraceHelper.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    @Override
    public void dismiss() {
        // The timer is null until show starts it, and it stays null when the countdown is off.
        // Cancelling here stops any pending tick or onFinish after a manual close.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.dismiss();
        // Reported after super.dismiss. In black-gold mode the close label is always the plain
        // one; otherwise autoClosed picks the automatic or manual label. A position outside 0 to 3
        // gives a null page title.
        analyPageClose(getPageName(position), blackGold ? "升级黑金专员企微弹窗" : "会员升级弹窗", blackGold ? "关闭" : autoClosed ? "自动关闭" : "主动关闭");
    }

    public UserUpgradeDialog(Context context) {
        this(context, R.style.Transparent80Dialog);
    }

    @SuppressLint("CutPasteId")
    public UserUpgradeDialog(Context context, int themeId) {
        super(context, themeId);
        setContentView(R.layout.dialog_user_upgrade);
        // -1 for both sizes is MATCH_PARENT, so the window fills the screen.
        Objects.requireNonNull(this.getWindow()).setLayout(-1, -1);
        bgImage = findViewById(R.id.iv_bg);
        btnImage = findViewById(R.id.iv_btn);
        miniBtnImage = findViewById(R.id.iv_btn_to_mini);
        timeText = findViewById(R.id.tv_time);

        setCanceledOnTouchOutside(false);

        //关闭
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            // Resets the flag so dismiss reports a manual close.
            autoClosed = false;
            this.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void show() {
        super.show();
        // countdownEnabled is true by default and setUpgrade clears it for black-gold mode. If
        // setUpgrade is called after show, a countdown already running keeps running in that mode.
        if (countdownEnabled) {
            // Runs for 5000 ms with a tick about every 1000 ms.
            countDownTimer = new CountDownTimer(5000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // millisUntilFinished is rounded up to seconds for display. For example,
                    // 4999 gives 4 + 1 = 5, shown as 5s后关闭.
                    String countdownText = (millisUntilFinished / 1000) + 1 + "s后关闭";
                    if (timeText != null) {
                        timeText.setText(countdownText);
                    }
                }

                @Override
                public void onFinish() {
                    // autoClosed is set before dismiss so the page-close event reports the
                    // automatic label. dismiss then calls cancel on the timer again.
                    cancel();
                    autoClosed = true;
                    dismiss();
                }
            }.start();
        }
    }

    private static final Object analyAppClickAround(UserUpgradeDialog dialog, Context context, View view, String title,
            String elementContent, String type, String url, JoinPoint joinPoint, SensorsTraceHelper helper,
            ProceedingJoinPoint proceedingJoinPoint) {
        // Reads the reflected method from the join point signature and records the event only when
        // the method carries @SensorsTrace. An exception from trackMethod is caught and ignored,
        // and the body still runs.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.trackMethod(helper, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {}
        }
        analyAppClickBody(dialog, context, view, title, elementContent, type, url, proceedingJoinPoint);
        // Returns null because the tracked methods are void.
        return null;
    }

    private static final Object analyPageCloseAround(UserUpgradeDialog dialog, String title, String type,
            String information, JoinPoint joinPoint, SensorsTraceHelper helper, ProceedingJoinPoint proceedingJoinPoint) {
        // Same flow as analyAppClickAround, applied to the page-close event.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.trackMethod(helper, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {}
        }
        analyPageCloseBody(dialog, title, type, information, proceedingJoinPoint);
        return null;
    }

    public void setUpgrade(final UserUpgradeDTO.UserUpgrade upgrade, int position) {
        // A null upgrade leaves every view and mode flag as it was.
        if (upgrade == null) {
            return;
        }


        this.position = position;
        // type 1 selects black-gold mode; any other value gives the standard mode.
        blackGold = upgrade.type == 1;
        // Black-gold mode has no countdown, so show will not create a timer for it.
        countdownEnabled = !blackGold;
        btnImage.setVisibility(blackGold ? View.GONE : View.VISIBLE);
        miniBtnImage.setVisibility(blackGold ? View.VISIBLE : View.GONE);
        timeText.setVisibility(blackGold ? View.GONE : View.VISIBLE);

        // btnImg feeds whichever action button the mode shows; the hidden button gets no image.
        bgImage.loadUrl(upgrade.bgImg);
        if (blackGold) {
            miniBtnImage.loadUrl(upgrade.btnImg);
        } else {
            btnImage.loadUrl(upgrade.btnImg);
        }

        // Navigates only when a link is present, but dismisses either way. The listener captures
        // this upgrade, so a later setUpgrade replaces it.
        btnImage.setOnClickListener(v -> {
            if (StringUtils.isNotEmpty(upgrade.link)) {
                Router.forUrl(getContext(), upgrade.link).navigate();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        miniBtnImage.setOnClickListener(v -> {
            if (upgrade.miniProgram != null && StringUtils.isNotEmpty(upgrade.miniProgram.userName)) {
                MiniProgramParam param = upgrade.miniProgram;
                // Launches only for miniProgram type 0 to 2, which is passed on as
                // miniprogramType. Any other type, or a missing userName, only closes the dialog.
                if (param.type >= 0 && param.type <= 2) {
                    IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "WX_APP_ID_PLACEHOLDER");
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = upgrade.miniProgram.userName;
                    req.path = upgrade.miniProgram.path;
                    req.miniprogramType = upgrade.miniProgram.type;
                    api.sendReq(req);
                }
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Both click events are sent when setUpgrade runs, not when a button is tapped, and both
        // are sent whichever button is visible. The exposure event uses the mode-specific popup
        // name.
        analyAppClick(getContext(), btnImage, getPageName(this.position), "领取勋章", "会员升级弹窗", upgrade.bgImg);
        analyAppClick(getContext(), miniBtnImage, getPageName(this.position), "去微信添加", "升级黑金专员企微弹窗", upgrade.bgImg);
        SensorAnalyUtils.analySensorExposure(false, null, null, upgrade.bgImg,
                null, null, getPageName(this.position), blackGold ? "升级黑金专员企微弹窗" : "会员升级弹窗");
    }

    /**
     * Maps tab position 0 to 3 to a page name. Any other position yields null, which is then
     * passed on as the tracked title.
     */
    private String getPageName(int position) {
        switch (position) {
            case 0: return "首页";
            case 1: return "产品";
            case 2: return "学习";
            case 3: return "我";
        }

        return null;
    }

    /**
     * Both body methods are empty, so the trackMethod call in the around methods is all the
     * tracked methods do.
     */
    private static final void analyAppClickBody(UserUpgradeDialog dialog, Context context, View view, String title,
            String elementContent, String type, String url, JoinPoint joinPoint) {}

    private static final void analyPageCloseBody(UserUpgradeDialog dialog, String title, String type,
            String information, JoinPoint joinPoint) {}
}
