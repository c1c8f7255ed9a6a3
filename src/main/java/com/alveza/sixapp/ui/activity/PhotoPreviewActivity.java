package com.alveza.sixapp.ui.activity;

/**
 * Previews picked or uploaded pictures ("picture_show", from "start_index") that
 * OpenActivityManager.openPhotoPreview hands over: the photo browser without saving.
 */
public class PhotoPreviewActivity extends PhotoBrowserActivity {
    // openPhotoPreview sends no "picture_can_download", so the save button stays hidden.
}
