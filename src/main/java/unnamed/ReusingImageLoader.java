/*
 * Adds decode helpers for bitmap reuse and memory-bounded sample sizes.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

public final class ReusingImageLoader extends ContactImageLoader {

	/**
	 * Marks the decode mutable and, when the cache offers a bitmap matching these options, decodes
	 * into it instead of allocating.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	static void applyReusableBitmap(BitmapFactory.Options options,
			ImageCache2 cache) {
		options.inMutable = true;

		if (cache != null) {
			Bitmap inBitmap = cache.getBitmapFromReusableSet(options);
			if (inBitmap != null) {
				options.inBitmap = inBitmap;
			}
		}
	}

	/**
	 * Doubles from 1 while both half-sides over it exceed the request, then keeps doubling,
	 * halving width*height over that first result, until the count fits twice the requested area.
	 * For 1000x800 to 200x200: the first loop gives 2, 400000 halves to 50000, and 16 is returned.
	 */
	public static int calculateSampleSizeForMemory(
			BitmapFactory.Options options, int reqWidth, int reqHeight) {

		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}

			long totalPixels = width * height / inSampleSize;

			final long totalReqPixelsCap = reqWidth * reqHeight * 2;

			while (totalPixels > totalReqPixelsCap) {
				totalPixels /= 2;
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

}
