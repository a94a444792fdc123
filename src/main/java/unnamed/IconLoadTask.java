/*
 * Loads one tab icon in the background and hands it, cropped to a circle, to a TabPageIndicator on
 * the UI thread. The arguments are the url, the source kind and the indicator; kind 1 downloads
 * the url, kind 2 decodes the loader's placeholder resource, and any other kind yields nothing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import co.selbera.sixdegrees.utils.TabPageIndicator;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class IconLoadTask extends AsyncTask {

	private String url;

	private int type;

	private TabPageIndicator indicator;

	private ContactImageLoader loader;

	public IconLoadTask(ContactImageLoader k) {
		super();
		loader = k;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return loadIcon(params);
	}

	private BitmapDrawable loadIcon(Object... params) {

		BitmapDrawable d = null;
		Bitmap bitmap = null;

		url = (String) params[0];

		type = (Integer) params[1];

		// Fields are filled here on the worker thread and read in onPostExecute, which AsyncTask
		// runs after this returns.
		indicator = (TabPageIndicator) params[2];

		if (type == 1) {
			InputStream in = null;
			HttpURLConnection conn = null;
			byte[] data = null;
			try {
				URL url2 = new URL(url);
				conn = (HttpURLConnection) url2.openConnection();
				conn.setDoInput(true);
				conn.connect();
				in = conn.getInputStream();
				data = ContactImageLoader.readStream(in);
				if (data != null) {
					// Both target sides use the placeholder's intrinsic height, so the download is
					// scaled toward the placeholder's size.
					int reqWidth = loader.app.getResources()
							.getDrawable(loader.placeholderResId)
							.getIntrinsicHeight();
					final BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeByteArray(data, 0, data.length, options);
					options.inSampleSize = ContactImageLoader.calculateInSampleSize(options,
							reqWidth, reqWidth);
					options.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
							options);
				}
				if (in != null) {
					in.close();
				}
				conn.disconnect();
			} catch (Exception e) {
				Logger.logError(e.getMessage());
			}
		}
		if (type == 2) {
			bitmap = BitmapFactory.decodeResource(loader.app.getResources(),
					loader.placeholderResId);
		}
		if (bitmap != null) {
			BitmapDrawable rDrawable = new BitmapDrawable(loader.resources,
					bitmap);
			d = loader.makeCircular(rDrawable, 0);
		}
		return d;
	}

	@Override
	protected final void onPostExecute(Object o) {
		BitmapDrawable result = (BitmapDrawable) o;
		if (result != null && indicator != null) {
			// Passes the drawable to the indicator's a and then calls its b.
			indicator.a(result);
			indicator.b();
		}
	}

	@Override
	protected final void onCancelled(Object o) {
		super.onCancelled((BitmapDrawable) o);
	}
}
