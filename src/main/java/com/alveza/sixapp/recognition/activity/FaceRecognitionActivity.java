/*
 * Runs an online face liveness check and reports the outcome to the calling screen. After a
 * consent dialog and, on API 23 and up, a permission check, it asks the presenter for a token;
 * startDetection, entered through onSignError, then drives the detector SDK. The SDK callbacks
 * fill the shared aliveBeans list and report progress, which steers the step labels, the action
 * animation, the tip text, the voice prompts, the border animation and a countdown. Every exit
 * goes through showSignTip, which sets result 1001 with "code" and "msg" extras and then finishes.
 * A failure that can be retried instead opens statusDialog, and statusDialog and isResumed decide
 * whether restarts and timeouts take effect.
 */
package com.alveza.sixapp.recognition.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Build;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.chuanglan.alivedetected.api.OnlineAliveDetectorApi;
import com.chuanglan.alivedetected.camera.CameraHelper;
import com.chuanglan.alivedetected.entity.OnlineAliveBean;
import com.chuanglan.alivedetected.entity.SdkConfiguration;
import com.chuanglan.alivedetected.interfaces.IAliveDetectedListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.base.util.LogUtil;
import com.alveza.modrecognition.utils.MediaPlayerUtils;
import com.alveza.modrecognition.widget.CircleBorderView;
import com.alveza.modrecognition.widget.CircleScanView;
import com.alveza.modrecognition.widget.CountTimeProgressView;
import com.alveza.modrecognition.widget.GifImageView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.Permissions;
import com.alveza.sixapp.recognition.dialog.SignStatusDialog;
import com.alveza.sixapp.recognition.dialog.SignTipsDialog;
import com.alveza.sixapp.recognition.presenter.ISignPresenter;
import com.alveza.sixapp.recognition.presenter.SignPresenter;
import com.alveza.sixapp.recognition.view.ISignView;
import com.alveza.sixapp.ui.extend.BaseFrameActivity;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.util.SensorAnalyUtils;
import com.alveza.sixapp.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

//人脸在线识别
public class FaceRecognitionActivity extends ToolBarCommonActivity implements ISignView {
    private final int detectMode = 2;               //动作模式
    /**
     * Passed to SdkConfiguration.setTimeout; the on-screen countdown in startCountdown is set
     * separately to 10 * 1000 ms, so changing this value does not change the visible timer.
     */
    private final int timeoutSeconds = 10;        //动作超时时间
    /**
     * These action codes are compared against OnlineAliveBean.getCode() in playActionVoice and
     * showActionImage; any other code reaches the empty default branch, so no sound or image
     * changes for it.
     */
    private final static String blinkEyesCode = "0";
    private final static String turnHeadUpCode = "4";
    private final static String turnHeadDownCode = "5";
    private final static String openMouthCode = "6";
    private final static String shakeHeadCode = "7";
    /**
     * Holds the token last passed to startDetection, which the status dialog's retry path hands to
     * finishDetect; it stays empty until detection has started.
     */
    private String token = "";
    private SurfaceView previewView;                //预览视图
    private ImageView soundView; //语音开关
    private TextView detectTipsView; //提示语
    private ImageView faceOutLineView; //人脸边框
    private CircleBorderView borderView; //进度条view
    private CircleScanView scanView; //扫描view
    /**
     * Expected actions in order, where the index equals the progress value from onProgress.
     * onResult replaces the whole reference, and resetDetection and restartDetection clear it, so
     * helpers that index it check the size first.
     */
    private List<OnlineAliveBean> aliveBeans = new ArrayList<>();
    /**
     * Only refreshAction reads this flag, so toggling it affects the voice of the next action and
     * not one already started.
     */
    private boolean soundEnabled = true; //默认打开语音
    private CountTimeProgressView countTimeView; //计时器
    //当前选中步骤
    private TextView step1Text;
    private TextView step2Text;
    private TextView step3Text;
    //动作提示图
    private GifImageView actionImageView;
    /**
     * Non-null and showing while a result dialog is up; restartDetection returns early in that
     * state and onSignResult will not open a second dialog.
     */
    private SignStatusDialog statusDialog;
    /**
     * Created in initIntentData; requestToken and the onWarning callback dereference it, so
     * initIntentData must run before either of them.
     */
    private ISignPresenter presenter;
    private String idCardNumber;
    private String idCardName;

    /**
     * 动作切换时刷新动画、动作步骤、提示语以及播放声音
     */
    private void refreshAction(int progress) {
        // Each helper indexes aliveBeans by progress. The image, tip and voice helpers silently
        // skip when progress is not below the list size, while updateStepTexts reacts only to
        // progress 1 and 2.
        updateStepTexts(progress);
        showActionImage(progress);
        showDetectTip(progress);
        if (soundEnabled) {
            playActionVoice(progress);
        }
    }

    /**
     * 恢复到初始状态并开启扫描
     */
    private void resetDetection() {
        // Used for the SDK's onRetry callback. Unlike restartDetection it leaves the countdown and
        // border animation alone and restarts the scan animation.
        resetSteps();
        aliveBeans.clear(); //清空bean
        scanView.start(); //开启扫描
    }

    /**
     * 停止扫描
     */
    private void stopScanAnimation() {
        //停止扫描
        scanView.stop();
    }

    /**
     * 停止倒计时
     */
    private void stopCountdown() {
        // Cancels only a running timer, so calling this after the countdown has ended or was never
        // started is harmless.
        if (countTimeView.isCounting()) {
            countTimeView.cancelCount();
        }
    }

    /**
     * 播放当前动作的语音
     */
    private void playActionVoice(int progress) {
        // With two beans, for example, progress 2 fails the size check and nothing plays.
        if (aliveBeans != null && !aliveBeans.isEmpty() && progress < aliveBeans.size()) {
            String code = aliveBeans.get(progress).getCode();
            switch (code) {
                //眨眼动作语音
                case blinkEyesCode:
                    MediaPlayerUtils.getInstance().play(this, "online_blink_eyes.mp3");
                    break;
                //抬头动作语音
                case turnHeadUpCode:
                    MediaPlayerUtils.getInstance().play(this, "online_turn_head_to_up.mp3");
                    break;
                //点头动作语音
                case turnHeadDownCode:
                    MediaPlayerUtils.getInstance().play(this, "online_turn_head_to_down.mp3");
                    break;
                //张嘴动作语音
                case openMouthCode:
                    MediaPlayerUtils.getInstance().play(this, "online_open_mouth.mp3");
                    break;
                //摇头动作语音
                case shakeHeadCode:
                    MediaPlayerUtils.getInstance().play(this, "online_shake_head.mp3");
                    break;
                default:
            }
        }
    }

    /**
     * 显示当前动作的提示语
     */
    private void showDetectTip(int progress) {
        if (aliveBeans != null && !aliveBeans.isEmpty() && progress < aliveBeans.size()) {
            // Writes the same TextView as onMessage, so whichever of the two runs last decides the
            // visible tip.
            detectTipsView.setText(aliveBeans.get(progress).getMessage());
        }
    }

    /**
     * 读取身份证信息并创建presenter
     */
    private void initIntentData() {
        //从intent种获取参数
        idCardNumber = getIntent().getStringExtra("idCardNumber");
        idCardName = getIntent().getStringExtra("idCardName");
        presenter = new SignPresenter(this);
    }

    private void bindListeners() {
        //语音开关切换
        soundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag and switches the icon between the blue and gray drawables; the
                // analytics helper then records the click on the same view.
                soundEnabled = !soundEnabled;
                if (soundEnabled) {
                    soundView.setImageResource(R.drawable.cl_online_alive_blue);
                } else {
                    soundView.setImageResource(R.drawable.cl_online_alive_gray);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        //自定义计时结束回调接口
        countTimeView.setOnEndListener(new CountTimeProgressView.OnEndListener() {
            @Override
            public void onTick(final long time) {

            }

            @Override
            public void onAnimationEnd() {

            }
        });
    }

    /**
     * 获取token
     */
    private void requestToken() {
        // The token is not returned here. It comes back through the ISignView callbacks, and
        // onSignError(token) is the callback that starts detection with it.
        presenter.getToken();
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_online_alive_detected);
    }

    @Override
    protected void initial() {
        setRightButtonVisible(false);
        // Views must be bound before bindListeners uses them, and the presenter is created before
        // the consent dialog so onTopClick can call requestToken. The bottom button finishes with
        // code 1001.
        bindViews();
        bindListeners();
        initIntentData();
        new SignTipsDialog(this, new SignTipsDialog.DoubleListener() {
            @Override
            public void onTopClick() {
                // On API 23 and up, when the permission check returns false this returns and waits
                // for onRequestPermissionsResult with request code 106; the lambda passed in
                // finishes with code 1002. Below API 23 the token is requested at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && !Permissions.checkPermissionWithListener(FaceRecognitionActivity.this, 106,
                        () -> showSignTip("1002", "拒绝权限-勾选不再提示"))) {
                    return;
                }
                requestToken();
            }

            @Override
            public void onBottomClick() {
                showSignTip("1001", "拒绝声明");
            }
        }).show();
        //神策曝光
        SensorAnalyUtils.analySensorExposure(false, null, null, null, null, null, "人脸识别", "授权声明弹窗");
    }

    private void bindViews() {
        setTitle(R.string.title_recognition);
        // The layout set in setupViews must contain all of these ids, because every later helper
        // dereferences these fields without a null check.
        countTimeView = (CountTimeProgressView) findViewById(R.id.pvCountTime);
        soundView = (ImageView) findViewById(R.id.ivSound);
        detectTipsView = (TextView) findViewById(R.id.tvDetectTips);
        previewView = (SurfaceView) findViewById(R.id.ttvPreview);
        borderView = (CircleBorderView) findViewById(R.id.roundView);
        faceOutLineView = (ImageView) findViewById(R.id.ivFaceOutLine);
        scanView = (CircleScanView) findViewById(R.id.csView);
        //当前选中步骤
        step1Text = (TextView) findViewById(R.id.tvStep1);
        step2Text = (TextView) findViewById(R.id.tvStep2);
        step3Text = (TextView) findViewById(R.id.tvStep3);
        //gifView
        actionImageView = (GifImageView) findViewById(R.id.gifImageView);
    }

    /**
     * 重置步骤文字及图片到默认状态
     */
    private void resetSteps() {
        // Step 1 shows "1" with the focus background and the other steps are blank and unfocused.
        // All three stay hidden until showSteps reveals them for the number of beans, and the
        // action image returns to its default drawable and stays invisible until showActionImage
        // runs.
        step1Text.setText("1");
        step2Text.setText("");
        step3Text.setText("");
        setStepFocus(step1Text, true);
        setStepFocus(step2Text, false);
        setStepFocus(step3Text, false);
        step1Text.setVisibility(View.GONE);
        step2Text.setVisibility(View.GONE);
        step3Text.setVisibility(View.GONE);
        //默认图
        actionImageView.setOriginImageResource(R.drawable.cl_online_alive_default);
        actionImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * 重置动作检测
     */
    private void restartDetection() {
        // Returns while a result dialog is visible, so resuming the screen under the dialog does
        // not restart the timer or clear the steps. Otherwise it shows the timer, resets the
        // steps, clears the beans, rewinds the border and restarts the countdown, but does not
        // start the scan animation.
        if (statusDialog != null && statusDialog.isShowing()) {
            return;
        }
        countTimeView.setVisibility(View.VISIBLE); //显示计时器
        resetSteps(); //恢复步骤
        aliveBeans.clear(); //清空bean
        //重置动画
        borderView.setBorderAnimation(0, false);
        //重新开始计时
        startCountdown();
    }

    /**
     * 显示动作图片
     */
    private void showActionImage(int progress) {
        // The image becomes visible only when progress indexes an existing bean.
        if (aliveBeans != null && !aliveBeans.isEmpty() && progress < aliveBeans.size()) {
            actionImageView.setVisibility(View.VISIBLE);
            String code = aliveBeans.get(progress).getCode();
            switch (code) {
                //眨眼动能图片
                case blinkEyesCode:
                    actionImageView.setImageResource(R.drawable.online_blink_eyes);
                    break;
                //抬头动作图片
                case turnHeadUpCode:
                    actionImageView.setImageResource(R.drawable.online_turn_head_to_up);
                    break;
                //点头动作图片
                case turnHeadDownCode:
                    actionImageView.setImageResource(R.drawable.online_turn_head_to_down);
                    break;
                //张嘴动作图片
                case openMouthCode:
                    actionImageView.setImageResource(R.drawable.online_open_mouth);
                    break;
                //摇头动作图片
                case shakeHeadCode:
                    actionImageView.setImageResource(R.drawable.online_shake_head);
                    break;
                default:
            }
        }
    }

    /**
     * 根据理论值bean集合，动态显示步骤
     */
    private void showSteps() {
        // A null list counts as zero. Sizes 0 or above 3 hit the empty default and leave every
        // step hidden; with 2 beans, for example, step 1 and step 2 become visible.
        int size = 0;
        if (aliveBeans != null) {
            size = aliveBeans.size();
        }
        switch (size) {
            case 1:
                step1Text.setVisibility(View.VISIBLE);
                break;
            case 2:
                step1Text.setVisibility(View.VISIBLE);
                step2Text.setVisibility(View.VISIBLE);
                break;
            case 3:
                step1Text.setVisibility(View.VISIBLE);
                step2Text.setVisibility(View.VISIBLE);
                step3Text.setVisibility(View.VISIBLE);
                break;
            default:
        }
    }

    /**
     * 更新步骤文字为获取焦点状态
     */
    private void updateStepTexts(int progress) {
        // Progress 0 needs no work because resetSteps already labelled and focused step 1.
        // Progress 1 labels and focuses step 2, and progress 2 also sets step 2 again, so reaching
        // 2 without a 1 still shows both. Other values are ignored.
        switch (progress) {
            case 1:
                step1Text.setText("1");
                step2Text.setText("2");
                setStepFocus(step2Text, true);
                break;
            case 2:
                step1Text.setText("1");
                step2Text.setText("2");
                setStepFocus(step2Text, true);
                step3Text.setText("3");
                setStepFocus(step3Text, true);
                break;
        }
    }

    /**
     * 开启计时
     */
    private void startCountdown() {
        // Visibility is set again because onFinish may have hidden the timer. The countdown always
        // restarts from angle 0 with 10000 ms.
        countTimeView.setVisibility(View.VISIBLE);
        countTimeView.setStartAngle(0);
        countTimeView.setCountTime(10 * 1000);
        countTimeView.startCount();
    }

    @Override
    protected void goBack() {
        //返回埋点
        analyBack(getPageName(), null, 0);
        showSignTip("1005", "放弃识别");
    }

    @Override
    protected void onDestroy() {
        // Dismisses and drops the result dialog, cancels any toast and stops the timer.
        // countTimeView is null-checked because it is only assigned in bindViews.
        super.onDestroy();
        releaseDialog();//销毁识别成功和失败弹框
        //销毁toast
        ToastUtil.cancel();
        if (countTimeView != null) {
            countTimeView.cancelCount();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //keyCode=4 返回键
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            //通知回调取消识别逻辑
            showSignTip("1005", "放弃识别");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 106 is the same request code passed to checkPermissionWithListener in onTopClick.
        if (requestCode == 106) {
            boolean success = false;
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    // For i == 0 the value is just the first grant; after that it is ANDed with
                    // the earlier result. [GRANTED, DENIED], for example, gives true and then
                    // false.
                    success = (i == 0 || success) && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        // When a denied entry has no rationale to show, this returns without
                        // requesting a token or setting a result, and the activity stays open as
                        // it is.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            //如果用户勾选禁止不再提醒，
                            return;
                        }
                    }
                }
            }
            // success is true only when every entry in grantResults is granted. An empty array
            // leaves it false.
            if (success) {
                requestToken();
            } else {
                showSignTip("1002","拒绝权限");
            }
        }
    }

    /**
     * True between onResume and onStop. Only onTimeout reads it, so a timeout that arrives while
     * the screen is stopped shows no dialog.
     */
    private boolean isResumed;


    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // Runs on every resume, including the first one, and restarts the countdown unless a
        // result dialog is showing.
        restartDetection();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isResumed = false;
    }

    /**
     * 销毁人脸在线识别核心弹窗
     */
    public void releaseDialog() {
        // The dialog is dismissed only if showing, then set to null so restartDetection and
        // onSignResult both treat it as absent.
        if (statusDialog != null) {
            if (statusDialog.isShowing()) {
                statusDialog.dismiss();
            }
            statusDialog = null;
        }
    }

    //获取到token后开启人脸识别
    private void startDetection(final String authToken) {
        // Stored so the status dialog's retry path can pass it to finishDetect. Security level 1,
        // action size 2 and action seconds 0 are fixed literals. The camera callback must return
        // the chosen Camera.Size, which adjustPreviewSize supplies. Each listener method routes
        // its view work through runOnUiThread so it runs on the main thread.
        token = authToken;
        //sdk配置工具类
        SdkConfiguration configuration = new SdkConfiguration.Builder()
                .setAuthToken(token) //token值
                .setSecurityLevel(1)
                .setActionSize(2)
                .setActionSecond(0)
                .setActivity(this) //context
                .setTimeout(timeoutSeconds)//最大超时时间
                .setCameraConfig(camera -> {
                    //根据预览控件尺寸设置相机预览尺寸
                    return FaceRecognitionActivity.this.adjustPreviewSize(camera);
                })
                .build();
        //开始在线人脸识别
        OnlineAliveDetectorApi.getInstance().startDetect(configuration, new IAliveDetectedListener() {
            @Override
            public void onResult(final List<OnlineAliveBean> aliveBeans) {
                //获取到理论值
                FaceRecognitionActivity.this.aliveBeans = aliveBeans; //赋值，用于生成动作步骤、提示语以及语音
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //修改步骤提示数目
                        showSteps();
                    }
                });
            }

            @Override
            public void onRetry() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Restarts from the initial step state while keeping the current countdown
                        // and border state.
                        resetDetection();
                    }
                });

            }

            @Override
            public void onStart() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //重新开始计时
                        startCountdown();
                        // Runs in order: restart the countdown, rewind the border, then give the
                        // SDK the surface holder to draw the camera preview on.
                        borderView.setBorderAnimation(0, false);
                        //设置照相机预览画面
                        OnlineAliveDetectorApi.getInstance().setPreviewHolder(previewView.getHolder());
                    }
                });
            }

            @Override
            public void onCancel() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the scan animation stops; the countdown and the step display are
                        // left as they are.
                        stopScanAnimation();
                    }
                });
            }

            @Override
            public void onProgress(final int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // At the first action the border animation starts with 2 seconds per
                        // expected action, read from the activity's aliveBeans field; 2 beans, for
                        // example, give 2 * 2 * 1000 = 4000 ms.
                        if (progress == 0) {
                            //开启动画(根据动作个数设置动画时长)
                            long duration = aliveBeans.size() * 2 * 1000L;
                            borderView.setBorderAnimation(duration, true);
                        }
                        refreshAction(progress);
                    }
                });
            }

            @Override
            public void onFaceDetected(final boolean hasFace) {
                //人脸状态切换
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // White border drawable when a face is present, red when it is not.
                        faceOutLineView.setImageResource(hasFace ? R.drawable.face_border_white : R.drawable.face_border_red);
                    }
                });
            }

            @Override
            public void onMessage(final String message) {
                //消息提示
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Overwrites the tip; a later showDetectTip call replaces it again with
                        // the bean's message.
                        detectTipsView.setText(message);
                    }
                });
            }

            @Override
            public void onFinish() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //关闭计时器
                        if (countTimeView != null && countTimeView.isCounting()) {
                            countTimeView.cancelCount();
                            countTimeView.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onWarning(final String code) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //通知请稍后
                        ToastUtil.show(FaceRecognitionActivity.this, "正在校验，请稍候");
                        FaceRecognitionActivity.this.presenter.postRecognition2(authToken,idCardNumber, idCardName);
                    }
                });
            }

            @Override
            public void onError(final String errCode, final String errMsg) {
                //发生错误
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Mapping happens in two steps: first the SDK error string becomes an
                        // index from -1 to 16, then the index picks the result code and message.
                        // For example, "10001" gives 1, which gives code "1002" and message
                        // "10001-拒绝权限：缺少相机权限". An unlisted string keeps -1.
                        int value = -1;
                        switch (errCode) {
                            case "10001":
                                value = 1;
                                break;
                            case "10002":
                                value = 2;
                                break;
                            case "20001":
                                value = 3;
                                break;
                            case "20002":
                                value = 4;
                                break;
                            case "20003":
                                value = 5;
                                break;
                            case "20004":
                                value = 6;
                                break;
                            case "30003":
                                value = 7;
                                break;
                            case "000998":
                                value = 8;
                                break;
                            case "30001":
                                value = 9;
                                break;
                            case "30002":
                                value = 10;
                                break;
                            case "30004":
                                value = 11;
                                break;
                            case "30005":
                                value = 12;
                                break;
                            case "216434":
                                value = 13;
                                break;
                            case "216501":
                                value = 14;
                                break;
                            case "216507":
                                value = 15;
                                break;
                            case "216908":
                                value = 16;
                                break;
                            case "000400":
                                value = 0;
                                break;
                            default:
                                break;
                        }
                        String code = "";
                        String msg = "";
                        switch (value) {
                            case 0:
                                code = "1004";
                                msg = errCode + "-获取token失败：令牌⽆效";
                                break;
                            case 1:
                                code = "1002";
                                msg = errCode + "-拒绝权限：缺少相机权限";
                                break;
                            case 2:
                                code = "1002";
                                msg = errCode + "-拒绝权限：缺少读写SD卡权限";
                                break;
                            case 3:
                                code = "1003";
                                msg = errCode + "-SDK初始化失败：context为空，SDK没有初始化或者初始化失败";
                                break;
                            case 4:
                                code = "1003";
                                msg = errCode + "-SDK初始化失败：appId为空，SDK没有初始化或者初始化失败";
                                break;
                            // Indexes 5, 6 and 7 share code 1008 and add the second argument errMsg to
                            // the message.
                            case 5:
                            case 6:
                            case 7:
                                code = "1008";
                                msg = errCode + "-手机网络异常：" + errMsg;
                                break;
                            default:
                                // Indexes 8 to 16 open the retryable failure dialog through
                                // onSignResult and return before showSignTip, so the screen stays
                                // open. For example, "216434" gives 13, which takes this branch.
                                // Index -1 falls through to code "-1" with an empty message.
                                if ((value >= 8 && value <= 16)) {
                                    onSignResult(false, "识别异常", errCode + "-识别异常:" + errMsg);
                                    return;
                                }
                                code = "-1";
                                msg = "";
                                break;
                        }
                        // Every other index finishes the screen with the chosen code and message.
                        showSignTip(code, msg);
                    }
                });
            }

            @Override
            public void onTimeout() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The failure dialog appears only while the screen is resumed; otherwise
                        // the timeout is dropped.
                        if (isResumed){
                            onSignResult(false,"采集失败","动作超时");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onSignError(String token) {
        // Entry point for detection: the token string passed in becomes the SDK's auth token.
        startDetection(token);
    }

    @Override
    public void showSignTip(String code, String msg) {
        // Every exit reports result code 1001. The "code" strings used across the screen are 1000
        // for confirm, 1001 for a declined statement, 1002 for permissions, 1003, 1004, 1005 for
        // giving up, 1008 and -1.
        Intent intent = new Intent();
        intent.putExtra("code", code);
        intent.putExtra("msg", msg);
        setResult(1001, intent);
        finish();
    }

    @Override
    public void onSignResult(boolean success, String title, final String message) {
        // Skipped while finishing. A result that arrives while a dialog is already showing is
        // dropped; otherwise any toast is cancelled and the countdown stops before the dialog
        // opens.
        if (isFinishing()) {
            return;
        }
        if (statusDialog == null || !statusDialog.isShowing()) {
            ToastUtil.cancel();
            stopCountdown();//停止倒计时
            statusDialog = new SignStatusDialog(FaceRecognitionActivity.this, new SignStatusDialog.StatusListener() {
                @Override
                public void onConfirm() {
                    // Confirm finishes with code 1000 and the message this dialog was built with.
                    showSignTip("1000", message);
                }

                @Override
                public void onRetry() {
                    // restartDetection does nothing if the dialog still reports showing at this
                    // point; finishDetect then receives the token stored by startDetection.
                    restartDetection();
                    OnlineAliveDetectorApi.getInstance().finishDetect(FaceRecognitionActivity.this.token);
                }

                @Override
                public void onCancel() {
                    // Cancel finishes with code 1005 and the same message.
                    showSignTip("1005", message);
                }
            });
            // The dialog style is set from the success flag before it is shown. The analytics
            // exposure passes that flag, but the event labels are the same for both outcomes.
            statusDialog.showStatus(success);
            statusDialog.show();
            //弹窗曝光
            SensorAnalyUtils.analySensorExposure(success, null, null, null, null, null, "人脸识别", "人脸识别失败提示框");
        }

    }

    /**
     * 动态设置默认、获取焦点状态的背景
     */
    private void setStepFocus(final TextView textView, final boolean isFocus) {
        Drawable drawable = null;
        // API 21 and up use the theme-aware getDrawable overload with a null theme; older versions
        // use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isFocus) {
                drawable = getResources().getDrawable(R.drawable.cl_circle_tv_focus, null);
            } else {
                drawable = getResources().getDrawable(R.drawable.cl_circle_tv_un_focus, null);
            }
        } else {
            if (isFocus) {
                drawable = getResources().getDrawable(R.drawable.cl_circle_tv_focus);
            } else {
                drawable = getResources().getDrawable(R.drawable.cl_circle_tv_un_focus);
            }
        }
        textView.setBackground(drawable);
    }

    /**
     * 设置合适的尺寸来获取摄像头图片
     */
    private Camera.Size adjustPreviewSize(Camera camera) {
        // The SurfaceView's current width and height drive both the size choice and the layout;
        // they are 0 if the view has not been laid out yet.
        Camera.Parameters parameters = camera.getParameters();
        //获取摄像头支持的预览图片尺寸
        List<Camera.Size> list = parameters.getSupportedPreviewSizes();
        //获取sufaceview的最大尺寸
        int screenWidth = previewView.getWidth();
        int screenHeight = previewView.getHeight();
        //根据设置的显示区域和SurfaceView提供的尺寸来设置相机大小
        Camera.Size previewSize = CameraHelper.chooseOptimalSize(list, screenWidth, screenHeight);
        // setPreviewSize takes effect only when setParameters applies the changed object, and the
        // returned size goes back to the SDK through setCameraConfig.
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        LogUtil.e(BaseFrameActivity.TAG, "previewSize.width: " + previewSize.width + " height: " + previewSize.height);
        //参数改变
        camera.setParameters(parameters);
        //通过修改SurfaceView的宽高比，来改变预览的图片尺寸
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) previewView.getLayoutParams();
        //预览图片长宽比例
        float value = previewSize.height * 1.0f / previewSize.width;
        // value becomes the short side over the long side. For example, 1280x720 gives 720 / 1280
        // = 0.5625, and 720x1280 also gives 0.5625.
        if (previewSize.width < previewSize.height) {
            value = previewSize.width * 1.0f / previewSize.height;
        }
        if (value > 1) { //上下超出部分裁剪
            layoutParams.height = screenHeight;
            layoutParams.width = (int) (screenHeight * value);
        } else { //左右超出部分裁切
            // With a 1080x1920 view and a 1280x720 preview, width stays 1080 and height becomes
            // 1080 / 0.5625 = 1920.
            layoutParams.width = screenWidth; //屏幕宽度
            layoutParams.height = (int) (screenWidth / value);
        }
        //将显示的图片宽高调换
        if (previewSize.width < previewSize.height) {
            layoutParams.width = (int) (screenWidth / value);
            layoutParams.height = screenWidth;
        }
        previewView.setLayoutParams(layoutParams);
        return previewSize;
    }

}
