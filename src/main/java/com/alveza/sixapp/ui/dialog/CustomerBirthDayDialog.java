/*
 * Shows a full-screen reminder listing customers with birthdays, offering to open birthday posters
 * or the customer list. setBirthdays fills in the count and up to three name rows. onClick routes
 * the bless button, the show-all row and the close button, recording an analytics click through
 * analyAppClick before each dismiss. analyAppClick carries tracking annotations and goes through
 * analyAppClickAround, which reports the event from those annotations and the arguments, then runs
 * the method body. show records an exposure event before the window appears.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.CustomRemind;
import com.alveza.sixapp.poster.activity.PosterListActivity;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.util.SensorAnalyUtils;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Objects;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

public class CustomerBirthDayDialog extends Dialog implements View.OnClickListener {

    /**
     * Static description of the analyAppClick execution join point, built once in the static
     * initializer and reused by every call.
     */
    private static JoinPoint.StaticPart analyAppClickPoint = null;

    private Context context;
    private LinearLayout customerContainer, moreContainer;
    private LinearLayout allContainer;

    private ImageView closeButton, blessButton;
    private TextView contentNumText;

    static {
        // Must run before any instance calls analyAppClick, since that method builds its join
        // point from analyAppClickPoint.
        ajc$preClinit();
    }

    public CustomerBirthDayDialog(Context context) {
        this(context, R.style.dialog_full_transparent);
    }

    public CustomerBirthDayDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        setContentView(R.layout.dialog_customer_birth);

        // Full-screen window. Touches outside do not cancel it, so it closes through its buttons
        // or the back key.
        Objects.requireNonNull(getWindow()).setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(false);

        bindViews();
    }

    private void goToCrmList() {
        analyAppClick("海报列表","客户生日提醒弹窗","查看完整名单");
        Router.forUrl(context, RouterConstants.buildUri("crm/main")).navigate();
    }

    private void bindViews() {
        customerContainer = findViewById(R.id.ll_customer_content);
        moreContainer = findViewById(R.id.ll_content_more);
        allContainer = findViewById(R.id.ll_content_all);

        closeButton = findViewById(R.id.iv_birth_close);
        blessButton = findViewById(R.id.iv_birth_bless);

        contentNumText = findViewById(R.id.tv_content_num);

        closeButton.setOnClickListener(this);
        blessButton.setOnClickListener(this);
        allContainer.setOnClickListener(this);
    }

    private void openBlessPoster() {
        analyAppClick("海报列表","客户生日提醒弹窗","去送祝福");
        Router router = Router.forUrl(context, RouterConstants.buildUri("post/subList"));
        // The context must be a PosterListActivity, since its outerChannel is forwarded; any other
        // context makes this cast throw ClassCastException. The numeric extras select which poster
        // category and subcategory open.
        router.withString("outer_channel", ((PosterListActivity) context).outerChannel)
                .withInt("category_code", 2)
                .withInt("sub_category_code", 8)
                .withString("sub_list_title", "生日")
                .withInt("1", 1)
                .navigate();
    }

    @SensorsTrace(value = "$AppClick", paramsK = "event_type", paramsV = "按钮点击")
    protected void analyAppClick(@SensorsTraceParam("$title")String title,@SensorsTraceParam("type")String type, @SensorsTraceParam("$element_content") String elementContent) {
        // Packs this dialog, as both this and target, plus the three arguments into a join point,
        // then hands it with the aspect instance to analyAppClickAround.
        JoinPoint joinPoint = Factory.makeJP(analyAppClickPoint, this, this, new Object[]{title, type, elementContent});
        analyAppClickAround(this, title, type, elementContent, joinPoint, SensorsTraceHelper.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    public void setBirthdays(List<CustomRemind.Birthday> birthdays) {
        // Null or empty input leaves every view unchanged, including the count text.
        if (birthdays == null || birthdays.isEmpty()) {
            return;
        }
        contentNumText.setText(String.valueOf(birthdays.size()));
        // With more than three birthdays, both extra containers appear, including the show-all row
        // wired to goToCrmList; with three or fewer, both stay hidden.
        if (birthdays.size() > 3) {
            moreContainer.setVisibility(View.VISIBLE);
            allContainer.setVisibility(View.VISIBLE);

        } else {
            moreContainer.setVisibility(View.GONE);
            allContainer.setVisibility(View.GONE);
        }
        // At most three name rows are inflated. For five birthdays the count reads 5 and the rows
        // show the first three; the other two are reachable only through the full list.
        for (int i = 0; i < Math.min(birthdays.size(), 3); i++) {
            CustomRemind.Birthday birthday = birthdays.get(i);
            View customerItemView = View.inflate(context, R.layout.item_birthday_customer, null);
            TextView customerName = customerItemView.findViewById(R.id.tv_customer);
            customerName.setText(birthday.realName);
            customerContainer.addView(customerItemView);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Every case dismisses after navigating or recording. Every click is then reported to the
        // analytics helper after the switch, even from an unmatched view.
        switch (view.getId()) {
            case R.id.iv_birth_bless:
                openBlessPoster();
                dismiss();
                break;
            case R.id.ll_content_all:
                goToCrmList();
                dismiss();
                break;
            case R.id.iv_birth_close:
                analyAppClick("海报列表","客户生日提醒弹窗","关闭");
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    @Override
    public void show() {
        // Records the exposure before super.show(), so the event is sent each time the dialog is
        // shown, including when it is shown again.
        SensorAnalyUtils.analySensorClickWithInfo("海报列表","客户生日提醒弹窗",null,null,null,null,null);
        super.show();
    }

    private static final void ajc$preClinit() {
        Factory factory = new Factory("CustomerBirthDayDialog.java", CustomerBirthDayDialog.class);
        // Registers analyAppClick's signature (name, declaring class, parameter types and names,
        // return type) as a method-execution join point.
        analyAppClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "analyAppClick", "com.alveza.sixapp.ui.dialog.CustomerBirthDayDialog", "java.lang.String:java.lang.String:java.lang.String", "title:type:elementContent", "", "void"), 140);
    }

    // around advice of the @SensorsTrace aspect, woven into analyAppClick
    private static final Object analyAppClickAround(CustomerBirthDayDialog dialog, String title, String type,
            String elementContent, JoinPoint joinPoint, SensorsTraceHelper helper,
            ProceedingJoinPoint proceedingJoinPoint) {
        // Reads the reflected Method behind the join point so that its @SensorsTrace annotation
        // and parameter annotations can drive the report.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            // Errors from traceMethod are swallowed so a failed report never stops the call; the
            // body still runs afterwards.
            try {
                SensorsTraceHelper.traceMethod(helper, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
                // tracking failures are ignored
            }
        }
        analyAppClickBody(dialog, title, type, elementContent, proceedingJoinPoint);
        // Returns null because analyAppClick is void.
        return null;
    }

    private static final void analyAppClickBody(CustomerBirthDayDialog dialog, String title, String type,
            String elementContent, JoinPoint joinPoint) {
    }
}
