/*
 * Serializable holder for one gallery entry, so it can be put in a Bundle; each field is set on
 * its own with no checks.
 */
package it.fw.mktg.web.fwwidget.core.gallery;

import java.io.Serializable;

/**
 * One gallery entry. The id is the url of the entry's own descriptor; total is the "total"
 * attribute of the document it came from.
 */
public class GalleryItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String description;
	private String image;
	/**
	 * Items parsed from one document all carry that document's same total.
	 */
	private int total;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
