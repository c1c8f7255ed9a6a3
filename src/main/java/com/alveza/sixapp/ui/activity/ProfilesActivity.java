/*
 * Shows the signed-in account's profile fields and sends each row tap to an editor screen, a photo
 * picker or a web page. initial binds the views, attaches this activity as the click listener and
 * fills the rows from the account cached by AccountManager. Editor screens are started with
 * request code 301, and a RESULT_OK reply redraws the rows. Any other result is handed to
 * PhotoUtils as a crop result and uploaded; pickType, set by the tapped row, decides which account
 * field receives the returned value. A finished upload posts InfoUpdateEvent, and the handler here
 * redraws the page from the account.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.Task;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.aspects.EventTraceHelper;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.ApiConstants;
import com.alveza.sixapp.controller.UserController;
import com.alveza.sixapp.controller.event.InfoUpdateEvent;
import com.alveza.sixapp.entity.Account;
import com.alveza.sixapp.entity.ProAvatar;
import com.alveza.sixapp.managers.NoticeManager;
import com.alveza.sixapp.poster.PosterUtils;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.dialog.SimpleDatePickerDialog;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.NetWorkUtils.NetworkUtils;
import com.alveza.sixapp.util.PhotoUtils;
import com.alveza.sixapp.util.UploadPhotosUtil;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人信息页面
 */
public class ProfilesActivity extends ToolBarCommonActivity {
    /**
     * Static descriptor for mineCode, built once in the static block below; each mineCode call
     * pairs it with this instance to make the join point handed to EventTraceHelper.
     */
    private static JoinPoint.StaticPart mineCodeJoinPoint;
    public static final String simpleName = ProfilesActivity.class.getSimpleName();
    //头像
    private FrescoImageView avatarView;
    //真实姓名
    private TextView realNameText;
    //手机号码
    private TextView mobileText;
    //性别
    private TextView sexText;
    //所在区域
    private TextView areaText;
    //公司
    private TextView companyText;
    //个人简介
    private TextView descText;

    //个人标签
    private TextView tagText;
    //个人荣誉
    private TextView honorText;
    //QQ
    private TextView qqText;
    //微信
    private TextView weixinText;
    //执照
    private TextView licenseText;
    //从业时间
    private TextView employmentText;
    //公司提示（小红点）
    private ImageView companyRedIconView;

    /**
     * Preview of the uploaded WeChat QR image, visible only while the account has one;
     * weixinCodeText beside it shows the "not uploaded" hint when there is none.
     */
    private FrescoImageView wxQrCodeView;
    private TextView weixinCodeText;

    /**
     * Preview of the uploaded personal image, hidden when none is set; imageText holds its "not
     * uploaded" hint and positionText the job title.
     */
    private FrescoImageView personalImageView;
    private TextView imageText;
    private TextView positionText;

    /**
     * Says which upload the next crop result belongs to: -1 until a photo row is tapped, then one
     * of the three type constants below. It is also the argument to ApiConstants.userImageUrl, so
     * it picks the upload endpoint.
     */
    private int pickType = -1;
    /**
     * The values 1 to 3 serve both as pickType codes and as the endpoint selector passed to
     * userImageUrl.
     */
    private final int avatarType = 1;
    private final int wxQrType = 2;
    private final int personalImageType = 3;

    static {
        // The descriptor has to exist before any instance calls mineCode, so it is built when the
        // class loads.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // Describes mineCode as a method-execution join point; the same descriptor is reused for
        // every call.
        Factory factory = new Factory("ProfilesActivity.java", ProfilesActivity.class);
        mineCodeJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "mineCode", "com.alveza.sixapp.ui.activity.ProfilesActivity", "", "", "", "void"),
                363);
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_profiles);
        setTitle(getString(R.string.person_info));
    }

    @Override
    protected void initial() {
        // Views must be bound before listeners attach and before fillUserInfo writes into them, so
        // this order cannot change.
        bindViews();
        bindClickListeners();
        loadData();
    }

    /**
     * Opens the agent scan page through the router. The real body runs through mineCodeAroundBody,
     * so the "app-owner-code" event is reported before navigation.
     */
    @EventTrace(value = "app-owner-code")
    public void mineCode() {
        JoinPoint joinPoint = Factory.makeJP(mineCodeJoinPoint, this, this);
        mineCodeAroundBody(this, joinPoint, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final Object mineCodeAroundBody(ProfilesActivity activity, JoinPoint joinPoint,
            EventTraceHelper helper, ProceedingJoinPoint proceedingJoinPoint) {
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                EventTraceHelper.trace(helper, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
                // tracing failures must not block the click
            }
        }
        mineCodeBody(activity, proceedingJoinPoint);
        return null;
    }

    private static final void mineCodeBody(ProfilesActivity activity, JoinPoint joinPoint) {
        Router.forUrl(activity, ApiConstants.agentScanUrl()).navigate();
    }

    /**
     * Sets the account's WeChat ID to its phone number through UserController, then mirrors the
     * change locally. It does nothing when no account is signed in.
     */
    private void bindWeixin(){
        final Account account = AccountManager.getInstance().getAccount();
        if(account == null){
            return;
        }
        // The continuation runs on the UI thread, so it may touch weixinText. A faulted task, a
        // null result or false leaves both the cache and the label unchanged.
        UserController.setWeixin(account.phone,2).continueWith((Task<Boolean> task) -> {
            if(!task.isFaulted()) {
                if (task.getResult() != null && task.getResult()) {
                    // The cache is written only after a true result, so the label and
                    // AccountManager change together.
                    AccountManager.getInstance().saveField(AccountManager.NameKey.WEIXIN, account.phone);
                    weixinText.setText(account.phone);
                }
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 301 is the request code shared by every editor screen; every other code is treated as a
        // photo pick or crop.
        if (requestCode == 301) {
            if (resultCode == RESULT_OK) {
                // Only RESULT_OK triggers a redraw; any other result code from an editor leaves
                // the rows as they are.
                fillUserInfo();
            }
        } else {
            String cutFilePath = PhotoUtils.handlePickResult(this, data, requestCode, resultCode);
            // PhotoUtils gave no cropped file path, so nothing is uploaded.
            if (cutFilePath == null) return;

            // pickType is captured when the upload starts and used again when it finishes.
            final int uploadType = pickType;
            UploadPhotosUtil.uploadImage(this, cutFilePath, ApiConstants.userImageUrl(uploadType), new UploadPhotosUtil.uploadListener() {
                @Override
                public void onSuccess(String cdnUrl) {
                    // The success value is parsed as JSON, not used as a bare URL: avatar uploads
                    // read ProAvatar.avatar, while the two image uploads read ProAvatar.data.
                    ProAvatar proAvatar = GsonUtils.fromJson(cdnUrl, ProAvatar.class);
                    // For example, a tap on rl_weixin_code sets pickType to 2, so the parsed value
                    // is saved under WX_QR_CODE.
                    if (uploadType == avatarType) {
                        AccountManager.getInstance().saveField(AccountManager.NameKey.MEPIC,proAvatar.avatar);
                    }else if (uploadType == wxQrType){
                        AccountManager.getInstance().saveField(AccountManager.NameKey.WX_QR_CODE,proAvatar.data);
                    }else if (uploadType == personalImageType){
                        AccountManager.getInstance().saveField(AccountManager.NameKey.PERSONAL_IMAGE,proAvatar.data);
                    }
                    // The redraw goes through onInfoUpdateEvent, which EventBus delivers on the
                    // main thread.
                    EventBus.getDefault().post(new InfoUpdateEvent());
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);

        // Every row is blocked while offline. The click is still tracked before returning, because
        // this early return skips the shared tracking call at the end.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.toastMessage(this,getString(R.string.networl_useless));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        switch (v.getId()) {
            case R.id.rl_pic:
                // pickType is set before the dialog opens, so onActivityResult can file the crop
                // as the avatar.
                pickType = avatarType;
                PhotoUtils.showSelectDialogWithFlag(ProfilesActivity.this, true);
                break;
            case R.id.rl_weixin_code:
                pickType = wxQrType;
                // Square 1080 by 1080 crop with a 1.0 aspect ratio for the QR image.
                PhotoUtils.showCropDialog(ProfilesActivity.this, 0.70f, 1080, 1080, 1.0f, false, null);
                break;
            case R.id.rl_company:
                SetCompanyActivity.startForResult(ProfilesActivity.this, 301);
                break;
            case R.id.rl_desc:
                startActivityForResult(new Intent(this, PersonalDescActivity.class), 301);
                break;
            case R.id.rl_tag:
                startActivityForResult(new Intent(this, PersonalTagActivity.class), 301);
                break;
            case R.id.rl_honor:
                startActivityForResult(new Intent(this, PersonalHonorActivity.class), 301);
                break;
            case R.id.rl_license:
                Account account = AccountManager.getInstance().getAccount();
                // Without a certificate URL the click is tracked and the method returns at once,
                // skipping the final tracking call so the click is counted once.
                if (account != null && !StringUtils.isEmpty(account.certificateUrl)) {
                    // Adds certified_source=my_data to the certificate URL before routing to it.
                    Router.forUrl(this, URLUtil.appendParam(account.certificateUrl, "certified_source", "my_data")).navigate();
                } else {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                break;
            case R.id.rl_area:
                Account account1 = AccountManager.getInstance().getAccount();
                Intent intent = new Intent(ProfilesActivity.this, AreaActivity.class);
                // The current province and city go along so AreaActivity can start from them.
                intent.putExtra("province", account1.provinceName);
                intent.putExtra("city", account1.cityName);
                startActivityForResult(intent, 301);
                break;
            case R.id.rl_qq:
                Intent intent2 = new Intent(ProfilesActivity.this, ModifyQQNumActivity.class);
                // ModifyQQNumActivity is opened from both rows: type 1 from rl_qq here, type 2
                // from rl_weixin below.
                intent2.putExtra("type", 1);
                startActivityForResult(intent2, 301);
                break;
            case R.id.user_weixin_be_phone:
                bindWeixin();
                break;
            case R.id.rl_weixin:
                Intent intent1 = new Intent(ProfilesActivity.this, ModifyQQNumActivity.class);
                intent1.putExtra("type", 2);
                startActivityForResult(intent1, 301);
                break;
            case R.id.rl_realname:
                ModifyRealNameActivity.startForResult(this, 301);
                break;
            case R.id.rl_sex:
                ModifyGenderActivity.startForResult(this, 301);
                break;
            case R.id.user_weixin_code_how:
                // Opens the explanatory page as a dialog-style web view through the router's
                // dialog/web route.
                Router.forUrl(this,RouterConstants.buildUri("dialog/web"))
                        .withString("url","https://bxr.im/events/html/m20190430WhoSeeMe/html/dialog_to_client.html")
                        .navigate();
                break;
            case R.id.rl_image:
                pickType = personalImageType;
                // 1080 by 1920 crop for the personal image; 16 / 9f is float division, about 1.78.
                PhotoUtils.showCropDialog(ProfilesActivity.this, 0.70f, 1080, 1920,16 / 9f, false, null);
                break;
            case R.id.rl_code:
                mineCode();
                break;
            case R.id.rl_employment:
                // The picker starts from the date now shown. Confirming updates the label at once
                // and submits the date with a null callback, so no reply is awaited.
                PosterUtils.showEmploymentDatePicker(this, employmentText.getText().toString(), new SimpleDatePickerDialog.OnPickerDialogListener() {
                    @Override
                    public void onDateConfirmed(String selectedText) {
                        employmentText.setText(selectedText);
                        PosterUtils.submitEmployDate(ProfilesActivity.this, selectedText, null);
                    }

                    @Override
                    public void onDateChanged2(String selectedText) {

                    }

                    @Override
                    public void onPickerReady(DatePicker picker) {

                    }
                });
                break;
            case R.id.rl_position:
                ModifyJobActivity.startForResult(this, 301);
                break;
        }
        // Reached for every id except the two early returns above, which track the click
        // themselves.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Restores the content view, then refills every row from the cached account.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInfoUpdateEvent(InfoUpdateEvent e) {
        restoreContentView();
        fillUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks UserController for a user info refresh each time the page comes to the foreground.
        // The rows are redrawn only when fillUserInfo runs.
        UserController.updateUserInfo();
    }

    protected void loadData() {
        fillUserInfo();
        restoreContentView();
    }

    protected void bindClickListeners() {
        findViewById(R.id.rl_pic).setOnClickListener(this);
        findViewById(R.id.rl_realname).setOnClickListener(this);
        findViewById(R.id.rl_mobile).setOnClickListener(this);
        findViewById(R.id.rl_weixin).setOnClickListener(this);
        findViewById(R.id.user_weixin_be_phone).setOnClickListener(this);
        findViewById(R.id.rl_weixin_code).setOnClickListener(this);
        findViewById(R.id.user_weixin_code_how).setOnClickListener(this);
        findViewById(R.id.rl_qq).setOnClickListener(this);
        findViewById(R.id.rl_sex).setOnClickListener(this);
        findViewById(R.id.rl_area).setOnClickListener(this);
        findViewById(R.id.rl_company).setOnClickListener(this);
        findViewById(R.id.rl_position).setOnClickListener(this);
        findViewById(R.id.rl_employment).setOnClickListener(this);
        findViewById(R.id.rl_license).setOnClickListener(this);
        findViewById(R.id.rl_desc).setOnClickListener(this);
        findViewById(R.id.rl_tag).setOnClickListener(this);
        findViewById(R.id.rl_honor).setOnClickListener(this);

        findViewById(R.id.rl_image).setOnClickListener(this);
        findViewById(R.id.rl_code).setOnClickListener(this);
    }

    protected void bindViews() {
        avatarView = (FrescoImageView) findViewById(R.id.iv_me);
        realNameText = (TextView) findViewById(R.id.real_name);
        mobileText = (TextView) findViewById(R.id.mobile);
        sexText = (TextView) findViewById(R.id.sex);
        areaText = (TextView) findViewById(R.id.area);
        companyText = (TextView) findViewById(R.id.company);
        descText = (TextView) findViewById(R.id.user_desc);
        tagText = (TextView) findViewById(R.id.user_tag);
        honorText = (TextView) findViewById(R.id.user_honor);
        qqText = (TextView) findViewById(R.id.user_qq);
        weixinText = (TextView) findViewById(R.id.user_weixin);
        licenseText = (TextView) findViewById(R.id.tv_license);
        employmentText = (TextView) findViewById(R.id.tv_employment);
        companyRedIconView = (ImageView) findViewById(R.id.iv_company_red_icon);
        wxQrCodeView = (FrescoImageView) findViewById(R.id.fiv_wx_code);
        weixinCodeText = (TextView) findViewById(R.id.user_weixin_code);
        personalImageView = (FrescoImageView) findViewById(R.id.fiv_image);
        imageText = (TextView) findViewById(R.id.tv_image);
        positionText = (TextView) findViewById(R.id.tv_position);
    }


    /**
     * Fills each row from the cached Account. Empty values get the "not set", "not added" or "not
     * uploaded" strings, and long text is cut to maxLen characters plus "...".
     */
    public void fillUserInfo() {
        Account account = AccountManager.getInstance().getAccount();
        String un_set = this.getString(R.string.info_unsetting);
        String un_add = this.getString(R.string.info_unadd);
        String un_upload = getString(R.string.info_unupload);
        // For example, a 14-character description shows its first 10 characters followed by "...".
        int maxLen = 10;

        avatarView.loadUrl(account.mePic, R.drawable.avatar);

        boolean hasWxQrCode = StringUtils.isNotEmpty(account.wxQrCode);
        // The image loads even when the view is hidden; only the visibility depends on whether a
        // URL is set.
        wxQrCodeView.setVisibility(hasWxQrCode? View.VISIBLE : View.GONE);
        wxQrCodeView.loadUrl(account.wxQrCode, R.color.transparent);

        boolean hasPersonalImage = StringUtils.isNotEmpty(account.personalImage);
        personalImageView.setVisibility(hasPersonalImage ? View.VISIBLE : View.GONE);
        personalImageView.loadUrl(account.personalImage, R.color.transparent);

        realNameText.setText(account.realName);
        mobileText.setText(account.phone);
        int gender = account.gender;
        // 1 shows male, 0 female and 2 the unset text; any other value leaves the previous text in
        // place.
        switch (gender) {
            case 1:
                sexText.setText(getString(R.string.me_gender_male));
                break;
            case 0:
                sexText.setText(getString(R.string.me_gender_female));
                break;
            case 2:
                sexText.setText(un_set);
                break;
        }
        // The area counts as unset only when both names are empty; otherwise province and city are
        // joined by a space.
        if(TextUtils.isEmpty(account.provinceName) && TextUtils.isEmpty(account.cityName)){
            areaText.setText(un_set);
        }else{
            areaText.setText(account.provinceName + " " + account.cityName);
        }

        if(TextUtils.isEmpty(account.companyName)){
            companyText.setText(un_set);
        }else{
            companyText.setText(account.companyName);
        }

        licenseText.setText(account.qualification);
        descText.setText(TextUtils.isEmpty(account.descript) ? un_add : account.descript.length() > maxLen ? account.descript.substring(0, maxLen)+"..." : account.descript);
        tagText.setText(TextUtils.isEmpty(account.tags) ? un_set : account.tags.length() > maxLen ? account.tags.substring(0, maxLen)+"..." : account.tags);
        // honor is a count: zero or less shows the unset text, otherwise it fills the honor_num
        // format.
        honorText.setText(account.honor > 0 ? String.format(this.getString(R.string.honor_num),account.honor) : un_set);
        qqText.setText(TextUtils.isEmpty(account.qq) ? un_add : account.qq);
        // IDs of up to 11 characters show in full; a 12-character ID shows its first maxLen (10)
        // characters plus "...".
        weixinText.setText(TextUtils.isEmpty(account.weixin) ? un_add : account.weixin.length() > 11 ? account.weixin.substring(0, maxLen)+"..." : account.weixin);
        // The hint is cleared once a QR image exists, because the preview then stands in for it.
        weixinCodeText.setText(TextUtils.isEmpty(account.wxQrCode) ? un_upload : "");
        // INVISIBLE keeps the dot's space, so the row layout does not shift
        // once a company is set.
        companyRedIconView.setVisibility(NoticeManager.hasCompanyName() ? View.INVISIBLE : View.VISIBLE);

        // employmentDate is in epoch milliseconds; zero or less gives an empty label. Otherwise it
        // is formatted as yyyy-MM-dd in the device's default time zone.
        long employmentDate = AccountManager.getInstance().getAccount().employmentDate;
        String employmentDateStr = employmentDate > 0 ? (new SimpleDateFormat("yyyy-MM-dd")).format(new Date(employmentDate)) : "";
        employmentText.setText(employmentDateStr);
        positionText.setText(TextUtils.isEmpty(account.jobTitle) ? un_add : account.jobTitle.length()> maxLen? account.jobTitle.substring(0,maxLen) + "..." : account.jobTitle);
        imageText.setText(TextUtils.isEmpty(account.personalImage) ? un_upload : "");
    }
}
