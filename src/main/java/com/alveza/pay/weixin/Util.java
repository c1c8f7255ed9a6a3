/*
 * Helpers for images, hashing and raw bytes. decodeScaledBitmap first reads only an image's
 * bounds, then picks a sample size that is capped against MAX_PIXELS, decodes, scales to a target
 * size and optionally center-crops it. sha1Hex hashes text to lowercase hex. The remaining methods
 * turn an array into a list, a bitmap into PNG bytes, and a byte range of a file into an array.
 */
package com.alveza.pay.weixin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

public class Util {

	private static final String TAG = "SDK_Sample.Util";
	/**
	 * Both limits must be positive and the name non-empty, or the assert fails; returns null when
	 * decoding fails or memory runs out.
	 */
	public static Bitmap decodeScaledBitmap(String fileName, int maxHeight, int maxWidth, boolean shouldBeExact) {
		Assert.assertTrue((fileName != null) && (!fileName.equals(""))
				&& (maxHeight > 0) && (maxWidth > 0));

		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bitmapScaled = null;

		try {
			// A bounds-only decode fills outHeight and outWidth without allocating pixels.
			options.inJustDecodeBounds = true;
			Bitmap bitmap = BitmapFactory.decodeFile(fileName, options);
			if (bitmap != null) bitmap.recycle();

			double hr = (double) options.outHeight * 1.0 / (double) maxHeight;
			double wr = (double) options.outWidth * 1.0 / (double) maxWidth;
			// Exact mode takes the smaller ratio so the result still covers both limits; otherwise
			// the larger, so it fits inside them. For a 4000x3000 image with 500x500 limits, hr=6
			// and wr=8, so exact mode picks 6 and fit mode picks 8.
			options.inSampleSize = (int) (shouldBeExact ? (hr > wr ? wr : hr) : (hr < wr ? wr
				: hr));
			if (options.inSampleSize <= 1) {
				options.inSampleSize = 1;
			}

			// The pixel count is divided by the sample size once; for a 4000x3000 image
			// (12,000,000 pixels) the loop stops at 5, since 12,000,000/5 is not above the cap.
			while ((options.outHeight * options.outWidth / options.inSampleSize) > MAX_PIXELS) {
				options.inSampleSize++;
			}

			int desiredHeight = 0;
			int desiredWidth = 0;
			// In exact mode the side with the smaller ratio is set to its limit and the other side
			// overshoots; the 4000x3000 case becomes 666x500, ready for cropping.
			if (shouldBeExact) {
				if (hr > wr) {
					desiredWidth = maxWidth;
					desiredHeight = (int) ((double) desiredWidth * 1.0
							* options.outHeight / options.outWidth);
				} else {
					desiredHeight = maxHeight;
					desiredWidth = (int) ((double) desiredHeight * 1.0
							* options.outWidth / options.outHeight);
				}

			} else {
				// In fit mode the side with the larger ratio is set to its limit; the 4000x3000
				// case becomes 500x375.
				if (hr < wr) {
					desiredWidth = maxWidth;
					desiredHeight = (int) ((double) desiredWidth * 1.0
							* options.outHeight / options.outWidth);
				} else {
					desiredHeight = maxHeight;
					desiredWidth = (int) ((double) desiredHeight * 1.0
							* options.outWidth / options.outHeight);
				}
			}
			// decode bitmap
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(fileName, options);
			if (bitmap == null) {
				return null;
			}

			// scale
			bitmapScaled = Bitmap.createScaledBitmap(bitmap, desiredWidth,
					desiredHeight, true);
			// The source is recycled only when scaling returned a new object, because recycling a
			// returned same instance would destroy the result.
			if (bitmapScaled != null && bitmapScaled != bitmap) {
				bitmap.recycle();
				bitmap = bitmapScaled;
			}

			if (shouldBeExact) {
				// Shift binds looser than subtraction, so this is half the overshoot, which
				// centers the crop; for 666 wide and a 500 limit, x=83.
				int x = bitmap.getWidth() - maxWidth >> 1;
				int y = bitmap.getHeight() - maxHeight >> 1;
				bitmapScaled = Bitmap.createBitmap(bitmap, x, y, maxWidth,
						maxHeight);
				if (bitmapScaled == null || bitmapScaled == bitmap) {
					return bitmap;
				}
				bitmap.recycle();
				bitmap = bitmapScaled;
			}
			return bitmap;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * Upper bound checked against outHeight*outWidth/inSampleSize.
	 */
	private static final int MAX_PIXELS = 2764800;

	/**
	 * Returns 40 lowercase hex characters, or null for null or empty input or a digest failure;
	 * the text is encoded with the platform default charset.
	 */
	public static String sha1Hex(String content) {
		if (content == null || content.length() == 0) {
			return null;
		}
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };

		String hash = null;
		try {
			MessageDigest mdTemp = MessageDigest.getInstance("SHA1");
			mdTemp.update(content.getBytes());

			byte[] md = mdTemp.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The byte is promoted to int with sign extension, and the 0xf mask keeps only its
				// high nibble.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			hash = new String(str);
		} catch (Exception e) {
			return null;
		}
		return hash;

	}


	/**
	 * Null or empty input gives null, not an empty list.
	 */
	public static List toArrayList(String[] array) {
		if (array == null || array.length == 0)
			return null;
		List ret = new ArrayList();
		for (int i = 0; i < array.length; i++) {
			ret.add(array[i]);
		}
		return ret;
	}

	/**
	 * The bitmap is compressed before any recycling; when recycle is true the caller must not use
	 * it afterwards.
	 */
	public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean recycle){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		if (recycle) {
			bitmap.recycle();
		}
		byte[] bytes = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;

	}

	/**
	 * A length of -1 means the whole file length, so only offset 0 then passes the range check; a
	 * null path, a missing file or an out-of-range request returns null.
	 */
	public static byte[] readFileBytes(String path, int offset, int length){
		byte[] fileBytes = null;
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				int len = length == -1 ? (int)file.length() : length;
				if (offset >= 0 && len > 0 && (offset + len <= (int)file.length())) {
					RandomAccessFile random = null;
					try {
						random =new RandomAccessFile(path,
								"r");
						fileBytes = new byte[len];
						random.seek(offset);
						random.readFully(fileBytes);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (random != null) {
							try {
								random.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		return fileBytes;
	}
}
