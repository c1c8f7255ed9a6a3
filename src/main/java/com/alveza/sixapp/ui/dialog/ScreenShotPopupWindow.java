/*
 * Shows a small, non-focusable floating window at the right of an activity with a thumbnail of a
 * screenshot path, and reports its display and button taps to tracking helpers. show, toEdit and
 * both analyAppClick overloads each build a join point and pass it to a static around method. That
 * method dispatches the tracking annotation, ignores tracking errors and then runs the real body:
 * showWindow, openEditor, or an empty method for analyAppClick. showWindow inflates the views when
 * none exist, attaches the root to the WindowManager if it has no parent, and loads the screenshot
 * after a delay. dismissWindow detaches the root, drops the ViewHolder and notifies the listener.
 * A null viewHolder marks the window as not showing.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.framework.helper.aspects.EventTraceHelper;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.AppManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.ScreenShotManager;
import com.alveza.sixapp.util.SensorAnalyUtils;
import com.alveza.sixapp.util.SourceUtils;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

public class ScreenShotPopupWindow {

    /**
     * Non-null only while views exist; set to null after removal, which also makes a pending
     * delayed load skip its work.
     */
    private ViewHolder viewHolder;

    /**
     * Path from the latest show call. When it is empty, the placeholder is shown and editing opens
     * the image picker instead of the editor.
     */
    private String imagePath;

    /**
     * Supplies the layout inflater and the WindowManager used for both adding and removing the
     * root view.
     */
    private Activity activity;

    private OnScreenShotWindowListener dismissListener;

    public ScreenShotPopupWindow(@NonNull Activity activity) {
        this.activity = activity;
    }

    @EventTrace("app-screenshot_edit")
    private void toEdit() {
        JoinPoint joinPoint = Factory.makeJP(toEditPointcut, this, this);
        aroundToEdit(this, joinPoint, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @EventTrace("app-screenshot_show")
    public void show(String imagePath) {
        JoinPoint joinPoint = Factory.makeJP(showPointcut, this, this, imagePath);
        aroundShow(this, imagePath, joinPoint, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @SensorsTrace(paramsK = {"$title", "event_type"}, paramsV = {"反馈浮层", "按钮点击"}, type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view, @SensorsTraceParam("type") String sensorSource, @SensorsTraceParam("$element_content") String elementContent, @SensorsTraceParam("information") String information){
        JoinPoint joinPoint = Factory.makeJP(analyAppClickContextPointcut, this, this, new Object[]{context, view, sensorSource, elementContent, information});
        aroundAnalyAppClick(this, context, view, sensorSource, elementContent, information, joinPoint, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @SensorsTrace(paramsK = {"$title", "event_type"}, paramsV = {"反馈浮层", "按钮点击"}, value = "$AppClick")
    private void analyAppClick(@SensorsTraceParam("type") String sensorSource, @SensorsTraceParam("$element_content") String elementContent, @SensorsTraceParam("information") String information){
        JoinPoint joinPoint = Factory.makeJP(analyAppClickStringPointcut, this, this, new Object[]{sensorSource, elementContent, information});
        aroundAnalyAppClickStrings(this, sensorSource, elementContent, information, joinPoint, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }



    private void loadScreenShot() {
        // Hidden first, so no stale image is seen while the delayed load is pending.
        viewHolder.screenShotImage.setVisibility(View.INVISIBLE);

        if (StringUtils.isEmpty(imagePath)) {
            // With no path, the placeholder drawable is shown at once, with no delay.
            viewHolder.screenShotImage.loadLocalImage(null, R.drawable.pic_main);
            viewHolder.screenShotImage.setVisibility(View.VISIBLE);

        } else {
            long delay = "GEM-703L".equals(AndroidUtils.getDriverModel()) ? 2000 : 500; // this device model waits longer before loading the screenshot
            viewHolder.screenShotImage.postDelayed(() -> {
                // The window may have been dismissed before the delay ends, in which case nothing
                // is loaded. The file is decoded with a 100x150 resize to keep the decode small.
                if (viewHolder == null) return;
                ResizeOptions resizeOptions = new ResizeOptions(100, 150);
                viewHolder.screenShotImage.loadLocalImage(imagePath, R.drawable.pic_main, resizeOptions);
                viewHolder.screenShotImage.setVisibility(View.VISIBLE);

            }, delay);
        }
    }

    private void inflateView() {
        // Creates fresh views on every call; the root is inflated without a parent so
        // WindowManager.addView can attach it directly.
        viewHolder = new ViewHolder();
        viewHolder.rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_screen_shot, null);
        viewHolder.containerLayout = viewHolder.rootView.findViewById(R.id.rl_container);
        viewHolder.screenShotImage = viewHolder.rootView.findViewById(R.id.iv_screen_shot);
        viewHolder.closeButton = viewHolder.rootView.findViewById(R.id.iv_close);

        viewHolder.screenShotImage.setCornerRadius(8.0f);

        // Looks up the same container view that was stored in containerLayout.
        viewHolder.rootView.findViewById(R.id.rl_container).setOnClickListener(v -> {
            toEdit();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        viewHolder.closeButton.setOnClickListener(v -> {
            // A manual close passes false, so no automatic-close event is sent.
            dismissWindow(false);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // These run once, when the views are built rather than on click, passing each view with
        // its label and the current page source to the Sensors tracking helper.
        analyAppClick(activity, viewHolder.containerLayout,getSensorSource(),"意见反馈",null);
        analyAppClick(activity, viewHolder.closeButton,getSensorSource(),"关闭","手动");
    }

    /**
     * Detaches the window if it is showing. When analy is true, it also reports an automatic
     * close, but only after a view was actually removed. The listener fires even when nothing was
     * showing, so it can hear onDismiss more than once for a single show.
     */
    public void dismissWindow(boolean analy) {
        try {
            if (viewHolder != null) {
                WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                // If removeView throws, for example because the root is not attached, the error is
                // printed and viewHolder stays set.
                windowManager.removeView(viewHolder.rootView);
                viewHolder = null;
                if (analy){
                    analyAppClick(getSensorSource(),"关闭","自动");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    private String getSensorSource() {
        // Uses the app's current top activity, which need not be the activity this window was
        // built with.
        return SourceUtils.getPageSourceName(AppManager.getInstance().getTopActivity());
    }

    public void setDismissListener(OnScreenShotWindowListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface OnScreenShotWindowListener {

        void onDismiss();
    }



    public class ViewHolder {
        View rootView;
        FrescoImageView screenShotImage;
        RelativeLayout containerLayout;
        View closeButton;
    }


/////////////////////aspectj代码/////////////////////////

    private static JoinPoint.StaticPart toEditPointcut;
    private static JoinPoint.StaticPart  showPointcut;
    private static JoinPoint.StaticPart analyAppClickContextPointcut;
    private static JoinPoint.StaticPart  analyAppClickStringPointcut;

    static {
        initPointcuts();

    }

    /**
     * Each static part describes one traced method's signature, so its around method can resolve
     * the Method and read its annotations; modifier 2 marks private and 1 marks public.
     */
    private static void initPointcuts() {
        Factory factory = new Factory("ScreenShotPopupWindow.java", ScreenShotPopupWindow.class);
        toEditPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("2", "toEdit", "com.alveza.sixapp.ui.dialog.ScreenShotPopupWindow", "", "", "", "void"), 47);
        showPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "show", "com.alveza.sixapp.ui.dialog.ScreenShotPopupWindow", "java.lang.String", "imagePath", "", "void"), 90);
        analyAppClickContextPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("2", "analyAppClick", "com.alveza.sixapp.ui.dialog.ScreenShotPopupWindow", "android.content.Context:android.view.View:java.lang.String:java.lang.String:java.lang.String", "context:view:sensorSource:elementContent:information", "", "void"), 155);
        analyAppClickStringPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("2", "analyAppClick", "com.alveza.sixapp.ui.dialog.ScreenShotPopupWindow", "java.lang.String:java.lang.String:java.lang.String", "sensorSource:elementContent:information", "", "void"), 164);
    }



    /**
     * Dispatches the SensorsTrace data and swallows errors; the continuation it then calls,
     * beforeAnalyAppClick, has an empty body.
     */
    private static final Object aroundAnalyAppClick(ScreenShotPopupWindow screenShotPopupWindow, Context context, View view, String sensorSource, String elementContent, String information, JoinPoint joinPoint, SensorsTraceHelper sensorsTraceHelper, ProceedingJoinPoint proceedingJoinPoint) {
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null){
            if (method.isAnnotationPresent(SensorsTrace.class)){
                try {
                    SensorsTraceHelper.dispatchTrace(sensorsTraceHelper, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());

                } catch (java.lang.Exception e) {
                    // tracking errors are ignored
                }
            }
        }

        beforeAnalyAppClick(screenShotPopupWindow,context,view,sensorSource,elementContent,information,proceedingJoinPoint);
        return null;
    }

    /**
     * Records the EventTrace event when the annotation is present, then opens the editor whether
     * or not tracking worked.
     */
    private static final Object aroundToEdit(ScreenShotPopupWindow screenShotPopupWindow, JoinPoint joinPoint, EventTraceHelper eventTraceHelper, ProceedingJoinPoint proceedingJoinPoint) {
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                EventTraceHelper.dispatch(eventTraceHelper, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (java.lang.Exception e) {
                // tracking errors are ignored
            }
        }
        openEditor(screenShotPopupWindow,proceedingJoinPoint);
        return null;
    }

    private static final void openEditor(ScreenShotPopupWindow screenShotPopupWindow, JoinPoint joinPoint) {
            // With a path, the photo editor opens on that image; without one, ScreenShotManager
            // opens an image picker. In both cases the floating window closes without an
            // automatic-close event.
            if (StringUtils.isNotEmpty(screenShotPopupWindow.imagePath)) {
                new PhotoEditDialog(screenShotPopupWindow.activity, screenShotPopupWindow.imagePath).show();
            } else {
                ScreenShotManager.getInstance().openImagePicker(screenShotPopupWindow.activity);
            }
            screenShotPopupWindow.dismissWindow(false);
    }

    /**
     * Tracking runs before showWindow, so the show event is dispatched even if adding the window
     * then fails.
     */
    private static final Object aroundShow(ScreenShotPopupWindow screenShotPopupWindow, String imagePath, JoinPoint joinPoint, EventTraceHelper eventTraceHelper, ProceedingJoinPoint proceedingJoinPoint) {
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(EventTrace.class))
            try {
                EventTraceHelper.dispatch(eventTraceHelper, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (java.lang.Exception e) {
                // tracking errors are ignored
            }
        showWindow(screenShotPopupWindow,imagePath,proceedingJoinPoint);
        return null;
    }

    private static final void showWindow(ScreenShotPopupWindow screenShotPopupWindow,String imagePath,JoinPoint joinPoint) {
        try {
            // Inflates only when no views exist, so a repeated show keeps the current views.
            if (screenShotPopupWindow.viewHolder == null) {
                screenShotPopupWindow.inflateView();
            }

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            // Not focusable, so key input stays with the activity and touches outside the window
            // pass to the windows behind it.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.format = PixelFormat.TRANSLUCENT;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.RIGHT;

            WindowManager windowManager = (WindowManager) screenShotPopupWindow.activity.getSystemService(Context.WINDOW_SERVICE);
            // Adding only when the root has no parent avoids attaching the same view twice on a
            // repeated show.
            if (screenShotPopupWindow.viewHolder.rootView.getParent() == null) {
                windowManager.addView(screenShotPopupWindow.viewHolder.rootView, params);
            }

            if (screenShotPopupWindow.viewHolder.rootView != null) {
                // Stores the new path before loading, because loadScreenShot reads the field
                // rather than taking an argument.
                screenShotPopupWindow.imagePath = imagePath;
                screenShotPopupWindow.loadScreenShot();
            }
            // An exposure is recorded on every show, including repeated shows of an already
            // visible window.
            SensorAnalyUtils.analySensorExposureShort(false, null, "反馈浮层", screenShotPopupWindow.getSensorSource(), null);
        } catch (java.lang.Exception e) {
            // If adding fails, the error is printed and viewHolder stays inflated but detached;
            // the next show tries to add it again.
            e.printStackTrace();
        }
    }

    /**
     * Same flow as aroundAnalyAppClick for the string-only overload; its continuation is also
     * empty.
     */
    private static final Object aroundAnalyAppClickStrings(ScreenShotPopupWindow screenShotPopupWindow, String sensorSource, String elementContent, String information, JoinPoint joinPoint, SensorsTraceHelper sensorsTraceHelper, ProceedingJoinPoint proceedingJoinPoint) {
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null){
            if (method.isAnnotationPresent(SensorsTrace.class)){
                try {
                    SensorsTraceHelper.dispatchTrace(sensorsTraceHelper, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());

                } catch (java.lang.Exception e) {
                    // tracking errors are ignored
                }
            }
        }
        beforeAnalyAppClickStrings(screenShotPopupWindow,sensorSource,elementContent,information,proceedingJoinPoint);
        return null;
    }


    /**
     * Empty continuations: the analyAppClick methods do no work beyond the tracking dispatched
     * before them.
     */
    private static final void beforeAnalyAppClick(ScreenShotPopupWindow aspect, Context context, View view, String sensorSource, String elementContent, String information, JoinPoint joinPoint) {

    }

    private static final void beforeAnalyAppClickStrings(ScreenShotPopupWindow aspect, String sensorSource, String elementContent, String information, JoinPoint joinPoint) {
    }




}
