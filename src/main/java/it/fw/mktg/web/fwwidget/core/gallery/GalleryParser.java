/*
 * Contract for sources that turn a gallery feed into a list of GalleryItem.
 */
package it.fw.mktg.web.fwwidget.core.gallery;

import java.util.List;

public interface GalleryParser {
	List<GalleryItem> parse();
}
