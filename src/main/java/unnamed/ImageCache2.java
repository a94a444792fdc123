/*
 * A two-level bitmap cache. Drawables are kept in an LRU memory cache measured in kilobytes, web
 * images are also written to a DiskCache under diskLock, and evicted mutable bitmaps go into a
 * soft-referenced set that getBitmapFromReusableSet hands out for decoding. The instance is
 * obtained through findOrCreateCache. The disk cache exists only after initDiskCache; before that,
 * or after close, the disk methods do nothing or return null.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Bitmap cache of the image loaders: a memory LRU of drawables sized to an eighth of the heap,
 * plus a DiskCache for downloaded images. It lives in a retained fragment, so it survives
 * configuration changes of the activity that owns it. Bitmaps dropped from memory are offered for
 * reuse as BitmapFactory.Options.inBitmap.
 */
public final class ImageCache2 {
	private static final String TAG = "ImageCache2";
	/**
	 * The limit that flush passes to DiskCache.trim: 10 * 1024 * 1024 = 10485760.
	 */
	private static final long DISK_CACHE_SIZE = 10 * 1024 * 1024;

	private final MemoryCache memoryCache;
	/**
	 * Soft references still let the garbage collector free a pooled bitmap; the set is guarded by
	 * synchronizing on itself.
	 */
	private final Set<SoftReference<Bitmap>> reusableBitmaps = new HashSet<SoftReference<Bitmap>>();
	/**
	 * Guards every read and write of diskCache, including its opening and closing.
	 */
	private final Object diskLock = new Object();
	private DiskCache diskCache;

	private ImageCache2() {
		// The memory budget is an eighth of the maximum heap in kilobytes, matching sizeOf; a 64
		// MB heap gives 65536 / 8 = 8192 KB.
		memoryCache = new MemoryCache(this, (int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
	}

	/**
	 * The cache kept by fm's retained fragment, created with the fragment on first use.
	 */
	public static ImageCache2 findOrCreateCache(FragmentManager fm) {
		// The fragment is retained, so after a configuration change the same fragment and its
		// cache come back under TAG.
		RetainFragment fragment = (RetainFragment) fm.findFragmentByTag(TAG);
		if (fragment == null) {
			fragment = new RetainFragment();
			fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
		}
		// A fragment found without a cache, such as one restored by the framework, gets a new one.
		if (fragment.cache == null) {
			fragment.cache = new ImageCache2();
		}
		return fragment.cache;
	}

	/**
	 * A file of that name in the app's cache dir.
	 */
	public static File getCacheFile(Context context, String name) {
		return new File(context.getCacheDir(), name);
	}

	/**
	 * Opens the disk cache; it runs off the UI thread (CacheOperationTask).
	 */
	public void initDiskCache() {
		synchronized (diskLock) {
			// Repeated calls keep the disk cache that is already open.
			if (diskCache == null) {
				diskCache = new DiskCache(SixDegreezApplication.getAppContext(), "thumbs");
			}
		}
	}

	/**
	 * Keeps value in memory under data; web images are also written to disk.
	 */
	public void addBitmapToCache(String data, BitmapDrawable value, boolean isWebImage) {
		// Null keys, drawables or bitmaps are ignored, so sizeOf never sees a null bitmap.
		if (data == null || value == null || value.getBitmap() == null) {
			return;
		}
		memoryCache.put(data, value);
		if (isWebImage) {
			synchronized (diskLock) {
				// Images already on disk are not rewritten.
				if (diskCache != null && !diskCache.contains(data)) {
					diskCache.put(data, value.getBitmap());
				}
			}
		}
	}

	public BitmapDrawable getBitmapFromMemCache(String data) {
		return memoryCache.get(data);
	}

	/**
	 * The stored image, or null when it is not on disk or the disk cache is not open yet.
	 */
	public Bitmap getBitmapFromDiskCache(String data) {
		synchronized (diskLock) {
			// Returns null before initDiskCache or after close.
			return diskCache != null ? diskCache.get(data) : null;
		}
	}

	public void removeBitmap(String data) {
		memoryCache.remove(data);
		synchronized (diskLock) {
			if (diskCache != null) {
				diskCache.remove(data);
			}
		}
	}

	public void clearCache() {
		// evictAll reports each entry as evicted, so their mutable bitmaps go into the reusable
		// set.
		memoryCache.evictAll();
		synchronized (diskLock) {
			if (diskCache != null) {
				diskCache.clear();
			}
		}
	}

	/**
	 * Bounds the disk cache to its size limit, dropping the oldest images.
	 */
	public void flush() {
		synchronized (diskLock) {
			if (diskCache != null) {
				diskCache.trim(DISK_CACHE_SIZE);
			}
		}
	}

	public void close() {
		// Trims before dropping the reference; later disk calls then behave as if the cache had
		// never been opened.
		flush();
		synchronized (diskLock) {
			diskCache = null;
		}
	}

	/**
	 * A bitmap dropped from memory that a decode with these options can draw into, taken out of
	 * the reusable set; null when none fits.
	 */
	public Bitmap getBitmapFromReusableSet(BitmapFactory.Options options) {
		synchronized (reusableBitmaps) {
			Iterator<SoftReference<Bitmap>> iterator = reusableBitmaps.iterator();
			while (iterator.hasNext()) {
				Bitmap bitmap = iterator.next().get();
				// Collected, recycled or immutable entries can never be decoded into, so they are
				// dropped during the scan.
				if (bitmap == null || bitmap.isRecycled() || !bitmap.isMutable()) {
					iterator.remove();
				} else if (canReuse(bitmap, options)) {
					// A matching bitmap is taken out of the set, so no two decodes get the same
					// one.
					iterator.remove();
					return bitmap;
				}
			}
		}
		return null;
	}

	private static boolean canReuse(Bitmap candidate, BitmapFactory.Options options) {
		// An inSampleSize of 0 or less is treated as 1, which also keeps the divisions below from
		// dividing by zero.
		int sample = Math.max(1, options.inSampleSize);
		int width = options.outWidth / sample;
		int height = options.outHeight / sample;
		// From KitKat on, any allocation large enough can be reused; a 1000x800 image at sample 2
		// needs 500*400*4 = 800000 bytes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 4 bytes per pixel, the worst case of the configs used here
			return width * height * 4 <= candidate.getAllocationByteCount();
		}
		// Before KitKat only an exact size match at sample 1 qualifies.
		return candidate.getWidth() == width && candidate.getHeight() == height && sample == 1;
	}

	void recycleLater(BitmapDrawable removed) {
		Bitmap bitmap = removed.getBitmap();
		// Immutable bitmaps cannot be decode targets, so only mutable ones are pooled.
		if (bitmap != null && bitmap.isMutable()) {
			synchronized (reusableBitmaps) {
				reusableBitmaps.add(new SoftReference<Bitmap>(bitmap));
			}
		}
	}

	/** Memory part, sized in kilobytes. */
	private static final class MemoryCache extends LruCache<String, BitmapDrawable> {
		/**
		 * Back reference used to hand evicted drawables to recycleLater.
		 */
		private final ImageCache2 owner;

		MemoryCache(ImageCache2 owner, int maxKb) {
			super(maxKb);
			this.owner = owner;
		}

		@Override
		protected int sizeOf(String key, BitmapDrawable value) {
			// Sizes are in kilobytes to match the constructor's budget, with a minimum of 1 so
			// that tiny bitmaps still count.
			return Math.max(1, value.getBitmap().getByteCount() / 1024);
		}

		@Override
		protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
			// Only evictions pool the bitmap; an explicit remove, or a replacement through put,
			// does not.
			if (evicted) {
				owner.recycleLater(oldValue);
			}
		}
	}

	/** Holds the cache across activity re-creation. */
	public static final class RetainFragment extends Fragment {
		ImageCache2 cache;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Keeps this fragment, and with it the cache field, alive across activity re-creation.
			setRetainInstance(true);
		}
	}
}
