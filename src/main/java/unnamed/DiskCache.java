/*
 * Maps string keys to PNG files in one cache subfolder. Every operation derives the file name from
 * the key, so contains, get, put and remove need no index. trim removes the files written longest
 * ago when the folder is over a given size.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Bitmaps kept as PNG files in a folder of the app's cache dir, one file per key (named by the
 * key's MD5), so downloaded images survive the process.
 */
public final class DiskCache {
	private final File dir;

	public DiskCache(Context context, String name) {
		dir = new File(context.getCacheDir(), name);
		// An existing folder is reused, so files from earlier runs stay readable.
		dir.mkdirs();
	}

	private File fileFor(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes());
			// %032x pads the positive digest to 32 hex digits, so a digest with leading zero bytes
			// still gives a fixed-length name.
			return new File(dir, String.format("%032x", new BigInteger(1, digest)));
		} catch (NoSuchAlgorithmException e) {
			// If MD5 is unavailable, the key's hashCode is used, which can be negative, as in -42.
			return new File(dir, String.valueOf(key.hashCode()));
		}
	}

	boolean contains(String key) {
		return fileFor(key).exists();
	}

	Bitmap get(String key) {
		File file = fileFor(key);
		// Null for a missing file and also for a file that does not decode.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	void put(String key, Bitmap bitmap) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(fileFor(key));
			// Writing a key again overwrites its file and renews its modification time, which trim
			// treats as its age; PNG ignores the quality value.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Logger.logError(e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	void remove(String key) {
		fileFor(key).delete();
	}

	void clear() {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/**
	 * Deletes the least recently written files until the folder holds at most maxBytes.
	 */
	void trim(long maxBytes) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		long total = 0;
		for (File file : files) {
			total += file.length();
		}
		Arrays.sort(files, new LastModifiedComparator());
		// For example, files of 40, 30 and 50 KB, oldest first, with maxBytes at 70 KB: the total
		// drops from 120 to 80 and then to 50, so the two oldest files go.
		for (int i = 0; i < files.length && total > maxBytes; i++) {
			total -= files[i].length();
			files[i].delete();
		}
	}

	/** Oldest file first. */
	private static final class LastModifiedComparator implements Comparator<File> {
		@Override
		public int compare(File a, File b) {
			return Long.compare(a.lastModified(), b.lastModified());
		}
	}
}
