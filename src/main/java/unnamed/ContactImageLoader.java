/*
 * Loads contact and web images into ImageViews through a memory and disk cache, handing misses to
 * BitmapWorkerTask and tab icons to IconLoadTask, both of which read this object's cache, pause
 * lock, resources and placeholder. initialize must run before caching works, and setPlaceholder
 * before any cache miss, since the pending drawable copies the placeholder's bitmap. It also holds
 * shared helpers for sample sizes, circular cropping, contact photo decoding and initials badges.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.selbera.sixdegrees.android.SixDegreezApplication;
import co.selbera.sixdegrees.utils.TabPageIndicator;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ContactImageLoader {

	private BitmapDrawable placeholder = null;

	ImageCache2 cache;

	private boolean paused = false;

	private DiskCache diskCache;

	boolean fadeIn = true;

	final Object pauseLock = new Object();

	protected boolean pauseWork = false;

	protected Resources resources;

	int placeholderResId;

	SixDegreezApplication app;

	public ContactImageLoader() {
		super();
		resources = SixDegreezApplication.getAppContext().getResources();
		app = (SixDegreezApplication) SixDegreezApplication.getAppContext()
				.getApplicationContext();
	}

	public ContactImageLoader(Context context) {
		resources = context.getResources();
		app = (SixDegreezApplication) context.getApplicationContext();
	}

	public final void loadImage(Object data, ImageView imageView, int s,
			int type) {

		// Null data shows the placeholder at once, without a task; that placeholder is null if
		// setPlaceholder was never called.
		if (data == null) {
			imageView.setImageDrawable(placeholder);
		} else {
			BitmapDrawable bitmap = null;
			if (cache != null) {
				// Memory hits are set synchronously; the key is the string form of data, the same
				// key BitmapWorkerTask caches under.
				bitmap = cache.getBitmapFromMemCache((String.valueOf(data)));
			}
			if (bitmap != null) {
				imageView.setImageDrawable(bitmap);
			} else {
				BitmapWorkerTask task = getBitmapWorkerTask(imageView);
				boolean cancelPotentialWork = false;
				if (task != null) {
					Object bitmapData = task.imageData;
					// A task already loading the same data for this view is left running; a task
					// for other data is cancelled with interruption and replaced.
					if (bitmapData == null || !bitmapData.equals(data)) {
						task.cancel(true);
						cancelPotentialWork = true;
					}
				} else {
					cancelPotentialWork = true;
				}
				if (cancelPotentialWork) {
					final BitmapWorkerTask newTask = new BitmapWorkerTask(this,
							imageView);
					// Binding the new task to the view through its drawable is what lets the task,
					// and later calls here, tell whether the view still wants this load.
					final AsyncDrawable asyncDrawable = new AsyncDrawable(
							resources, placeholder, newTask);
					imageView.setImageDrawable(asyncDrawable);
					try {
						// On API 11 and later the application's executor runs tasks; older
						// versions use execute. s becomes the task's shape flag and type its
						// source kind. Any exception from starting the task is dropped, leaving
						// the pending placeholder in place.
						if (Build.VERSION.SDK_INT >= 11) {
							newTask.executeOnExecutor(app.getExecutor(), data,
									s, type);
						} else {
							newTask.execute(data, s, type);
						}
					} catch (Exception e) {
					}
				}
			}
		}

	}

	public final void displayImage(String data, ImageView imageView, int s, int type) {
		loadImage(data, imageView, s, type);
	}

	public final void load(String data, ImageView imageView, int s, int type) {
		loadImage(data, imageView, s, type);
	}

	/**
	 * Shows the local contact photo at photoUri (type 0) in place of the initials text; a null
	 * uri shows the placeholder.
	 */
	public final void displayContactPhoto(ImageView imageView, TextView initialsTxt, String photoUri, String name) {
		initialsTxt.setVisibility(View.GONE);
		loadImage(photoUri, imageView, 0, 0);
	}

	/**
	 * Draws the bitmap through a clamped shader as a centered circle of radius half the smaller
	 * side on a new ARGB_8888 bitmap of the same size, so the corners stay transparent; a 200x100
	 * bitmap gives radius 50 at (100, 50). Returns null when the drawable or its bitmap is null.
	 */
	public final BitmapDrawable makeCircular(BitmapDrawable drawable,
			int placeHolder) {
		Bitmap bitmap = (drawable != null) ? drawable.getBitmap() : null;
		Bitmap output = null;
		if (bitmap != null) {
			output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			BitmapShader shader = new BitmapShader(bitmap,
					Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			Paint paint = new Paint();
			paint.setShader(shader);
			paint.setAntiAlias(true);
			Canvas c = new Canvas(output);
			float widthHalf = bitmap.getWidth() / 2;
			float heightHalf = bitmap.getHeight() / 2;
			float radius = Math.min(widthHalf, heightHalf);
			c.drawCircle(widthHalf, heightHalf, radius, paint);
		}
		return output != null ? new BitmapDrawable(resources, output) : null;
	}

	public final void setPlaceholder(int id) {
		placeholderResId = id;
		Bitmap mPlaceholderBitmap = BitmapFactory.decodeResource(
				app.getResources(), placeholderResId);
		// The placeholder is stored already circular, so pending views and null-data views show it
		// round.
		placeholder = makeCircular(new BitmapDrawable(app.getResources(),
				mPlaceholderBitmap), 0);
	}

	/**
	 * Finds or creates the memory cache through the fragment manager, then opens its disk side on
	 * a background CacheOperationTask.
	 */
	public final void initialize(FragmentActivity activity) {
		diskCache = new DiskCache(activity, "thumbs");
		FragmentManager fm = activity.getSupportFragmentManager();

		cache = ImageCache2.findOrCreateCache(fm);
		new CacheOperationTask(this).execute(1);
	}

	public final void removeFromCache(Object data) {
		// Requires initialize to have run, as cache is not null-checked here.
		cache.removeBitmap((String.valueOf(data)));
	}

	/**
	 * Returns the task held by the view's pending AsyncDrawable, or null if the view is null,
	 * shows any other drawable, or the task was collected.
	 */
	static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				return ((AsyncDrawable) drawable).getBitmapWorkerTask();
			}
		}
		return null;
	}

	/**
	 * Setting true makes tasks block before their work starts; setting false wakes all of them.
	 */
	public final void setPauseWork(boolean pauseWork) {
		synchronized (pauseLock) {
			this.pauseWork = pauseWork;
			if (!this.pauseWork) {
				pauseLock.notifyAll();
			}
		}
	}

	/** Lists pause image work while they scroll or fling. */
	public final void setScrolling(boolean scrolling) {
		setPauseWork(scrolling);
	}

	public final void setPaused(boolean paused) {
		setPauseWork(paused);
	}

	/**
	 * Takes the smaller of the rounded width and height ratios, then raises it by one until the
	 * decoded pixel count is at most twice the requested area. For 1000x800 to 200x200: ratios 5
	 * and 4 give 4, and 800000/16 = 50000 is within 80000, so 4. Returns 1 when the image already
	 * fits.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int widthScale = Math.round((float) width / (float) reqWidth);

			final int heightScale = Math.round((float) height
					/ (float) reqHeight);
			inSampleSize = heightScale >= widthScale ? widthScale : heightScale;

			final float totalPixels = width * height;

			final float totalReqPixelsCap = reqWidth * reqHeight * 2;

			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}
		return inSampleSize;
	}

	public final BitmapDrawable loadTabIcon(String padding,
			int tabPlaceholderType, TabPageIndicator indicator) {
		try {
			// The icon reaches the indicator later through IconLoadTask, so this always returns
			// null; kind 2 makes the task decode the placeholder.
			new IconLoadTask(this).execute(padding, 2, indicator);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Decodes the photo behind uri through the content resolver in two passes, the first reading
	 * only the size, scaled toward reqWidth square; before Honeycomb the source is taken as a
	 * contact path under the contacts URI. Other I/O and out-of-memory errors are logged rather
	 * than thrown.
	 */
	Bitmap decodeContactPhoto(String uri, int reqWidth) {
		String fileSource = uri;

		String displayName = "";
		String dataPath = "";

		// The request may carry a label and a color seed as "uri::label::seed"
		String[] tokens = uri.split("::");

		if (tokens.length == 3) {
			fileSource = tokens[0];
			displayName = tokens[1];
			dataPath = tokens[2];
		}

		Uri u = null;

		if (StringUtils.isHoneycombOrLater()) {
			u = Uri.parse(fileSource);
		} else {
			u = Uri.withAppendedPath(Uri.withAppendedPath(
					ContactsContract.Contacts.CONTENT_URI, fileSource),
					ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
		}

		if (u != null) {
			Bitmap bitmap = null;
			InputStream iis = null;
			try {

				iis = app.getContentResolver().openInputStream(u);

				if (iis != null) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(iis, null, options);
					iis.close();

					// The first decode consumed the stream, so it is reopened for the real decode.
					iis = app.getContentResolver().openInputStream(u);

					options.inSampleSize = calculateInSampleSize(options,
							reqWidth, reqWidth);

					options.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeStream(iis, null, options);

					iis.close();
				}

			} catch (FileNotFoundException e1) {

				// No photo: draw a colored circle with the label instead
				if (!StringUtils.isBlank(displayName)
						&& !StringUtils.isBlank(dataPath)) {

					// Reached only for a missing photo with both label and seed non-blank: a 45 dp
					// square, e.g. 90 px at density 2, holding a full-size circle in the seed's
					// color with the upper-cased label centered on it.
					float density = app.getResources().getDisplayMetrics().density;
					int s = (int) (45 * density);
					bitmap = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888);
					Paint paint = new Paint();
					setPaintColor(paint, dataPath);

					paint.setAntiAlias(true);

					Canvas c = new Canvas(bitmap);

					float radius = (float) s / 2;
					c.drawCircle(radius, radius, radius, paint);
					Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
					textPaint.setTextAlign(Paint.Align.CENTER);
					textPaint.setTextSize(TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_SP, 18,
							app.getResources().getDisplayMetrics()));
					textPaint.setColor(app.getResources().getColor(
							R.color.white));

					Rect bounds = new Rect();
					textPaint.getTextBounds(displayName.toUpperCase(), 0,
							displayName.length(), bounds);
					float textX = radius;
					float textY = radius + bounds.height() / 2;
					c.drawText(displayName.toUpperCase(), textX, textY,
							textPaint);

				}

			} catch (IOException e) {
				e.printStackTrace();

			} catch (OutOfMemoryError e) {
				Log.i("Error", e.getMessage());
			}
			return bitmap;
		}
		return null;
	}

	public final void setPaintColor(Paint paint, String id) {
		// Picks one of six colors by id mod 6; e.g. "7" gives 1. A negative id leaves the paint
		// color unchanged, and a non-numeric id throws NumberFormatException.
		switch (Integer.valueOf(id) % 6) {
		case 0:
			paint.setColor(app.getResources().getColor(
					R.color.orange_bubble));
			break;
		case 1:
			paint.setColor(app.getResources().getColor(
					R.color.purple_bubble));
			break;
		case 2:
			paint.setColor(app.getResources().getColor(
					R.color.blue_bubble_light));
			break;
		case 3:
			paint.setColor(app.getResources().getColor(
					R.color.green_bubble));
			break;
		case 4:
			paint.setColor(app.getResources()
					.getColor(R.color.red_bubble));
			break;
		case 5:
			paint.setColor(app.getResources().getColor(
					R.color.blue_bubble_main));
			break;
		default:
			break;
		}
	}

	/**
	 * Reads 1 KB at a time until read returns zero or less, gathers the bytes in memory, and
	 * closes the stream before returning.
	 */
	public static byte[] readStream(InputStream is) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int i = 0;
		while ((i = is.read(b)) > 0) {
			bo.write(b, 0, i);
		}
		byte[] mData = bo.toByteArray();
		is.close();
		return mData;
	}

	public final void showInitialsPlaceholder(ImageView imageView,
			TextView initialsTxt, String id, String name) {

		// Same mod-6 choice as setPaintColor, here picking a bubble background; e.g. id "14" gives
		// 2.
		int accumId = Integer.valueOf(id) % 6;

		imageView.setImageDrawable(null);

		if (Build.VERSION.SDK_INT >= 16) {
			switch (accumId) {
			case 0:
				imageView.setBackground(app.getResources().getDrawable(
						R.drawable.orange_bubble));
				break;
			case 1:
				imageView.setBackground(app.getResources().getDrawable(
						R.drawable.purple_bubble));
				break;
			case 2:
				imageView.setBackground(app.getResources().getDrawable(
						R.drawable.blue_light_bubble));
				break;
			case 3:
				imageView.setBackground(app.getResources().getDrawable(
						R.drawable.green_bubble));
				break;
			case 4:
				imageView.setBackground(app.getResources().getDrawable(
						R.drawable.red_bubble));
				break;
			case 5:
				imageView.setBackground(app.getResources().getDrawable(
						R.drawable.blue_main_bubble));
				break;
			default:
				break;
			}
		} else {
			switch (accumId) {
			case 0:
				imageView.setBackgroundDrawable(app.getResources().getDrawable(
						R.drawable.orange_bubble));
				break;
			case 1:
				imageView.setBackgroundDrawable(app.getResources().getDrawable(
						R.drawable.purple_bubble));
				break;
			case 2:
				imageView.setBackgroundDrawable(app.getResources().getDrawable(
						R.drawable.blue_light_bubble));
				break;
			case 3:
				imageView.setBackgroundDrawable(app.getResources().getDrawable(
						R.drawable.green_bubble));
				break;
			case 4:
				imageView.setBackgroundDrawable(app.getResources().getDrawable(
						R.drawable.red_bubble));
				break;
			case 5:
				imageView.setBackgroundDrawable(app.getResources().getDrawable(
						R.drawable.blue_main_bubble));
				break;
			default:
				break;
			}
		}
		String given = "";
		String family = "";
		// Only the first two space-separated words count, each stripped of everything but ASCII
		// letters and digits.
		String[] nameParts = name.trim().split(" ");
		if (nameParts.length >= 2) {
			given = nameParts[0].replaceAll("[^\\dA-Za-z ]", "").replaceAll(
					"\\s+", "");
			family = nameParts[1].replaceAll("[^\\dA-Za-z ]", "").replaceAll(
					"\\s+", "");
		} else if (nameParts.length == 1) {
			given = nameParts[0].replaceAll("[^\\dA-Za-z ]", "").replaceAll(
					"\\s+", "");
		}
		String accum;
		String first = "";
		String second = "";

		// With both words the badge reads given initial then family initial, e.g. "Ada Lovelace"
		// gives "AL"; with one usable word it takes that word's first two characters, e.g. "Ada"
		// gives "Ad".
		if (family.length() > 0) {
			if (given.length() <= 0 && family.length() > 1) {
				first = family.substring(0, 2);
			} else {
				first = family.substring(0, 1);
			}
		}

		if (given.length() > 0) {
			if (family.length() <= 0 && given.length() > 1) {
				second = given.substring(0, 2);
			} else {
				second = given.substring(0, 1);
			}
		}

		accum = second + first;

		if (initialsTxt != null) {
			if (accum.length() > 0) {
				initialsTxt.setVisibility(View.VISIBLE);
				initialsTxt.setText(accum);
			} else {
				initialsTxt.setVisibility(View.GONE);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				loadImage(null, imageView, 0, 2);
			}
		}

	}

}
