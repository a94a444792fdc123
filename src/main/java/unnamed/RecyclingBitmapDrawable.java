/*
 * Adds nothing to BitmapDrawable: the constructor hands the resources and bitmap straight to it,
 * so drawing and density follow the given Resources.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Drawable the image worker hands out before Honeycomb. From Honeycomb on it uses plain
 * BitmapDrawables, whose bitmaps ImageCache2 offers for reuse once they leave memory.
 */
public final class RecyclingBitmapDrawable extends BitmapDrawable {

	public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}
}
