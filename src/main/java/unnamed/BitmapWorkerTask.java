/*
 * Loads one image for one ImageView in the background and sets it on the UI thread. It first waits
 * out the loader's shared pause flag, then tries the loader's disk cache, then decodes from a
 * contact photo, a URL, the placeholder resource or a contact found by name, and caches the
 * result. Each stage rechecks that the task is still bound to the view, so work for a view reused
 * for other data is dropped.
 */
package unnamed;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

final class BitmapWorkerTask extends AsyncTask {

	/**
	 * Set when background work starts; loadImage compares it with newly requested data to decide
	 * whether this task may keep running.
	 */
	Object imageData;

	private final WeakReference<ImageView> imageViewReference;

	private ContactImageLoader loader;

	public BitmapWorkerTask(ContactImageLoader k, ImageView imageView) {
		super();
		loader = k;
		imageViewReference = new WeakReference<ImageView>(imageView);
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return loadBitmap(params);
	}

	private BitmapDrawable loadBitmap(Object... params) {

		BitmapDrawable d = null;
		Bitmap bitmap = null;

		// params are (data, shape flag, source kind) as passed by loadImage; the string form of
		// data is also the cache key.
		imageData = params[0];

		int type = (Integer) params[1];
		int targetLoadType = (Integer) params[2];

		String data = String.valueOf(imageData);
		// Blocks while the loader is paused; setPauseWork(false) wakes it, and cancel(true)
		// interrupts the wait so the loop sees isCancelled and exits.
		synchronized (loader.pauseLock) {
			while (loader.pauseWork && !isCancelled()) {
				try {
					loader.pauseLock.wait();
				} catch (InterruptedException e) {
				}
			}
		}
		if (loader.cache != null && !isCancelled()
				&& getAttachedImageView() != null) {
			bitmap = loader.cache.getBitmapFromDiskCache(data);
			if (StringUtils.isHoneycombOrLater()) {
				d = new BitmapDrawable(loader.resources, bitmap);
			} else {
				d = new RecyclingBitmapDrawable(loader.resources, bitmap);
			}
		}

		// A disk miss discards the wrapper built around a null bitmap and falls through to the
		// real sources; a disk hit is returned as is, without reshaping or caching again.
		if (bitmap == null) {
			d = null;
			if (!isCancelled() && getAttachedImageView() != null) {

				if (targetLoadType == 0) {
					bitmap = loader.decodeContactPhoto((String) params[0], 200);
				} else if (targetLoadType == 1) {
					InputStream in = null;
					HttpURLConnection conn = null;
					byte[] data2 = null;
					try {
						URL url = new URL((String) imageData);
						conn = (HttpURLConnection) url.openConnection();
						conn.setDoInput(true);
						conn.setInstanceFollowRedirects(true);
						conn.setRequestProperty("Accept-Encoding", "gzip");
						conn.connect();
						in = conn.getInputStream();
						String contentEncoding = conn
								.getHeaderField("Content-Encoding");
						if (contentEncoding != null
								&& contentEncoding.equalsIgnoreCase("gzip")) {
							in = new GZIPInputStream(in);
						}
						data2 = ContactImageLoader.readStream(in);
						if (data2 != null) {
							// Two passes: the first reads only the size, so the second can decode
							// scaled down toward 200 by 200 pixels.
							final BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							BitmapFactory.decodeByteArray(data2, 0,
									data2.length, options);
							options.inSampleSize = ContactImageLoader.calculateInSampleSize(
									options, 200, 200);
							options.inJustDecodeBounds = false;
							options.inPreferredConfig = Bitmap.Config.ARGB_8888;
							bitmap = BitmapFactory.decodeByteArray(data2, 0,
									data2.length, options);
						}
						if (in != null) {
							in.close();
						}
						conn.disconnect();
					} catch (Exception e) {
						Logger.logError(e.getMessage());
					}
				} else if (targetLoadType == 2) {
					bitmap = BitmapFactory.decodeResource(
							loader.app.getResources(),
							loader.placeholderResId);
				} else if (targetLoadType == 3) {
					// imageData is "name" or "name:state"; with more than one colon both stay
					// empty.
					String[] tokens = ((String) imageData).split(":");
					String displayName = "";
					String state = "";

					if (tokens.length == 2) {
						displayName = tokens[0];
						state = tokens[1];
					} else if (tokens.length == 1) {
						displayName = tokens[0];
					}
					String id = BrowseFragment.lookupContactId(
							displayName, loader.app);
					if (!StringUtils.isBlank(id)) {
						Uri u = Uri.withAppendedPath(
								ContentUris.withAppendedId(
										ContactsContract.Contacts.CONTENT_URI,
										Long.valueOf(id)),
								ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
						// Packs the photo uri, the state text and the id as "uri::state::id" so
						// decodeContactPhoto can draw a colored circle labelled with the state
						// when the contact has no photo.
						bitmap = loader.decodeContactPhoto(
								u.toString() + "::" + state + "::" + id,
								100);
					}
				}
				if (bitmap != null) {

					if (StringUtils.isHoneycombOrLater()) {
						d = new BitmapDrawable(loader.resources, bitmap);
					} else {
						d = new RecyclingBitmapDrawable(loader.resources,
								bitmap);
					}
				}

				if (d != null && loader.cache != null) {

					// Shape flag 0 crops the drawable to a circle before it is cached, so later
					// memory hits come back already round.
					if (type == 0) {
						d = loader.makeCircular(d, 0);
					}
					boolean isWebImage = targetLoadType == 1 ? true : false;
					if (loader.cache != null) {
						loader.cache.addBitmapToCache(data, d, isWebImage);
					}
				}
			}
		}

		return d;
	}

	@Override
	protected final void onPostExecute(Object o) {
		BitmapDrawable result = (BitmapDrawable) o;
		// A cancelled task never touches the view, even if it produced a drawable.
		if (isCancelled()) {
			result = null;
		}
		ImageView imageView = getAttachedImageView();
		if (result != null && imageView != null) {

			if (loader.fadeIn) {
				Drawable clear = new ColorDrawable(
						android.R.color.transparent);
				Drawable[] arrayDrawable = new Drawable[2];
				arrayDrawable[0] = clear;
				arrayDrawable[1] = result;
				TransitionDrawable transitionDrawable = new TransitionDrawable(
						arrayDrawable);
				imageView.setImageResource(loader.placeholderResId);
				imageView.setImageDrawable(transitionDrawable);
				transitionDrawable.startTransition(200);

			} else {
				imageView.setImageDrawable(result);
			}

		}
	}

	@Override
	protected final void onCancelled(Object o) {
		super.onCancelled((BitmapDrawable) o);
		// Wakes every thread waiting on the loader's pause lock so waiting tasks recheck the pause
		// flag and their own cancellation.
		synchronized (loader.pauseLock) {
			loader.pauseLock.notifyAll();
		}
	}

	/**
	 * Returns the view only while its drawable still names this task; once the view is handed
	 * other data, or is collected, this gives null.
	 */
	private ImageView getAttachedImageView() {
		final ImageView imageView = imageViewReference.get();
		final BitmapWorkerTask bitmapWorkerTask = ContactImageLoader
				.getBitmapWorkerTask(imageView);

		if (this == bitmapWorkerTask) {
			return imageView;
		}

		return null;
	}

}
