/*
 * Builds three ShanYanUIConfig screens for one-key phone sign-in (register, bind and login) and
 * wires a custom agreement prompt into each of them. Each build inflates a hidden loading overlay,
 * a caption, and a row for the alternative flow that calls the caller's click listener. It also
 * inflates a full-screen agreement prompt whose two buttons notify an optional PrivacyListener,
 * set the OneKeyLoginManager checkbox value and hide that prompt; the right button also triggers
 * performLoginClick. setAgreementText fills the prompt body using an app name picked from the main
 * application id and makes the policy title in it clickable. State is static and shared:
 * setAppPrivacyOne2 must run before a build for its name and URL to reach the builder, and
 * showAgreementDialog reveals the prompt from the most recent build.
 */
package com.alveza.shanyan.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.BaseApplication;
import com.alveza.base.util.ViewUtils;
import com.alveza.shanyan.R;

/**
 * Every member is static, so the two privacy fields and agreementDialog are shared by every caller
 * and every build. Nothing is reset between builds, and each build reads whatever
 * setAppPrivacyOne2 last stored.
 */
public class SYConfigUtils {
    // 服务条款的名字
    private static String appPrivacyOneName = "";
    // 服务条款的地址
    private static String appPrivacyOneUrl = "";

    /**
     * Holds only the dialog from the most recent build*Config call, because each build overwrites
     * it. showAgreementDialog acts on this field, so after a second build it shows the newest
     * dialog. Each dialog's buttons hide their own dialog.
     */
    private static RelativeLayout agreementDialog;

    /**
     * Before any build*Config call the field is null and this does nothing. It only switches the
     * stored view to VISIBLE. Android draws the view only if it is already attached to a displayed
     * hierarchy, so the call has a visible effect only once the configured page has placed the
     * prompt.
     */
    public static void showAgreementDialog() {
        if (agreementDialog != null) {
            agreementDialog.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 注册
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public static ShanYanUIConfig buildRegisterConfig(Context context, View.OnClickListener listener
            , final PrivacyListener privacyListener) {
        // Inflating with a null parent means the layout root's own layout attributes are not
        // turned into LayoutParams, which is why explicit MATCH_PARENT params are set on the next
        // lines. The overlay starts GONE and is handed to setLoadingView below; nothing in this
        // class makes it visible again.
        RelativeLayout loadingView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.shanyan_loading_layout, null);
        RelativeLayout.LayoutParams loadingLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        loadingView.setLayoutParams(loadingLayoutParams);
        loadingView.setVisibility(View.GONE);

        // The caption has a fixed width of 72 passed through ViewUtils.dip2px and is centred
        // horizontally. On this screen the vertical values run downward in order: caption margin
        // 102, number field 129, slogan 161, button 198 (44 high, so ending at 242), alternative
        // row 282 and privacy bar 348. Moving one element means checking that it still sits
        // between its neighbours.
        TextView myPhone = new TextView(context);
        RelativeLayout.LayoutParams myPhoneParams = new RelativeLayout.LayoutParams(ViewUtils.dip2px(context, 72), RelativeLayout.LayoutParams.WRAP_CONTENT);
        myPhoneParams.setMargins(0, ViewUtils.dip2px(context, 102), 0, 0);
        myPhoneParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        myPhone.setLayoutParams(myPhoneParams);
        myPhone.setTextColor(Color.DKGRAY);
        myPhone.setTextSize(12);
        myPhone.setText(R.string.sy_text_valid_my_phone);
        //自定义布局
        RelativeLayout otherRegisterLayout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.shanyan_other_layout, null);
        // Explicit params are set again because the row was inflated without a parent. Width fills
        // the screen, and the top margin of 282 places the row below the button, whose 198 offset
        // plus 44 height ends at 242, leaving a 40 gap.
        RelativeLayout.LayoutParams otherRegisterLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        otherRegisterLP.setMargins(0, ViewUtils.dip2px(context, 282), 0, 0);
        otherRegisterLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherRegisterLayout.setLayoutParams(otherRegisterLP);
        // The click listener goes on the ll_other container, so the whole row reacts to taps,
        // while tv_other only receives the register-specific label. The caller's listener is
        // attached exactly as given.
        LinearLayout llOther = otherRegisterLayout.findViewById(R.id.ll_other);
        TextView tvOther = otherRegisterLayout.findViewById(R.id.tv_other);
        tvOther.setText(R.string.sy_text_other_register);
        llOther.setOnClickListener(listener);

        // A new prompt is inflated on every call and stored in the static field at once, replacing
        // any prompt from an earlier build.
        agreementDialog = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.shanyan_dialog_agreement_tips, null);
        // The final local gives the anonymous listeners below a reference that later builds cannot
        // change, since those builds reassign only the static field.
        final RelativeLayout dialog = agreementDialog;
        //创建dialog
        RelativeLayout.LayoutParams agreementLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        agreementDialog.setLayoutParams(agreementLP);
        //不同意、退出
        agreementDialog.findViewById(R.id.sy_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // privacyListener may be null. Every callback in this class is guarded, so passing
                // null only skips the notifications; the checkbox and visibility changes still
                // happen.
                if (privacyListener != null) {
                    privacyListener.onLeftClick();
                }
                // Declining passes false to setCheckBoxValue and then hides the prompt, so both
                // changes happen on the same click. The analytics helper is told about the click
                // last, after the handler's own work.
                OneKeyLoginManager.getInstance().setCheckBoxValue(false);
                // This refers to the local, not the static field, so it hides the dialog built by
                // this call.
                dialog.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //同意
        agreementDialog.findViewById(R.id.sy_btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The caller hears about acceptance before the OneKeyLoginManager calls run, so
                // any work done in onRightClick finishes before performLoginClick starts.
                if (privacyListener != null) {
                    privacyListener.onRightClick();
                }
                // The checkbox value is set to true before performLoginClick is invoked, so the
                // login click is triggered with the agreement already recorded as accepted.
                // Swapping the two calls would trigger the click while the checkbox still held its
                // earlier value, which starts unchecked because of setPrivacyState(false) in the
                // builder.
                OneKeyLoginManager.getInstance().setCheckBoxValue(true);
                OneKeyLoginManager.getInstance().performLoginClick();
                dialog.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // This needs the prompt inflated above, so it must follow the inflate; it fills the body
        // text and the clickable policy title of this build's prompt.
        setAgreementText(context, agreementDialog, privacyListener);
        // Each drawable is loaded from the context's resources and handed to the builder. The
        // SuppressLint annotation on the method silences the lint check about these direct
        // getDrawable calls.
        Drawable back = context.getResources().getDrawable(R.drawable.icon_back_black);
        Drawable logo = context.getResources().getDrawable(R.drawable.pic_register_first);
        Drawable loginBtn = context.getResources().getDrawable(R.drawable.selector_button_orange_corner45);
        Drawable unCheckImg = context.getResources().getDrawable(R.drawable.icon_unchecked);
        Drawable checkedImg = context.getResources().getDrawable(R.drawable.icon_checked);

        // Values in this chain are plain numbers, whereas the custom views above are positioned
        // with margins passed through dip2px. The privacy row takes appPrivacyOneName and
        // appPrivacyOneUrl as they stand at this moment, so setAppPrivacyOne2 must be called
        // before this method for them to appear. The prompt built above goes in as the custom
        // privacy alert view, and both custom views are added in order after it.
        return new ShanYanUIConfig.Builder()
                .setActivityTranslateAnim("activity_right_in", "activity_right_out")
                //设置导航栏背景颜色
                .setNavColor(Color.parseColor("#ffffff"))
                .setNavText("注册")                           //设置导航栏标题
                .setNavTextColor(0xFF222222)                 //设置导航栏标题文字颜色
                .setNavTextSize(18)                          //设置导航栏标题文字大小
                .setNavTextBold(true)                        //设置导航栏标题是否加粗
                .setNavReturnImgPath(back)                   //设置导航栏返回按钮的图标
                .setNavReturnBtnWidth(24)                    //设置返回图标的宽度单位dp
                .setNavReturnBtnHeight(24)                   //设置返回图标的高度
                .setNavReturnBtnOffsetX(10)                  //设置返回图标的偏移x轴,单位dp
                .setLogoImgPath(logo)                        //设置logo图片
                .setLogoOffsetY(0)                           //设置logo相对导航栏的偏移y轴
                .setLogoWidth(375)                           //设置logo图片宽度，单位dp
                .setLogoHeight(72)                           //设置logo图片高度，单位dp
                .setLogoHidden(false)                        //设置是否隐藏logo
                .setNumberColor(Color.DKGRAY)                //设置手机号码字体颜色
                .setNumberBold(true)                         //设置手机号码是否加粗
                .setNumFieldOffsetY(129)                     //设置手机号码相对导航栏的偏移y轴
                .setNumberSize(20)                           //设置手机号码字体大小
                .setSloganTextColor(Color.DKGRAY)            //设置slogan(认证服务提供)文字的颜色。
                .setSloganOffsetY(161)                       //设置slogan(认证服务提供)相对导航栏的偏移y轴
                .setSloganTextSize(12)                       //设置slogan(认证服务提供)字体大小
                .setSloganHidden(false)                      //设置是否隐藏slogan
                .setLogBtnText("下一步")                      //设置按钮上文字
                .setLogBtnTextColor(0xffffffff)              //设置按钮上文字颜色
                .setLogBtnImgPath(loginBtn)                  //设置登陆按钮图片
                .setLogBtnOffsetY(198)                       //设置按钮相对导航栏的偏移y轴
                .setLogBtnTextSize(17)                       //设置按钮上文字大小单位sp
                .setLogBtnWidth(314)                         //设置按钮图片宽度
                .setLogBtnHeight(44)                         //设置按钮图片高度
                .setLogBtnTextBold(true)                     //设置按钮上文字是否加粗
                .setPrivacyText("我已详细阅读并同意", "与", "", "", "")//设置协议栏文字
                .setAppPrivacyOne(appPrivacyOneName, appPrivacyOneUrl)  //设置协议一名称 与 url
                .setPrivacySmhHidden(false)                  //设置是否隐藏书名号
                .setAppPrivacyColor(0xFF999999, 0xFF3D89F9) //设置协议文字颜色
                .setPrivacyWidth(314)                        //设置协议栏宽度
                .setPrivacyOffsetX(0)                        //设置协议栏X轴偏移
                .setPrivacyGravityHorizontalCenter(true)    //设置协议栏是否居中显示
                .setPrivacyOffsetGravityLeft(true)            //设置协议条款是否居左呈现
                .setPrivacyOffsetY(348)                      //设置协议栏相对导航栏的偏移y轴
                .setUncheckedImgPath(unCheckImg)             //设置勾选框未选中图片
                .setCheckedImgPath(checkedImg)               //设置勾选框选中图片
                .setCheckBoxHidden(false)                    //设置显示勾选框
                .setcheckBoxOffsetXY(0, 0)                   //设置勾选框偏移
                .setPrivacyState(false)                      //设置条款默认未选中
                .setPrivacyCustomToastText("请先勾选同意隐私政策~") //设置自定义协议toast提示文案
                .setCheckBoxTipDisable(true)                 //自定义SDK本身协议的toast提示关闭

                .addCustomPrivacyAlertView(agreementDialog)  //设置自定义协议提示弹窗
                .setLoadingView(loadingView)                //设置加载框

                .addCustomView(myPhone, true, false, null) //添加自定义View

                .addCustomView(otherRegisterLayout, true, false, null)//添加自定义View
                .build();
    }

    /**
     * 绑定
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public static ShanYanUIConfig buildBindConfig(Context context, View.OnClickListener listener
            , final PrivacyListener privacyListener) {
        // This follows the same structure as buildRegisterConfig, but adds a header TextView above
        // the caption and hides the logo, so every vertical value is smaller: header margin 25,
        // caption 96, number field 123, slogan 154, button 191 ending at 235, alternative row 275
        // and privacy bar 340.
        RelativeLayout loadingView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.shanyan_loading_layout, null);
        RelativeLayout.LayoutParams loadingLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        loadingView.setLayoutParams(loadingLayoutParams);
        loadingView.setVisibility(View.GONE);

        // The bind-only header is 314 wide, which matches the button and privacy widths set in the
        // builder. It is centred horizontally at a top margin of 25.
        TextView bindHead = new TextView(context);
        RelativeLayout.LayoutParams bindHeadParams = new RelativeLayout.LayoutParams((ViewUtils.dip2px(context, 314)), RelativeLayout.LayoutParams.WRAP_CONTENT);
        bindHeadParams.setMargins(0, ViewUtils.dip2px(context, 25), 0, 0);
        bindHeadParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bindHead.setLayoutParams(bindHeadParams);
        bindHead.setTextColor(0xFF999999);
        bindHead.setText(R.string.sy_text_binding_tips);

        TextView myPhone = new TextView(context);
        RelativeLayout.LayoutParams myPhoneParams = new RelativeLayout.LayoutParams(ViewUtils.dip2px(context, 72), RelativeLayout.LayoutParams.WRAP_CONTENT);
        myPhoneParams.setMargins(0, ViewUtils.dip2px(context, 96), 0, 0);
        myPhoneParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        myPhone.setLayoutParams(myPhoneParams);
        myPhone.setTextColor(Color.DKGRAY);
        myPhone.setTextSize(12);
        myPhone.setText(R.string.sy_text_valid_my_phone);
        //自定义布局
        RelativeLayout otherRegisterLayout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.shanyan_other_layout, null);
        RelativeLayout.LayoutParams otherRegisterLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A margin of 275 puts the row 40 below the button's lower edge (191 + 44 = 235), the same
        // gap the register screen keeps (282 − 242).
        otherRegisterLP.setMargins(0, ViewUtils.dip2px(context, 275), 0, 0);
        otherRegisterLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherRegisterLayout.setLayoutParams(otherRegisterLP);
        LinearLayout llOther = otherRegisterLayout.findViewById(R.id.ll_other);
        TextView tvOther = otherRegisterLayout.findViewById(R.id.tv_other);
        tvOther.setText(R.string.sy_text_other_binding);
        llOther.setOnClickListener(listener);

        // As in the register build, this replaces the shared prompt, so whichever of the three
        // builds ran last owns agreementDialog.
        agreementDialog = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.shanyan_dialog_agreement_tips, null);
        final RelativeLayout dialog = agreementDialog;
        //创建dialog
        RelativeLayout.LayoutParams agreementLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        agreementDialog.setLayoutParams(agreementLP);
        //不同意、退出
        agreementDialog.findViewById(R.id.sy_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (privacyListener != null) {
                    privacyListener.onLeftClick();
                }
                OneKeyLoginManager.getInstance().setCheckBoxValue(false);
                dialog.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //同意
        agreementDialog.findViewById(R.id.sy_btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (privacyListener != null) {
                    privacyListener.onRightClick();
                }
                // The order matches the register prompt: the checkbox is set to true before
                // performLoginClick is called.
                OneKeyLoginManager.getInstance().setCheckBoxValue(true);
                OneKeyLoginManager.getInstance().performLoginClick();
                dialog.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The prompt text does not depend on the bind flow; all three builds use the same app-name
        // choice and policy title.
        setAgreementText(context, agreementDialog, privacyListener);
        Drawable back = context.getResources().getDrawable(R.drawable.icon_back_black);
        Drawable loginBtn = context.getResources().getDrawable(R.drawable.selector_button_orange_corner45);
        Drawable unCheckImg = context.getResources().getDrawable(R.drawable.icon_unchecked);
        Drawable checkedImg = context.getResources().getDrawable(R.drawable.icon_checked);

        // The logo is hidden, so unlike the register and login builds, this build loads and sets
        // no logo drawable.
        return new ShanYanUIConfig.Builder()
                .setActivityTranslateAnim("activity_right_in", "activity_right_out")
                //设置导航栏背景颜色
                .setNavColor(Color.parseColor("#ffffff"))
                .setNavText("绑定手机")                           //设置导航栏标题
                .setNavTextColor(0xFF222222)                 //设置导航栏标题文字颜色
                .setNavTextSize(18)                          //设置导航栏标题文字大小
                .setNavTextBold(true)                        //设置导航栏标题是否加粗
                .setNavReturnImgPath(back)                   //设置导航栏返回按钮的图标
                .setNavReturnBtnWidth(24)                    //设置返回图标的宽度单位dp
                .setNavReturnBtnHeight(24)                   //设置返回图标的高度
                .setNavReturnBtnOffsetX(10)                  //设置返回图标的偏移x轴,单位dp
                .setLogoHidden(true)                        //设置隐藏logo
                .setNumberColor(Color.DKGRAY)                //设置手机号码字体颜色
                .setNumberBold(true)                         //设置手机号码是否加粗
                .setNumFieldOffsetY(123)                     //设置手机号码相对导航栏的偏移y轴
                .setNumberSize(20)                           //设置手机号码字体大小
                .setSloganTextColor(Color.DKGRAY)            //设置slogan(认证服务提供)文字的颜色。
                .setSloganOffsetY(154)                       //设置slogan(认证服务提供)相对导航栏的偏移y轴
                .setSloganTextSize(12)                       //设置slogan(认证服务提供)字体大小
                .setSloganHidden(false)                      //设置是否隐藏slogan
                .setLogBtnText("绑定此号码")                      //设置按钮上文字
                .setLogBtnTextColor(0xffffffff)              //设置按钮上文字颜色
                .setLogBtnImgPath(loginBtn)                  //设置登陆按钮图片
                .setLogBtnOffsetY(191)                       //设置按钮相对导航栏的偏移y轴
                .setLogBtnTextSize(17)                       //设置按钮上文字大小单位sp
                .setLogBtnWidth(314)                         //设置按钮图片宽度
                .setLogBtnHeight(44)                         //设置按钮图片高度
                .setLogBtnTextBold(true)                     //设置按钮上文字是否加粗
                .setPrivacyText("我已详细阅读并同意", "与", "", "", "")//设置协议栏文字
                .setAppPrivacyOne(appPrivacyOneName, appPrivacyOneUrl)  //设置协议一名称 与 url
                .setPrivacySmhHidden(false)                  //设置是否隐藏书名号
                .setAppPrivacyColor(0xFF999999, 0xFF3D89F9) //设置协议文字颜色
                .setPrivacyWidth(314)                        //设置协议栏宽度
                .setPrivacyOffsetX(0)                        //设置协议栏X轴偏移
                .setPrivacyGravityHorizontalCenter(true)    //设置协议栏是否居中显示
                .setPrivacyOffsetGravityLeft(true)            //设置协议条款是否居左呈现
                .setPrivacyOffsetY(340)                      //设置协议栏相对导航栏的偏移y轴
                .setUncheckedImgPath(unCheckImg)             //设置勾选框未选中图片
                .setCheckedImgPath(checkedImg)               //设置勾选框选中图片
                .setCheckBoxHidden(false)                    //设置显示勾选框
                .setcheckBoxOffsetXY(0, 0)                   //设置勾选框偏移
                .setPrivacyState(false)                      //设置条款默认未选中
                .setPrivacyCustomToastText("请先勾选同意隐私政策~") //设置自定义协议toast提示文案
                .setCheckBoxTipDisable(true)                 //自定义SDK本身协议的toast提示关闭

                .addCustomPrivacyAlertView(agreementDialog)  //设置自定义协议提示弹窗
                .setLoadingView(loadingView)                //设置加载框

                .addCustomView(bindHead, true, false, null) //添加自定义View
                .addCustomView(myPhone, true, false, null) //添加自定义View

                .addCustomView(otherRegisterLayout, true, false, null)//添加自定义View
                .build();
    }

    /**
     * 登录
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public static ShanYanUIConfig buildLoginConfig(Context context, View.OnClickListener listener
            , final PrivacyListener privacyListener) {
        // In the login variant a taller logo (131 high at offset 27) pushes everything down:
        // caption margin 168, number field 194, slogan 225, button 262 ending at 306, alternative
        // row 346 and privacy bar 411.
        RelativeLayout loadingView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.shanyan_loading_layout, null);
        RelativeLayout.LayoutParams loadingLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        loadingView.setLayoutParams(loadingLayoutParams);
        loadingView.setVisibility(View.GONE);

        TextView myPhone = new TextView(context);
        RelativeLayout.LayoutParams myPhoneParams = new RelativeLayout.LayoutParams(ViewUtils.dip2px(context, 72), RelativeLayout.LayoutParams.WRAP_CONTENT);
        myPhoneParams.setMargins(0, ViewUtils.dip2px(context, 168), 0, 0);
        myPhoneParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        myPhone.setLayoutParams(myPhoneParams);
        myPhone.setTextColor(Color.DKGRAY);
        myPhone.setTextSize(12);
        myPhone.setText(R.string.sy_text_valid_my_phone);
        //自定义布局
        RelativeLayout otherLoginLayout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.shanyan_other_layout, null);
        RelativeLayout.LayoutParams otherLoginLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A margin of 346 keeps the same 40 gap below the button as the other two builds: 262 + 44
        // = 306, and 306 + 40 = 346.
        otherLoginLP.setMargins(0, ViewUtils.dip2px(context, 346), 0, 0);
        otherLoginLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherLoginLayout.setLayoutParams(otherLoginLP);
        LinearLayout llOther = otherLoginLayout.findViewById(R.id.ll_other);
        TextView tvOther = otherLoginLayout.findViewById(R.id.tv_other);
        tvOther.setText(R.string.sy_text_other_login);
        llOther.setOnClickListener(listener);

        agreementDialog = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.shanyan_dialog_agreement_tips, null);
        final RelativeLayout dialog = agreementDialog;
        //创建dialog
        RelativeLayout.LayoutParams agreementLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        agreementDialog.setLayoutParams(agreementLP);
        //不同意、退出
        agreementDialog.findViewById(R.id.sy_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (privacyListener != null) {
                    privacyListener.onLeftClick();
                }
                OneKeyLoginManager.getInstance().setCheckBoxValue(false);
                dialog.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //同意
        agreementDialog.findViewById(R.id.sy_btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (privacyListener != null) {
                    privacyListener.onRightClick();
                }
                OneKeyLoginManager.getInstance().setCheckBoxValue(true);
                OneKeyLoginManager.getInstance().performLoginClick();
                dialog.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        setAgreementText(context, agreementDialog, privacyListener);
        Drawable back = context.getResources().getDrawable(R.drawable.icon_back_black);
        Drawable logo = null;
        // The logo depends on the main application id. Only an exact match with this literal picks
        // the alternative artwork. Any other id, including null, falls to the default logo,
        // because equals is called on the literal.
        if ("com.alveza.kkyd".equals(BaseApplication.getMainApplicationId())) {
            logo = context.getResources().getDrawable(R.drawable.pic_kk_login_logo);
        } else {
            logo = context.getResources().getDrawable(R.drawable.pic_login_logo);
        }
        Drawable loginBtn = context.getResources().getDrawable(R.drawable.selector_button_orange_corner45);
        Drawable unCheckImg = context.getResources().getDrawable(R.drawable.icon_unchecked);
        Drawable checkedImg = context.getResources().getDrawable(R.drawable.icon_checked);

        // This is the same chain as the other builds apart from the title, offsets, logo size and
        // a shorter custom toast text. The privacy name and URL again come from the static fields
        // as they stand when this runs.
        return new ShanYanUIConfig.Builder()
                .setActivityTranslateAnim("activity_right_in", "activity_right_out")
                //设置导航栏背景颜色
                .setNavColor(Color.parseColor("#ffffff"))
                .setNavText("手机号登录")                           //设置导航栏标题
                .setNavTextColor(0xFF222222)                 //设置导航栏标题文字颜色
                .setNavTextSize(18)                          //设置导航栏标题文字大小
                .setNavTextBold(true)                        //设置导航栏标题是否加粗
                .setNavReturnImgPath(back)                   //设置导航栏返回按钮的图标
                .setNavReturnBtnWidth(24)                    //设置返回图标的宽度单位dp
                .setNavReturnBtnHeight(24)                   //设置返回图标的高度
                .setNavReturnBtnOffsetX(10)                  //设置返回图标的偏移x轴,单位dp
                .setLogoImgPath(logo)                        //设置logo图片
                .setLogoWidth(375)                           //设置logo图片宽度，单位dp
                .setLogoHeight(131)                          //设置logo图片高度，单位dp
                .setLogoOffsetY(27)                          //设置logo相对导航栏的偏移y轴
                .setLogoHidden(false)                        //设置是否隐藏logo
                .setNumberColor(Color.DKGRAY)                //设置手机号码字体颜色
                .setNumberBold(true)                         //设置手机号码是否加粗
                .setNumFieldOffsetY(194)                     //设置手机号码相对导航栏的偏移y轴
                .setNumberSize(20)                           //设置手机号码字体大小
                .setSloganTextColor(Color.DKGRAY)            //设置slogan(认证服务提供)文字的颜色。
                .setSloganOffsetY(225)                       //设置slogan(认证服务提供)相对导航栏的偏移y轴
                .setSloganTextSize(12)                       //设置slogan(认证服务提供)字体大小
                .setSloganHidden(false)                      //设置是否隐藏slogan
                .setLogBtnText("使用此号码登录")                 //设置按钮上文字
                .setLogBtnTextColor(0xffffffff)              //设置按钮上文字颜色
                .setLogBtnImgPath(loginBtn)                  //设置登陆按钮图片
                .setLogBtnOffsetY(262)                       //设置按钮相对导航栏的偏移y轴
                .setLogBtnTextSize(17)                       //设置按钮上文字大小单位sp
                .setLogBtnWidth(314)                         //设置按钮图片宽度
                .setLogBtnHeight(44)                         //设置按钮图片高度
                .setLogBtnTextBold(true)                     //设置按钮上文字是否加粗
                .setPrivacyText("我已详细阅读并同意", "与", "", "", "")//设置协议栏文字
                .setAppPrivacyOne(appPrivacyOneName, appPrivacyOneUrl)  //设置协议一名称 与 url
                .setPrivacySmhHidden(false)                  //设置是否隐藏书名号
                .setAppPrivacyColor(0xFF999999, 0xFF3D89F9) //设置协议文字颜色
                .setPrivacyWidth(314)                        //设置协议栏宽度
                .setPrivacyOffsetX(0)                        //设置协议栏X轴偏移
                .setPrivacyGravityHorizontalCenter(true)    //设置协议栏是否居中显示
                .setPrivacyOffsetGravityLeft(true)            //设置协议条款是否居左呈现
                .setPrivacyOffsetY(411)                      //设置协议栏相对导航栏的偏移y轴
                .setUncheckedImgPath(unCheckImg)             //设置勾选框未选中图片
                .setCheckedImgPath(checkedImg)               //设置勾选框选中图片
                .setCheckBoxHidden(false)                    //设置显示勾选框
                .setcheckBoxOffsetXY(0, 0)                   //设置勾选框偏移
                .setPrivacyState(false)                      //设置条款默认未选中
                .setPrivacyCustomToastText("请先同意隐私政策~") //设置自定义协议toast提示文案
                .setCheckBoxTipDisable(true)                 //自定义SDK本身协议的toast提示关闭

                .addCustomPrivacyAlertView(agreementDialog)  //设置自定义协议提示弹窗
                .setLoadingView(loadingView)                //设置加载框

                .addCustomView(myPhone, true, false, null) //添加自定义View

                .addCustomView(otherLoginLayout, true, false, null)//添加自定义View
                .build();
    }

    /**
     * Builds the prompt body from a string resource and turns the bracketed policy title inside it
     * into a clickable span that reports the title to privacyListener. A null prompt returns early
     * with no text set.
     */
    private static void setAgreementText(Context context, RelativeLayout agreementDialog, final PrivacyListener privacyListener) {
        if (agreementDialog == null){
            return;
        }
        TextView tvContent = agreementDialog.findViewById(R.id.sy_tv_content);
        SpannableStringBuilder SpannableStringBuilder = new SpannableStringBuilder();
        String appName;
        // This is the same application-id check as in buildLoginConfig, so the prompt's app name
        // and the login logo switch together.
        if ("com.alveza.kkyd".equals(BaseApplication.getMainApplicationId())) {
            appName = context.getResources().getString(R.string.sy_app_kk_name);
        } else {
            appName = context.getResources().getString(R.string.sy_app_xrk_name);
        }
        // The title is built here and searched for in the formatted text below, so it can be
        // linked only if the resource actually prints the second format argument. With a
        // two-character app name the title is 13 characters long: one opening bracket, two for the
        // name, nine for the fixed words and one closing bracket.
        final String secretAgreementStr = "《" + appName + "法律说明与隐私政策》";
        // String.format takes the arguments in order: app name, bracketed title, then app name
        // again. A template with fewer specifiers ignores the extra arguments, and one that leaves
        // out the title leaves nothing to link.
        String content = String.format(context.getResources().getString(R.string.sy_secret_agreement_content)
                , appName, secretAgreementStr, appName);
        // indexOf returns the first occurrence, or -1 when the title is absent, and the span is
        // added further down only for a positive result. For example, a 13-character title found
        // at index 10 gives a span over [10, 23).
        int secretAgreementStrIndex = content.indexOf(secretAgreementStr);
        SpannableStringBuilder.append(content);

        // The span's onClick passes the bracketed title, not a URL, to onPrivacyClick, so the
        // listener decides from that string what to open.
        ClickableSpan secretAgreementClickableSpan = new ClickableSpan() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View widget) {
                if (privacyListener != null) {
                    privacyListener.onPrivacyClick(secretAgreementStr);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            // Because this override does not call super, the span draws only what is set here: the
            // fixed blue color and no underline, instead of the TextView's link color and default
            // underline.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#2182db"));
                ds.setUnderlineText(false);
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the title outside the
        // span.
        if (secretAgreementStrIndex > 0) {
            SpannableStringBuilder.setSpan(secretAgreementClickableSpan
                    , secretAgreementStrIndex, secretAgreementStrIndex + secretAgreementStr.length()
                    , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A ClickableSpan receives touches only when its TextView uses LinkMovementMethod. Without
        // this line the title would be colored but would not respond to clicks.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(SpannableStringBuilder);
    }

    /**
     * Stores the name and URL that the next build*Config call reads. Builds read the fields when
     * they run, so calling this afterwards does not change a config already built. Arguments, null
     * included, are stored as given.
     */
    public static void setAppPrivacyOne2(String appName, String appUrl) {
        appPrivacyOneName = appName;
        appPrivacyOneUrl = appUrl;
    }

    /**
     * The caller implements this to hear about prompt and policy clicks. onLeftClick and
     * onRightClick fire from the prompt's two buttons before the checkbox value changes.
     * onPrivacyClick receives the whole bracketed title with the app name inside, not a URL.
     */
    public interface PrivacyListener {
        /**
         * 隐私政策点击事件
         *
         * @param policyName 被点击的协议名称
         */
        void onPrivacyClick(String policyName);

        /**
         * 弹窗左边点击事件
         */
        void onLeftClick();

        /**
         * 弹窗右边点击事件
         */
        void onRightClick();
    }

}
