/*
 * Lets the user name and post an honor photo. The image path arrives as an extra from the honor
 * list, and tapping the photo and picking again can replace it. The toolbar save button uploads
 * the image and trimmed name through UploadPhotosUtil. On success the JSON response is parsed into
 * a HonorBean and posted as a HonorAddEvent with state 1, which the list screen adds at its top,
 * and this screen closes. On failure it stays open and shows nothing.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.alveza.base.util.GsonUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.ApiConstants;
import com.alveza.sixapp.controller.event.HonorAddEvent;
import com.alveza.sixapp.entity.HonorBean;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.PhotoUtils;
import com.alveza.sixapp.util.UploadPhotosUtil;

import org.greenrobot.eventbus.EventBus;

public class PersonalHonorPostActivity extends ToolBarCommonActivity {

    /**
     * Key under which the honor list passes the local image path; both screens use this constant.
     */
    public static final String EXTRA_IMAGE_PATH = "iamge_path";
    private String imagePath;
    private EditText nameInput;
    private FrescoImageView photoView;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_honor_post_layout);
        setTitle(getString(R.string.info_honor));
        setRightButtonText(R.string.save);
    }

    @Override
    protected void initial() {
        initViews();
        bindListeners();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String pickedPath = PhotoUtils.handlePickResult(this, data, requestCode, resultCode);
        if (pickedPath != null) {
            imagePath = pickedPath;
            // Builds a file-scheme URI from the picked path so the view shows the newly chosen
            // local image.
            Uri uri = new Uri.Builder().scheme("file").path(imagePath).build();
            photoView.setImageURI(uri);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.img) {
            PhotoUtils.showSelectDialogWithAspect(this, true, 0.75F);
        }
    }

    protected void initData() {
        imagePath = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        photoView.loadLocalImage(imagePath);
    }

    @Override
    protected void rightAction() {
        super.rightAction();
        // Nothing is sent without an image, which happens when the caller passed no path and none
        // was picked.
        if (imagePath == null) {
            return;
        }

        if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
            // An empty or whitespace-only name is not sent; the hint turns red instead of a toast
            // appearing.
            nameInput.setHintTextColor(ContextCompat.getColor(this, R.color.red_dark));
            return;
        } else {
            uploadHonor();
        }

    }

    protected void bindListeners() {
        photoView.setOnClickListener(this);
    }

    protected void initViews() {
        nameInput = (EditText) findViewById(R.id.et_name);
        photoView = (FrescoImageView) findViewById(R.id.img);
    }

    private void uploadHonor() {
        UploadPhotosUtil.uploadImage(this, imagePath, ApiConstants.honorsUrl(), nameInput.getText().toString().trim(),
                new UploadPhotosUtil.uploadListener() {

                    @Override
                    public void onSuccess(String responce) {
                        HonorAddEvent event = new HonorAddEvent();
                        event.state = 1;
                        // The list screen reads getUser_honor() from this parsed bean to build its
                        // new first row.
                        event.data = GsonUtils.fromJson(responce, HonorBean.class);
                        EventBus.getDefault().post(event);
                        // Finishing only on success leaves the screen open for another try after a
                        // failure.
                        finish();
                    }

                    @Override
                    public void onFailure() {
                    }

                });
    }


}
