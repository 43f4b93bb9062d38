/*
 * Plain holder for one article. Setters fill it with no checks or defaults, so unset strings stay
 * null and the timestamp stays 0.
 */
package it.fw.mktg.web.fwwidget.core.article;

/**
 * One news item as read by ArticleParser. The timestamp is in seconds.
 */
public class Article {
	private String id;
	private String contentUrl;
	private String thumbUrl;
	private String imageUrl;
	/**
	 * Seconds since the epoch, so multiply by 1000 before giving it to Date or Calendar; 1000
	 * becomes 1000000 ms.
	 */
	private long timestamp;
	private String title;
	private String subtitle;
	private String body;

	public void setId(String id) {
		this.id = id;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
