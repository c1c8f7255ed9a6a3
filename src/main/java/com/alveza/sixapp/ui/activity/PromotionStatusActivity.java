/*
 * Shows one switch for displaying the phone number on products and keeps it in step with a
 * PromotionStatusPresenter. initial binds the views, then creates the presenter, which loads the
 * saved state and reports it through showPromotionStatus. A user toggle sends 1 or 0 to the
 * presenter and records an icon_click event. The presenter's answer arrives through
 * setPromotionEnabled, which puts the box back on failure. Updates made in code detach the
 * listener, so they neither send an update nor record an event.
 */
package com.alveza.sixapp.ui.activity;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.interfaces.IPromotionStatusView;
import com.alveza.sixapp.ui.presenter.PromotionStatusPresenter;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

public class PromotionStatusActivity extends ToolBarCommonActivity implements IPromotionStatusView,CompoundButton.OnCheckedChangeListener {

    /**
     * Static descriptor for analyIconClick, built when the class loads and reused for each call.
     */
    private static JoinPoint.StaticPart analyIconClickJoinPoint;

    private PromotionStatusPresenter presenter;

    private CheckBox productCheckBox;
    private ImageView productStateView;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("PromotionStatusActivity.java", PromotionStatusActivity.class);
        analyIconClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "analyIconClick", "com.alveza.sixapp.ui.activity.PromotionStatusActivity",
                        "java.lang.String:java.lang.String:java.lang.String", "title:type:objectName", "", "void"), 82);
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_promotion_info);
        setTitle(R.string.set_promotion);
    }

    @Override
    protected void initial() {
        // The presenter's callbacks use productCheckBox, so the views are bound before the
        // presenter is created.
        initViews();
        initPresenter();
    }

    private void initPresenter(){
        presenter = new PromotionStatusPresenter(this);
        presenter.loadPromotionSwitches();
    }

    private void initViews(){
        productCheckBox = (CheckBox) findViewById(R.id.cb_product);
        productStateView = (ImageView) findViewById(R.id.iv_product_state);

        // The listener is attached before the reset, so a setChecked that changes the state while
        // the listener is attached runs onCheckedChanged.
        productCheckBox.setOnCheckedChangeListener(this);

        productCheckBox.setChecked(false);
    }


    @Override
    public void showPromotionStatus(boolean enabled) {
        // The loaded value is shown without running onCheckedChanged.
        setCheckedSilently(enabled);
    }

    /**
     * Detaches the listener around setChecked and sets the icon directly, because
     * onCheckedChanged, which usually swaps the icon, does not run here.
     */
    private void setCheckedSilently(boolean checked) {
        productCheckBox.setOnCheckedChangeListener(null);
        productCheckBox.setChecked(checked);
        productStateView.setImageResource(checked ? R.drawable.common_check_select : R.drawable.common_check_unselect);
        productCheckBox.setOnCheckedChangeListener(this);
    }


    @Override
    public void setPromotionEnabled(boolean success) {
        if(!success){
            // The box goes back to its state before the attempt, without running onCheckedChanged.
            setCheckedSilently(!productCheckBox.isChecked());
            ToastUtils.toastMessage(this,"设置失败，请稍后重试！");
        }
    }


    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The icon swap, presenter call and event apply only to cb_product; any other button gets
        // only the click tracking below.
        if (buttonView.getId() == R.id.cb_product) {
            productStateView.setImageResource(isChecked ? R.drawable.common_check_select : R.drawable.common_check_unselect);
            // presenter is null before initPresenter runs, as during the setChecked call in
            // initViews.
            if(presenter != null){
                presenter.updatePromotionSwitch(isChecked ? 1:0);
            }
            // Records the page title, a fixed type label, and the on or off label as object_name.
            analyIconClick(getPageTitle(),"产品-显示手机号码",isChecked ? "开启" : "关闭");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    @SensorsTrace("icon_click")
    private void analyIconClick(@SensorsTraceParam("title") String title, @SensorsTraceParam("type") String type,
            @SensorsTraceParam("object_name") String objectName) {
        JoinPoint joinPoint = Factory.makeJP(analyIconClickJoinPoint, this, this, new Object[]{title, type, objectName});
        analyIconClickAroundBody(this, title, type, objectName, joinPoint, SensorsTraceHelper.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    private static final Object analyIconClickAroundBody(PromotionStatusActivity activity, String title, String type,
            String objectName, JoinPoint joinPoint, SensorsTraceHelper helper, ProceedingJoinPoint proceedingJoinPoint) {
        // Reports only if the resolved method carries @SensorsTrace, then always runs the empty
        // body and returns null for the void method.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.trace(helper, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
                // tracing failures must not block the toggle
            }
        }
        analyIconClickBody(activity, title, type, objectName, proceedingJoinPoint);
        return null;
    }

    // The event is reported by the trace aspect only; the method itself does nothing.
    private static final void analyIconClickBody(PromotionStatusActivity activity, String title, String type,
            String objectName, JoinPoint joinPoint) {}
}
