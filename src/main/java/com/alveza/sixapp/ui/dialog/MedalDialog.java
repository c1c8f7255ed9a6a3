/*
 * Shows a full-screen dialog with an activity poster fetched by id, plus download, share, refresh
 * and close controls. When the dialog is first shown, onCreate binds its views and starts
 * loadPoster. loadPoster fetches poster data in the background, then on the UI thread passes its
 * background URL to Glide. When the image is ready it is kept as posterDrawable and the share and
 * download buttons are enabled. Share and download turn that drawable into a bitmap through
 * captureBitmap, which keeps the result in a weak cache. Each click is reported to Sensors Data
 * analytics, including clicks on disabled views.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import bolts.Continuation;
import bolts.Task;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.FileUtils;
import com.alveza.base.util.SharePlatForm;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.AppManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ShareProxy;
import com.alveza.sixapp.data.Cache;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.learn.bean.dto.ActivitiesPosterDTO;
import com.alveza.sixapp.ui.interfaces.SharedListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

/**
 * Views are null until onCreate runs, which is why the helpers below check them before use.
 */
public class MedalDialog extends Dialog implements View.OnClickListener {
    private View downloadButton;
    private View shareButton;
    private View closeButton;
    private View refreshButton;

    private ProgressBar progressBar;
    private ImageView imageView;
    private String backgroundUrl;
    private int posterId;
    /**
     * Image delivered by Glide, used as the source for sharing and saving.
     */
    private GlideDrawable posterDrawable;
    /**
     * Weakly held so the converted bitmap can be reclaimed under memory pressure; captureBitmap
     * rebuilds it when it is gone.
     */
    private WeakReference<Bitmap> cachedBitmap;

    public MedalDialog(@NonNull Context context) {
        // Uses poster id 0, which also disables the refresh button until setPosterId sets a
        // positive id.
        this(context, 0);
    }

    public MedalDialog(@NonNull Context context, int posterId) {
        super(context, R.style.dialog_parent_style);
        this.posterId = posterId;
        initialize();
    }

    private void initialize() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_medal);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(false);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        imageView = (ImageView) findViewById(R.id.ivImage);
        downloadButton = findViewById(R.id.iv_download);
        shareButton = findViewById(R.id.iv_share);
        closeButton = findViewById(R.id.iv_close);
        refreshButton = findViewById(R.id.iv_refresh);
        downloadButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        imageView.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        loadPoster();
    }

    public void setPosterId(int posterId) {
        this.posterId = posterId;
    }

    /**
     * The id is set after construction but before show, and onCreate runs on the first show, so
     * loadPoster reads the new id.
     */
    public static void show(Context context, int posterId) {
        MedalDialog dialog = new MedalDialog(context);
        dialog.setPosterId(posterId);
        dialog.show();
    }

    /**
     * Uses the poster id at call time. Any null in the response disables the buttons; a failed
     * fetch also has no result and takes that path.
     */
    private void loadPoster() {
        setLoading(true);
        Task.callInBackground(new Callable<ActivitiesPosterDTO>() {
            @Override
            public ActivitiesPosterDTO call() throws Exception {
                return ServiceManager.getStore(LearnStore.class).getActivitiesPoster(posterId, "community_achievement", null, null, false);
            }
        }).continueWith(new Continuation<ActivitiesPosterDTO, String>() {
            @Override
            public String then(Task<ActivitiesPosterDTO> task) throws Exception {
                // Skips all UI work when the views are not bound.
                if (imageView == null) return null;
                setLoading(false);
                ActivitiesPosterDTO dto = task.getResult();
                if (dto == null || dto.data == null) {
                    showLoadFailed();
                    return null;
                }

                backgroundUrl = dto.data.backgroundUrl;
                loadImage(backgroundUrl);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void showLoadFailed() {
        setLoading(false);
        setButtonsEnabled(false);
    }

    private void showPoster() {
        setLoading(false);
        if (posterDrawable != null) {
            imageView.setImageDrawable(posterDrawable);
        }
        setButtonsEnabled(true);
    }

    /**
     * The placeholder and error image are the same drawable. On failure only the progress bar is
     * hidden, so the button state stays as it was.
     */
    private void loadImage(String url) {
        setLoading(true);
        Glide.with(imageView.getContext())
                .load(url)
                .placeholder(R.drawable.pic_main)
                .error(R.drawable.pic_main)
                .into(new GlideDrawableImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        super.onResourceReady(resource, animation);
                        posterDrawable = resource;

                        showPoster();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        setLoading(false);
                    }
                });
    }

    /**
     * Alpha is reset to fully opaque in both cases, which also clears the dimming set by the
     * download cooldown; only the enabled flag follows the argument.
     */
    private void setButtonsEnabled(boolean isLoaded) {
        if (downloadButton != null) {
            downloadButton.setAlpha(1f);
            downloadButton.setEnabled(isLoaded);
        }
        if (shareButton != null) {
            shareButton.setAlpha(1f);
            shareButton.setEnabled(isLoaded);
        }
    }

    private void setLoading(boolean isLoading) {
        if (progressBar != null) {
            progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Tries sources in order: a live, unrecycled cached bitmap; a new conversion of
     * posterDrawable, which is then cached; the bitmap of a GlideBitmapDrawable shown in the image
     * view, which is returned uncached; otherwise null.
     */
    private Bitmap captureBitmap() {
        Bitmap b = null;

        if (cachedBitmap != null && cachedBitmap.get() != null && !cachedBitmap.get().isRecycled()) {
            b = cachedBitmap.get();
        } else {
            if (posterDrawable != null) {
                b = drawableToBitmap(posterDrawable);
                if (b != null && !b.isRecycled()) {
                    cachedBitmap = new WeakReference<>(b);
                    return b;
                }
            } else if (imageView.getDrawable() instanceof GlideBitmapDrawable) {
                return ((GlideBitmapDrawable) imageView.getDrawable()).getBitmap();
            }
            b = null;
        }
        return b;
    }

    /**
     * drawable 转换成bitmap
     *
     * @param drawable 图片
     */
    public static Bitmap drawableToBitmap(Drawable drawable) // drawable 转换成bitmap
    {
        // Needs a positive intrinsic size; a drawable that reports -1 makes createBitmap throw.
        int width = drawable.getIntrinsicWidth(); // 取 drawable 的宽
        int height = drawable.getIntrinsicHeight();// 取 drawable 的高
        // Opaque images use 2 bytes per pixel instead of 4, so a 750 by 1334 poster takes about
        // 2.0 MB rather than 4.0 MB.
        Bitmap.Config config =
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config); // 建立对应 bitmap
        Canvas canvas = new Canvas(bitmap); // 建立对应 bitmap 的画布
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas); // 把 drawable 内容画到画布中
        return bitmap;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Disabled controls do nothing, but the click is still tracked.
        if(!v.isEnabled()){
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_share: {
                // Shares only when a usable bitmap exists; the dialog closes once sharing starts.
                Bitmap b = captureBitmap();
                if (b != null && !b.isRecycled()) {
                    ShareDialog.Builder shareBuilder = new ShareDialog.Builder();

                    shareBuilder.setImage(b)
                            .setShareType(ShareProxy.ShareType.IMAGE)
                            .setPlatforms(SharePlatForm.getShareMultiPlatforms());
                    // The share dialog is attached to the current activity, not to this dialog's
                    // context.
                    ShareDialog shareDialog = shareBuilder.build(AppManager.getInstance().getCurrentActivity());
                    shareDialog.setSharedListener(new SharedListener() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onFail() {
                        }

                        @Override
                        public void onStart() {
                            dismiss();
                        }
                    });
                    shareDialog.show();
                }
                break;
            }
            case R.id.iv_download: {
                Bitmap b = captureBitmap();
                if (b != null && !b.isRecycled()) {
                    // Each save gets a new file named by the current milliseconds in the poster
                    // directory, written at quality 100 and then passed to scanFile.
                    String path = Cache.getPosterImageFileDirectory() + System.currentTimeMillis() + ".png";
                    FileUtils.writeImage(b, path, 100);
                    AndroidUtils.scanFile(getContext(), path);

                    ToastUtils.toastMessage(getContext(), "图片已保存到图库");
                    // The button is dimmed and disabled for 2000 ms so one tap writes one file;
                    // the delayed task restores it.
                    downloadButton.setEnabled(false);
                    downloadButton.setAlpha(0.4f);
                    downloadButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadButton != null) {
                                downloadButton.setEnabled(true);
                                downloadButton.setAlpha(1f);
                            }
                        }
                    }, 2000);

                }
                break;
            }
            case R.id.iv_refresh:
                // With the default id 0 refresh does nothing; otherwise the poster is fetched
                // again and the image reloaded.
                if (posterId > 0) {
                    loadPoster();
                }
                break;
            // Clicks on the image view land here and are only tracked.
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
