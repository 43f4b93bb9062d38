/*
 * Holds the feed url for subclasses, which read the feed through getInputStream. Each call opens a
 * new connection, and the caller must close the stream it gets.
 */
package it.fw.mktg.web.fwwidget.core.gallery;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Base of the gallery parsers: opens the feed url. I/O failures are rethrown unchecked.
 */
public abstract class BaseGalleryParser implements GalleryParser {

	private final String feedUrl;

	protected BaseGalleryParser(String feedUrl) {
		this.feedUrl = feedUrl;
	}

	protected InputStream getInputStream() {
		try {
			return new URL(feedUrl).openConnection().getInputStream();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
