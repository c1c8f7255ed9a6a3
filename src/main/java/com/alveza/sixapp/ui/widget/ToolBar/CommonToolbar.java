/*
 * Provides a toolbar that inflates its own layout and exposes a left button, right button, title
 * and unread-count badge from it. The constructor inflates the layout, caches the four child
 * views, then reports an analytics trace for the left button through an AspectJ join point built
 * from a static method description. Most setters first call ensureViews to re-resolve any null
 * field, but the badge, the setTitle overloads and setRightButtonMargin use the cached fields
 * directly. One click listener can be shared by the buttons, the title and the toolbar itself.
 */
package com.alveza.sixapp.ui.widget.ToolBar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.widget.RedNumTextView;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

public class CommonToolbar extends Toolbar {
    private Context context;
    private TextView leftButton;
    private TextView rightButton;
    private RedNumTextView redNumView;
    private TextView titleView;

    public CommonToolbar(Context context) {
        this(context, null, 0);
    }

    public CommonToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(this.context, R.layout.common_toolbar_layout, this);
        initViews();
        // Runs after initViews so that the left button passed to the trace is already resolved
        // from the inflated layout.
        setAnalyProperties(context,leftButton);
    }


    /**
     * Fills only fields that are still null by looking them up in the inflated layout. The badge
     * view is not covered here, so it depends on initViews having run in the constructor.
     */
    private void ensureViews() {
        if (leftButton == null) {
            leftButton = findViewById(R.id.btn_left);
        }
        if (rightButton == null) {
            rightButton = findViewById(R.id.btn_right);
        }
        if (titleView == null) {
            titleView = findViewById(R.id.tv_title_bar_title);
        }
    }

    private void initViews() {
        leftButton = findViewById(R.id.btn_left);
        rightButton = findViewById(R.id.btn_right);
        redNumView = findViewById(R.id.tv_red_num);
        titleView = findViewById(R.id.tv_title_bar_title);
    }

    public void setRightRedNum(int num) {
        // isShown is true only when the right button and every ancestor are visible and attached,
        // so the 12dp left and 20dp right padding is applied only then. The count reaches the
        // badge either way.
        if (rightButton.isShown()){
            rightButton.setPadding(ViewUtils.dip2px(getContext(),12.0F),0,ViewUtils.dip2px(getContext(),20.0F),0);
        }
        redNumView.setUnreadNum(num);
    }


    public final void setTitleText(CharSequence title) {
        ensureViews();
        titleView.setText(title);
        // Setting the title through this method also makes the left button visible, whereas the
        // setTitle overloads change only the text.
        setLeftButtonVisible(true);
    }

    public final void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public final void setTitle(int title) {
        titleView.setText(title);
    }

    public void setLeftButton(String title) {
        setLeftButtonWithIcon(0, title);
    }

    public void setRightButtonVisible(boolean visible) {
        ensureViews();
        rightButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightButton(int icon) {
        setRightButtonWithIcon(icon, "");
    }

    public void setRightButton(String title) {
        setRightButtonWithIcon(0, title);
    }

    public void setRightButtonWithIcon(int icon, String title) {
        ensureViews();
        // An icon id of 0 or less means no icon and clears any earlier drawables from the button.
        if (icon > 0) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), icon);
            rightButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            setRightButtonVisible(true);
        } else {
            rightButton.setCompoundDrawables(null, null, null, null);
        }

        // The text is always replaced, so setRightButton(int) blanks earlier text by passing an
        // empty string. The button ends visible on every path.
        rightButton.setText(title);
        setRightButtonVisible(true);
    }

    public void setLeftButtonVisible(boolean visible) {
        ensureViews();
        leftButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftButton(int icon) {
        setLeftButtonWithIcon(icon, "");
    }

    public void setLeftButtonWithIcon(int icon, String title) {
        ensureViews();
        if (icon > 0) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), icon);
            leftButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            setLeftButtonVisible(true);
        } else {
            leftButton.setCompoundDrawables(null, null, null, null);
        }
        // Unlike the right button, an empty title leaves the earlier text in place. With icon 0
        // and an empty title, only the drawables are cleared and the visibility stays unchanged.
        if (StringUtils.isNotEmpty(title)) {
            leftButton.setText(title);
            setLeftButtonVisible(true);
        }
    }

    public void setTitleColor(int titleColor) {
        ensureViews();
        titleView.setTextColor(titleColor);
    }

    public void setTitleDrawable(int drawableID) {
        ensureViews();
        if (drawableID > 0) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), drawableID);
            // setCompoundDrawables uses the drawable's own bounds, which start empty, so they are
            // set to its minimum size here. The buttons avoid this by using the intrinsic-bounds
            // variant.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleView.setCompoundDrawables(null, null, drawable, null);
        } else {
            titleView.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The same listener is attached to both buttons, the title and the toolbar, so a shared
        // handler must tell the source apart by view id.
        ensureViews();
        leftButton.setOnClickListener(l);
        rightButton.setOnClickListener(l);
        titleView.setOnClickListener(l);
        super.setOnClickListener(l);
    }

    public TextView getLeftButton() {
        ensureViews();
        return leftButton;
    }


    public void setRightBtnEnable(boolean enable) {
        ensureViews();
        rightButton.setEnabled(enable);
    }

    public void setRightButtonMargin(int left, int top, int right, int bottom) {
        // The cast requires the right button's parent in the layout to be a RelativeLayout; any
        // other parent raises ClassCastException. This method uses the cached field without
        // calling ensureViews.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightButton.getLayoutParams();
        layoutParams.bottomMargin = bottom;
        layoutParams.topMargin = top;
        layoutParams.leftMargin = left;
        layoutParams.rightMargin = right;
        rightButton.setLayoutParams(layoutParams);
    }

    public TextView getRightButton() {
        ensureViews();
        return rightButton;
    }

    public void setRightButtonTextColor(ColorStateList colorStateList) {
        ensureViews();
        rightButton.setTextColor(colorStateList);
    }

    // Around advice: reports the @SensorsTrace annotated method, then runs its original body.
    private static final Object recordAnalyProperties(CommonToolbar commonToolbar, Context context, TextView leftButton, JoinPoint joinPoint, SensorsTraceHelper sensorsTraceHelper, ProceedingJoinPoint proceedingJoinPoint)      {
        // The Method is taken from the join point's signature. Only when it carries SensorsTrace
        // are it, its target and its arguments handed to the helper.
        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = signature.getMethod();
        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            // Any exception from the helper is swallowed, so a failed trace cannot abort the
            // constructor that triggered it.
            try {
                SensorsTraceHelper.traceAnnotatedMethod(sensorsTraceHelper, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {

            }
        }
        logAnalyProperties(commonToolbar,context,leftButton,proceedingJoinPoint);
        return null;
    }

    private static final void logAnalyProperties(CommonToolbar commonToolbar, Context context, TextView leftButton, JoinPoint joinPoint) {
    }



    /**
     * recordAnalyProperties checks for this annotation before passing the method to the helper, so
     * removing it stops the report.
     */
    @SensorsTrace(paramsK = "event_type", paramsV = "页面返回",type = 5)
    private void setAnalyProperties(@SensorsTraceContext Context context, @SensorsTraceView TextView leftButton) {
        // aspectStaticPart is set by the static initializer before any instance exists, so the
        // join point always has its static part. This toolbar becomes the target, and the two
        // arguments become the args.
        JoinPoint joinPoint = Factory.makeJP(aspectStaticPart, this, this, context, leftButton);
        recordAnalyProperties(this,context,leftButton,joinPoint, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static JoinPoint.StaticPart aspectStaticPart;

    /**
     * The description must stay in step with setAnalyProperties' modifiers, name, declaring class,
     * parameter types and return type, because the signature read in recordAnalyProperties comes
     * from it.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("CommonToolbar.java", CommonToolbar.class);
        aspectStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "setAnalyProperties", "com.alveza.sixapp.ui.widget.ToolBar.CommonToolbar",
                "android.content.Context:android.widget.TextView", "context:view", "", "void"), 262);
    }

    static {
        initJoinPoints();
    }
}
