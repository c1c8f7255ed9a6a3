/*
 * Drives taking or choosing photos. A SelectDialog offers camera, gallery and a bottom action; the
 * chosen button launches an activity for result; the host activity then passes the result to
 * handlePickResult or handleMultiplePickResult. Those methods copy the image and then crop it or
 * downscale, rotate and recompress it into the camera image directory. The options chosen when the
 * dialog opens (crop, aspect ratio, compression, size limits, fullscreen crop) live in static
 * fields, so showSelectDialogFull, launchCamera or pickFromGallery must set them before the
 * matching result arrives, and a later dialog overwrites them for every caller. Request codes link
 * the steps: 16 camera, 15 single gallery pick, 14 multiple pick, 19 crop.
 */
package com.alveza.sixapp.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.alveza.base.util.FileUtils;
import com.alveza.base.util.MediaPickerCompat;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.bean.Permissions;
import com.alveza.sixapp.controller.event.DataEvent;
import com.alveza.sixapp.controller.event.PhotoInfoEvent;
import com.alveza.sixapp.data.Cache;
import com.alveza.sixapp.entity.PhotoInfo;
import com.alveza.sixapp.ui.activity.CropImageActivity;
import com.alveza.sixapp.ui.dialog.SelectDialog;
import com.alveza.sixapp.util.MultiplePhotoPicker.MultiplePhotoUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PhotoUtils {
    public static final String logTag = "PhotoUtils";

    /**
     * Fixed capture target handed to the camera app. Every shot writes the same file, so
     * handlePickResult copies it to a timestamped file before using it. It is computed once at
     * class load from the application instance.
     */
    public static final Uri cameraImageUri = FileUtils.getLocalFileUri(XRKApplicationLike.getInstance(), "/tem.jpg");

    private static PhotoUtils instance;

    /**
     * showSelectDialogFull writes these static options, launchCamera and pickFromGallery also
     * write crop and fullscreen, and handlePickResult and startCropActivity read them later.
     */
    private static boolean cropEnabled = false;

    private static boolean fullscreenCrop = false;

    private static float aspectRatio = 1;

    /**
     * These defaults apply only until the first dialog opens. A compressQuality outside (0, 1]
     * falls back to quality 70 when the image is written.
     */
    private static boolean compressEnabled = true;
    private static float compressQuality = 0.7f;
    /**
     * Both must be above zero to be used as the decode bounds; otherwise getCropSize is used for
     * both width and height.
     */
    private static int maxWidth, maxHeight;

    public static synchronized PhotoUtils getInstance() {
        if (instance == null) {
            instance = new PhotoUtils();
        }
        return instance;
    }

    /**
     * Pixel size of the photo_crop_size_860 dimension, used as the fallback decode bound.
     */
    public static int getCropSize() {
        Resources resources = XRKApplicationLike.getInstance().getResources();
        return resources.getDimensionPixelSize(R.dimen.photo_crop_size_860);
    }

    /**
     * Set by the entry points that take a listener; the others clear it.
     */
    private static SelectDialog.onActionListener actionListener;

    /**
     * 链接拍照，相册，剪切图片工具栏
     * @param context
     */
    public static void showSelectDialog(Context context,int pickerCount) {
        actionListener = null;
        // Crop off, compression on, ratio 1, quality 0.7 and no size limit. A non-zero pickerCount
        // turns the gallery button into a multiple pick.
        showSelectDialogFull(context, false, true, 1f, pickerCount, 0.7f,0,0,false);
    }

    /**
     * 拍照&相册
     * @param isCorp 是否压缩
     */
    public static void showSelectDialogWithCrop(Context context,boolean isCorp) {
        actionListener = null;
        // isCorp is passed as compressEnabled; crop stays off and the gallery pick is single.
        showSelectDialogFull(context, false, isCorp, 1f, 0, 0.7f,0,0,false);
    }

    /**
     * 链接拍照，相册，剪切图片工具栏
     * @param context
     * @param listener 拍照，相册，图片剪切监听
     */
    public static void showSelectDialogWithListener(Context context, int pickerCount, SelectDialog.onActionListener listener) {
        actionListener = listener;
        showSelectDialogFull(context, false, true, 1f, pickerCount,
                    0.7f,0,0, false);
    }

    /**
     * @param context     context
     * @param data        源数据
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @return 图片地址，拍照则为拍照图片文件夹的地址， 相册选取则为源文件地址
     */
    public static String handlePickResult(Context context, Intent data, int requestCode, int resultCode) {
        String imagePath = null;
        // Returns null when no file is ready yet, including after a crop activity was started; the
        // cropped path then arrives with request code 19. Unknown codes also return null.
        switch (requestCode) {
            case 16: // 拍照
                if (resultCode != Activity.RESULT_OK){
                    return null;
                }
                // Without a save location the user gets a toast and null is returned.
                if(FileUtils.checkSaveLocationExists()){
                    String path = FileUtils.getPath(context, cameraImageUri);
                    // With crop on, the captured file is first copied out of the shared capture
                    // file and the copy is cropped; imagePath stays null.
                    if (cropEnabled) {
                        startCropActivity(context, copyToCameraDirectory(path));
                    } else {

                        //压缩完copy一份到拍照的出图片目录，原图片依然在系统目录文件下
                        imagePath = copyToCameraDirectory(path);
                        if(compressEnabled && imagePath != null){
                            //按比例压缩
                            Bitmap dest;
                            if (maxWidth>0 && maxHeight>0){
                                // The aspect ratio is passed inverted, so a ratio of 2 gives 0.5.
                                dest = BitmapUtils.decodeScaledBitmap(imagePath, 1 / aspectRatio, maxWidth,maxHeight);
                            }else {
                                dest = BitmapUtils.decodeScaledBitmap(imagePath, 1 / aspectRatio, getCropSize(), getCropSize());
                            }


                            //按EXIF方向旋转图片
                            int exif = BitmapUtils.readExifRotation(imagePath);
                            // An EXIF value of 1 skips rotation; any other value rotates the
                            // decoded bitmap.
                            if (dest != null && exif != 1) {
                                dest = BitmapUtils.rotateBitmap(dest, exif, false);
                            }
                            if (dest != null) {
                                int quality = 70;
                                // A compressQuality of 0.5 gives quality 50, while 0 or anything
                                // above 1 keeps 70.
                                if (compressQuality > 0 && compressQuality <= 1){
                                    quality = (int)(compressQuality*100);
                                }
                                // The downscaled bitmap overwrites the copy and leaves the
                                // captured file untouched, and the copy's path is returned.
                                FileUtils.writeImage(dest, imagePath, quality);
                                dest.recycle();
                            }
                        }
                    }
                }else {
                    ToastUtils.toastMessage(context, context.getString(R.string.pick_photo_no_storage_error));
                }


                break;
            case 15: // 相册
                if (resultCode != Activity.RESULT_OK || data == null) {
                    return null;
                }
                Uri uri = data.getData();
                // When getData is null, the first Uri in the result list is taken instead.
                if (uri == null) {
                    List<Uri> uriList = MediaPickerCompat.readResultUris(data);
                    if (!uriList.isEmpty()) {
                        uri = uriList.get(0);
                    }
                }
                if (uri == null) {
                    return null;
                }
                // Every later step works on the path this returns. An empty path falls through to
                // the error toast below, even with crop on.
                String sourcePath = MediaPickerCompat.copyUriToCachePath(context, uri, "photo_pick");
                if (cropEnabled && StringUtils.isNotEmpty(sourcePath)) {
                    // With crop, imagePath is returned while still null; the result arrives later
                    // with code 19.
                    startCropActivity(context, sourcePath);
                    return imagePath;
                }
                if (StringUtils.isNotEmpty(sourcePath) && sourcePath.startsWith("http")) {
                    ToastUtils.toastMessage(context, context.getString(R.string.pick_photo_handle_webphoto_error));
                    return null;
                }
                if (StringUtils.isEmpty(sourcePath) || !new File(sourcePath).exists() ||
                        new File(sourcePath).length() == 0) {
                    ToastUtils.toastMessage(context, context.getString(R.string.pick_photo_error));
                    return null;
                }
                // If compression is off, the name does not end in jpg, jpeg or png, or BitmapUtils
                // rejects the image, the cached file is returned as it is.
                if (!compressEnabled || !isImageFile(sourcePath) || BitmapUtils.isInvalidImage(sourcePath)){
                    return sourcePath;
                }
                //copy源图片到照片目录
                imagePath = copyToCameraDirectory(sourcePath);
                if (StringUtils.isEmpty(imagePath) || !new File(imagePath).exists()
                        || new File(imagePath).length() == 0) {
                    // If the copy is missing or empty, the uncompressed cached file is returned
                    // instead.
                    return sourcePath;
                }
                //按比例压缩图片
                Bitmap decodeBitmap ;
                if (maxWidth>0 && maxHeight>0){
                    decodeBitmap = BitmapUtils.decodeScaledBitmap(imagePath, 1 / aspectRatio, maxWidth, maxHeight);
                }else {
                    decodeBitmap = BitmapUtils.decodeScaledBitmap(imagePath, 1 / aspectRatio, getCropSize(), getCropSize());
                }

                // A failed decode also falls back to the cached file.
                if (decodeBitmap == null || decodeBitmap.isRecycled()){
                    return sourcePath;
                }
                //按EXIF方向旋转图片
                int orientation = BitmapUtils.readExifRotation(imagePath);
                if (orientation != 1) {
                    decodeBitmap = BitmapUtils.rotateBitmap(decodeBitmap, orientation, false);
                }
                int quality = 70;
                if (compressQuality > 0 && compressQuality <= 1){
                    quality = (int)(compressQuality*100);
                }
                // On success the compressed copy's path is returned, not sourcePath.
                FileUtils.writeImage(decodeBitmap, imagePath, quality);
                BitmapUtils.recycleBitmap(decodeBitmap);
                break;
            case 19: // 裁剪
                // Only data is checked here, not resultCode. The path comes from the crop
                // activity's image-path extra.
                if (data == null) {
                    return null;
                }
                imagePath = data.getStringExtra("image-path");
                break;
        }
        return imagePath;
    }

    /**
     * 选择拍照，相册，或者剪切图片，剪切返回的是本地图片路径
     *
     * @param context     context
     * @param hasCrop     拍照和相册返回的路径是否是剪切之后的路径
     * @param isFullscreen 是否全屏裁剪
     */
    public static void showSelectDialogForResult(Context context,boolean hasCrop , boolean isFullscreen,
                                                 final SelectDialog.onActionListener listener) {
        // hasCrop turns cropping on, and compression stays on with the default quality and bounds.
        actionListener = listener;
        showSelectDialogFull(context,hasCrop,true,1f,0, 0.7f, 0,0,isFullscreen);
    }

    /**
     * 选择拍照，相册，剪切图片
     *
     * @param aspectRatio 宽高比
     */
    public static void showCropDialog(Context context,float compressQuality,int width,int height,
                                      float aspectRatio, boolean isFullscreenCrop, final SelectDialog.onActionListener listener) {

        actionListener = listener;
        // A positive aspectRatio both enables cropping and is used as the ratio; 0 or below
        // disables crop and uses 1. width and height become the decode bounds.
        showSelectDialogFull(context, aspectRatio > 0f, true,
                 aspectRatio > 0f?aspectRatio:1f, 0, compressQuality, width, height, isFullscreenCrop);
    }

    /**
     * 拍照裁剪
     * @param context
     * @param hasCrop 是否裁剪
     */
    public static void showSelectDialogWithFlag(Context context,boolean hasCrop) {
        actionListener = null;
        showSelectDialogFull(context,hasCrop,true,1f,0,0.7f,0,0,false);
    }

    /**
     *
     * @param context
     * @param hasCrop
     * @param aspectRatio 宽高比
     */
    public static void showSelectDialogWithAspect(Context context,boolean hasCrop, float aspectRatio) {
        actionListener = null;
        showSelectDialogFull(context, hasCrop, true, aspectRatio, 0, 0.7f, 0, 0, false);
    }

    /**
     * @param cropEnabled true: 拍照和相册获取图片后，跳转到剪切图片页面，false: 跳过剪切图片
     * @param aspectRatio 图片剪切比例
     * @param pickedCount 选择图片数量，=0选择一张
     * @param isFullscreen 是否全屏裁剪
     */
    public static void showSelectDialogFull(final Context context, final boolean cropEnabled,
                                            boolean compressEnabled, float aspectRatio,
                                            final int pickedCount, float compressQuality, final int maxWidth,
                                            final int maxHeight, final boolean isFullscreen) {
        // These statics outlive the dialog and are what handlePickResult and startCropActivity
        // read, so any later call here replaces them.
        PhotoUtils.cropEnabled = cropEnabled;
        PhotoUtils.aspectRatio = aspectRatio;
        PhotoUtils.compressEnabled = compressEnabled;
        PhotoUtils.compressQuality = compressQuality;
        PhotoUtils.maxWidth = maxWidth;
        PhotoUtils.maxHeight = maxHeight;
        PhotoUtils.fullscreenCrop = isFullscreen;

        SelectDialog dialog = new SelectDialog(context, R.style.dialogButtom);
        dialog.setActionListener(new SelectDialog.onActionListener() {

            @Override
            public void onBottomClick() {
                if (actionListener != null) {
                    actionListener.onBottomClick();
                }
                // Besides calling the listener, the bottom action posts a PhotoInfoEvent with
                // state 0 on the default EventBus.
                DataEvent dataEvent = new PhotoInfoEvent();
                dataEvent.state = 0;
                EventBus.getDefault().post(dataEvent);
            }

            @Override
            public void onTopClick() {
                if (actionListener != null) {
                    actionListener.onTopClick();
                }
                // cropEnabled is read from the static field at click time, not from the parameter,
                // so a change made between opening the dialog and clicking is used.
                PhotoUtils.launchCamera(context, 16, PhotoUtils.cropEnabled, isFullscreen);
            }

            @Override
            public void onMiddleClick() {
                if (actionListener != null) {
                    actionListener.onMiddleClick();
                }
                // A pickedCount other than 0 starts the multiple picker with code 14, whose result
                // goes to handleMultiplePickResult. A pickedCount of 0 starts a single pick with
                // code 15.
                if (pickedCount != 0){
                    PhotoUtils.pickMultipleFromGallery(context, 14, pickedCount);
                }else {
                    PhotoUtils.pickFromGallery(context, 15, PhotoUtils.cropEnabled);
                }

            }
        });
        dialog.show();
    }

    /**
     * 启动相机
     * @param context
     * @param requestCode
     * @param cropData
     * @param fullscreenCrop
     */
    public static void launchCamera(final Context context, int requestCode, boolean cropData, boolean fullscreenCrop) {
        // context must be an Activity. On API 23 and above, a false result from
        // Permissions.checkPermission for 105 returns without launching.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (!Permissions.checkPermission((Activity) context, 105)){
                return;
            }
        }
        PhotoUtils.cropEnabled = cropData;
        PhotoUtils.fullscreenCrop = fullscreenCrop;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From API 24 the intent also carries read and write grant flags so the camera app can use
        // cameraImageUri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        intent.putExtra("return-data", false);
        try {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException | SecurityException e) {
            ToastUtils.toastMessage(context, "相机调起异常，请在系统设置中将默认应用中的相机设置为系统自带相机app");
        }

    }

    /**
     * @param context
     * @param requestCode
     * @param cropEnabled 是否裁剪
     */
    public static void pickFromGallery(Context context, int requestCode, boolean cropEnabled) {
        PhotoUtils.cropEnabled = cropEnabled;
        // A context that is not an Activity does nothing at all, not even a toast; a false result
        // from the picker shows one.
        if (context instanceof Activity) {
            boolean started = MediaPickerCompat.pickImage((Activity) context, requestCode);
            if(!started){
                ToastUtils.toastMessage(context, "相册调起异常，请在系统设置中将默认应用中的相册设置为系统自带相册app");
            }
        }
    }

    /**
     * @param context
     * @param requestCode
     * @param pickedCount 选择本地图片的数量
     */
    public static void pickMultipleFromGallery(Context context, int requestCode, int pickedCount){

        if (context instanceof Activity) {
            boolean started = MediaPickerCompat.pickImages(
                    (Activity) context,
                    requestCode,
                    pickedCount
            );
            if(!started){
                ToastUtils.toastMessage(context, "相册调起异常，请在系统设置中将默认应用中的相册设置为系统自带相册app");
            }
        }
    }


    /**
     * 处理多选本地图片
     *
     * @param context
     * @param data
     * @param requestCode
     * @param resultCode
     */
    public static void handleMultiplePickResult(Context context, Intent data, int requestCode, int resultCode) {
        // Only request code 14 is handled. A cancelled or empty result still clears the shared
        // MultiplePhotoUtils list.
        if (requestCode != 14){
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            // 选择结果为空清空集合
            MultiplePhotoUtils.getInstance().clear();
            return;
        }
        List<Uri> uriList = MediaPickerCompat.readResultUris(data);

        // The list is cleared before it is filled, so it holds only this pick. Uris whose copy
        // gives an empty path are skipped.
        MultiplePhotoUtils.getInstance().clear();
        for (Uri uri : uriList) {
            String sourcePath = MediaPickerCompat.copyUriToCachePath(context, uri, "photo_multi");
            if (StringUtils.isNotEmpty(sourcePath)) {
                MultiplePhotoUtils.getInstance().addPhoto(new PhotoInfo(sourcePath));
            }
        }
    }



    /**
     * @param context   context
     * @param imagePath 需要裁剪的图片路径
     */
    private static void startCropActivity(Context context, String imagePath) {

        // Passes every static crop and compression option as an extra. context must be an
        // Activity, and the result comes back with code 19.
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.putExtra("image-path", imagePath);
        intent.putExtra("fullscreen-crop", fullscreenCrop);
        intent.putExtra("aspectRatio", aspectRatio);
        intent.putExtra("maxWidth",maxWidth);
        intent.putExtra("maxHeight",maxHeight);
        intent.putExtra("quality_rate",compressQuality);
        ((Activity) context).startActivityForResult(intent, 19);
    }

    /**
     * 将图片文件复制到拍照图片目录，返回复制后的路径
     * @param path
     * @return
     */
    public static String copyToCameraDirectory(String path) {
        // Name is the current millis plus the source extension; "/a/b.png" at time 1234 gives
        // camera dir + "1234.png". A path without "." makes substring(-1) throw. A missing source
        // gives null.
        String cameraPath = Cache.getCameraImageFileDictory()
                .concat(String.valueOf(System.currentTimeMillis()).concat(path.substring(path.lastIndexOf("."))));

        File sourceFile = new File(path);

        if (!sourceFile.exists()){
            return null;
        }

        File  descFile = new File(cameraPath);
        if (!descFile.exists()){
            // The path is returned whatever fileChannelCopy did, so callers such as the gallery
            // path check the file's existence and length themselves.
            descFile.getParentFile().mkdirs();
        }
        FileUtils.fileChannelCopy(sourceFile, descFile);
        return cameraPath;
    }

    /**
     * 按扩展名判断文件是否是jpg/jpeg/png图片
     * @param imagePath
     * @return
     */
    private static boolean isImageFile(String imagePath) {
        if (StringUtils.isEmpty(imagePath)) {
            return false;
        }
        // Lower-casing first makes "IMG.JPG" match. Only the name is checked, not the content.
        imagePath = imagePath.toLowerCase();
        return imagePath.endsWith(".jpg") || imagePath.endsWith(".jpeg") || imagePath.endsWith(".png");
    }
}
