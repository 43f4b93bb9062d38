/*
 * Fetches images over the network and decodes them into bitmaps, either straight from a URL stream
 * with an optional sample size or, in fastDownload, by buffering the whole HTTP response and
 * choosing a power-of-two downsampling factor from its bounds first. Failures are logged or
 * swallowed and reach callers as null.
 */
package it.fw.mktg.web.fwwidget.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class DownloadRemoteImage {
	/**
	 * A resize of -1 or below keeps the decoder's default sampling; other values go straight into
	 * inSampleSize, so 2 decodes at half width and height.
	 */
	public static Bitmap download(String url, int resize) {
		Bitmap bitmap = null;
		try {
			URL aURL = new URL(url);
			BitmapFactory.Options bfo = new BitmapFactory.Options();
			if (resize > -1)
				bfo.inSampleSize = resize;

			InputStream in = aURL.openStream();
			bitmap = BitmapFactory.decodeStream(in, null, bfo);
			in.close();

		} catch (IOException e) {
			Log.e("DownloadRemoteImage::download(" + url + ")",
					"Remtoe Image Exception", e);
		}
		return bitmap;
	}

	public static Bitmap download(String url) {
		return download(url, -1);
	}

	/**
	 * Returns null when the URL is malformed or cannot be opened; otherwise the caller owns the
	 * stream and must close it.
	 */
	public static InputStream downloadRaw(String url) {
		InputStream r = null;
		try {
			URL aURL = new URL(url);
			r = aURL.openStream();
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}
		return r;
	}

	public static Bitmap fastDownload(String url) {
		final int IMAGE_MAX_SIZE = 80000;

		HttpGet getRequest = new HttpGet(url);
		HttpEntity getResponseEntity = null;
		Bitmap bmResult = null;
		try {
			HttpResponse response = HttpManager.execute(getRequest);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}

			getResponseEntity = response.getEntity();
			InputStream inputStream = null;
			OutputStream outputStream = null;
			try {
				inputStream = getResponseEntity.getContent();
				ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
				final int IO_BUFFER_SIZE = 4 * 1024;
				outputStream = new BufferedOutputStream(dataStream,IO_BUFFER_SIZE);
				IOUtilities.copy(inputStream, outputStream);
				outputStream.flush();
				// The body is kept as bytes because it is decoded twice, first for bounds only,
				// then for pixels.
				final byte[] imageAsBytes = dataStream.toByteArray();
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(imageAsBytes, 0,imageAsBytes.length, opts);
				// Large images are downsampled by a power of two towards 290x400
				boolean scaleByHeight = Math.abs(opts.outHeight - 400) >= Math .abs(opts.outWidth - 290);
				// Only images whose width times height times two reaches 80000 are downsampled;
				// smaller ones decode at full size.
				if (opts.outHeight * opts.outWidth * 2 >= IMAGE_MAX_SIZE) {
					// Example: for 800x1200, |1200-400|=800 beats |800-290|=510, so height is
					// used; 1200/400 is 3 by integer division, floor(log2 3)=1, giving
					// inSampleSize 2 and a 400x600 bitmap.
					double sampleSize = scaleByHeight ? opts.outHeight / 400 : opts.outWidth / 290;
					opts.inSampleSize = (int) Math.pow(2, (int) Math.floor(Math.log(sampleSize) / Math.log(2)));
				}
				opts.inJustDecodeBounds = false;
				bmResult = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length, opts);
		    } catch (IOException ioe) {
				Log.e("fastDownload", "Could not load image from " + url, ioe);
			} finally {
				IOUtilities.closeStream(inputStream);
				IOUtilities.closeStream(outputStream);
			}
		} catch (IOException ioe) {
			Log.e("fastDownload", "Could not load image from " + url, ioe);
			return null;
		} finally {
			// The entity is released here on failure paths too, once one has been obtained.
			if (getResponseEntity != null) {
				try {
					getResponseEntity.consumeContent();
				} catch (IOException ioe) {
					Log.e("fastDownload", "Could not load image from " + url, ioe);
				}
			}
		}
		return bmResult;
	}

}
