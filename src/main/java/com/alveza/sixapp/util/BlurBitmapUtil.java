package com.alveza.sixapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurBitmapUtil {
	private static final float DEFAULT_SCALE = 0.4f;

	/**
	 * The blur runs on the downscaled copy, so the result keeps the scaled size, and the radius
	 * acts larger relative to the original. For example, radius 25 at scale 0.4 spreads about as
	 * far as 62 pixels at full size.
	 */
	public static Bitmap blurScaled(Context context, Bitmap bitmap, float radius, float scale) {
		Bitmap inputScaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), false);
		Bitmap outputScaled = Bitmap.createBitmap(inputScaled);

		RenderScript rs = RenderScript.create(context);
		// U8_4 requires 4-channel 8-bit pixels, which matches ARGB_8888.
		ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
		Allocation in = Allocation.createFromBitmap(rs, inputScaled);
		Allocation out = Allocation.createFromBitmap(rs, outputScaled);

		intrinsicBlur.setRadius(radius);
		intrinsicBlur.setInput(in);
		intrinsicBlur.forEach(out);
		out.copyTo(outputScaled);
		in.destroy();
		out.destroy();
		intrinsicBlur.destroy();
		rs.destroy();

		return outputScaled;
	}

	/**
	 * Always blurs at radius 25, the largest value ScriptIntrinsicBlur accepts. When
	 * shouldBitmapBlur is true, the input is recycled after the copy.
	 */
	public static Bitmap blurBitmap(Context context, Bitmap bitmap, boolean shouldBitmapBlur) {
		// Let's create an empty bitmap with the same size of the bitmap we want to blur
		Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		// Instantiate a new Renderscript
		RenderScript rs = RenderScript.create(context);
		// Create an Intrinsic Blur Script using the Renderscript
		ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
		// Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
		Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
		Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);
		// Set the radius of the blur
		blurScript.setRadius(25.f);
		// Perform the Renderscript
		blurScript.setInput(allIn);
		blurScript.forEach(allOut);
		// Copy the final bitmap created by the out Allocation to the outBitmap
		allOut.copyTo(outBitmap);
		// recycle the original bitmap
		if (shouldBitmapBlur) {
			bitmap.recycle();
		}
		// After finishing everything, we destroy the Renderscript.
		rs.destroy();
		return outBitmap;
	}

}
