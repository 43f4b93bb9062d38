/*
 * setRemoteUrl looks the url up in the shared cache and either shows the bitmap at once or queues
 * a Download on a two-thread pool. The Download runs the view's BitmapDownloader off the UI
 * thread, caches a non-null result, then posts back to the main looper. There it touches the view
 * only if mRemoteUrl still equals its url, so a view reused for another url does not show the old
 * image. Listener calls mark download start, attach from cache, download end, and cancellation by
 * dequeueAt.
 */
package it.fw.mktg.web.fwwidget.core.remoteimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import it.fw.mktg.web.fwwidget.util.DownloadRemoteImage;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * An ImageView that shows the image at a url. A cached bitmap is shown at once; otherwise it is
 * downloaded off the UI thread, cached and shown if the view still wants that url; a failed
 * download leaves the view empty.
 */
public class WebImageView extends ImageView {

	public interface OnWebImageDownload {
		void onImageDownloadCancelled(WebImageView v);

		void onImageAttached(WebImageView v);

		void onDownloadStart(WebImageView v);

		void onDownloadEnd(WebImageView v);
	}

	public interface BitmapDownloader {
		Bitmap download(String url);
	}

	private static final Handler sUiHandler = new Handler(Looper.getMainLooper());
	/**
	 * Two fixed threads and an unbounded queue: extra downloads wait in order, and dequeueAt can
	 * only remove those still waiting.
	 */
	private static final ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(2, 2, 0L, TimeUnit.MILLISECONDS,
			new LinkedBlockingQueue<Runnable>());
	/**
	 * Static, so one setCache call affects every view.
	 */
	private static ImageCache sCache;

	private String mRemoteUrl;
	private OnWebImageDownload mListener;
	/**
	 * Default per-view downloader; setBitmapDownloader can swap in SafeBitmapDownloader to limit
	 * the decoded size.
	 */
	private BitmapDownloader mDownloader = new BitmapDownloader() {
		public Bitmap download(String url) {
			return DownloadRemoteImage.fastDownload(url);
		}
	};

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sets the cache every view uses; null brings back the ImageCacheMaker default.
	 */
	public static void setCache(ImageCache cache) {
		sCache = cache;
	}

	private static ImageCache cache() {
		ImageCache cache = sCache;
		return cache != null ? cache : ImageCacheMaker.getInstance().getCache();
	}

	/**
	 * Drops every queued download.
	 */
	public static void dequeue() {
		dequeueAt(null);
	}

	/**
	 * Drops the queued downloads of one url; null drops them all.
	 */
	public static void dequeueAt(String url) {
		// Works on a copy of the queue so tasks can be removed while looping; a download already
		// running cannot be removed and still completes.
		for (Runnable r : sExecutor.getQueue().toArray(new Runnable[0])) {
			Download d = (Download) r;
			// The listener hears of a cancel only when remove succeeds, not for a task a worker
			// took in the meantime.
			if ((url == null || url.equals(d.mUrl)) && sExecutor.remove(d) && d.mView.mListener != null)
				d.mView.mListener.onImageDownloadCancelled(d.mView);
		}
	}

	public void setOnWebImageDownloadListener(OnWebImageDownload listener) {
		mListener = listener;
	}

	public void setBitmapDownloader(BitmapDownloader downloader) {
		mDownloader = downloader;
	}

	public String getRemoteUrl() {
		return mRemoteUrl;
	}

	public void setRemoteUrl(String url) {
		mRemoteUrl = url;
		// A url that is not cached is always queued, even if it is already downloading, so two
		// views with one url can fetch it twice.
		Bitmap bitmap = cache().get(url);
		if (bitmap != null) {
			setImageBitmap(bitmap);
			if (mListener != null)
				mListener.onImageAttached(this);
		} else {
			if (mListener != null)
				mListener.onDownloadStart(this);
			sExecutor.execute(new Download(this, url));
		}
	}

	private static class Download implements Runnable {
		final WebImageView mView;
		final String mUrl;

		Download(WebImageView view, String url) {
			mView = view;
			mUrl = url;
		}

		public void run() {
			// Reads mDownloader when the task runs, so a downloader set after setRemoteUrl still
			// applies.
			final Bitmap bitmap = mView.mDownloader.download(mUrl);
			if (bitmap != null)
				cache().put(mUrl, bitmap);
			sUiHandler.post(new Runnable() {
				public void run() {
					// Null-safe comparison: a view now set to another url, or to null, ignores
					// this result and gets no onDownloadEnd.
					if (mUrl == null ? mView.mRemoteUrl != null : !mUrl.equals(mView.mRemoteUrl))
						return;
					// A failed download passes null, which clears the image, and onDownloadEnd
					// still fires.
					mView.setImageBitmap(bitmap);
					if (mView.mListener != null)
						mView.mListener.onDownloadEnd(mView);
				}
			});
		}
	}
}
