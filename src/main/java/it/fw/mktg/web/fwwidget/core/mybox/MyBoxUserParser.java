/*
 * Reads a user document from a URL and returns a MyBoxUser whose nickname comes from the trimmed
 * text of the nickname element.
 */
package it.fw.mktg.web.fwwidget.core.mybox;

import it.fw.mktg.web.fwwidget.core.article.MyBoxArticleParser;

import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

public class MyBoxUserParser extends MyBoxArticleParser {

	public MyBoxUserParser(URL url) {
		super(url);
	}

	public MyBoxUser parseuser() {

		MyBoxUser user = new MyBoxUser();
		try {
			XmlPullParser xpp = getParser();

			int eventType = xpp.getEventType();

			// Starting with an empty string keeps the equals check below safe before the first
			// start tag.
			String currentTag = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					currentTag = xpp.getName();
					break;
				case XmlPullParser.END_TAG:
					break;
				case XmlPullParser.TEXT:
					if (!xpp.isWhitespace()) {
						String text = xpp.getText().trim();

						if (currentTag.equals("nickname")) {
							user.setNickName(text);
						}

					}
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception ex) {
			// Any failure returns null, not a partly filled user; a document with no nickname
			// still returns a user with the nickname unset.
			return null;
		}

		return user;
	}

}
