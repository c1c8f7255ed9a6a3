/*
 * Decodes, resizes, rotates and reshapes Android bitmaps that come from file paths, byte arrays,
 * content URIs and remote URLs. The scaled and rotated loaders work in two passes. The first pass
 * reads only the image bounds. An inSampleSize is derived from those bounds, and the second pass
 * decodes with it, so large images are subsampled while they decode. The URI and MediaStore
 * loaders keep their result in the static cachedBitmap, which recycleCachedBitmap frees later.
 * Remote images go through Fresco's pipeline and reach an ILoadImageListener on the main thread
 * through TaskExecutor.
 */
package com.alveza.sixapp.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.Log;
import android.widget.ImageView;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.alveza.sixapp.util.Task.TaskExecutor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ImageUtils {

    /**
     * Written by loadRotatedBitmapFromUri and getBitmapFromMediaStore, each of which stores the
     * same bitmap it returns. recycleCachedBitmap recycles that object, so a bitmap obtained from
     * either method becomes unusable after that call.
     */
    private static Bitmap cachedBitmap;
    private static final String TAG = "ImageUtils";

    /**
     * Decodes the file at the given path at full size, with sample size 1. Returns null when the
     * file cannot be opened or decoded.
     */
    public static Bitmap loadBitmap(String time){
        return decodeFileWithSampleSize(time, 1);
    }
    
    /**
     * Decodes through a file descriptor opened read-only. An IOException is logged and swallowed,
     * so failure shows up only as a null result. The finally block closes the file whether or not
     * decoding succeeded.
     */
    public static Bitmap decodeFileWithSampleSize(String fileName, int sampleSize) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inDither = false;
        option.inSampleSize = sampleSize;
        Bitmap result = null;
        RandomAccessFile fileInput = null;
        try {
            fileInput = new RandomAccessFile(fileName ,"r");
            result = BitmapFactory.decodeFileDescriptor(fileInput.getFD(), null, option);
        } catch (IOException e) {
            Log.d(TAG,e.getMessage(),e);
        } finally {
            if (fileInput != null) {
                try {
                    fileInput.close();
                } catch (IOException e) {
                    Log.d(TAG,e.getMessage(),e);
                }
            }
        }
        return result;
    }

    /**
     * Byte-array counterpart of decodeFileWithSampleSize. A null array throws NullPointerException
     * at data.length, and undecodable data yields null.
     */
    public static Bitmap decodeByteArrayWithSampleSize(byte[] data, int sampleSize) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inDither = false;
        option.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, option);
    }

    /**
     * Returns 1 when the image already fits both requested sides; otherwise it returns the larger
     * of the two rounded ratios. Example: bounds 4000x3000 with a 1000x1000 request give
     * widthRatio 4 and heightRatio 3, so 4. Bounds 1200x900 with the same request give
     * round(1.2)=1 and round(0.9)=1, so 1, and the decoded width stays at 1200.
     */
    public static int calculateInSampleSize(Point imageBounds, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = imageBounds.y;
        final int width = imageBounds.x;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the larger ratio so that both dimensions end up
            // roughly within the requested height and width.
            inSampleSize = Math.max(heightRatio, widthRatio);

        }

        return inSampleSize;
    }

    /**
     * Reads only the header, so no pixel memory is allocated. Returns null only when the file
     * cannot be opened or its descriptor read; otherwise it returns a Point of whatever outWidth
     * and outHeight the decoder left.
     */
    public static Point getImageBounds(String fileName) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        RandomAccessFile fileInput = null;
        try {
            fileInput = new RandomAccessFile(fileName ,"r");
            BitmapFactory.decodeFileDescriptor(fileInput.getFD(), null, option);
            return new Point(option.outWidth, option.outHeight);
        } catch (IOException e) {
            Log.d(TAG,e.getMessage(),e);
            return null;
        } finally {
            if (fileInput != null) {
                try {
                    fileInput.close();
                } catch (IOException e) {
                    Log.d(TAG,e.getMessage(),e);
                }
            }

        }
    }

    /**
     * Always returns a Point, because unlike getImageBounds there is no null case;
     * loadScaledBitmap(byte[]) uses it without a check.
     */
    public static Point getByteArrayBounds(byte[] data) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, option);
        return new Point(option.outWidth, option.outHeight);
    }

    public static Bitmap loadScaledBitmap(String fileName, int reqWidth,
            int reqHeight) {
        // A null from getImageBounds returns null before any full decode is attempted.
        Point bound = getImageBounds(fileName);
        if (bound == null) {
            return null;
        }
        int inSampleSize = calculateInSampleSize(bound, reqWidth, reqHeight);
        return decodeFileWithSampleSize(fileName, inSampleSize);
    }

    public static Bitmap loadScaledBitmap(byte[] data,
            int reqWidth, int reqHeight) {
        Point bound = getByteArrayBounds(data);
        int inSampleSize = calculateInSampleSize(bound, reqWidth, reqHeight);
        return decodeByteArrayWithSampleSize(data, inSampleSize);
    }

    /**
     * Re-encodes the bitmap as a quality-100 JPEG and decodes that with sampling. The result is a
     * new bitmap without transparency, and the input is not recycled.
     */
    public static Bitmap loadScaledBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bo);
        return loadScaledBitmap(bo.toByteArray(), reqWidth, reqHeight);
    }

    public static Bitmap loadScaledBitmap(File file, int reqWidth, int reqHeight) {
        return loadScaledBitmap(file.getAbsolutePath(), reqWidth, reqHeight);
    }

    public static Bitmap loadBitmap(File file) {
        return loadBitmap(file.getAbsolutePath());
    }

    public static void displayImage(String fileName, ImageView imageView) {
        File imageFile = new File(fileName);
        displayImage(imageFile, imageView);
    }

    /**
     * Decodes at full size on the calling thread. If decoding fails, the ImageView keeps its
     * current image.
     */
    public static void displayImage(File imageFile, ImageView imageView) {
        Bitmap bitmap = loadBitmap(imageFile);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }

    }

    /**
     * Draws an opaque white rounded rectangle into a mask. It then paints the source and
     * composites the mask over it with DST_IN, which keeps source pixels only where the mask is
     * opaque. corner is the radius in pixels on both axes. The input bitmap is recycled here, so
     * callers must not use it afterwards.
     */
    public static Bitmap toRoundedCorners(Bitmap bitmap, float corner) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        Bitmap clipBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(clipBitmap);
        c.drawRoundRect(new RectF(0,0,width,height), corner, corner, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        c = new Canvas(result);
        c.drawBitmap(bitmap, 0, 0, null);
        c.drawBitmap(clipBitmap, 0, 0, paint);
        bitmap.recycle();
        clipBitmap.recycle();
        return result;
    }

    /**
     * The sample size is the ratio of current to target width, truncated. For example, 1000 wide
     * to a target of 300 gives 3.33, so 3. A target wider than the bitmap gives 0, which the
     * decoder treats as no subsampling. The JPEG round trip drops transparency.
     */
    public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        if (bitmap == null) {
            return null;
        }
        float rate = (float) bitmap.getWidth() / (float) width;
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bo);
        return decodeByteArrayWithSampleSize(bo.toByteArray(), (int) rate);
    }

    /**
     * Clears the output to transparent and fills a round rect. The source is then drawn with
     * SRC_IN, so only pixels inside that shape survive, and the input is not recycled.
     */
    public static Bitmap toCircle(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect source = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(source);
        // The radius is chosen by comparing the two dimensions after integer halving. It is the
        // width when the halved width is smaller and the height otherwise, including when both
        // halve to the same value.
        float corner = bitmap.getWidth() / 2 < bitmap.getHeight() / 2 ? bitmap.getWidth() : bitmap.getHeight();

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // Only this colour's alpha matters under SRC_IN; its RGB never reaches the output.
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, corner, corner, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, source, source, paint);
        return output;
    }
    
  //根据Uri获取文件路径
    public static String getFilePath(Context context, Uri imageUri) {
        // Uses the DATA column of the first row when the resolver returns a cursor; otherwise it
        // falls back to the URI's own path.
        Cursor cursor = context.getContentResolver().query(imageUri, null,
                null, null, null);
        String filePath;
        if (cursor != null) {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(ImageColumns.DATA);
            filePath = cursor.getString(idx);
            cursor.close();
        } else {
            filePath = imageUri.getPath();
        }
        return filePath;
    }
    
    /**
     * Looks up the file path and the stored ORIENTATION for the URI. It decodes the file
     * subsampled toward at most 921,600 pixels (3*640*480) and rotates it when the orientation is
     * non-zero. Returns null when the resolver gives no cursor, the row or path column is missing,
     * or decoding fails.
     */
    public static Bitmap loadRotatedBitmapFromUri(Context context, Uri imageUri) {
        Cursor cursor = context.getContentResolver().query(imageUri, null,
                null, null, null);
        Bitmap rotatedBitmap = null;
        if (cursor != null) {
            cursor.moveToFirst();

            String imageFilePath,orientation ;
            int idx = cursor.getColumnIndex(ImageColumns.DATA);
            // Both lookups require a non-empty cursor and an existing column, so a missing column
            // or an empty result leaves the value null instead of throwing.
            imageFilePath = cursor.getCount() > 0 && idx >= 0 ? cursor.getString(idx) : null;
            
            idx = cursor.getColumnIndex(ImageColumns.ORIENTATION);
            orientation = cursor.getCount() > 0 && idx >= 0 ? cursor.getString(idx) : null;
            cursor.close();
            
            if (imageFilePath != null) {

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imageFilePath, options);
                // With minSideLength -1, only the pixel budget constrains the size;
                // computeSampleSize traces a worked value.
                options.inSampleSize = computeSampleSize(options, -1, 3 * 640 * 480);
                options.inJustDecodeBounds = false;
                cachedBitmap = BitmapFactory.decodeFile(imageFilePath, options);
                
                int rotation;
                // ORIENTATION is read as text holding degrees. Null or empty means no rotation,
                // and a non-numeric value throws NumberFormatException out of this method.
                if(orientation!= null && !"".equals(orientation)){
                    rotation = Integer.parseInt(orientation);
                }else{
                    rotation = 0;
                }
                if (cachedBitmap != null && rotation != 0) { // 旋转图片
                    Matrix m = new Matrix();
                    int rotatedBitmapWidth = cachedBitmap.getWidth();
                    int rotatedBitmapHeight = cachedBitmap.getHeight();
                    m.postRotate(rotation);
                    // The last argument enables bilinear filtering. For 90 or 270 degrees, the new
                    // bitmap has its width and height swapped.
                    cachedBitmap = Bitmap.createBitmap(cachedBitmap, 0, 0,
                            rotatedBitmapWidth, rotatedBitmapHeight, m, true);
                }
                rotatedBitmap = cachedBitmap;
            }
        }
        return rotatedBitmap;
    }
    
    /**
     * Rounds the raw estimate up to a power of two when it is at most 8, and otherwise up to a
     * multiple of 8. Example: a 4000x3000 image with a 921,600-pixel budget gives
     * ceil(sqrt(12,000,000 / 921,600)) = ceil(3.61) = 4, which stays 4. A raw 5 becomes 8, and a
     * raw 10 becomes (10+7)/8*8 = 16.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeRawSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }
    
    /**
     * lowerBound is the smallest sample that keeps w*h/size² within maxNumOfPixels. upperBound is
     * the largest that keeps both sides at least minSideLength, or 128 when that limit is -1. When
     * the bounds conflict, the pixel limit wins. With both limits at -1, the result is 1.
     */
    private static int computeRawSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength),
                Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            return lowerBound;
        }

        if (maxNumOfPixels == -1 && minSideLength == -1) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }
    
    public static Bitmap getBitmapFromMediaStore(Context context, Uri imageUri){
        
        // Cleared first, so a failure leaves cachedBitmap null instead of still pointing at an
        // older bitmap.
        cachedBitmap = null;
        try {
            // Loads the full-size image with no sampling or rotation. Any exception is printed,
            // and the method returns null.
            cachedBitmap = android.provider.MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageUri);
        } catch (Exception e) {
            e.printStackTrace();
        }        
                
        return cachedBitmap;
        
    }
    
    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees. A missing tag, any mirrored or
     * other orientation value, and an IOException all give 0.
     */
    public static int getExifRotation(String imageFilePath){
        int rotation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(imageFilePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    rotation = 0;
                    break;
            }
            
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return rotation;
    }
    
    /**
     * Skips null or already-recycled bitmaps. The field is not cleared, so later calls find it
     * recycled and do nothing.
     */
    public static void recycleCachedBitmap(){
        if(cachedBitmap!=null && !cachedBitmap.isRecycled()){
            cachedBitmap.recycle();
        }
    }
    
    
    /**
     * Performs the same subsampled decode as loadRotatedBitmapFromUri, but takes the path and
     * rotation as arguments, for example from getExifRotation. Returns the decoded bitmap
     * unchanged for rotation 0, a rotated copy otherwise, and null when decoding fails. It never
     * touches cachedBitmap.
     */
    public static Bitmap loadRotatedBitmap(String imageFilePath, int rotation) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFilePath, options);
        options.inSampleSize = computeSampleSize(options, -1, 3 * 640 * 480);
        options.inJustDecodeBounds = false;
        Bitmap decodedBitmap = BitmapFactory.decodeFile(imageFilePath, options);

        if (decodedBitmap == null) {
            return null;
        }

        Bitmap rotatedBitmap = null;
        if (rotation != 0) { // 旋转图片
            Matrix m = new Matrix();
            int rotatedBitmapWidth = decodedBitmap.getWidth();
            int rotatedBitmapHeight = decodedBitmap.getHeight();
            m.postRotate(rotation);
            rotatedBitmap = Bitmap.createBitmap(decodedBitmap, 0, 0,
                    rotatedBitmapWidth, rotatedBitmapHeight, m, true);
            return rotatedBitmap;
        }
        return decodedBitmap;

    }

    /**
     * Rewrites the size given after "imageMogr2/thumbnail/" in the url;
     * other urls are returned unchanged.
     */
    public static String buildThumbnailUrl(int width, int height, int quality, String url) {
        // All four checks must pass, and indexOf > 0 also rejects a url that begins with the
        // marker.
        boolean flags = url != null & width > 0 & height > 0 & quality > 0;
        if (flags && url.indexOf("imageMogr2/thumbnail/") > 0) {
            // Everything after the marker, including the old size and any later parameters, is
            // replaced. Example: width 200, height 400, quality 300 gives the smaller side 200,
            // then 300*200/400 = 150, so the url ends in 200x150. Width 400, height 200 gives
            // 200x300.
            String[] urls = url.split("\\?imageMogr2/thumbnail/");
            StringBuilder sb = new StringBuilder(urls[0]);
            sb.append("?").append("imageMogr2/thumbnail/");

            if (height > width) {
                sb.append(width);
            } else {
                sb.append(height);
            }

            sb.append("x");

            if (height > width) {
                sb.append((int) Math.floor(quality * width / height));
            } else {
                sb.append(quality);
            }
            url = sb.toString();
        }
        return url;
    }

    /**
     * Callback for loadImage: STATUS_SUCCESS comes with a bitmap, and STATUS_FAILURE comes with
     * null.
     */
    public interface ILoadImageListener {
        public static final int STATUS_SUCCESS = 0;
        public static final int STATUS_FAILURE = 1;

        void onImageLoaded(int status, final Bitmap bitmap);
    }

    /**
     * Fetches the decoded image at the url through Fresco and reports the
     * result to the listener via TaskExecutor.
     */
    public static void loadImage(Context context, String url, final ILoadImageListener listener) {
        ImageRequest avatarRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .build();

        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                .fetchDecodedImage(avatarRequest, context);

        // CallerThreadExecutor runs these callbacks on whatever thread delivers the result. That
        // is why every path posts to the main thread before calling the listener.
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onNewResultImpl(
                    DataSource<CloseableReference<CloseableImage>> dataSource) {
                // An unfinished progressive result is still delivered. Because the data source is
                // closed below, the first result that arrives is the only one handled.
                if (!dataSource.isFinished()) {
                    // This could continue with progressive JPEGs
                    LogUtil.debug("Not yet finished - this is just another progressive scan.");
                }

                CloseableReference<CloseableImage> imageReference = dataSource.getResult();
                if (imageReference != null) {
                    try {
                        CloseableBitmap is = (CloseableBitmap) imageReference.get();
                        final Bitmap underlyingBitmap = is.getUnderlyingBitmap();
                        // The clone keeps the bitmap alive until the posted runnable has run,
                        // since the original reference is closed in the finally below first. The
                        // runnable releases the clone once the listener returns, so a listener
                        // that keeps the bitmap must copy it.
                        final CloseableReference<CloseableImage> heldReference = imageReference.clone();
                        TaskExecutor.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (listener != null)
                                        listener.onImageLoaded(ILoadImageListener.STATUS_SUCCESS, underlyingBitmap);
                                } finally {
                                    CloseableReference.closeSafely(heldReference);
                                }
                            }
                        });

                    } finally {
                        dataSource.close();
                        CloseableReference.closeSafely(imageReference);
                    }
                } else {
                    // A result that arrives without an image reference counts as failure.
                    TaskExecutor.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                listener.onImageLoaded(ILoadImageListener.STATUS_FAILURE, null);
                        }
                    });
                }
            }

            @Override
            protected void onFailureImpl(
                    DataSource<CloseableReference<CloseableImage>> dataSource) {
                TaskExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onImageLoaded(ILoadImageListener.STATUS_FAILURE, null);
                    }
                });
            }
        }, CallerThreadExecutor.getInstance());
    }

}
