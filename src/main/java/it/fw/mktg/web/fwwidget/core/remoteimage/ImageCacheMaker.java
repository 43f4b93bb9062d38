/*
 * Process-wide singleton that owns one memory-only ImageCache; WebImageView uses it while no cache
 * has been set, and clear empties it.
 */
package it.fw.mktg.web.fwwidget.core.remoteimage;

/**
 * Holds the in-memory cache that every WebImageView uses while no ImageCache is set.
 */
public final class ImageCacheMaker {

	private static final ImageCacheMaker sInstance = new ImageCacheMaker();

	private final ImageCache mCache = new ImageCache(null);

	private ImageCacheMaker() {
	}

	public static ImageCacheMaker getInstance() {
		return sInstance;
	}

	ImageCache getCache() {
		return mCache;
	}

	public void clear() {
		mCache.clear();
	}
}
