/*
 * Shows the user's half-body photo and runs its upload. refreshPhotoState reads halfPhotoState and
 * halfPhotoUrl from AccountManager, and updateStateView puts one of two state views into
 * stateContainer and sets the action button, whose meaning follows that state. A picked image
 * arrives in onActivityResult as photoFile and photoBitmap. uploadPhoto checks its size and hands
 * the path to UploadService, and PersonalPhotoUploadEvent reports the outcome on the main thread.
 * uploadState is shared by the event handler, the result dialog and the
 * "personal_photo_upload_state" preference, so a stored 1 reopens the loading dialog when the
 * default or failed view is drawn.
 */
package com.alveza.sixapp.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import androidx.core.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.FileUtils;
import com.alveza.base.util.ImageUtils;
import com.alveza.base.util.LogUtil;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.plugin.Plugin;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.PersonalPhotoUploadEvent;
import com.alveza.sixapp.controller.event.ToSelectPhotoEvent;
import com.alveza.sixapp.plugin.InnerWebPluginManager;
import com.alveza.sixapp.plugin.SimplePluginManager;
import com.alveza.sixapp.services.UploadService;
import com.alveza.sixapp.ui.dialog.CommAlertDialog;
import com.alveza.sixapp.ui.dialog.LoadingDialog;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.widget.Biz.StatePhotoIngDoneView;
import com.alveza.sixapp.ui.widget.Biz.StatePhotoNormalView;
import com.alveza.sixapp.util.NetWorkUtils.NetworkUtils;
import com.alveza.sixapp.util.PhotoUtils;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @note 个人半身照修改
 */
public class    PersonalPhotoActivity extends ToolBarCommonActivity {

    /**
     * Both state views are built once in initViews and reattached as the state changes.
     * normalStateView is used only for state -1 and unknown values, and ingDoneStateView for
     * states 0 to 3 and while uploading.
     */
    StatePhotoNormalView normalStateView = null;
    StatePhotoIngDoneView ingDoneStateView = null;
    FrameLayout stateContainer = null;
    FrameLayout.LayoutParams containerParams = null;
    TextView descTextView = null;
    Button actionButton = null;

    /**
     * Result dialog built lazily by the first showUploadStateDialog call and then reused; these
     * four views stay null until that call.
     */
    Dialog uploadStateDialog = null;
    TextView uploadStateActionView = null;
    TextView uploadStateMsgView = null;
    TextView uploadStateTitleView = null;
    ImageView uploadStateIconView = null;

    /**
     * halfPhotoState follows the account's review state, as the show* methods selected for it
     * show: -1 no photo, 0 awaiting review, 1 awaiting publication, 2 rejected, 3 approved.
     * uploadState holds the last upload outcome: 1 uploading, 2 success, 3 network failure, 4 file
     * rejected.
     */
    int halfPhotoState = -1;
    String halfPhotoUrl = null;
    int uploadState = 0;

    /**
     * photoFile and photoBitmap hold the last picked image. In state -1 the action button stays
     * disabled until a pick succeeds, which keeps photoFile set when the confirm dialog leads to
     * uploadPhoto.
     */
    Dialog photoUploadDialog = null;
    File  photoFile = null;
    Bitmap photoBitmap = null;

    /**
     * onPersonalPhotoUploadEvent dismisses this for states 2 and 3, so those events rely on a
     * state-1 event or a stored state 1 having created it first.
     */
    LoadingDialog loadingDialog = null;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_personal_photo_layout);
        // 设置标题
        setTitle(getString(R.string.person_lable));
    }

    @Override
    protected void initial() {
        // Views must be looked up before bindListeners, which uses actionButton.
        initViews();
        bindListeners();
    }

    /**
     * @Note 初始化views
     */
    protected void initViews() {
        // 设置显示文字
        descTextView = (TextView)this.findViewById(R.id.personal_photo_dese_textView);
        // 设置图片状态
        stateContainer = (FrameLayout)this.findViewById(R.id.personal_photo_state_root);
        // 设置下方的动作信息
        actionButton = (Button)this.findViewById(R.id.personal_photo_state_textView);

        containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        normalStateView = new StatePhotoNormalView(this);
        ingDoneStateView = new StatePhotoIngDoneView(this);

        // Runs last, because updateStateView attaches the state views with containerParams, and
        // all three must already exist.
        refreshPhotoState();
    }

    /**
     * Re-reads the state from the account each time, so it also serves to redraw after a
     * successful upload has saved state 0.
     */
    private void refreshPhotoState(){
        halfPhotoState = AccountManager.getInstance().getUserInfo().halfPhotoState;
        halfPhotoUrl = AccountManager.getInstance().getUserInfo().halfPhotoUrl;
        normalStateView.setPhotoUrl(halfPhotoUrl);
        ingDoneStateView.setPhotoUrl(halfPhotoUrl);
        updateStateView();
        // With no photo yet and any network type other than 1 from NetworkUtils, a one-button
        // notice is shown on top of the default view.
        if(-1==halfPhotoState&&NetworkUtils.getNetworkType(this)!= 1){
            showSubmitDialog();
        }
    }

    /**
     * @Note 绑定listener
     */
    protected void bindListeners() {
        actionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // One handler serves the action button, both confirm-dialog buttons and the result
        // dialog's action, each registered with this activity as listener.
        switch(view.getId()) {
            case R.id.personal_photo_state_textView:
                // 触发行为
                handleActionClick();
                break;
            // photoUploadDialog is set here, because showPhotoUploadDialog creates it before its
            // buttons can be clicked.
            case R.id.dialog_ok:
                photoUploadDialog.dismiss();
                uploadPhoto();
                break;
            case R.id.dialog_cancel:
                photoUploadDialog.dismiss();
                break;
            case R.id.upload_state_action:
                uploadStateDialog.dismiss();
                // Clearing the stored state means a later default or failed view won't reopen the
                // loading dialog.
                PreferenceManager.removeData("personal_photo_upload_state");
                // After a file error (4) the picker opens again for a new image; after a network
                // failure (3) the view is redrawn from the unchanged halfPhotoState. Success needs
                // nothing more, as the event handler has already refreshed.
                if (uploadState == 4) {
                    openPhotoPicker();
                } else if (uploadState == 3) {
                    updateStateView();
                }
                break;
            default:
                break;
        }
    }

    /**
     * @Nore  处理action的动作
     */
    private void handleActionClick() {
        // States 0 and 1 do nothing here, and the button is disabled for them anyway.
        switch (halfPhotoState) {
            case -1:
                showPhotoUploadDialog();
                break;

            // 图片审核失败
            case 2:
                // Resetting to -1 both in memory and in the account lets the user pick a new
                // photo, and keeps the reset when the screen is reopened.
                halfPhotoState = -1;
                AccountManager.getInstance().saveField(AccountManager.NameKey.HALFPHOTOSTATE,halfPhotoState);
                updateStateView();
                break;

            // 图片已经OK ， 点击加载H5插件页面
            case 3:
                openPluginPage();
                break;
            default:
                break;
        }
    }

    private void showUploadStateDialog(int state) {
        // 保存上一次的上传状态
        uploadState = state;

        // Built only once; later calls just change the icon and texts.
        if (uploadStateDialog == null) {
            uploadStateDialog = new Dialog(this);
            uploadStateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            uploadStateDialog.setContentView(R.layout.dialog_upload_personalphoto_state_layout);
            uploadStateDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

            uploadStateIconView = (ImageView)uploadStateDialog.findViewById(R.id.upload_state_title_icon);
            uploadStateTitleView = (TextView)uploadStateDialog.findViewById(R.id.upload_state_title);
            uploadStateMsgView = (TextView)uploadStateDialog.findViewById(R.id.upload_state_msg);
            uploadStateActionView = (TextView)uploadStateDialog.findViewById(R.id.upload_state_action);
            uploadStateActionView.setOnClickListener(this);
        }

        // Example: a 12 MB file makes uploadPhoto pass 4, so the dialog shows the failure icon and
        // the file-error texts, and its action then reopens the picker.
        if (state == 2) {
            uploadStateIconView.setImageResource(R.drawable.icon_photo_upload_success);
            uploadStateTitleView.setText(R.string.upload_succ);
            uploadStateTitleView.setTextColor(ContextCompat.getColor(this, R.color.green));
            uploadStateMsgView.setText(R.string.upload_state_succ_msg);
            uploadStateActionView.setText(R.string.upload_state_succ_action);
        } else if (state == 3) {
            uploadStateIconView.setImageResource(R.drawable.icon_photo_upload_failure);
            uploadStateTitleView.setText(R.string.upload_fail);
            uploadStateTitleView.setTextColor(ContextCompat.getColor(this, R.color.orange));
            uploadStateMsgView.setText(R.string.upload_state_fail_net_error_msg);
            uploadStateActionView.setText(R.string.upload_state_fail_net_error_action);
        } else if (state == 4) {
            uploadStateIconView.setImageResource(R.drawable.icon_photo_upload_failure);
            uploadStateTitleView.setTextColor(ContextCompat.getColor(this, R.color.orange));
            uploadStateTitleView.setText(R.string.upload_fail);
            uploadStateMsgView.setText(R.string.upload_state_fail_file_error_msg);
            uploadStateActionView.setText(R.string.upload_state_fail_file_error_action);
        }

        // Touching outside closes the dialog without going through onClick, so the stored upload
        // state is not cleared on that path.
        uploadStateDialog.setCanceledOnTouchOutside(true);
        uploadStateDialog.show();
    }

    /**
     * @Note 显示图片UI
     */
    private void updateStateView() {
        // Any value outside -1 to 3 falls back to the default view.
        switch (halfPhotoState) {
            case -1:
                showDefaultState();
                break;
            case 0:
                showCheckingState();
                break;
            case 1:
                showPendingState();
                break;
            case  2:
                showFailedState();
                break;
            case 3:
                showReadyState();
                break;
            default:
                showDefaultState();
                break;


        }
    }


    /**
     * 显示 默认状态
     */
    private void showDefaultState(){
        // 先取消所有的view
        stateContainer.removeAllViews();
        // 显示没有图片的View
        stateContainer.addView(normalStateView, containerParams);
        // 设置状态 更新显示信息
        normalStateView.setState(halfPhotoState);
        // Drops any preview left from an earlier pick.
        normalStateView.setPhotoBitmap(null);
        descTextView.setText(R.string.personal_photo_desc);
        actionButton.setText(R.string.personal_photo_upload_action_title);
        // Kept disabled until onActivityResult accepts a picked image.
        actionButton.setEnabled(false);
        // A stored 1 means an upload is still marked as running, so the loading dialog is shown
        // again.
        uploadState = PreferenceManager.getIntData("personal_photo_upload_state");
        if (uploadState == 1) {
            showLoadingDialog();
        }

    }

    /**
     * 显示 待审核状态
     */
    private void showCheckingState(){
        // 先取消全部的view
        stateContainer.removeAllViews();
        // 添加有图片的view
        stateContainer.addView(ingDoneStateView, containerParams);
        // 设置状态
        ingDoneStateView.setState(halfPhotoState);
        descTextView.setText(R.string.personal_photo_desc);
        actionButton.setText(R.string.personal_photo_upload_action_checking_title);
        // No action is offered while the photo awaits review.
        actionButton.setEnabled(false);
    }
    /**
     * 显示待发布
     */
    private void showPendingState(){
        stateContainer.removeAllViews();
        stateContainer.addView(ingDoneStateView, containerParams);
        ingDoneStateView.setState(halfPhotoState);
        // 设置显示文字
        descTextView.setText(R.string.personal_photo_desc);
        actionButton.setText(R.string.personal_photo_state);
        // No action is offered while the photo awaits publication.
        actionButton.setEnabled(false);
    }

    /**
     * 显示 审核不通过
     */
    private void showFailedState(){
        stateContainer.removeAllViews();
        stateContainer.addView(ingDoneStateView, containerParams);
        ingDoneStateView.setState(halfPhotoState);
        // 设置描述文字
        descTextView.setText(R.string.personal_photo_desc);
        actionButton.setText(R.string.personal_photo_state_fail);
        // Enabled so that a tap lets handleActionClick reset the rejected photo.
        actionButton.setEnabled(true);
        // Same stored-state check as the default view: an upload still marked as running reopens
        // the loading dialog.
        uploadState = PreferenceManager.getIntData("personal_photo_upload_state");

        if (uploadState == 1) {
            showLoadingDialog();
        }
    }

    /**
     * 显示 审核已通过
     */
    private void showReadyState(){
        stateContainer.removeAllViews();
        stateContainer.addView(ingDoneStateView, containerParams);
        ingDoneStateView.setState(halfPhotoState);

        // 显示文字
        descTextView.setText(R.string.personal_photo_desc);
        actionButton.setText(R.string.personal_photo_state_ready);
        // Enabled so that a tap opens the plugin page through openPluginPage.
        actionButton.setEnabled(true);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

       this.finish();
    }

    /**
     * A one-button notice that can't be dismissed by touching outside; its OK button only closes
     * it.
     */
    private void showSubmitDialog() {
        getCommAlertDialog().setMessage(getString(R.string.submit)).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCommAlertDialog().close();
            }
        });
        getCommAlertDialog().setCanceledOnTouchOutside(false);
        getCommAlertDialog().showWithStyle(CommAlertDialog.Style.ONE_BUTTON);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // Every exit through finish reports RESULT_OK to the caller, including the one from the
        // loading dialog's key handler.
        this.setResult(Activity.RESULT_OK);
        super.finish();

    }
    /**
     * 选择图片
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToSelectPhotoEvent(ToSelectPhotoEvent event) {
        // Delivered on the main thread; it opens the same picker that the file-error result uses.
        openPhotoPicker();
    }

    private void openPhotoPicker() {
        PhotoUtils.showSelectDialogWithFlag(this, false);
    }

    /**
     * @note 显示是否要传图片dialog
     */
    private void showPhotoUploadDialog() {
        // A new dialog is built on each call and replaces the reference that onClick dismisses.
        photoUploadDialog = new Dialog(this);
        photoUploadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_photo_upload_layout, null);
        View okBtn = view.findViewById(R.id.dialog_ok);
        okBtn.setOnClickListener(this);
        View cancelBtn = view.findViewById(R.id.dialog_cancel);
        cancelBtn.setOnClickListener(this);

        photoUploadDialog.setContentView(view);
        photoUploadDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        photoUploadDialog.setCanceledOnTouchOutside(false);
        photoUploadDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // PhotoUtils turns the result into a file path. Nothing happens when it returns null, when
        // the result isn't RESULT_OK, or when the request code is neither 15 nor 16.
        String path = PhotoUtils.handlePickResult(PersonalPhotoActivity.this, data,
                requestCode,resultCode);
        File file = null;

        // 照片文件存在
        if (path != null) {
            file = new File(path);
            // 将文件赋值
            photoFile = file;
            if (Activity.RESULT_OK == resultCode) {
                switch (requestCode) {
                    case 15:
                        // Request 15 accepts only .png or .jpg paths and also needs an existing
                        // save location; request 16 skips both checks.
                        if(path == null || !(path.endsWith(".png") || path.endsWith(".jpg"))){
                            ToastUtils.toastMessage(this, getString(R.string.personal_photo_upload_state_type));
                            actionButton.setEnabled(false);
                            return;
                        }
                        if(!FileUtils.checkSaveLocationExists()){
                            ToastUtils.toastMessage(this,  R.string.pick_photo_no_storage_error);
                            return;
                        }

                        // Example: a 4000x2500 image is oversized, so sample size 2 goes to
                        // ImageUtils.getBitmap; a 2000x2000 image uses 1.
                        int sampleSize = (isOversizedImage(file.getPath()) ? 2 : 1);
                        photoBitmap = ImageUtils.getBitmap(photoFile.getPath(), sampleSize);
                        // The same bitmap goes to both views, so the preview shows whichever one
                        // is attached when the upload starts.
                        normalStateView.setPhotoBitmap(photoBitmap);
                        ingDoneStateView.setPhotoBitmap(photoBitmap);
                        actionButton.setEnabled(true);
                        break;
                    case 16:


                        // For request 16, a thrown exception and a null bitmap are both treated as
                        // a failed pick and leave the button disabled.
                        try {
                            // 判断图片是否超大

                                sampleSize = (isOversizedImage(file.getPath()) ? 2 : 1);
                                photoBitmap = ImageUtils.getBitmap(photoFile.getPath(), sampleSize);
                                if (photoBitmap == null) {
                                    ToastUtils.toastMessage(this, getString(R.string.pick_photo_error));
                                    actionButton.setEnabled(false);
                                    normalStateView.setPhotoBitmap(null);
                                } else {
                                    normalStateView.setPhotoBitmap(photoBitmap);
                                    ingDoneStateView.setPhotoBitmap(photoBitmap);
                                    actionButton.setEnabled(true);
                                }

                        } catch (Exception e) {
                            LogUtil.e("PersonalPhotoActivity",
                                    "e.printStackTrace()" + e.getMessage(), e);
                            ToastUtils.toastMessage(this, getString(R.string.pick_photo_error));
                            actionButton.setEnabled(false);
                        }
                        break;
                }
            }
        }
    }

    /**
     * 判断图片如果超过了设定的宽高的话，则可以使用一个比例系数进行合适的缩放
     *
     * @param filePath 待上传的图片路径
     * @return 是否超大的图片
     */
    public static boolean isOversizedImage(String filePath) {
        // Oversized means x or y is above 3000; exactly 3000 is not oversized.
        Point size = ImageUtils.getSize(filePath);
        return (size.x > 3000 || size.y > 3000);
    }

    private void uploadPhoto() {
        // 文件大小检测
        float photoSize = FileUtils.getFileSize(photoFile.getPath()) / 1024f / 1024f;
        LogUtil.d("","select photo size = "+photoSize);
        // Files under 0.5 or over 10 MB are rejected with state 4 and never reach UploadService.
        if (photoSize < 0.5 || photoSize > 10) {
            showUploadStateDialog(4);
            // Clearing photoFile and disabling the button forces a new pick before another upload.
            photoFile = null;
            this.actionButton.setEnabled(false);
        } else {
            // Shows the picked image in the in-progress view, with the uploading label, while the
            // service runs.
            stateContainer.removeAllViews();
            stateContainer.addView(ingDoneStateView, containerParams);
            ingDoneStateView.setState(halfPhotoState);
            ingDoneStateView.setPhotoBitmap(photoBitmap);
            this.actionButton.setText(R.string.personal_photo_upload_action_uploading_title);
            this.actionButton.setEnabled(false);

            // Only the file path goes to UploadService, through the filePath extra.
            Intent i = new Intent(this, UploadService.class);
            i.putExtra("filePath",photoFile.getPath());
            startService(i);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonalPhotoUploadEvent(PersonalPhotoUploadEvent event){
        // 1 shows the loading dialog. 2 closes it, shows success, saves state 0 (awaiting review)
        // and refreshes. 3 closes it and shows the network-failure result. Any other value only
        // updates uploadState.
        uploadState = event.state;
        if (event.state == 1) {

            showLoadingDialog();
        } else if(event.state== 2){
            loadingDialog.dismiss();
            showUploadStateDialog(2);
            halfPhotoState = 0;
            AccountManager.getInstance().saveField(AccountManager.NameKey.HALFPHOTOSTATE,halfPhotoState);
            // refreshPhotoState re-reads the saved 0 from AccountManager, so the awaiting-review
            // view is drawn.
            refreshPhotoState();
        } else if(event.state == 3){
            loadingDialog.dismiss();
            showUploadStateDialog(3);
        }
    }

    public void    showLoadingDialog(){

        // Any existing dialog is dismissed if showing and then dropped, so only one loading dialog
        // is tracked at a time.
        if(loadingDialog!=null){
            if(loadingDialog.isShowing()){
                loadingDialog.dismiss();
                loadingDialog = null;
            }else{
                loadingDialog = null;
            }
        }
        loadingDialog = new LoadingDialog( this, getString(R.string.uploading_wait));
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Any key, including back, closes the dialog and finishes the activity; returning
                // true consumes the key.
                dialog.dismiss();
                PersonalPhotoActivity.this.finish();
                return true;
            }
        });
        // Only a key press or an upload event can close it, since touching outside won't.
        loadingDialog.setCanceledOnTouchOutside(false);

        loadingDialog.show();
    }

    /**
     * @Note 根据domain不同来加载页面
     */
    public void  openPluginPage() {

         // Builds a site plugin from the account's domain and launches it through the shared
         // SimplePluginManager instance.
         Plugin plugin = InnerWebPluginManager.createSitePlugin(this,null,AccountManager.getInstance().getUserInfo().domain);
         SimplePluginManager.getInstance().launchPlugin(this,plugin);

    }

}
