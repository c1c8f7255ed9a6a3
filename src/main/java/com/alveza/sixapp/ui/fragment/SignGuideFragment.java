/*
 * Shows a signing guide screen: it loads a content image, a button image and an entrance link in
 * the background, then wires the button to route to that link. loadData finds the two image views
 * and positions the button, then sends a button-click tracking event through analyAppClick.
 * onLoadStart starts the fetch, and its UI-thread continuation fills those views, so the views
 * must be bound before the result arrives. analyAppClick wraps its arguments in a join point built
 * from a static part made when the class loads. It hands that join point to the around method,
 * which dispatches the SensorsTrace annotation data before running the body.
 */
package com.alveza.sixapp.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import bolts.Task;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.data.net.dto.XRKCertificateInfoDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.AppStore;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.activity.SignGuideActivity;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

public class SignGuideFragment extends NetControlFragment {

    // Join point describing the execution of analyAppClick, used for tracking
    private static JoinPoint.StaticPart analyAppClickStaticPart = null;

    /**
     * Both views are assigned in loadData, and showSignInfo loads image URLs into them, so both
     * stay null until loadData has run.
     */
    FrescoImageView contentView;
    FrescoImageView buttonView;

    static {
        // Runs once when the class loads, so the static part exists before any analyAppClick call
        // builds a join point from it.
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("SignGuideFragment.java", SignGuideFragment.class);
        // Describes analyAppClick's declaring class, parameter types, parameter names and void
        // return, so the around method can resolve the Method by reflection and read its
        // annotations.
        analyAppClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "analyAppClick", "com.alveza.sixapp.ui.fragment.SignGuideFragment",
                        "android.content.Context:android.view.View:java.lang.String", "context:view:elementContent", "", "void"),
                83);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_sign_guide;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void loadData() {
        buttonView = getRootView().findViewById(R.id.fiv_button);
        contentView = getRootView().findViewById(R.id.fiv_content);

        RelativeLayout.LayoutParams buttonLayoutParams = (RelativeLayout.LayoutParams) buttonView.getLayoutParams();
        // Places the button below the content at 1.04 times the window width; for a
        // 1080-pixel-wide window the margin is 1123, since the int cast truncates 1123.2.
        buttonLayoutParams.topMargin = (int) (AndroidUtils.getWindowWidth(getActivity()) * 1.04F);
        String title = "马上签约示例公司";
        // Sends the click-tracking event with this title as the element content each time loadData
        // runs; a real tap is tracked separately in the button's click listener.
        analyAppClick(getActivity(),buttonView,title);
    }


    @Override
    protected void onLoadStart() {
        loadSignInfo();
    }

    private void loadSignInfo() {
        // The fetch runs on a background thread, and the continuation runs on the UI thread
        // because it touches views.
        Task.callInBackground(() -> ServiceManager.fetchService(AppStore.class).fetchSignInfo()).
                continueWith(task -> {
                    XRKCertificateInfoDTO dto = task.getResult();
                    // Data counts as valid only when the response and its data exist and
                    // entranceUrl, content and button are all non-empty; if any one is missing,
                    // the views stay unfilled.
                    boolean isValid = dto != null && dto.data != null && StringUtils.isNotEmpty(dto.data.entranceUrl) &&
                            StringUtils.isNotEmpty(dto.data.content) && StringUtils.isNotEmpty(dto.data.button);
                    showSignInfo(isValid ? dto.data : null);
                    // Reports the task to the load controller after the views are filled, passing
                    // whether the data failed the check.
                    LoadHelper.handleTask(task, getLoadController(), !isValid);
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    private void showSignInfo(final XRKCertificateInfoDTO.Data data) {
        // Null means the response failed the validity check, so the views keep their current
        // images and no click handler is attached.
        if (data == null) return;
        contentView.loadUrl(data.content);
        buttonView.loadUrl(data.button);
        buttonView.setOnClickListener(v -> {
            // Navigates first, then records the click for auto-tracking.
            Router.forUrl(getActivity(), data.entranceUrl).navigate();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Only a SignGuideActivity host receives the entrance URL; any other host gets nothing.
        if (getActivity() instanceof SignGuideActivity) {
            ((SignGuideActivity) getActivity()).setUrl(data.entranceUrl);
        }
    }

    private static final Object analyAppClickAround(SignGuideFragment fragment, Context context, View view,
            String elementContent, JoinPoint joinPoint, SensorsTraceHelper helper,
            ProceedingJoinPoint proceedingJoinPoint) {
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();

        // Trace data is sent only when the method carries SensorsTrace, and exceptions from
        // dispatch are swallowed so tracking cannot stop the body from running.
        if(method != null && method.isAnnotationPresent(SensorsTrace.class)){
            try {
                SensorsTraceHelper.dispatchTrace(helper, method,
                        proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            }catch (Exception ignore){}
        }

        // The body has no statements, so sending the trace is the whole effect of analyAppClick.
        analyAppClickBody(fragment, context, view, elementContent, proceedingJoinPoint);
        return null;
    }

    private static final void analyAppClickBody(SignGuideFragment fragment, Context context, View view,
            String elementContent, JoinPoint joinPoint) {
    }

    @SensorsTrace(paramsK = "event_type", paramsV = "按钮点击", type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view , @SensorsTraceParam("$element_content") String elementContent) {
        // Wraps this call's three arguments with the static part; the same object is passed both
        // as the plain join point and, cast, as the proceeding one.
        JoinPoint joinPoint = Factory.makeJP(analyAppClickStaticPart, this, this, new Object[]{context, view, elementContent});
        analyAppClickAround(this, context, view, elementContent, joinPoint, SensorsTraceHelper.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }
}
