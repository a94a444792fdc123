/*
 * Stands in as an ImageView's drawable while a BitmapWorkerTask loads, showing the placeholder's
 * bitmap and holding the task weakly so the view can name its pending load.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

final class AsyncDrawable extends BitmapDrawable {

	public AsyncDrawable(Resources res, BitmapDrawable d, BitmapWorkerTask t) {
		super(res, d.getBitmap());
		taskReference = new WeakReference<BitmapWorkerTask>(t);
	}

	private final WeakReference<BitmapWorkerTask> taskReference;

	public final BitmapWorkerTask getBitmapWorkerTask() {
		return taskReference.get();
	}
}
