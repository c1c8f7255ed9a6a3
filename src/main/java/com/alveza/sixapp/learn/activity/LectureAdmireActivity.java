/*
 * Screen for tipping a lecturer. It reads a Course from the intent and shows its lecturer. Either
 * a preset amount button or a typed amount opens a RewardDialog, in which the user picks a pay
 * type. submitReward then asks LearnStore on a background thread for a pay URL and hands it to
 * Alipay or WeChat through XrkPayManager. The result comes back as a PayReturnEvent: on success
 * the app opens the reward rank list and closes this screen. The typed amount is held between 1
 * and 200 with at most two decimals as the user types.
 */
package com.alveza.sixapp.learn.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.pay.PayPlatformUtils;
import com.alveza.pay.XrkPayManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.PayReturnEvent;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.learn.bean.Course;
import com.alveza.sixapp.learn.bean.Lecture;
import com.alveza.sixapp.learn.bean.dto.LectureRewardPayDTO;
import com.alveza.sixapp.learn.dialog.RewardDialog;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.ToastUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 赞赏主播页面
 */
public class LectureAdmireActivity extends ToolBarCommonActivity {

    public static final int TYPE_OPTION_ONE = 1;
    public static final int TYPE_OPTION_TWO = 2;
    public static final int TYPE_OPTION_THREE = 3;
    /**
     * Pay types passed back from RewardDialog; startPayment maps one to Alipay and two to WeChat,
     * and ignores any other value.
     */
    public static final int PAY_TYPE_ONE = 1;
    public static final int PAY_TYPE_TWO = 2;

    private FrescoImageView avatarImage;  // 主播头像
    private TextView lecturerName;     // 主播姓名
    private TextView lecturerBrief;    // 主播描述
    private ImageView vipIcon;  // 会员标识
    private TextView payButton088;             // 按钮0.88元
    private TextView payButton188;             // 按钮1.88元
    private TextView payButton388;             // 按钮3.88元
    private TextView payButton688;             // 按钮6.88元
    private TextView payButton888;             // 按钮8.88元
    private TextView payButton1888;            // 按钮18.88元
    private TextView confirmButton;                 // 按钮，完成
    private EditText  amountInput; // 输入金额
    private Lecture lecture;
    private RewardDialog rewardDialog;
    private String courseId;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_lecture_admire);
        setTitle("赞赏主播");

        avatarImage = (FrescoImageView) findViewById(R.id.img_avatar_small);
        lecturerName = (TextView) findViewById(R.id.tv_lecturer_name);
        lecturerBrief = (TextView) findViewById(R.id.tv_lecturer_brief);
        vipIcon = (ImageView) findViewById(R.id.img_isvip);
        findViewById(R.id.tv_to_column).setVisibility(View.GONE);

        payButton088 = (TextView) findViewById(R.id.tv_pay_088);
        payButton188 = (TextView) findViewById(R.id.tv_pay_188);
        payButton388 = (TextView) findViewById(R.id.tv_pay_388);
        payButton688 = (TextView) findViewById(R.id.tv_pay_688);
        payButton888 = (TextView) findViewById(R.id.tv_pay_888);
        payButton1888 = (TextView) findViewById(R.id.tv_pay_1888);
        amountInput = (EditText) findViewById(R.id.et_sum);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);

        payButton088.setOnClickListener(this);
        payButton188.setOnClickListener(this);
        payButton388.setOnClickListener(this);
        payButton688.setOnClickListener(this);
        payButton888.setOnClickListener(this);
        payButton1888.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        amountInput.addTextChangedListener(new TextWatcher() {
            // Set just before this watcher calls setText, which fires afterTextChanged again; the
            // nested call sees the flag, clears it and skips validation, so the corrected text is
            // not checked a second time.
            boolean isEditing;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs before any early return, so the confirm button also tracks the text after a
                // correction, and is disabled once the field is cleared.
                confirmButton.setEnabled(StringUtils.isNotEmpty(s.toString()));
                if (isEditing || s.length() == 0) {
                    isEditing = false;
                    return;
                }
                String temp = s.toString();
                // Any leading "0" or "." means an amount below 1, so "0.5" or ".8" clears the
                // field; the resulting empty text then hits the length check above.
                if (temp.startsWith(".") || temp.startsWith("0")) {
                    isEditing = true;
                    amountInput.setText("");
                    amountInput.setSelection("".length());
                    ToastUtils.toastMessage(LectureAdmireActivity.this, "最小打赏金额不得小于1元～");
                    return;
                }
                double num = Double.parseDouble(temp);
                // Caps the amount: typing "250" replaces the text with "200" and puts the cursor
                // at its end.
                if (num > 200) {
                    isEditing = true;
                    amountInput.setText("200");
                    amountInput.setSelection("200".length());
                    ToastUtils.toastMessage(LectureAdmireActivity.this, "最大打赏金额不得大于200元～");
                    return;
                }
                int posDot = temp.indexOf(".");
                // Keeps at most two digits after the dot: for "12.345", posDot is 2 and 2 < 6 - 3,
                // so the text is cut to "12.34"; "12.34" itself gives 2 < 2, which is false, and
                // stays as it is.
                if (posDot >= 0 && posDot < temp.length() - 3) {
                    isEditing = true;
                    temp = temp.substring(0, temp.indexOf(".") + 3);
                    amountInput.setText(temp);
                    amountInput.setSelection(temp.length());
                }
            }
        });
    }

    @Override
    protected void initial() {
        // The screen works only when the intent extra "course" is a Course with a lecture; in
        // every other case it closes at once.
        Serializable course = getIntent().getSerializableExtra("course");
        if (course instanceof Course) {
            this.lecture = ((Course) course).lecture;
            if (lecture == null) {
                this.finish();
                return;
            }

            this.courseId = ((Course) course).id;
            showLecture(this.lecture);

        }else{
            this.finish();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_pay_088:
            case R.id.tv_pay_188:
            case R.id.tv_pay_388:
            case R.id.tv_pay_688:
            case R.id.tv_pay_888:
            case R.id.tv_pay_1888: {
                // Preset buttons carry their amount as a String tag, for example a tag "1.88"
                // opens the dialog with 1.88f; a missing or non-String tag does nothing.
                Object courseType = v.getTag();
                if (courseType instanceof String) {
                    showRewardDialog(Float.parseFloat((String) courseType));
                }
                break;
            }
            case R.id.tv_confirm: {
                // The typed text has already passed the watcher's limits, so it is an amount from
                // 1 to 200 with at most two decimals.
                String amount = amountInput.getText().toString();
                if (!StringUtils.isEmpty(amount)) {
                    showRewardDialog(Float.parseFloat(amount));
                } else {
                    ToastUtils.toastMessage(this, "请输入打赏金额");
                }
            }
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showRewardDialog(float reward){
        // The dialog is built once and reused, so its listener always submits for this screen's
        // lecture and courseId; each call only updates the amount and whether the WeChat option is
        // shown.
        if(rewardDialog == null){
            rewardDialog = new RewardDialog(this, new RewardDialog.OnRewardTypeSelectListener() {
                @Override
                public void onRewardTypeSelect(int type, float reward) {
                    ToastUtil.showLoading(LectureAdmireActivity.this);
                    submitReward(lecture.id, courseId, reward, type);
                }
            });
        }
        rewardDialog.show();
        rewardDialog.setRewardAmount(reward);
        // The WeChat choice is offered only when PayPlatformUtils reports WeChat pay as ready.
        rewardDialog.setWechatVisible(PayPlatformUtils.isWxPayReady(this));
    }

    /**
     * The loading indicator shown by the dialog listener is dismissed here on every failure path;
     * on success it stays up while the pay app opens and is cleared in onPause.
     */
    private void submitReward(final String lectureId, final String courseId, final float reward, final int type){
        Task.callInBackground(new Callable<LectureRewardPayDTO>() {
            @Override
            public LectureRewardPayDTO call() throws Exception {
                LearnStore learnStore = ServiceManager.getService(LearnStore.class);
                // Runs on a Bolts background thread, so the blocking store call stays off the UI
                // thread.
                return learnStore.postRewardPayMsg(lectureId, courseId, reward, type);
            }
        }).continueWith(new Continuation<LectureRewardPayDTO, Void>() {
            @Override
            public Void then(Task<LectureRewardPayDTO> task) throws Exception {
                // Guard for a screen whose views were never bound; the continuation then does
                // nothing.
                if(lecturerName == null){
                    return null;
                }
                LectureRewardPayDTO result = task.getResult();
                // A faulted task, a null result or a result with no data or an empty payUrl all
                // end in the same retry toast.
                if(task.isFaulted()  || result == null){
                    ToastUtils.toastMessage(LectureAdmireActivity.this, "发起赞赏失败，请重试");
                    ToastUtil.dismissLoading();
                    return null;
                }
                if(result.data != null && !StringUtils.isEmpty(result.data.payUrl)){
                    if(rewardDialog != null) rewardDialog.dismiss();
                    startPayment(result.data.payUrl, type);
                }else{
                    ToastUtils.toastMessage(LectureAdmireActivity.this, "发起赞赏失败，请重试");
                    ToastUtil.dismissLoading();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    public void showLecture(Lecture lecture) {
        if(lecture == null){
            this.finish();
            return;
        }
        // Empty name or brief is shown as blank text, and the VIP badge appears only when isVip
        // equals 1.
        avatarImage.loadImage(lecture.headImgUrl, R.drawable.pic_teacherface_default);
        lecturerName.setText(StringUtils.isEmpty(lecture.name) ? "": lecture.name);
        lecturerBrief.setText(StringUtils.isEmpty(lecture.brief) ? "": lecture.brief);
        vipIcon.setVisibility((lecture.isVip == 1) ? View.VISIBLE : View.GONE);
    }

    private void startPayment(String payUrl, int payType) {
        if (payType == PAY_TYPE_ONE) {
            try {
                // Any exception from the Alipay call only hides the loading indicator, with no
                // message.
                XrkPayManager.getInstance().payAlipayUrl(this, payUrl);
            } catch (Exception e) {
                ToastUtil.dismissLoading();
            }
        } else if (payType == PAY_TYPE_TWO) {
            try {
                XrkPayManager.getInstance().payWxUrl(this, payUrl);
            } catch (UnsupportedEncodingException e) {
                ToastUtil.dismissLoading();
                // A WeChat encoding failure hides the loading indicator and shows an order failure
                // toast with code 3.
                ToastUtils.toastMessage(this, String.format(Locale.CHINA, "下单失败[code=%d]", 3));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the loading indicator whenever the screen loses focus, for example when a payment
        // app comes to the front.
        ToastUtil.dismissLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayReturnEvent(PayReturnEvent payReturnEvent) {
        if(payReturnEvent != null){
            if(payReturnEvent.payResultCode== 0){//支付成功
                onPaySuccess();
            }else if (payReturnEvent.payResultCode== -2){//取消支付
                onPayCancel();
            }else if(payReturnEvent.payResultCode== -1){//支付失败
                onPayFailed();
            }
        }
    }

    private void onPaySuccess(){
        ToastUtils.toastMessage(this, "支付成功");
        // Passes the lecturer to the rank list screen, then closes this one so that Back does not
        // return to the tip form.
        Router.forUrl(this, RouterConstants.buildUri("learn/reward/ranklist"))
                .withSerializable("lecturer", lecture)
                .navigate();
        this.finish();
    }

    private void onPayCancel(){
        ToastUtils.toastMessage(this, "支付取消");
    }

    private void onPayFailed(){
        ToastUtils.toastMessage(this, "赞赏失败");
    }
}
