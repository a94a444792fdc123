/*
 * Runs one cache chore off the UI thread, chosen by the first argument: 0 clears, 1 opens the disk
 * cache, 2 flushes, 3 closes the cache.
 */
package unnamed;

import android.os.AsyncTask;

public final class CacheOperationTask extends AsyncTask {

	private ContactImageLoader loader;

	protected CacheOperationTask(ContactImageLoader k) {
		super();
		loader = k;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		Object[] arrayOfObject = params;
		int i = (Integer) arrayOfObject[0];
		switch (i) {
		case 0:
			if (loader.cache != null) {
				loader.cache.clearCache();
			}
			break;
		case 1:
			if (loader.cache != null) {
				loader.cache.initDiskCache();
			}
			break;
		case 2:
			if (loader.cache != null) {
				loader.cache.flush();
			}
			break;
		case 3:
			if (loader.cache != null) {
				loader.cache.close();
				// Dropping the reference makes later loads skip caching.
				loader.cache = null;
			}
			break;
		}
		return null;
	}
}
