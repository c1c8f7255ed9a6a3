/*
 * Runs an identity check during login. The user picks a photo of each side of an ID card, and each
 * photo is size-checked and uploaded. Both returned URLs are sent for text recognition, the
 * recognised name and number are shown for confirmation, and the confirmed pair is verified with
 * the login token. Shared state links the steps: per-side upload flags and URLs, currentSide
 * naming the side a pending pick belongs to, and the recognition and verification results.
 * Recognition refuses to start until both sides are uploaded, and the support dialog's launch
 * reads the kept verification result, so the steps must run in that order.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.Task;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.internal.LinkedTreeMap;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.Permissions;
import com.alveza.sixapp.controller.event.LoginEvent;
import com.alveza.sixapp.data.net.API;
import com.alveza.sixapp.data.net.dto.IdCardOcrDTO;
import com.alveza.sixapp.data.net.dto.ProfileDTO;
import com.alveza.sixapp.data.net.dto.VerifyThreeElementsDTO;
import com.alveza.sixapp.domain.Dispatcher;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.ui.dialog.IdentifyAddKefuDialog;
import com.alveza.sixapp.ui.dialog.IdentifyConfirmDialog;
import com.alveza.sixapp.ui.dialog.SelectDialog;
import com.alveza.sixapp.ui.dialog.TipsDialog;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.util.PhotoUtils;
import com.alveza.sixapp.util.SensorAnalyUtils;
import com.alveza.sixapp.util.UploadPhotosUtil;
import com.alveza.sixapp.util.WeChatUtils;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadIDCardActivity extends ToolBarCommonActivity {
    /**
     * Filled from the intent extras in initViews along with the fields below it.
     */
    protected int loginType;//登录方式
    protected boolean isShanYan;//是否是闪验登录
    protected int targetResultCode;
    protected String phone;//手机号
    protected Bundle targetBundle;
    protected String targetUrl;
    protected String token;
    protected ProfileDTO userProfile;
    protected IdentifyAddKefuDialog addKefuDialog;

    /**
     * Set only when the upload response for that side carries a data object, and never reset
     * afterwards, so picking the same side again replaces its URL but keeps the flag.
     */
    private boolean frontUploaded = false;
    private boolean backUploaded = false;
    /**
     * Written by the side tap before the picker opens and read when the upload finishes, which
     * routes the result to a side; nothing sets it back to 0.
     */
    private int currentSide = 0; //current side can be 0 for neither, 1 for front and 2 for back
    /**
     * Taken from data.url of the upload response and sent as front_img or back_img for
     * recognition.
     */
    private String frontImageUrl = "";
    private String backImageUrl = "";
    private IdCardOcrDTO idCardOcrResult;
    /**
     * Built anew on each successful recognition; the buttonNext case reads its inputs.
     */
    IdentifyConfirmDialog confirmDialog;
    /**
     * Kept after verification so the mini-program launch can read its parameters.
     */
    VerifyThreeElementsDTO verifyResult;
    private ImageView frontImageView;
    private ImageView backImageView;
    private Button confirmButton;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_upload_idcard_layout);
    }

    @Override
    protected void initial() {
        // Views must be looked up before listeners are bound, since bindClickListeners
        // dereferences them.
        initViews();
        bindClickListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two request codes are handled; any other result is left to the superclass
        // call above.
        if (requestCode == 15
                || requestCode == 16) {
            // 0 is Activity.RESULT_CANCELED; the image views were disabled when the picker opened,
            // so a cancel unlocks them and dismisses the loading shown by the picker dialog.
            if (resultCode == 0) {
                //取消选择时 恢复可点击状态
                dismissLoading();
                frontImageView.setEnabled(true);
                backImageView.setEnabled(true);
                return;
            }
            String imageFilePath = PhotoUtils.handlePickResult(this, data, requestCode, resultCode);
            if (StringUtils.isEmpty(imageFilePath)) {
                return;
            }
            //上传的图片不能大于10M
            File imageFile = new File(imageFilePath);
            long imageFileLength = imageFile.length();
            // The limit is 10 × 1024 × 1024 = 10,485,760 bytes: a file of 10,485,761 bytes is
            // rejected and one of exactly 10,485,760 passes. File.length returns 0 for a missing
            // file, which passes this check.
            if (imageFileLength > 10 * 1024 * 1024) {
                ToastUtils.toastMessage(this, "图片大小超过10MB，请选择小于10MB的图片");
                dismissLoading();
                frontImageView.setEnabled(true);
                backImageView.setEnabled(true);
                return;
            }
            uploadPhoto(this, imageFilePath);
        }
    }

    /**
     * The body is empty; only the annotation and its parameter annotations describe the page-view
     * event.
     */
    @SensorsTrace("page_view")
    private void analyPageView(@SensorsTraceParam("title") String title, @SensorsTraceParam("type") String type) {
    }

    /**
     * Also an empty body; callers pass the page title, dialog name and button text as the event
     * values.
     */
    @SensorsTrace(value = "$AppClick", paramsK = "event_type", paramsV = "按钮点击")
    protected void analyAppClick(@SensorsTraceParam("$title") String title, @SensorsTraceParam("type") String type, @SensorsTraceParam("$element_content") String element_content, @SensorsTraceParam("information") String information) {
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        super.onClick(view);
        // A side tap locks both image views and records the side before opening the picker, so no
        // second pick can start while one is pending; the views unlock on cancel, picker
        // dismissal, an oversized file or the upload's end.
        switch (view.getId()) {
            case R.id.id_card_upload_front:
                // If the permission check fails, no side is recorded and the views stay enabled.
                if (Permissions.checkPermission(this, 106, true)) {
                    frontImageView.setEnabled(false);
                    backImageView.setEnabled(false);
                    currentSide = 1;
                    PhotoUtils.showSelectDialogWithListener(this, 0, new SelectActionListener());
                }
                break;
            case R.id.id_card_upload_back:
                if (Permissions.checkPermission(this, 106, true)) {
                    frontImageView.setEnabled(false);
                    backImageView.setEnabled(false);
                    currentSide = 2;
                    PhotoUtils.showSelectDialogWithListener(this, 0, new SelectActionListener());
                }
                break;
            // The button is disabled only when both sides are ready; the recognition callback
            // re-enables it.
            case R.id.id_card_upload_confirm:
                if (isIdCardReady()) {
                    confirmButton.setEnabled(false);
                }
                showLoading();
                recognizeIdCard();
                break;
            // This ID and iv_add_kefu are not bound in bindClickListeners; these cases dereference
            // confirmDialog and addKefuDialog, which the recognition and verification callbacks
            // create.
            case R.id.buttonNext:
                if (StringUtils.isBlank(confirmDialog.getName())) {
                    ToastUtils.toastMessage(this, "请输入姓名");
                    break;
                } else if (StringUtils.isBlank(confirmDialog.getIdCard())) {
                    ToastUtils.toastMessage(this, "请输入身份证号");
                    break;
                } else if (confirmDialog.getName().length() > 20) {
                    ToastUtils.toastMessage(this, "名字不能超过20个字符");
                    break;
                } else {
                    // Verification starts before the dialog is dismissed; its result arrives later
                    // on the UI thread.
                    verifyThreeElements(confirmDialog.getName(), confirmDialog.getIdCard());
                    confirmDialog.dismiss();
                    analyAppClick("身份信息登录", "请确认身份信息弹窗", "下一步", "");
                }
                break;
            case R.id.iv_add_kefu:
                // Uses the mini-program parameters kept from the last verification that did not
                // pass.
                launchWeChatMiniProgram();
                addKefuDialog.dismiss();
                analyAppClick("身份信息登录", "身份证照片未通过校验的提示弹窗", "添加微信专员", "");
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The notice quotes phone, which initViews reads from the intent.
        showLoginTimeoutTips();
    }

    protected void bindClickListeners() {
        confirmButton.setOnClickListener(this);
        frontImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
    }

    protected void initViews() {
        setTitle("身份信息登录");
        // A missing string extra gives null, while the int and boolean ones fall back to the
        // defaults given here.
        token = getIntent().getStringExtra("token");
        phone = getIntent().getStringExtra("phone");
        loginType = getIntent().getIntExtra("loginType", 0);
        isShanYan = getIntent().getBooleanExtra("isShanYan", false);
        targetUrl = getIntent().getStringExtra("targetUrl");
        targetBundle = getIntent().getBundleExtra("targetBundle");
        targetResultCode = getIntent().getIntExtra("targetResultCode", -9527);
        // This profile object is the one verifyThreeElements later marks and sends in the login
        // event.
        userProfile = (ProfileDTO) getIntent().getSerializableExtra("user_profiles");

        frontImageView = findViewById(R.id.id_card_upload_front);
        backImageView = findViewById(R.id.id_card_upload_back);
        confirmButton = findViewById(R.id.id_card_upload_confirm);
        // Stays disabled until both sides upload; onSuccess then restyles and enables it.
        confirmButton.setEnabled(false);
        analyPageView("身份信息登录", "");
    }

    private void showLoginTimeoutTips() {
        new TipsDialog.Builder(this).setType(2)
            .setTitle((CharSequence)"提示")
            .setMessage((CharSequence)("您已有较长时间未登录，为确保登录安全，需验证您的身份信息。\n请上传与手机号" + phone + "实名登记一致的身份证照片。"))
            .setContentGravity(8388611)
            .setRightText("继续登录")
            .setRightButtonColor(R.color.orange_ff6430)
            .setLeftText("取消")
            .setDoubleListener(new TipsDialog.DoubleListener() {
                public void onLeftClick() {
                    // Cancelling the notice leaves the flow by finishing the activity; the right
                    // button's handler adds nothing here.
                    finish();
                }

                public void onRightClick() {

                }
            })
            .build()
            .show();

        SensorAnalyUtils.analySensorExposureShort(false, null, "身份信息登录", "较长时间未登录的提示弹窗", null);
    }

    public void showConfirmDialog(String name, String idCard) {
        // The dialog is prefilled with the recognised values, and buttonNext reads them back with
        // getName and getIdCard.
        confirmDialog = new IdentifyConfirmDialog(this);
        confirmDialog.setInputs(name, idCard);
        confirmDialog.show();

        //神策--曝光
        SensorAnalyUtils.analySensorExposureShort(false, null, "身份信息登录", "请确认身份信息弹窗", null);
    }

    /**
     * The top and middle choices show loading, which onActivityResult or the upload callbacks
     * dismiss later; the bottom choice only unlocks the image views.
     */
    public class SelectActionListener implements SelectDialog.onActionListener {

        @Override
        public void onTopClick() {
            showLoading();
        }

        @Override
        public void onMiddleClick() {
            showLoading();
        }

        @Override
        public void onBottomClick() {
            frontImageView.setEnabled(true);
            backImageView.setEnabled(true);
        }
    }

    private boolean isIdCardReady() {
        return backUploaded && frontUploaded;
    }


    private void recognizeIdCard() {
        if (!isIdCardReady()) {
            ToastUtils.toastMessage(this, "请先选择身份证");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // org.json put throws only for a null key or a non-finite number, neither of which can
        // occur with these string keys and values.
        try {
            jsonObject.put("front_img", frontImageUrl);
            jsonObject.put("back_img", backImageUrl);
        } catch (JSONException e) {
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // The JSON body and login token go to the user store on a background thread, and the
        // continuation runs on the UI thread.
        Task.callInBackground(() -> {
            return ServiceManager.fetchService(UserStore.class).idCardOcr(requestBody, token);
        }).continueWith(task -> {
            // Loading is dismissed and the button re-enabled for every outcome, so the user can
            // retry.
            dismissLoading();
            confirmButton.setEnabled(true);
            // For a faulted task getResult is null, and the fault branch is tested first.
            idCardOcrResult = task.getResult();
            if (task.isFaulted()) {
                ToastUtils.toastMessage(this, "身份证号和姓名识别失败，请重新上传！");
            } else if (idCardOcrResult == null || idCardOcrResult.data == null) {
                ToastUtils.toastMessage(this, R.string.error_bad_network);
            } else if (idCardOcrResult.retCode.startsWith("2")) {
                IdCardOcrDTO.IdCardElements elements = idCardOcrResult.data;
                showConfirmDialog(elements.name, elements.idCard);
            } else {
                ToastUtils.toastMessage(this, "身份证号和姓名识别失败，请重新上传！");
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 身份证三要素核验，核验通过后完成登录
     */
    private void verifyThreeElements(String name, String idCard) {
        Task.callInBackground(() -> {
            return ServiceManager.fetchService(UserStore.class).checkThreeElementsWithToken(idCard, name, 1, token);
        }).continueWith(task -> {
            dismissLoading();
            verifyResult = task.getResult();
            // A fault, a null result and null data are all treated as a network error.
            if (task.isFaulted() || verifyResult == null || verifyResult.data == null) {
                ToastUtils.toastMessage(this, R.string.error_bad_network);
                return null;

            } else if (verifyResult.data.status == 1) {
                //身份证通过校验，自动登录成功
                API.changeToken(token);
                // Persisted after API.changeToken switches the active token, so both later
                // requests and the stored account use it.
                AccountManager.getInstance().saveField(AccountManager.NameKey.TOKEN, token);

                //分发登录事件
                LoginEvent loginEvent = new LoginEvent();
                loginEvent.state = 1;
                // The profile from the intent is reused, marked active, given the token and
                // flagged as three-element checked before dispatch.
                loginEvent.data = userProfile;
                loginEvent.data.setActive_status(1);
                loginEvent.data.setToken(token);
                loginEvent.data.setIsThreeElement(1);
                ServiceManager.fetchService(Dispatcher.class).dispatch(loginEvent);
                // The activity closes only on a passed check; every other outcome leaves it open
                // for another attempt.
                finish();
            } else {
                //身份证未通过校验，提示添加微信专员
                addKefuDialog = new IdentifyAddKefuDialog(this);
                // Any status other than 1 opens the support dialog, whose button starts the
                // mini-program launch.
                addKefuDialog.show();

                SensorAnalyUtils.analySensorExposureShort(false, null, "身份信息登录", "身份证照片未通过校验的提示弹窗", null);
            }
            return null;

        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 上传所选身份证照片
     */
    private void uploadPhoto(Context context, final String filePath) {
        // An empty path uploads nothing and leaves loading and the views as they were.
        if (StringUtils.isEmpty(filePath)) {
            return;
        }
        // The body string that onSuccess receives is the server's JSON response, not a file path,
        // despite its parameter name.
        UploadPhotosUtil.uploadImage(context, filePath, "https://api.upload.example/bxr/system/file/upload?type=2", false, new UploadPhotosUtil.uploadListener() {
            @Override
            public void onFailure() {

                // Failure unlocks both views for another pick; the side's flag and URL keep
                // whatever an earlier successful upload set.
                dismissLoading();
                frontImageView.setEnabled(true);
                backImageView.setEnabled(true);

                ToastUtils.toastMessage(context, "上传失败,请重新选择文件上传");
            }

            @Override
            public void onSuccess(String Filepath) {
                // Gson parses nested JSON objects into LinkedTreeMap, which is why data is tested
                // for that type. For example, {"data":{"url":"u"}} gives data as a LinkedTreeMap
                // whose url is u.
                Map map = StringUtils.isNotBlank(Filepath) ? GsonUtils.fromJson(Filepath, Map.class) : null;
                if (map != null && map.get("data") instanceof LinkedTreeMap) {
                    // currentSide 1 fills the front and 2 the back; for any other value neither
                    // flag is set, though the preview and unlock still run.
                    if (currentSide == 1) {
                        frontUploaded = true;
                        frontImageUrl = (String) ((LinkedTreeMap) map.get("data")).get("url");
                    } else if (currentSide == 2) {
                        backUploaded = true;
                        backImageUrl = (String) ((LinkedTreeMap) map.get("data")).get("url");
                    }

                    // The preview loads the local file that was picked, not the uploaded URL. It
                    // is applied as the background of whichever side currentSide named when the
                    // upload finished.
                    final int side = currentSide;
                    Glide.with(context).load(filePath)
                            .into(new CustomTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    if (side == 1) {
                                        frontImageView.setBackground(resource);
                                    } else if (side == 2) {
                                        backImageView.setBackground(resource);
                                    }

                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }

                            });
                    // Unlocking happens right after the Glide load starts, not when the preview
                    // arrives.
                    dismissLoading();
                    frontImageView.setEnabled(true);
                    backImageView.setEnabled(true);
                    // Once both flags are set, for example front first and then back, the button
                    // is restyled and enabled.
                    if (isIdCardReady()) {
                        confirmButton.setTextColor(Color.parseColor("#F6D7A8"));
                        confirmButton.setBackgroundResource(R.drawable.button_upload_id_card);
                        confirmButton.setEnabled(true);
                    }
                } else {
                    // A blank response, or one without a data object, is treated the same as a
                    // failed upload, and neither side's flag changes.
                    dismissLoading();
                    frontImageView.setEnabled(true);
                    backImageView.setEnabled(true);
                    ToastUtils.toastMessage(context, "上传失败,请重新选择文件上传");
                }
            }
        });
    }

    private void launchWeChatMiniProgram() {
        // The app check runs first, so its toast shows even if verification returned no
        // parameters.
        if (!WeChatUtils.isTimelineSupported(this)) {
            ToastUtils.toastMessage(this, "未安装微信或当前微信版本太低，请安装或更新微信后重试！");
            return;
        }
        // Without verification data carrying mini-program parameters, nothing is launched and no
        // message is shown.
        if (verifyResult != null && verifyResult.data != null && verifyResult.data.miniProgramParams != null) {
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = verifyResult.data.miniProgramParams.userName;
            req.path = verifyResult.data.miniProgramParams.path;
            req.miniprogramType = verifyResult.data.miniProgramParams.type;
            // The request carries the three values from the verification response: user name, path
            // and mini-program type.
            api.sendReq(req);
        }
    }

}
