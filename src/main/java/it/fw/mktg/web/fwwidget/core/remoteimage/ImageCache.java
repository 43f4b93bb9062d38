/*
 * Two-level bitmap cache. A synchronized HashMap is keyed by the lower-cased url and, when a
 * context was given, backed by PNG files named from the key's hash. get checks memory first, then
 * the file, and puts a decoded file back into memory; put writes both. recycle and clear act on
 * memory only, while wipeDiskCache empties the directory.
 */
package it.fw.mktg.web.fwwidget.core.remoteimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import it.fw.mktg.web.fwwidget.util.IOUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

/**
 * Bitmaps by url, whatever the url's case. A cache made with a context also keeps a PNG copy of
 * each bitmap in the app's cache dir, read back when the bitmap is no longer in memory.
 */
public class ImageCache {

	private static final String DIR_NAME = "webimages";

	private final HashMap<String, Bitmap> mBitmaps = new HashMap<String, Bitmap>();
	private final File mDir;

	public ImageCache(Context context) {
		// A null context gives a memory-only cache, which is what ImageCacheMaker builds.
		mDir = context == null ? null : new File(context.getCacheDir(), DIR_NAME);
	}

	private static String key(String url) {
		return url == null ? null : url.toLowerCase(Locale.ROOT);
	}

	private File file(String key) {
		// The name is the key's hashCode in hex; a hash of 255 gives "ff.png".
		return new File(mDir, Integer.toHexString(key.hashCode()) + ".png");
	}

	public synchronized Bitmap get(String url) {
		String key = key(url);
		if (key == null)
			return null;
		Bitmap bitmap = mBitmaps.get(key);
		if (bitmap == null && mDir != null && file(key).exists()) {
			bitmap = BitmapFactory.decodeFile(file(key).getPath());
			if (bitmap != null)
				mBitmaps.put(key, bitmap);
		}
		return bitmap;
	}

	public synchronized void put(String url, Bitmap bitmap) {
		String key = key(url);
		mBitmaps.put(key, bitmap);
		// The directory is created on the first put; if that fails, the bitmap stays in memory
		// only.
		if (mDir != null && (mDir.isDirectory() || mDir.mkdirs())) {
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file(key));
				// PNG is lossless, so the quality value 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (IOException e) {
				// the memory copy is enough
			} finally {
				IOUtilities.closeStream(out);
			}
		}
	}

	/**
	 * Drops one bitmap from memory and frees its pixels.
	 */
	public synchronized void recycle(String url) {
		// A recycled bitmap can no longer be drawn, so call this only when no view still shows
		// this url.
		Bitmap bitmap = mBitmaps.remove(key(url));
		if (bitmap != null)
			bitmap.recycle();
	}

	public synchronized void clear() {
		// Bitmaps are only dropped, not recycled, and disk copies stay, so a later get reloads
		// them from disk.
		mBitmaps.clear();
	}

	public static void wipeDiskCache(Context context) {
		// listFiles gives null when the directory does not exist, and then there is nothing to
		// delete.
		File[] files = new File(context.getCacheDir(), DIR_NAME).listFiles();
		if (files != null)
			for (File f : files)
				f.delete();
	}
}
