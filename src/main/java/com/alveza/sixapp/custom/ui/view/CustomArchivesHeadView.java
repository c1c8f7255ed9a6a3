/*
 * Shows the header of a customer archive: avatar, name, gender icon, an insurance badge and a
 * copyable nickname, all taken from the Custom given to setCustom. Tapping the info area runs
 * openCustomDetail. That method builds an AspectJ join point so EventTraceHelper can record the
 * @EventTrace event before CustomInfoActivity is launched. Tapping the nickname area copies the
 * nickname and shows a toast.
 */
package com.alveza.sixapp.custom.ui.view;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.ClipBoardUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.aspects.EventTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.ui.activity.CustomInfoActivity;
import com.alveza.sixapp.util.ToastUtil;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

public class CustomArchivesHeadView extends LinearLayout implements View.OnClickListener {
    private ImageView avatarView;
    private TextView nameView;
    private ImageView genderView;
    private TextView insuranceView;
    private TextView nickNameView;

    /**
     * Null until setCustom is called; fillViews, getNickName and action all do nothing while it is
     * null.
     */
    private Custom custom;

    private LinearLayout infoLayout;
    private LinearLayout nickNameLayout;
    private LinearLayout phoneLayout;
    private LinearLayout emailLayout;
    private LinearLayout addressLayout;
    private LinearLayout policyLayout;

    public CustomArchivesHeadView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.custom_archives_header_layout, this);
        findViews();
        bindClickListeners();
    }

    private void bindClickListeners() {
        infoLayout.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_info:
                openCustomDetail();
                break;
            case R.id.ll_get_nick_name:
                getNickName();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void findViews() {
        avatarView = (ImageView) findViewById(R.id.img_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        genderView = (ImageView) findViewById(R.id.iv_gender);
        insuranceView = (TextView) findViewById(R.id.tv_has_insurance);
        nickNameView = (TextView) findViewById(R.id.tv_nick_name);

        infoLayout = (LinearLayout) findViewById(R.id.ll_info);
        nickNameLayout = (LinearLayout) findViewById(R.id.ll_get_nick_name);
    }

    public void setCustom(Custom custom) {
        this.custom = custom;
        fillViews();
    }

    private void fillViews() {
        if (this.custom != null) {
            if (StringUtils.isNotEmpty(this.custom.avatar)) {
                avatarView.setImageURI(Uri.parse(this.custom.avatar));
            } else {
                // Falls back to a fixed resource URI when the customer has no avatar.
                avatarView.setImageURI(Uri.parse("res:///2131230995"));
            }

            nameView.setText(this.custom.name);
            // Codes 1 and 2 select the two gender icons; any other value hides the icon.
            switch (this.custom.gender) {
                case 1:
                    genderView.setVisibility(VISIBLE);
                    genderView.setImageResource(R.drawable.ico_customer_man);
                    break;
                case 2:
                    genderView.setVisibility(VISIBLE);
                    genderView.setImageResource(R.drawable.ico_customer_woman);
                    break;
                default:
                    genderView.setVisibility(GONE);
                    break;
            }

            // The badge depends only on lastPolicyDate being non-null, not on its value.
            boolean hasInsurance = custom.lastPolicyDate != null;
            insuranceView.setVisibility(hasInsurance ? VISIBLE : GONE);

            //微信昵称
            boolean emptyNickName = StringUtils.isNotEmpty(custom.nickName);
            // emptyNickName is true when the nickname has text: the line then shows it with a
            // prefix, and otherwise it is hidden and cleared.
            nickNameView.setVisibility(emptyNickName ? VISIBLE : View.GONE);
            nickNameView.setText(emptyNickName ? String.format("微信昵称：%s", custom.nickName) : "");

            // The copy area uses the same nickname check, so getNickName can only be reached when
            // there is something to copy.
            nickNameLayout.setVisibility(StringUtils.isNotEmpty(custom.nickName) ? VISIBLE : GONE);
        }
    }

    private void getCall() {
        if (custom != null && !StringUtils.isEmpty(custom.latestPhone)) {
            AndroidUtils.call(getContext(), custom.latestPhone);
        }
    }

    private void getNickName() {
        if (custom != null && !StringUtils.isEmpty(custom.nickName)) {
            ClipBoardUtils.copy(custom.nickName);
            ToastUtil.showToast(getContext(), "微信昵称已复制", Toast.LENGTH_LONG);
        }
    }

    // AspectJ join point for the @EventTrace advice on openCustomDetail
    private static JoinPoint.StaticPart joinPointPart = null;

    /**
     * Runs once from the static initializer and fills joinPointPart, the static description of
     * openCustomDetail's execution, which openCustomDetail needs before it can build a join point.
     */
    private static void createJoinPoints() {
        final Factory factory = new Factory("CustomArchivesHeadView.java", CustomArchivesHeadView.class);
        joinPointPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "openCustomDetail",
                "com.alveza.sixapp.custom.ui.view.CustomArchivesHeadView", "", "", "", "void"), 130);
    }

    static {
        createJoinPoints();
    }

    @EventTrace("app-customer-detail_file-click")
    private void openCustomDetail() {
        // Each call wraps this view in a fresh join point and hands it to trace, which records the
        // event and then runs the body.
        JoinPoint joinPoint = Factory.makeJP(joinPointPart, this, this);
        trace(this, joinPoint, EventTraceHelper.getInstance(), (ProceedingJoinPoint) joinPoint);
    }

    private static final Object trace(CustomArchivesHeadView host, JoinPoint joinPoint, EventTraceHelper helper, ProceedingJoinPoint joinPoint1) {
        Method method = ((MethodSignature) joinPoint1.getSignature()).getMethod();
        // Dispatches only when the resolved method carries @EventTrace; any exception from
        // EventTraceHelper.dispatch is swallowed, so the launch below still happens.
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                EventTraceHelper.dispatch(helper, method, joinPoint1.getThis(), joinPoint1.getArgs());
            } catch (Exception e) {
            }
        }
        // The body runs after the trace attempt whatever its outcome; the null return means
        // nothing to the void caller.
        action(host, joinPoint1);
        return null;
    }

    /**
     * Holds the body of openCustomDetail: it opens CustomInfoActivity for the current customer and
     * does nothing until setCustom has supplied one.
     */
    private static final void action(CustomArchivesHeadView host, JoinPoint joinPoint) {
        if (host.custom != null) {
            CustomInfoActivity.launch(host.getContext(), host.custom);
        }
    }
}
