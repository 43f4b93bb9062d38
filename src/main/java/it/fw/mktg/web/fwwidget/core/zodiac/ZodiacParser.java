package it.fw.mktg.web.fwwidget.core.zodiac;

import it.fw.mktg.web.fwwidget.util.RemoteXmlParser;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ZodiacParser extends RemoteXmlParser {

	public ZodiacParser(URL url) {
		super(url);
	}

	public List<ZodiacElement> parse() {

		try {
			XmlPullParser xpp = getParser();

			List<ZodiacElement> zodiac = new ArrayList<ZodiacElement>();
			
			ZodiacElement currElement = null;
			

			// Reads events until END_DOCUMENT. The switch reads the current event again through
			// getEventType, so the two always agree.
			for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {
				String name = null;
				switch (xpp.getEventType()) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.END_TAG:
					name = xpp.getName();
					break;
				case XmlPullParser.START_TAG:
					// The tag name is matched ignoring case. The id attribute is looked up with no
					// namespace.
					if (xpp.getName().equalsIgnoreCase("zodiac")) {
						currElement = new ZodiacElement();
						currElement.Name=xpp.getAttributeValue(null, "id");
						// The placeholder set here is replaced by the tag's trimmed text once a
						// non-blank TEXT event arrives.
						currElement.Data = xpp.getText();						
					}
					break;
				case XmlPullParser.TEXT:
					if (!xpp.isWhitespace()) {
						String data = xpp.getText();
						name = xpp.getName();
						if (data != null)
							data = data.trim();
						// An element is added to the list only when its trimmed text is non-empty,
						// so entries with blank text never appear in the result. Text outside a
						// zodiac tag, or after its own, belongs to no element.
						if (!data.equals("") && currElement != null) {
							currElement.Data=data;
							zodiac.add(currElement);
							currElement = null;
						}
					}
					break;
				}
			}
			return zodiac;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	
	}

}
