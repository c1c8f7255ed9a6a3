/*
 * Decodes image files into memory-bounded bitmaps, turns them upright from their EXIF orientation,
 * rescales them, and encodes them as JPEG bytes, Base64 text or JPEG files under the app's cache
 * directories. The sampled decoders read the header first with inJustDecodeBounds, derive an
 * inSampleSize from the raw width and height, then decode again at that reduced size. Three
 * encoders lower JPEG quality in steps of ten until the output fits a kilobyte limit. Methods
 * differ on who owns the input bitmap: some recycle it and others leave it to the caller, so check
 * each one before reusing an argument. Two methods are synchronized on the class.
 */
package com.alveza.sixapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;
import android.util.Log;

import com.alveza.base.util.FileUtils;
import com.alveza.base.util.IOUtils;
import com.alveza.base.util.LogUtil;
import com.alveza.sixapp.data.Cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    /**
     * Together with MAX_HEIGHT, the box that compressFileToBytes, loadCompressedBitmap and
     * encodeImageBase64 pass to decodeSampledBitmap, which turns it into a shorter-side floor of
     * 720 and a budget of 921,600 pixels.
     */
    private static final int MAX_WIDTH = 1280;
    private static final int MAX_HEIGHT = 720;
    /**
     * Kilobyte targets that loadCompressedBitmap picks between, according to whether the image is
     * very tall or not.
     */
    private static final int LARGE_IMAGE_KB = 1024;
    private static final int SMALL_IMAGE_KB = 200;

    /**
     * Returns 1 when the image already fits; otherwise starts at 2 and keeps doubling. Example: a
     * 4000x3000 image with required 1280x720 tries 2 (2000x1500, both still larger), then 4
     * (1000x750, width no longer above 1280), and returns 4.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            inSampleSize = 2;
            // Doubling continues only while both sides at the current sample size are still above
            // the requirement, so the result can leave one side below it.
            while ((height / inSampleSize) > reqHeight && (width / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Bounded decode, then rotation from EXIF, then JPEG at quality 70. The rotated bitmap is
     * recycled after encoding, so only the byte array survives the call.
     */
    public static byte[] compressFileToBytes(String filePath) {
        File originFile = new File(filePath);
        Bitmap bitmap = decodeSampledBitmap(filePath, MAX_WIDTH, MAX_HEIGHT);
        bitmap = rotateByExif(bitmap, filePath);
        byte[] bytes = compressToJpegBytes(bitmap, 70);
        recycleBitmap(bitmap);
        return bytes;
    }

    /**
     * Sentinel for either argument of computeMinSampleSize, meaning that bound is not applied.
     */
    private static final int UNCONSTRAINED = -1;

    /**
     * Rounds the minimum sample size up: values up to 8 go to the next power of two, and larger
     * values go to the next multiple of 8. Examples: 3 gives 4, 5 gives 8, 10 gives 16, 17 gives
     * 24.
     */
    public static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeMinSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        // A result of 0 (for example, when the bounds pass found no image) never enters the loop
        // and becomes 1.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            // Integer division after adding 7 rounds up to a multiple of 8, so 16 stays 16 and 17
            // becomes 24.
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * lowerBound is the smallest factor that brings the pixel count under maxNumOfPixels.
     * upperBound is the largest factor that still keeps both sides at least minSideLength.
     */
    private static int computeMinSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = (double) (options.outWidth);
        double h = (double) (options.outHeight);
        // Example: 4000x3000 with a budget of 921,600 pixels gives sqrt(13.02) = 3.61, which
        // rounds up to 4.
        int lowerBound = (maxNumOfPixels == UNCONSTRAINED) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        // With no side floor, 128 serves as the cap. Example: 4000x3000 with a floor of 720 gives
        // min(5, 4) = 4.
        int upperBound = (minSideLength == UNCONSTRAINED) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength),
                        Math.floor(h / minSideLength));

        // When both limits cannot be met at once, the pixel budget wins.
        if (upperBound < lowerBound) {
            return lowerBound;
        }

        if ((maxNumOfPixels == UNCONSTRAINED) && (minSideLength == UNCONSTRAINED)) {
            return 1;
        }

        // With a side floor set, the larger factor that still respects it is returned. The
        // 4000x3000 case with 720 and 921,600 returns 4.
        return (minSideLength == UNCONSTRAINED) ? lowerBound : upperBound;
    }

    /**
     * Two-pass decode using calculateInSampleSize. It returns null when memory runs out, and also
     * when BitmapFactory cannot decode the file.
     */
    public static synchronized Bitmap decodeSampledFile(
            String filePath, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This pass only fills outWidth and outHeight; no pixels are allocated.
            BitmapFactory.decodeFile(filePath, options);

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees (0, 90, 180 or 270). A file that cannot
     * be read gives 0, so callers simply skip rotating it.
     */
    public static int readExifRotation(String filePath) {
        try {
            ExifInterface e = new ExifInterface(filePath);
            int o = e.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (o) {
                case ExifInterface.ORIENTATION_NORMAL:
                    return 0;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored, transposed and unknown orientations are treated as upright.
                default:
                    return 0;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    /**
     * Encodes at quality 100 first, then at 90, 80, and so on down to 0, stopping at the first
     * result within kb kilobytes. Example: with kb = 200, a 900 KB result at 100 and 240 KB at 90
     * leads to a try at 80. If even quality 0 is too large, those bytes are returned anyway.
     */
    public static byte[] compressUntilKb(Bitmap bitmap, int kb) {
        if (bitmap == null) return null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(CompressFormat.JPEG, 100, stream);
        int quality = 90;
        // Integer division means anything under kb + 1 KB counts as fitting. After the quality-0
        // attempt, quality becomes -10 and the loop ends.
        while (stream.size() / 1024 > kb && quality >= 0) {
            stream.reset();
            bitmap.compress(CompressFormat.JPEG, quality, stream);
            quality -= 10;
        }
        byte[] bytes = stream.toByteArray();
        IOUtils.closeCloseable(stream);
        return bytes;
    }

    public static byte[] compressToJpegBytes(Bitmap bitmap, int quality) {
        if (bitmap == null) return null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(CompressFormat.JPEG, quality, stream);
        byte[] bytes = stream.toByteArray();
        IOUtils.closeCloseable(stream);
        return bytes;
    }

    /**
     * Writes the bitmap as JPEG at quality (0..100) to a new file in the app's temp folder and
     * returns its path; null if the bitmap is null or the file cannot be written.
     */
    public static String compressToFile(Bitmap bitmap, int quality) {
        if (bitmap == null) return null;
        File file = new File(Cache.getAppTempPath(), "upload_" + System.currentTimeMillis() + "_"
                + System.nanoTime() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // A false from compress is reported as null rather than as a path.
            if (!bitmap.compress(CompressFormat.JPEG, quality, out)) return null;
            return file.getPath();
        } catch (IOException e) {
            return null;
        } finally {
            // The stream is closed on every exit, including the early null return.
            if (out != null) IOUtils.closeCloseable(out);
        }
    }

    /**
     * Sets every non-zero pixel's alpha to opacityPercent of 255, keeping its RGB. Fully zero
     * pixels stay transparent. The result is a new ARGB_8888 bitmap, and src is left alone.
     */
    public static Bitmap applyOpacity(Bitmap src, int opacityPercent) {
        final int width = src.getWidth();
        final int height = src.getHeight();
        final int[] mapSrcColors = new int[width * height];
        src.getPixels(mapSrcColors, 0, width, 0, 0, width, height);
        // For 0 to 100 this gives 0 to 255. Example: 50 gives 12750 / 100 = 127 under integer
        // division.
        final int alpha = 255 * opacityPercent / 100;
        for (int i = 0; i < mapSrcColors.length; i++) {
            if (mapSrcColors[i] != 0) {
                // The alpha is replaced, not multiplied, so a pixel that was already half
                // transparent ends up at exactly the requested alpha.
                mapSrcColors[i] = (alpha << 24) | (mapSrcColors[i] & 0x00FFFFFF);
            }
        }
        return Bitmap.createBitmap(mapSrcColors, width, height, Config.ARGB_8888);
    }

    /**
     * Same quality-stepping loop as compressUntilKb, but the JPEG is decoded back into a bitmap.
     * Pixel dimensions stay the same; only compression loss is added. The input is neither checked
     * for null nor recycled.
     */
    public static Bitmap compressBitmapToSize(Bitmap bitmap, int size) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(CompressFormat.JPEG, 100, stream);
        int quality = 90;
        while (stream.size() / 1024 > size && quality >= 0) {
            stream.reset();
            bitmap.compress(CompressFormat.JPEG, quality, stream);
            quality -= 10;
        }
        InputStream isBm = new ByteArrayInputStream(stream.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    /**
     * Rotates by angle degrees about the origin, with filtering. With recycle set, the source is
     * recycled once the copy exists.
     */
    public static synchronized Bitmap rotateBitmap(Bitmap bitmap, int angle, boolean recycle) {
        try {
            Matrix matrix = new Matrix();
            matrix.setRotate(angle);
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
            if (recycle && !bitmap.isRecycled()) bitmap.recycle();
            return newBitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // On out-of-memory the input comes back unrotated and unrecycled.
            return bitmap;
        }
    }

    /**
     * Two-pass decode using computeInitialSampleSize, with RGB_565 pixels. It retries once after a
     * garbage-collection request if memory runs out.
     */
    private static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {
        Bitmap b = null;
        /**
         * 计算缩放比
         */
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile returns null, so b stays null and is the value
        // returned if both real decodes fail.
        b = BitmapFactory.decodeFile(filePath, options);
        // For the 1280x720 box this gives a 720 shorter-side floor and a 921,600-pixel budget.
        int minSideLength = Math.min(reqHeight, reqWidth);
        int maxNumOfPixels = reqHeight * reqWidth;
        options.inSampleSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        options.inJustDecodeBounds = false;
        // RGB_565 uses two bytes per pixel and drops alpha, halving memory against ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        /**
         * 根据计算的inSampleSize，得到压缩后图片
         */
        try {
            try {
                return BitmapFactory.decodeFile(filePath, options);
            } catch (OutOfMemoryError e) {
                System.gc();
                return BitmapFactory.decodeFile(filePath, options);
            }
        } catch (Throwable th) {
            return b;
        }
    }

    /**
     * Decodes within 1280x720, then re-encodes through compressBitmapToSize. The size target
     * depends on the height-to-width ratio.
     */
    public static Bitmap loadCompressedBitmap(String filePath) {
        File originFile = new File(filePath);
        Bitmap bitmap = decodeSampledBitmap(filePath, MAX_WIDTH, MAX_HEIGHT);
        if (bitmap != null) {
            // Example: 720x1920 gives a ratio of 2.67, so the looser 1024 KB target applies.
            // 1280x720 gives 0.56 and the 200 KB target.
            if ((float) bitmap.getHeight() / bitmap.getWidth() > 2.5) {
                bitmap = compressBitmapToSize(bitmap, LARGE_IMAGE_KB);
            } else {
                bitmap = compressBitmapToSize(bitmap, SMALL_IMAGE_KB);
            }
        }
        if (bitmap != null) {
            Log.e("resultSize", bitmap.getByteCount() + "");
        }
        return bitmap;
    }

    /**
     * Returns Base64 of a quality-70 JPEG of the bounded, EXIF-rotated image. It returns an empty
     * string when the file is missing or cannot be decoded.
     */
    public static String encodeImageBase64(String filePath) {
        if (new File(filePath).exists()) {
            Bitmap bitmap = decodeSampledBitmap(filePath, MAX_WIDTH, MAX_HEIGHT);
            if (bitmap == null) return "";
            bitmap = rotateByExif(bitmap, filePath);
            String base64 = encodeToBase64(bitmap, 70);
            recycleBitmap(bitmap);
            return base64;
        }
        return "";
    }

    /**
     * 加载并缩放到特定的尺寸
     *
     * @param path        加载的本地文件路径
     * @param sourceRatio 原图高宽比
     * @param width       最大宽度
     * @param height      最大高度
     */
    public static Bitmap decodeScaledBitmap(String path, float sourceRatio, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sampleSize = 1;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int w = options.outWidth;
        int h = options.outHeight;
        // A zero or negative size from the bounds pass means the file is not a decodable image, so
        // null is returned.
        if (w > 0 && h > 0) {
            // sourceRatio is a height-to-width threshold. A taller image keeps the height limit
            // and derives the width; a wider one keeps the width limit and derives the height.
            // Example: 3000x4000 with 1080x1920 and a threshold of 1.78 has sr = 1.33, so the
            // target becomes 1080x1440.
            if (width > 0 && height > 0 && (w > width || h > height)) {
                float sr = h * 1f / w;
                if (sr > sourceRatio && h > height) {
                    width = Math.max(1, (int) (height / sr));
                } else if (sr < sourceRatio && w > width) {
                    height = Math.max(1, (int) (width * sr));
                } else {
                    // When sr equals the threshold, or the side that would drive the fit is
                    // already within its limit, the original size is kept.
                    height = h;
                    width = w;
                }
            } else {
                height = h;
                width = w;
            }

            // No scaling is needed, so the full image is decoded without sampling.
            if (width == w && height == h) {
                return BitmapFactory.decodeFile(path);
            }

            // Picks the largest power-of-two sample that still leaves both sides at or above the
            // target. For the 3000x4000 to 1080x1440 case, 2 gives 1500x2000, while 4 would give
            // 750 wide, so 2 is used.
            while (true) {
                int size = sampleSize * 2;
                if (w / size < width || h / size < height) {
                    break;
                }
                sampleSize = size;
            }

            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(path, decodeOptions);
            if (bitmap == null) {
                return null;
            } else {
                Matrix matrix = new Matrix();
                // The sampled bitmap is then scaled exactly to the target, for example 1500x2000
                // by 0.72 to 1080x1440.
                matrix.postScale((float) width / (float) bitmap.getWidth(), (float) height / (float) bitmap.getHeight());

                try {
                    Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix, true);
                    // createBitmap can hand back the source itself, so the source is recycled only
                    // when a new bitmap was made.
                    if (result != bitmap) {
                        bitmap.recycle();
                    }

                    return result;
                } catch (OutOfMemoryError e) {
                    // On out-of-memory the sampled bitmap is freed and the caller gets null.
                    bitmap.recycle();
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Base64.DEFAULT wraps lines, so the text contains newlines. The bitmap must be non-null and
     * is not recycled.
     */
    public static String encodeToBase64(Bitmap bitmap, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        byte[] bytes = baos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * 确保图像的宽高不超过其指定的限制.
     **/
    public static Bitmap fitWithinBounds(Bitmap bitmap, float sourceRatio, int width, int height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // A bitmap that already fits is returned as the same instance, so callers must not recycle
        // it as if it were a copy.
        if (w <= width && h <= height) {
            return bitmap;
        } else {
            Matrix matrix = new Matrix();
            float sr = h * 1f / w;
            // The same fit rule as decodeScaledBitmap, except that an exact ratio match also fits,
            // and the derived side is not clamped to at least 1.
            if (sr >= sourceRatio && h > height) {
                width = (int) (height / sr);
            } else if (sr <= sourceRatio && w > width) {
                height = (int) (width * sr);
            } else {
                width = w;
                height = h;
            }

            matrix.postScale(width / (float) w, height / (float) h);
            // Returns a new bitmap and leaves the input unrecycled.
            return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        }
    }

    /**
     * Scales to exactly width by height, ignoring aspect ratio, and recycles the input, so the
     * argument is unusable afterwards.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) width / (float) w, (float) height / (float) h);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        bitmap.recycle();
        return result;
    }

    /**
     * 按约束宽度等比缩放图片并保存为JPEG
     */
    public static File saveCompressedImage(String pathName, int constrainWidth, int quality) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;// 不去真的解析图片，只是获取图片的头部信息，包含宽高等；
        Bitmap originBitmap = BitmapFactory.decodeFile(pathName, opts);
        Bitmap newBitmap = null;
        // 得到图片的宽，高
        int imgWidth = opts.outWidth;
        int imgHeight = opts.outHeight;
        float ratio = 1f;
        // The limit applies to the shorter side. Example: 4000x3000 with constrainWidth 1080 gives
        // ratio 0.36 and a 1440x1080 output. A shorter side already within the limit leaves ratio
        // at 1 and the size unchanged.
        if (imgWidth > imgHeight) {
            if (imgHeight > constrainWidth) {
                ratio = constrainWidth / (float) imgHeight;
            }
        } else {
            if (imgWidth > constrainWidth) {
                ratio = constrainWidth / (float) imgWidth;
            }
        }
        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        try {
            // This decode is at full resolution with no sampling and four bytes per pixel, so
            // large photos are the ones that reach the out-of-memory branch.
            originBitmap = BitmapFactory.decodeFile(pathName, opts);
            if (ratio != 1) {
                Matrix matrix = new Matrix();
                matrix.postScale(ratio, ratio);
                newBitmap = Bitmap.createBitmap(originBitmap, 0, 0, imgWidth, imgHeight, matrix, true);
            }
        } catch (OutOfMemoryError e) {
            LogUtil.e("BitmapUtils", "compressBySize has error of " + e.getLocalizedMessage());
            return null;
        }
        // When a scaled copy exists, the full-size original is freed before encoding.
        if (newBitmap != null) {
            recycleBitmap(originBitmap);
            originBitmap = newBitmap;
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        // The name is the current time in milliseconds, inside the upload image directory.
        File newFile = FileUtils.createFile(Cache.getUploadImageFileDirectory(), fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(newFile);
            originBitmap.compress(CompressFormat.JPEG, quality, fos);
            fos.flush();
            fos.close();
            // Both recycle calls tolerate null or already-recycled bitmaps, so the ratio-1 case,
            // where newBitmap is null, is harmless.
            recycleBitmap(originBitmap);
            recycleBitmap(newBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            if (fos != null) IOUtils.closeCloseable(fos);
            return null;
        }
        return newFile;
    }

    /**
     * A missing file or any data that BitmapFactory cannot read as an image leaves outWidth or
     * outHeight at zero or below, and counts as invalid.
     */
    public static boolean isInvalidImage(String pathName) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        opts.inJustDecodeBounds = true;// 不去真的解析图片，只是获取图片的头部信息，包含宽高等；

        BitmapFactory.decodeFile(pathName, opts);
        // 得到图片的宽，高
        int imgHeight = opts.outHeight;
        int imgWidth = opts.outWidth;

        if (imgHeight <= 0 || imgWidth <= 0) {
            return true;
        }
        return false;
    }

    /**
     * Writes the bitmap as JPEG into the upload image directory and returns its path, or null when
     * the bitmap is null or writing fails.
     */
    public static String saveBitmapAsJpeg(Bitmap original, int quality) {
        if (original == null) return null;
        String fileName = System.currentTimeMillis() + ".jpg";
        String resultPath = "";
        File newFile = FileUtils.createFile(Cache.getUploadImageFileDirectory(), fileName);
        try {
            FileOutputStream fos = new FileOutputStream(newFile);
            original.compress(CompressFormat.JPEG, quality, fos);
            fos.flush();
            fos.close();
            resultPath = newFile.getPath();
            // The input is recycled only after a successful write; on failure the caller still
            // owns it.
            recycleBitmap(original);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return resultPath;
    }

    /**
     * Accepts null and already-recycled bitmaps. Each real recycle is followed by a
     * garbage-collection request.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }
    }

    /**
     * Like compressToJpegBytes, but without the null check, so the bitmap must be non-null.
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(CompressFormat.JPEG, quality, baos);
        return baos.toByteArray();
    }

    /**
     * 加载drawable Bitmap,并在有需要的时候进行缩放
     *
     * @param width   目标大小的Bitmap的宽度(非drawable目录下原图宽度)
     * @param height  目标大小的Bitmap的高度
     */
    public static Bitmap loadResourceBitmap(Context context, int resId, int width, int height) {
        // The resource is decoded at the density BitmapFactory picks. It is then stretched to
        // width by height, ignoring aspect ratio and without filtering, only when both are
        // positive.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        }
        return bitmap;
    }

    /**
     * 压缩图片到指定大小（KB）
     *
     * @param bitmap
     * @param maxLength
     * @return
     */
    public static byte[] compressToKbLimit(Bitmap bitmap, int maxLength) {
        // Same quality steps as compressUntilKb (100, then 90 down to 0), returning the first JPEG
        // within maxLength kilobytes or the quality-0 result.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos); // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 90;
        while (baos.toByteArray().length / 1024 > maxLength) {
            if (options < 0) {
                break;
            }
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        return baos.toByteArray();
    }


    /**
     * Decodes with an inSampleSize equal to the larger rounded-up ratio between raw and target
     * size. Example: 4000x3000 into 1000x1000 gives ratios 4 and 3, so the sample is 4. RGB_565 is
     * used, and null is returned on out-of-memory.
     */
    public static Bitmap decodeBySize(String filePath, int targetWidth, int targetHeight) {
        /**
         * 获取图片的大小，还是先decode里面的边界
         */
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int rawWidth = options.outWidth;
        int rawHeight = options.outHeight;

        int widthRatio = (int) Math.ceil((float) rawWidth / (float) targetWidth);
        int heightRatio = (int) Math.ceil((float) rawHeight / (float) targetHeight);

        // When both ratios are 1 or less, inSampleSize keeps its default and the image is decoded
        // at full size.
        if (widthRatio > 1 || heightRatio > 1) {
            if (widthRatio > heightRatio) {
                options.inSampleSize = widthRatio;
            } else {
                options.inSampleSize = heightRatio;
            }
        }

        /**
         * 根据计算的inSampleSize，得到压缩后图片
         */
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap resultBitmap;
        try {
            resultBitmap = BitmapFactory.decodeFile(filePath, options);
            return resultBitmap;
        } catch (OutOfMemoryError e) {
            LogUtil.e("BitmapUtils", "compressBySize has error of " + e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * Returns the same instance when EXIF asks for no rotation, and otherwise a rotated copy. The
     * input is never recycled here.
     */
    public static Bitmap rotateByExif(Bitmap originBitmap, String pathName) {
        int rotateDegree = readExifRotation(pathName);
        Bitmap result = originBitmap;
        if (rotateDegree != 0) {
            Matrix matrix = new Matrix();
            int w = originBitmap.getWidth();
            int h = originBitmap.getHeight();
            matrix.setRotate(rotateDegree);
            result = Bitmap.createBitmap(originBitmap, 0, 0, w, h, matrix, true);
        }
        return result;
    }

    /**
     * 缩放图片并压缩到指定大小
     *
     * @param pathName
     * @param maxLength 允许的最大文件KB
     * @return
     */
    public static File saveResizedJpeg(String pathName, int width, int maxLength) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;// 不去真的解析图片，只是获取图片的头部信息，包含宽高等；
        Bitmap originBitmap = BitmapFactory.decodeFile(pathName, opts);
        Bitmap newBitmap = null;
        // 得到图片的宽，高
        int imgWidth = opts.outWidth;
        int imgHeight = opts.outHeight;
        float ratio = 1f;
        // width limits the shorter side, exactly as constrainWidth does in saveCompressedImage.
        if (imgWidth > imgHeight) {
            if (imgHeight > width) {
                ratio = width / (float) imgHeight;
            }
        } else {
            if (imgWidth > width) {
                ratio = width / (float) imgWidth;
            }
        }
        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        try {
            originBitmap = BitmapFactory.decodeFile(pathName, opts);
            //先等比缩放
            if (ratio != 1) {
                Matrix matrix = new Matrix();
                matrix.postScale(ratio, ratio);
                newBitmap = Bitmap.createBitmap(originBitmap, 0, 0, imgWidth, imgHeight, matrix, true);
            }
        } catch (OutOfMemoryError e) {
            LogUtil.e("BitmapUtils", "compressBySize has error of " + e.getLocalizedMessage());
            return null;
        }
        //再进行质量压缩
        if (newBitmap != null) {
            recycleBitmap(originBitmap);
            originBitmap = newBitmap;
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File newFile = FileUtils.createFile(Cache.getUploadImageFileDirectory(), fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(newFile);
            // After the proportional scaling, compressToKbLimit lowers JPEG quality until the data
            // fits maxLength kilobytes.
            byte[] data = compressToKbLimit(originBitmap, maxLength);
            fos.write(data);
            fos.flush();
            fos.close();
            recycleBitmap(originBitmap);
            recycleBitmap(newBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            if (fos != null) IOUtils.closeCloseable(fos);
            return null;
        }
        return newFile;
    }
}
