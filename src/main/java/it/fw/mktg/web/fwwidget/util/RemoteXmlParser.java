/*
 * Base for parsers of XML fetched from a fixed URL: getParser opens the connection through
 * getInputStream and wraps its stream in a namespace-aware pull parser, which subclasses then step
 * through. Checked I/O and parser errors are rethrown as RuntimeException.
 */
package it.fw.mktg.web.fwwidget.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class RemoteXmlParser {

	protected URL url;

	public RemoteXmlParser(URL url) {
		this.url = url;
	}

	protected InputStream getInputStream(boolean usepost) {
		try {
			HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			// With usepost the request becomes a POST carrying a fixed ISO-8859-1 body, its
			// Content-Length set from the encoded byte count.
			if (usepost) {
				httpConn.setRequestMethod("POST");
				httpConn.setDoOutput(true);
				String query = "Pimp my Android";
				String charEncoding = "iso-8859-1";
				httpConn.setRequestProperty("Content-Length",
				String.valueOf(query.getBytes(charEncoding).length));
				httpConn.getOutputStream().write(query.getBytes(charEncoding));
				httpConn.connect();
			}
			return httpConn.getInputStream();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

	}

	protected InputStream getInputStream() {
		return getInputStream(false);
	}

	protected XmlPullParser getParser(boolean usepost) {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			InputStream inputStream = getInputStream(usepost);
			// A null encoding leaves the parser to detect the charset from the stream.
			xpp.setInput(inputStream, null);
			return xpp;
		} catch (XmlPullParserException e) {
			throw new RuntimeException(e);
		}
	}

	protected XmlPullParser getParser() {
		return getParser(false);
	}

}
