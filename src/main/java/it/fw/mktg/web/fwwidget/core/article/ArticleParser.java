/*
 * Parses a remote XML feed into a list of Article objects, reading the XML from the pull parser
 * that getParser supplies. Each item start tag begins a new article carrying its id and content
 * URL attributes. Thumb and image tags set URLs from their url attribute, and text inside
 * timestamp, title, abstract and text fills the matching fields. Each closing item tag appends the
 * article, and any exception is rethrown unchecked.
 */
package it.fw.mktg.web.fwwidget.core.article;

import it.fw.mktg.web.fwwidget.util.RemoteXmlParser;

import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class ArticleParser extends RemoteXmlParser {

	public ArticleParser(URL url) {
		super(url);
	}

	public ArrayList<Article> parse() {
		ArrayList<Article> articles = new ArrayList<Article>();
		try {
			Article currentArticle = null;
			XmlPullParser xpp = getParser();
			
			int eventType = xpp.getEventType();
			// Holds the name of the latest start or end tag, so text is filed under whichever tag
			// was seen last; the empty start value matches no field.
			String currentTag = "";
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					currentTag = xpp.getName();
					if (currentTag.equals("item")) {
						currentArticle = new Article();
						currentArticle.setId(xpp.getAttributeValue(null, "id"));
						currentArticle.setContentUrl(xpp.getAttributeValue(null, "contenturl"));
					}
					
					if (currentTag.equals("thumb")) {
						// Strips every literal "0/?0=/" from the thumb URL, so "a/0/?0=/b.jpg"
						// becomes "a/b.jpg".
						currentArticle.setThumbUrl(xpp.getAttributeValue(null, "url").replaceAll("0\\/\\?0=\\/", ""));
					}

					if (currentTag.equals("image")) {
						currentArticle.setImageUrl(xpp.getAttributeValue(null, "url"));
					}

					break;
				case XmlPullParser.END_TAG:
					currentTag = xpp.getName();
					if (currentTag.equals("item")) {
						articles.add(currentArticle);
					}
					break;
				case XmlPullParser.TEXT:
					// Whitespace-only text, such as indentation between tags, is skipped so it
					// never overwrites a field.
					if (xpp.isWhitespace()){
						break;
					}
					String text = xpp.getText();
					
					if (currentTag.equals("timestamp")) {
						try{
							currentArticle.setTimestamp(Long.parseLong(text));
						} catch(NumberFormatException e) {
							// A timestamp that is not a whole number, such as "12.5" or "abc", is
							// stored as 0.
							currentArticle.setTimestamp(0);
						}
						
					}
					if (currentTag.equals("title")) {
						currentArticle.setTitle(text);
					}
					if (currentTag.equals("abstract")) {
						currentArticle.setSubtitle(text);
					}
					if (currentTag.equals("text")) {
						currentArticle.setBody(text);
					}
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			// Callers get either the whole list or an exception, never a partial list.
			throw new RuntimeException(e);
		}
		return articles;
	}


}
