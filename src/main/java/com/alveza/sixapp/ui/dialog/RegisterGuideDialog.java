/*
 * Shows a full-screen image dialog loaded through Fresco. When the first final image arrives, it
 * sizes the image to the window and places the close button against it. A caller first calls
 * setSource to record and load a thumbnail ImageView, then showImage to show the dialog with a
 * display URL and a URL to open on tap. When the window gains focus, the thumbnail's on-screen
 * bounds are captured and the thumbnail is hidden. Closing or pressing back shrinks and moves the
 * image toward those bounds while fading the background, and dismiss makes the thumbnail visible
 * again. Tapping the image goes through aroundOpen, which records an EventTrace event and then
 * navigates and dismisses.
 */
package com.alveza.sixapp.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import bolts.Task;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.LogUtil;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.aspects.EventTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.managers.MainTabDialogManager;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import pl.droidsonroids.gif.GifDrawable;

public class RegisterGuideDialog extends Dialog implements View.OnClickListener {

    private ImageView closeButton;
    private FrescoImageView imageView;
    /**
     * Holds the URL to open when the image is tapped, taken from showImage's openUrl argument; the
     * URL actually displayed is not stored anywhere.
     */
    private String imageUrl;
    private String sourceUrl;
    /**
     * Optional thumbnail the dialog grows out of and shrinks back into; it is hidden while the
     * dialog has focus and made visible again in dismiss.
     */
    private ImageView sourceView;
    private ProgressBar progressBar;
    private View backgroundView;
    /**
     * Screen bounds of sourceView, filled in onWindowFocusChanged; it stays empty when no source
     * was set.
     */
    private Rect sourceRect = new Rect();
    /**
     * Set when animateDismiss starts and never cleared, so later back presses are ignored once the
     * shrink animation has begun.
     */
    private boolean animating;
    /**
     * Makes the sizing in onFinalImageSet run for the first final image only; any later
     * final-image callback returns at once.
     */
    private boolean firstLoad = true;

    public RegisterGuideDialog(Context context) {
        this(context, R.style.dialog_full_transparent);
    }

    public RegisterGuideDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Builds a join point for this call and hands it to aroundOpen, which records the
     * app-novice_bonus_get trace and then routes to the URL.
     */
    @EventTrace("app-novice_bonus_get")
    private void open(String url) {
        JoinPoint joinPoint = Factory.makeJP(openJoinPoint, this, this, url);
        aroundOpen(this, url, joinPoint, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @Override
    public void dismiss() {
        // Restores the thumbnail hidden in onWindowFocusChanged, so it reappears whichever way the
        // dialog closes: animation end, load failure or navigation.
        if (sourceView != null) {
            sourceView.setVisibility(View.VISIBLE);
        }
        super.dismiss();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            close();
        } else if (id == R.id.iv_image) {
            // A tap on the image acts only when showImage was given a non-empty open URL;
            // otherwise the tap is just tracked.
            if (!StringUtils.isEmpty(imageUrl)) {
                open(imageUrl);
            }
        }
        // Click tracking runs for every click here, including clicks that neither close nor open.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_image_common);
        // -1 is MATCH_PARENT for both width and height, so the dialog window fills the screen.
        getWindow().setLayout(-1, -1);
        backgroundView = findViewById(R.id.v_background);
        progressBar = findViewById(R.id.progress_bar);
        imageView = findViewById(R.id.iv_image);
        closeButton = findViewById(R.id.iv_close);
        imageView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        imageView.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                // A failed load closes the dialog at once instead of leaving the progress bar
                // spinning.
                dismiss();
            }

            @Override
            public void onFinalImageSet(
                    String id,
                    @Nullable ImageInfo imageInfo,
                    @Nullable Animatable anim) {
                if (!firstLoad) {
                    return;
                }
                firstLoad = false;
                if (imageInfo == null){
                    return;
                }
                if (imageView == null){
                    return;
                }
                // Fits the image to the window width while keeping its aspect ratio, but never
                // enlarges it. For example, a 1440x2000 image in a 1080-wide window becomes
                // 1080x1500 (2000*1080/1440), while a 720x1000 image stays 720x1000. The multiply
                // comes before the integer divide to keep precision.
                int screenWith = AndroidUtils.getWindowWidth(getContext());
                int imageWith = imageInfo.getWidth();
                int imageHeight = imageInfo.getHeight();

                int viewWith = 0;
                int viewHeight = 0;

                if (imageWith > screenWith){
                    viewWith = screenWith;
                    viewHeight = imageHeight * screenWith/imageWith;
                }else {
                    viewWith = imageWith;
                    viewHeight = imageHeight;
                }
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.width = viewWith;
                params.height = viewHeight;
                imageView.setLayoutParams(params);


                closeButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // The 300 ms delay lets the resized image view lay out before its visible rect is
                // read for the button position.
                closeButton.postDelayed(() -> {
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
                    Rect rect = new Rect();
                    imageView.getGlobalVisibleRect(rect);
                    int margin = (int)(closeButton.getWidth()+getContext().getResources().getDimension(R.dimen.dp_11));
                    // The right margin, window width minus rect.right plus dp_11, puts the
                    // button's right edge dp_11 inside the image's right edge; with window 1080,
                    // rect.right 1000 and dp_11 = 33, it gives 113. The top margin puts the button
                    // one button-width plus dp_11 above the image's top.
                    params1.rightMargin = (int)( AndroidUtils.getWindowWidth(getContext())-rect.right+
                            getContext().getResources().getDimension(R.dimen.dp_11));
                    params1.topMargin = rect.top-margin;
                    closeButton.setLayoutParams(params1);
                },300);

            }

        });
        // Returning true consumes every key, so back never cancels the dialog directly; instead it
        // starts the dismiss animation unless one is already running.
        this.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK){
                if (!animating) {
                    animateDismiss();
                }
            }
            return true;
        });

    }

    @Override
    protected void onStart() {
        // Registration with MainTabDialogManager is paired with removal in onStop, so the dialog
        // is listed only between start and stop.
        MainTabDialogManager.getInstance().addListener(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        MainTabDialogManager.getInstance().removeListener(this);
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (sourceView != null) {
            // The bounds are captured before hiding, so animateDismiss has a target. This runs on
            // every focus change, gained or lost.
            sourceView.getGlobalVisibleRect(sourceRect);
            sourceView.setVisibility(View.GONE);
        }
    }

    /**
     * Scales the image down over 500 ms while a separate 1000 ms set moves it onto the thumbnail
     * and fades the background out and the image to half opacity. Only the longer set has a
     * listener, which dismisses the dialog when it ends.
     */
    private void animateDismiss() {
        animating = true;
        int sourceWith = sourceRect.right - sourceRect.left;
        int sourceHeight = sourceRect.bottom - sourceRect.top;
        float widthWidthSourceScale = sourceWith * 1f / imageView.getWidth();
        float widthHeightSourceScale = sourceHeight * 1f / imageView.getHeight();
        // The larger ratio is kept so the image keeps its aspect ratio and still covers the
        // thumbnail in both directions. For example, a 200x100 thumbnail and a 1000x1000 view give
        // ratios 0.2 and 0.1, so the scale is 0.2.
        float scale = Math.max(widthWidthSourceScale, widthHeightSourceScale);

        // source 的center坐标
        float x = (sourceRect.left + sourceRect.right) / 2;
        float y = (sourceRect.top + sourceRect.bottom) / 2;

        // 由于多出状态栏的高度，image view本身的center坐标不准
        float heightWithStatusDiff = y - (y - sourceRect.top) / widthHeightSourceScale;
        // Because scaling pivots on the view centre, the unscaled x must place that centre over
        // the thumbnail's centre. With left 100, right 300 (x = 200) and ratio 0.2, newX = 200 -
        // 100/0.2 = -300, and a 1000-wide view at -300 has its centre at 200. newY does the same
        // vertically, then subtracts the status bar height.
        float newX = x - (x - sourceRect.left) / widthWidthSourceScale;
        float newY = heightWithStatusDiff - AndroidUtils.getStatusBarHeight();

        // 获取原ImageView的位置
        float imageViewX = imageView.getX();
        float imageViewY = imageView.getY();

        // Both axes scale by the same factor around the default centre pivot, which the newX and
        // newY positions assume.
        ObjectAnimator scaleAnimator1 = ObjectAnimator.ofFloat(imageView, "scaleX", 1, scale);
        ObjectAnimator scaleAnimator2 = ObjectAnimator.ofFloat(imageView, "scaleY", 1, scale);
        ObjectAnimator translation1 = ObjectAnimator.ofFloat(imageView, "x", imageViewX, newX);
        ObjectAnimator translation2 = ObjectAnimator.ofFloat(imageView, "y", imageViewY, newY);
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(backgroundView, "alpha", 1, 0);
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(imageView, "alpha", 1, 0.5f);

        AnimatorSet set1 = new AnimatorSet();
        set1.play(scaleAnimator1).with(scaleAnimator2);
        set1.setDuration(500);
        // With half the duration of the move, the image reaches its final size halfway through the
        // translation.
        set1.start();

        AnimatorSet set2 = new AnimatorSet();
        set2.play(translation1)
                .with(translation2)
                .with(alpha1)
                .with(alpha2);

        set2.setDuration(1000);
        set2.start();

        set2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Dismissing here also restores the thumbnail's visibility.
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


    }

    private void close() {
        // The close button always starts the dismiss animation.
        animateDismiss();
    }

    private void showSourceImage() {
        // Loads sourceUrl into the thumbnail itself with no listener; loadImage returns early if
        // either the view or the URL is missing.
        loadImage(sourceView, sourceUrl, null);
    }

    public void showImage(String imageUrl, String openUrl) {
        // show() must come first so onCreate has run and imageView exists before loadUrl is called
        // on it.
        show();
        imageView.loadUrl(imageUrl);
        this.imageUrl = openUrl;
    }



    public void setSource(ImageView sourceView, String sourceUrl) {
        // Call this before the dialog gains focus, so onWindowFocusChanged has a view to measure
        // and hide; the thumbnail starts loading at once.
        this.sourceView = sourceView;
        this.sourceUrl = sourceUrl;
        showSourceImage();
    }

    /**
     * Loads a URL straight into a plain ImageView and, on success, sets the drawable and calls the
     * listener on the UI thread. A null view or empty URL returns without loading. URLs ending in
     * gif or GIF become a GifDrawable from the encoded bytes; any other URL becomes a
     * BitmapDrawable from the decoded bitmap.
     */
    public static void loadImage(ImageView imageView, String uriString, final OnImageLoadListenner listenner) {
        if (imageView == null || TextUtils.isEmpty(uriString)) {
            return;
        }
        Uri uri = Uri.parse(uriString);
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).build();
        ImagePipeline pipeline = Fresco.getImagePipeline();
        Context context = imageView.getContext().getApplicationContext();
        // Only these two exact endings count, so a URL with anything after the extension, such as
        // a query string, takes the bitmap path.
        final boolean isGif = uriString.endsWith("gif") || uriString.endsWith("GIF");
        // gif images are fetched encoded so their raw bytes can be handed to GifDrawable
        DataSource dataSource = isGif ? pipeline.fetchEncodedImage(imageRequest, context) : pipeline.fetchDecodedImage(imageRequest, context);
        // With CallerThreadExecutor, callbacks run on whatever thread delivers the result, which
        // is why the view update below is posted to the UI thread.
        dataSource.subscribe(new BaseDataSubscriber() {
            @Override
            protected void onNewResultImpl(DataSource dataSource) {
                // Intermediate progressive results are still applied; the log only notes that they
                // are not the final image.
                if (!dataSource.isFinished()) {
                    LogUtil.d("Not yet finished - this is just another progressive scan.");
                }
                CloseableReference imageReference = (CloseableReference) dataSource.getResult();
                try {
                    Drawable drawable;
                    if (isGif) {
                        PooledByteBuffer res = (PooledByteBuffer) imageReference.get();
                        // Drains the pooled buffer into a byte array in 1000-byte chunks, so the
                        // GifDrawable is built from a plain byte array rather than the pooled
                        // buffer that finally closes.
                        PooledByteBufferInputStream ins = new PooledByteBufferInputStream(res);
                        ByteArrayOutputStream outStream=new ByteArrayOutputStream();
                        byte[]buffer=new byte[1000];
                        int len=0;
                        while((len= ins.read(buffer))!=-1){
                            outStream.write(buffer, 0, len);
                        }
                        ins.close();
                        outStream.close();
                        byte[] data=outStream.toByteArray();
                        drawable = new GifDrawable(data);
                    } else {
                        Bitmap bitmap = ((CloseableBitmap) imageReference.get()).getUnderlyingBitmap();
                        bitmap = Bitmap.createBitmap(bitmap);
                        drawable = new BitmapDrawable(bitmap);
                    }
                    // Bolts runs this on the UI thread, because setImageDrawable must not run on
                    // the delivery thread.
                    Task.call(new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            if (imageView != null && drawable != null) {
                                imageView.setImageDrawable(drawable);
                            }
                            if (listenner != null) {
                                listenner.onLoaded();
                            }
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                } catch (Exception e) {
                    // A read or decode error is printed, the view keeps its previous content and
                    // the listener is not called.
                    e.printStackTrace();
                } finally {
                    // Closes the data source and the image reference on every path, including
                    // after an error.
                    dataSource.close();
                    CloseableReference.closeSafely(imageReference);
                }
            }

            // Failures are ignored: the view keeps what it showed and the listener is never
            // called.
            @Override
            protected void onFailureImpl(DataSource dataSource) {

            }

        }, CallerThreadExecutor.getInstance());
    }

    /**
     * Called on the UI thread after a successful result has been set on the view.
     */
    public interface OnImageLoadListenner {

        void onLoaded();
    }



//////////////////////aspectj代码//////////////////////////////////

    private static JoinPoint.StaticPart openJoinPoint;

    static {
        // Builds the static join-point description once, when the class loads, before any open
        // call needs it.
        initPointcuts();
    }
    private static void initPointcuts(){
        Factory factory = new Factory("RegisterGuideDialog.java", RegisterGuideDialog.class);
        // Describes open as private (modifier 2), taking one String named url and returning void,
        // so aroundOpen can resolve the Method and read its EventTrace annotation.
        openJoinPoint = factory.makeSJP("method-execution",factory.makeMethodSig("2","open","com.alveza.sixapp.ui.dialog.RegisterGuideDialog","java.lang.String","url","","void"),345);
    }

    /**
     * Dispatches the trace only when the resolved method carries EventTrace, and runs
     * routeAndDismiss regardless, so navigation never waits on or fails with tracking.
     */
    private static final Object aroundOpen(RegisterGuideDialog registerGuideDialog,String url, JoinPoint joinPoint, EventTraceHelper eventTraceHelper,ProceedingJoinPoint proceedingJoinPoint) {
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(EventTrace.class))
            try {
                EventTraceHelper.dispatch(eventTraceHelper, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception exception) {
                // tracking errors are ignored
            }
        routeAndDismiss( registerGuideDialog,url, proceedingJoinPoint);
        return null;
    }

    private static final void routeAndDismiss(RegisterGuideDialog registerGuideDialog,String url,JoinPoint joinPoint) {
        // Navigation uses the dialog's context; the dismiss that follows also restores the
        // thumbnail.
        Router.forUrl(registerGuideDialog.getContext(), url).navigate();
        registerGuideDialog.dismiss();
    }


}
