/*
 * Shows a full-screen dialog where the user enters a title and a link and accepts an agreement,
 * then passes both trimmed strings to an OnCommitListener. A text change in either field
 * re-evaluates the commit button and, while both fields hold text, sends a trace. showWithTrack
 * sends an exposure event and two traces when the dialog is shown. Each private trace method
 * builds a join point from a static part prepared in the class initializer. It then hands that
 * join point to an around helper, which dispatches to SensorsTraceHelper and then calls an empty
 * proceed method. Call setObjectId and setOuterChannel before showWithTrack, because every event
 * reads both fields.
 */
package com.alveza.sixapp.poster.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.SensorAnalyUtils;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * The dialog is its own click listener for three buttons and its own text watcher for both fields.
 * onClick therefore tells sources apart by view id, and onTextChanged rereads both fields
 * whichever one changed.
 */
public class PosterEditAdvQrDialog extends Dialog implements View.OnClickListener, TextWatcher {
    private Context context;
    private RelativeLayout tipsLayout;
    private FrescoImageView tipsImage;
    private EditText titleEdit;
    private EditText urlEdit;
    private CheckBox agreementCheckBox;
    private TextView agreementText;
    private TextView commitButton;
    private View closeButton;
    /**
     * Sent with every event and passed to the agreement tips dialog; it stays 0 until setObjectId
     * is called.
     */
    private int objectId;
    /**
     * Stays null until setOuterChannel is called, and is passed unchanged to each event and to the
     * agreement tips dialog.
     */
    private String outerChannel;

    /**
     * Receives the trimmed title and link from commit; when it is null, commit still dismisses the
     * dialog.
     */
    private OnCommitListener commitListener;

    public interface OnCommitListener {
        void onCommit(String title, String url);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Both edit fields share this watcher, so a change in either one rechecks both values.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateCommitState();
    }

    /**
     * Commit is enabled only when both trimmed values are non-empty. For example, a title of two
     * spaces and a link of "x" trim to "" and "x", so the button stays disabled at 0.4 alpha.
     */
    private void updateCommitState() {
        String title = titleEdit.getText().toString().trim();
        String url = urlEdit.getText().toString().trim();
        boolean commitEnable = StringUtils.isNotEmpty(title) && StringUtils.isNotEmpty(url);
        commitButton.setEnabled(commitEnable);
        commitButton.setAlpha(commitEnable ? 1.0f : 0.4f);

        // This runs on every keystroke while both fields hold text. Typing a five-letter title
        // after the link is filled sends five traces, each carrying the contents at that moment.
        if (commitEnable) {
            String elementContent = String.format("商品名称：%s，商品链接：%s", title, url);
            // The argument order (String, then int, then String) selects the overload that reports
            // this text under "information", not the one tagged $element_content.
            anlayAppClick(context, commitButton, "按钮点击", "海报", "海报上传链接弹层", elementContent, objectId,
                    outerChannel);
        }
    }

    /**
     * Each static part describes one traced method's signature. All three are filled once by the
     * static initializer, which runs before any instance can call a trace method.
     */
    private static JoinPoint.StaticPart anlayAppClickJoinPoint;
    /**
     * Describes the overload whose fourth string parameter is named information.
     */
    private static JoinPoint.StaticPart anlayAppClickInfoJoinPoint;
    /**
     * Describes the six-argument analyAppClick, which takes no Context or View.
     */
    private static JoinPoint.StaticPart analyAppClickJoinPoint;

    private static final void proceedAnlayAppClick(PosterEditAdvQrDialog posterEditAdvQrDialog, Context context,
            View view, String eventType, String title, String type, int objectId, String elementContent,
            String outerChannel, JoinPoint joinPoint) {
    }

    /**
     * Reports a click on the given view with its element content. showWithTrack reaches this
     * overload because it passes objectId before the content string.
     */
    @SensorsTrace(
        type = 5
    )
    private void anlayAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view,
            @SensorsTraceParam("event_type") String eventType,
            @SensorsTraceParam("$title") String title,
            @SensorsTraceParam("type") String type,
            @SensorsTraceParam("object_id") int objectId,
            @SensorsTraceParam("$element_content") String elementContent,
            @SensorsTraceParam("outer_channel") String outerChannel) {
        // Packs this object and the arguments, with objectId boxed, into a join point so the
        // aspect can read them back by position through getArgs.
        JoinPoint makeJP = Factory.makeJP(anlayAppClickJoinPoint,
                (Object) this,
                (Object) this,
                new Object[]{context, view, eventType, title, type, Conversions.intObject(objectId), elementContent,
                        outerChannel});
        PosterEditAdvQrDialog posterEditAdvQrDialog = this;
        SensorsTraceHelper aspectOf = SensorsTraceHelper.aspectOf();
        ProceedingJoinPoint linkClosureAndJoinPoint = (ProceedingJoinPoint) makeJP;
        aroundAnlayAppClick(posterEditAdvQrDialog, context, view, eventType, title, type, objectId, elementContent,
                outerChannel, makeJP, aspectOf, linkClosureAndJoinPoint);
    }

    // Lets the trace aspect record the call, then runs the (empty) original body.
    private static final Object aroundAnlayAppClick(PosterEditAdvQrDialog posterEditAdvQrDialog, Context context,
            View view, String eventType, String title, String type, int objectId, String elementContent,
            String outerChannel, JoinPoint joinPoint,
            SensorsTraceHelper sensorsTraceHelper, ProceedingJoinPoint proceedingJoinPoint) {
        // Dispatch happens only when the method resolved from the signature carries SensorsTrace.
        // Any exception dispatch throws is dropped, so tracing cannot interrupt the dialog.
        Method mMethod = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (mMethod != null && mMethod.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.dispatchTrace(sensorsTraceHelper,
                        mMethod,
                        proceedingJoinPoint.getThis(),
                        proceedingJoinPoint.getArgs());
            } catch (Exception e) {
            }
        }
        proceedAnlayAppClick(posterEditAdvQrDialog, context, view, eventType, title, type, objectId, elementContent,
                outerChannel, proceedingJoinPoint);
        // Returns null because the traced method is void.
        return null;
    }

    /**
     * Each signature lists parameter types and names in declaration order, separated by colons,
     * with modifier "2" (private in java.lang.reflect.Modifier) and return type void. Keep them in
     * step with the method declarations, since dispatch uses the method read from this signature.
     */
    private static void createJoinPoints() {
        Factory factory = new Factory("PosterEditAdvQrDialog.java", PosterEditAdvQrDialog.class);
        anlayAppClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2",
                        "anlayAppClick",
                        "com.alveza.sixapp.poster.widget.PosterEditAdvQrDialog",
                        "android.content.Context:android.view.View:java.lang.String:java.lang.String:java.lang.String:int:java.lang.String:java.lang.String",
                        "context:view:eventType:$title:type:objectId:elementContent:outerChannel",
                        "",
                        "void"),
                233);
        anlayAppClickInfoJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2",
                        "anlayAppClick",
                        "com.alveza.sixapp.poster.widget.PosterEditAdvQrDialog",
                        "android.content.Context:android.view.View:java.lang.String:java.lang.String:java.lang.String:java.lang.String:int:java.lang.String",
                        "context:view:eventType:$title:type:information:objectId:outerChannel",
                        "",
                        "void"),
                245);
        analyAppClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2",
                        "analyAppClick",
                        "com.alveza.sixapp.poster.widget.PosterEditAdvQrDialog",
                        "java.lang.String:java.lang.String:java.lang.String:int:java.lang.String:java.lang.String",
                        "eventType:$title:type:objectId:elementContent:outerChannel",
                        "",
                        "void"),
                255);
    }

    static {
        createJoinPoints();
    }

    public PosterEditAdvQrDialog(Context context) {
        this(context, R.style.Transparent70Dialog);
    }

    /**
     * Inflates and wires the views in the constructor, so setters and showWithTrack can use them
     * right after construction. In setLayout, -1 is MATCH_PARENT, which fills the window in both
     * directions.
     */
    public PosterEditAdvQrDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        setContentView(R.layout.dialog_poster_edit_adv_qr);
        if (getWindow() != null) {
            getWindow().setLayout(-1, -1);
        }

        initViews();
    }

    private void initViews() {
        tipsLayout = findViewById(R.id.rl_tips);
        tipsImage = findViewById(R.id.fiv_tips);
        titleEdit = findViewById(R.id.et_title);
        urlEdit = findViewById(R.id.et_url);
        agreementCheckBox = findViewById(R.id.cb_secret_agreement);
        agreementText = findViewById(R.id.tv_secret_agreement);
        commitButton = findViewById(R.id.tv_commit);

        // The tips close button is kept only as a local, because onClick identifies it by id.
        View tipsCloseButton = findViewById(R.id.iv_tips_close);
        closeButton = findViewById(R.id.iv_dialog_close);
        tipsCloseButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        titleEdit.addTextChangedListener(this);
        urlEdit.addTextChangedListener(this);

        // Ticking the box only records the click; commit reads isChecked directly.
        agreementCheckBox.setOnCheckedChangeListener((btn, isChecked) -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(btn);
        });

        // Defaults to true, so the tips show until the user closes them once; onClick then stores
        // false and later dialogs skip them.
        boolean showTips =
                PreferenceManager.getBooleanData("pref_poster_edit_qr_tips_enable", true);
        tipsLayout.setVisibility(showTips ? View.VISIBLE : View.GONE);
        if (showTips) {
            tipsImage.loadUrl("", R.drawable.pic_poster_edit_qr_tips);
        }

        // Draws the agreement label in a fixed blue without underline, and opens the agreement
        // page through Router when tapped.
        ClickableSpan protocolSpan = new ClickableSpan() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View widget) {
                Router.forUrl(getContext(), "https://poster.example/actions/m20220830PosterOem/userAgreement")
                        .navigate();
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#2182db"));
                ds.setUnderlineText(false);
            }
        };

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // This local String has the same name as the TextView field and shadows it, which is why
        // the field is reached through this below.
        String agreementText = String.format(getContext().getString(R.string.poster_edit_qr_agreement), "《用户协议》");
        int spanStartPos = agreementText.indexOf("《用户协议》");
        builder.append(agreementText);
        // The 6 is the label's length: the two brackets plus four characters. The span is set only
        // when the label is found after index 0; at index 0, or when it is missing (-1), the text
        // shows without a link.
        if (spanStartPos > 0) {
            builder.setSpan(protocolSpan, spanStartPos, spanStartPos + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // LinkMovementMethod lets the ClickableSpan inside the text receive taps.
        this.agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        this.agreementText.setText(builder);
        // Starts disabled because both fields start empty; onTextChanged enables it once both hold
        // text.
        commitButton.setEnabled(false);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_tips_close:
                // Persists the choice, so the tips layout stays hidden in every later instance as
                // well.
                PreferenceManager.setData("pref_poster_edit_qr_tips_enable", false);
                tipsLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_dialog_close:
                dismissDialog();
                break;
            case R.id.tv_commit:
                commit();
                break;
            default:
                break;
        }
        // Tracks each click after its branch has run, including after the dialog has been
        // dismissed.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Does not recheck the fields. The disabled button is what keeps empty input from reaching
     * here, so a direct caller must make sure both fields are filled.
     */
    public void commit() {
        if (!agreementCheckBox.isChecked()) {
            // An unticked agreement opens a tips dialog instead. Its right action ticks the box
            // and calls commit again, which now passes this check; its left action leaves this
            // dialog open with the box unticked.
            PosterAgreementTipsDialog dialog = new PosterAgreementTipsDialog(context, objectId,
                    outerChannel, new PosterAgreementTipsDialog.DoubleListener() {
                @Override
                public void onRightClick() {
                    agreementCheckBox.setChecked(true);
                    commit();
                }

                @Override
                public void onLeftClick() {
                }
            });
            dialog.show();
            return;
        }
        // Rereads and trims both fields at commit time rather than reusing the values seen by
        // updateCommitState.
        String title = titleEdit.getText().toString().trim();
        String url = urlEdit.getText().toString().trim();
        if (commitListener != null) {
            commitListener.onCommit(title, url);
        }
        // Dismisses even when no listener is set.
        dismissDialog();
    }


    /**
     * Traces under the event name "$AppClick" with no Context or View, building its join point the
     * same way the anlayAppClick overloads do.
     */
    @SensorsTrace("$AppClick")
    private void analyAppClick(@SensorsTraceParam("event_type") String eventType,
            @SensorsTraceParam("$title") String title,
            @SensorsTraceParam("type") String type,
            @SensorsTraceParam("object_id") int objectId,
            @SensorsTraceParam("$element_content") String elementContent,
            @SensorsTraceParam("outer_channel") String outerChannel) {
        JoinPoint makeJP = Factory.makeJP(analyAppClickJoinPoint,
                (Object) this,
                (Object) this,
                new Object[]{eventType, title, type, Conversions.intObject(objectId), elementContent, outerChannel});
        PosterEditAdvQrDialog posterEditAdvQrDialog = this;
        SensorsTraceHelper aspectOf = SensorsTraceHelper.aspectOf();
        ProceedingJoinPoint linkClosureAndJoinPoint = (ProceedingJoinPoint) makeJP;
        aroundAnalyAppClick(posterEditAdvQrDialog, eventType, title, type, objectId, elementContent, outerChannel,
                makeJP, aspectOf, linkClosureAndJoinPoint);
    }

    private static final void proceedAnalyAppClick(PosterEditAdvQrDialog posterEditAdvQrDialog, String eventType,
            String title, String type, int objectId, String elementContent, String outerChannel,
            JoinPoint joinPoint) {
    }

    /**
     * Same dispatch-then-proceed sequence as aroundAnlayAppClick, for the six-argument signature;
     * exceptions from dispatch are dropped.
     */
    private static final Object aroundAnalyAppClick(PosterEditAdvQrDialog posterEditAdvQrDialog, String eventType,
            String title, String type, int objectId, String elementContent, String outerChannel, JoinPoint joinPoint,
            SensorsTraceHelper sensorsTraceHelper, ProceedingJoinPoint proceedingJoinPoint) {
        Method mMethod = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (mMethod != null && mMethod.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.dispatchTrace(sensorsTraceHelper,
                        mMethod,
                        proceedingJoinPoint.getThis(),
                        proceedingJoinPoint.getArgs());
            } catch (Exception e) {
            }
        }
        proceedAnalyAppClick(posterEditAdvQrDialog, eventType, title, type, objectId, elementContent, outerChannel,
                proceedingJoinPoint);
        return null;
    }

    /**
     * This overload is chosen when the string comes before objectId, as in updateCommitState, and
     * it reports that string under "information".
     */
    @SensorsTrace(
        type = 5
    )
    private void anlayAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view,
            @SensorsTraceParam("event_type") String eventType,
            @SensorsTraceParam("$title") String title,
            @SensorsTraceParam("type") String type,
            @SensorsTraceParam("information") String information,
            @SensorsTraceParam("object_id") int objectId,
            @SensorsTraceParam("outer_channel") String outerChannel) {
        // Uses the static part built for this overload's parameter list, not the one for the
        // element-content overload.
        JoinPoint makeJP = Factory.makeJP(anlayAppClickInfoJoinPoint,
                (Object) this,
                (Object) this,
                new Object[]{context, view, eventType, title, type, information, Conversions.intObject(objectId),
                        outerChannel});
        PosterEditAdvQrDialog posterEditAdvQrDialog = this;
        SensorsTraceHelper aspectOf = SensorsTraceHelper.aspectOf();
        ProceedingJoinPoint linkClosureAndJoinPoint = (ProceedingJoinPoint) makeJP;
        aroundAnlayAppClickInfo(posterEditAdvQrDialog,
                context,
                view,
                eventType,
                title,
                type,
                information,
                objectId,
                outerChannel,
                makeJP,
                aspectOf,
                linkClosureAndJoinPoint);
    }

    private static final void proceedAnlayAppClickInfo(PosterEditAdvQrDialog posterEditAdvQrDialog, Context context,
            View view, String eventType, String title, String type, String information, int objectId,
            String outerChannel, JoinPoint joinPoint) {
    }

    /**
     * Same dispatch-then-proceed sequence for the information overload; exceptions from dispatch
     * are dropped.
     */
    private static final Object aroundAnlayAppClickInfo(PosterEditAdvQrDialog posterEditAdvQrDialog, Context context,
            View view, String eventType, String title, String type, String information, int objectId,
            String outerChannel, JoinPoint joinPoint,
            SensorsTraceHelper sensorsTraceHelper, ProceedingJoinPoint proceedingJoinPoint) {
        Method mMethod = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (mMethod != null && mMethod.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.dispatchTrace(sensorsTraceHelper,
                        mMethod,
                        proceedingJoinPoint.getThis(),
                        proceedingJoinPoint.getArgs());
            } catch (Exception e) {
            }
        }
        proceedAnlayAppClickInfo(posterEditAdvQrDialog,
                context,
                view,
                eventType,
                title,
                type,
                information,
                objectId,
                outerChannel,
                proceedingJoinPoint);
        return null;
    }

    /**
     * Dismisses only while showing and ignores any exception, so repeated calls or failures during
     * dismissal pass silently.
     */
    public void dismissDialog() {
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
        }
    }

    public void setOnCommitListener(OnCommitListener commitListener) {
        this.commitListener = commitListener;
    }

    /**
     * Shows the dialog if needed, then sends an exposure event with objectId as text, then two
     * click traces for the checkbox and the close button. The traces are sent at show time, not
     * when those views are tapped. One try block covers everything, so a failure in show also
     * skips the events.
     */
    public void showWithTrack() {
        try {
            if (!isShowing()) {
                show();
            }
            SensorAnalyUtils.analySensorExposureShort(false,
                    String.valueOf(objectId),
                    "海报",
                    "海报上传链接弹层",
                    outerChannel);

            // Putting the int before the string selects the element-content overload.
            anlayAppClick(context,
                    agreementCheckBox,
                    "按钮点击",
                    "海报",
                    "海报上传链接弹层",
                    objectId,
                    "勾选用户协议",
                    outerChannel);

            anlayAppClick(context, closeButton, "按钮点击", "海报", "海报上传链接弹层", objectId, "关闭",
                    outerChannel);

        } catch (Exception e) {
        }
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public void setOuterChannel(String outerChannel) {
        this.outerChannel = outerChannel;
    }
}
