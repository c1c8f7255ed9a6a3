/*
 * Runs the pay-and-post flow for a question: it shows the reward, lets the user pick a payment
 * channel, and on "pay now" sends the question to the server on a background thread. The data
 * comes from the intent extras read in initial. A bolts continuation on the UI thread either
 * toasts a failure or hands the returned pay URL to the payment manager for the chosen channel.
 * The payment outcome comes back later as a PayReturnEvent, which leads to success, cancel or
 * error handling. Between the tap and the continuation, the pay button stays disabled and a
 * loading indicator is shown.
 */
package com.alveza.sixapp.learn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.pay.XrkPayManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.PayReturnEvent;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.entity.PhotoInfo;
import com.alveza.sixapp.learn.bean.dto.QuestionCreateDTO;
import com.alveza.sixapp.learn.event.ViewDealEvent;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayConfirmActivity extends ToolBarCommonActivity {
    /**
     * Channel ids, held in payType and passed as the type both to the server request and to
     * startPay, which picks the channel from them.
     */
    public static final int TYPE_ALIPAY  = 1;
    public static final int TYPE_WECHAT  = 2;

    /**
     * Shown in the order-failed toast when starting a payment throws.
     */
    public static final int ERROR_CODE_ORDER_FAILED = 3;

    private RadioButton alipayRadio;
    private RadioButton wechatRadio;
    private TextView    payNowView;

    /**
     * Defaults to Alipay in initial, changes on radio or label clicks, and is read only when the
     * pay button is tapped.
     */
    private int     payType;
    private String  content;
    private float   reward;
    private int     questionType;
    private String  contextText;
    private ArrayList<PhotoInfo> photos;
    private TextView    rewardText;
    /**
     * Kept from the intent; when it is null, initial finishes before any field below is filled.
     */
    private Bundle      extras;

    /**
     * Any payType other than Alipay or WeChat does nothing. On Alipay, any exception hides the
     * loading indicator and toasts order failed with code 3. On WeChat, only an encoding failure is caught; it hides loading and
     * toasts order failed with code 3.
     */
    private void startPay(final String payUrl, int payType) {
        if (payType == TYPE_ALIPAY) {
            try {
                XrkPayManager.getInstance().payAlipayUrl(PayConfirmActivity.this, payUrl);
            } catch (Exception e) {
                ToastUtil.dismissLoading();
                ToastUtils.toastMessage(PayConfirmActivity.this, String.format(Locale.CHINA, "下单失败[code=%d]", ERROR_CODE_ORDER_FAILED));
            }
        } else if (payType == TYPE_WECHAT) {
            try {
                XrkPayManager.getInstance().payWxUrl(PayConfirmActivity.this, payUrl);
            } catch (UnsupportedEncodingException e) {
                ToastUtil.dismissLoading();
                ToastUtils.toastMessage(PayConfirmActivity.this, String.format(Locale.CHINA, "下单失败[code=%d]", ERROR_CODE_ORDER_FAILED));
            }
        }
    }

    private void showPayError(String message) {
        // A message that StringUtils.isEmpty reports empty is replaced by a generic failure text,
        // so the toast is never blank.
        ToastUtils.toastMessageMiddle(PayConfirmActivity.this, StringUtils.isEmpty(message) ? "支付失败" : message);
    }

    /**
     * Must run after findViews, since the radio and pay fields it dereferences are only assigned
     * there; onClick then dispatches every one of these views by id.
     */
    private void bindClickListeners() {
        findViewById(R.id.tv_alipay).setOnClickListener(this);
        findViewById(R.id.tv_wechat).setOnClickListener(this);
        findViewById(R.id.tv_pay_rule).setOnClickListener(this);
        alipayRadio.setOnClickListener(this);
        wechatRadio.setOnClickListener(this);
        payNowView.setOnClickListener(this);
    }

    private void findViews() {
        rewardText = (TextView) findViewById(R.id.tv_reward);
        alipayRadio = (RadioButton) findViewById(R.id.rb_alipay);
        wechatRadio = (RadioButton) findViewById(R.id.rb_wechat);
        payNowView = (TextView) findViewById(R.id.tv_pay_now);

        //微信未安装的话 不显示微信支付选项
        if (!XrkPayManager.getInstance().isWxInstalled(PayConfirmActivity.this)) {
            findViewById(R.id.tv_wechat).setVisibility(View.GONE);
            findViewById(R.id.rb_wechat).setVisibility(View.GONE);
            findViewById(R.id.v_divider).setVisibility(View.GONE);
        }
    }

    private void showPayCancelled() {
        ToastUtils.toastMessage(PayConfirmActivity.this, "支付取消");
    }

    /**
     * Reached only from onPayReturnEvent with result code 0; finish runs after navigation so the
     * user cannot return to this screen.
     */
    private void onPaySuccess() {
        ToastUtils.toastMessageMiddle(PayConfirmActivity.this, R.string.send_question_success);
        EventBus.getDefault().post(new ViewDealEvent(2, "PayConfirmActivity"));
        EventBus.getDefault().post(new ViewDealEvent(1, contextText));

        Router.forUrl(PayConfirmActivity.this, RouterConstants.buildUri("learn/question/paySuccess"))
                .navigate();

        finish();
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_pay_confitm);
        setTitle(R.string.pay_confirm);
    }

    @Override
    protected void initial() {
        // This order matters: bindClickListeners needs the views that findViews assigns.
        findViews();
        bindClickListeners();

        extras = getIntent().getExtras();
        // Views and listeners are already set up at this point, but with no extras there is
        // nothing to pay for, so the screen closes before any field is read.
        if (null == extras) {
            finish();
            return ;
        }
        // Missing keys fall back to Bundle defaults: 0 for the int and float, null for the strings
        // and photos.
        questionType = extras.getInt("type");
        content = extras.getString("content");
        reward = extras.getFloat("reward");
        contextText = extras.getString("context");
        photos = (ArrayList) extras.getSerializable("photos");

        // Float concatenation keeps one decimal: a reward of 10 shows as "10.0元", and 9.9 shows as
        // "9.9元".
        rewardText.setText("" + reward + "元");

        // The radio state and payType are set together so that an immediate tap on pay uses
        // Alipay.
        alipayRadio.setChecked(true);
        payType = TYPE_ALIPAY;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The radio and its label share a case, so tapping either one selects the same
            // channel.
            case R.id.rb_alipay:
            case R.id.tv_alipay:{
                alipayRadio.setChecked(true);
                payType = TYPE_ALIPAY;
            }
            break;
            case R.id.rb_wechat:
            case R.id.tv_wechat:{
                wechatRadio.setChecked(true);
                payType = TYPE_WECHAT;
            }
            break;
            case R.id.tv_pay_now:{
                // Disabling blocks repeat submissions while the request runs; the continuation in
                // sendQuestion re-enables it.
                payNowView.setEnabled(false);
                ToastUtil.showLoading(PayConfirmActivity.this, "发送中...");
                sendQuestion(payType, content, reward, questionType, photos);
            }
            break;
            case R.id.tv_pay_rule: {
                Router.forUrl(PayConfirmActivity.this, "https://app.example/activity/html/m2017AguRewardMsg/html/explain.html").navigate();
            }
            break;
            default:break;
        }
        // Runs after the switch for every click, including ids that fall to default.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayReturnEvent(PayReturnEvent event){
        if (event != null){
            int resultCode = event.payResultCode;
            if (resultCode == 0){
                //成功
                onPaySuccess();
            } else if (resultCode == -2){
                //取消
                showPayCancelled();

            } else if (resultCode == -1){
                //失败
                showPayError(event.message);
            }
        }
    }

    /**
     * type is the payment channel; it goes to the server and is reused by startPay once a pay URL
     * comes back.
     */
    private void sendQuestion(final int type, final String content, final float price,
                              final int questionType, final List<PhotoInfo> photos){
        Task.callInBackground(new Callable<QuestionCreateDTO>() {
            @Override
            public QuestionCreateDTO call() throws Exception {
                // Runs on a bolts background thread; any exception thrown here makes the task
                // faulted and reaches the continuation's error branch.
                return ServiceManager.fetchService(LearnStore.class)
                        .sendQuestionCreate(type,content,price,questionType,null,null,photos);
            }
        }).continueWith(new Continuation<QuestionCreateDTO, Void>() {
            @Override
            public Void then(Task<QuestionCreateDTO> task) throws Exception {
                // When the activity is closing, the callback returns without touching views or
                // showing toasts.
                if (isFinishing()) {
                    return null;
                }

                // This runs before any branch, so every outcome restores the button and hides
                // loading, including the path that goes on to startPay.
                payNowView.setEnabled(true);
                ToastUtil.dismissLoading();
                // The error message is compared with three fixed code strings, each with its own
                // toast and an early return; a null error, a null message or any other code falls
                // through to the generic failure toast.
                if (task.isFaulted()){
                    if (task.getError() != null && task.getError().getMessage() != null) {
                        if (task.getError().getMessage().equals("420630001")) {
                            ToastUtils.toastMessage(PayConfirmActivity.this, R.string.can_not_send_question);
                            return null;
                        } else if (task.getError().getMessage().equals("42060005")) {
                            //图片过大
                            ToastUtils.toastMessage(PayConfirmActivity.this, R.string.picture_too_big);
                            return null;
                        } else if (task.getError().getMessage().equals("420630002")) {
                            ToastUtils.toastMessage(PayConfirmActivity.this, R.string.no_metions_permission);
                            return null;
                        }
                    }
                    ToastUtils.toastMessageMiddle(PayConfirmActivity.this, R.string.send_question_fail);
                } else if (task.isCompleted()){
                    QuestionCreateDTO restInfo = task.getResult();

                    // Payment starts only when all of these hold: retCode begins with "2" (for
                    // example "200"), data is present and payUrl is non-empty. A retCode of "400"
                    // or an empty payUrl gives the failure toast instead.
                    if (restInfo != null && restInfo.retCode != null && restInfo.retCode.startsWith("2")
                            && restInfo.data != null && StringUtils.isNotEmpty(restInfo.data.payUrl)) {
                        startPay(restInfo.data.payUrl, type);
                        return null;
                    }

                    ToastUtils.toastMessageMiddle(PayConfirmActivity.this, R.string.send_question_fail);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
