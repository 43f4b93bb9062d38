/*
 * Reads the whole image into memory and decodes only its bounds. It then picks the sample size and
 * decodes the same bytes again at that size.
 */
package it.fw.mktg.web.fwwidget.core.remoteimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import it.fw.mktg.web.fwwidget.util.IOUtilities;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches an image and decodes it sampled down by a power of two, as far as the image still
 * covers the given box, so large images do not fill the memory. Gives null on any failure.
 */
public class SafeBitmapDownloader implements WebImageView.BitmapDownloader {

	private final int mWidth;
	private final int mHeight;

	public SafeBitmapDownloader(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	public Bitmap download(String url) {
		InputStream in = null;
		try {
			in = new URL(url).openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			IOUtilities.copy(in, out);
			byte[] raw = out.toByteArray();

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(raw, 0, raw.length, opts);
			int sample = 1;
			// Doubles while half the current size still covers the box. For a 1600x1200 image and
			// a 300x300 box: 800x600 and 400x300 cover it but 200x150 does not, so sample ends at
			// 4. Bytes that are not an image leave outWidth and outHeight at -1, the loop never
			// runs, and the second decode gives null.
			while (opts.outWidth / (sample * 2) >= mWidth && opts.outHeight / (sample * 2) >= mHeight) {
				sample *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			return BitmapFactory.decodeByteArray(raw, 0, raw.length, opts);
		} catch (Exception e) {
			return null;
		} finally {
			IOUtilities.closeStream(in);
		}
	}
}
