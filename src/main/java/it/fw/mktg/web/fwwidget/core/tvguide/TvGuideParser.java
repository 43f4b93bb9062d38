/*
 * Streams the XML from the URL given to the constructor and builds a TvGuide of channels, each
 * with its programmes. Each item element opens a channel and each prog element inside it opens a
 * programme. A programme is added to the channel's list when its end tag is read, and the channel
 * joins the guide at its own end tag. Tag names are matched without regard to case. Any exception
 * is rethrown wrapped in a RuntimeException.
 */
package it.fw.mktg.web.fwwidget.core.tvguide;

import it.fw.mktg.web.fwwidget.util.RemoteXmlParser;

import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class TvGuideParser extends RemoteXmlParser {
	
	public TvGuideParser(URL url) {
		super(url);
	}
	
	public TvGuide parse() {
		TvGuide tvGuide = new TvGuide();
		try {
			
			XmlPullParser xpp = getParser();
			
			TvChannel currentChan = null;
			// Starts empty rather than null so that text seen before any start tag can be compared
			// safely.
			String currentTag = "";
			ArrayList<TvProgram> currentList = null;
			TvProgram currentProg = null;
			ArrayList<TvChannel> guide = new ArrayList<TvChannel>();
			
            // Returns the type of current event: START_TAG, END_TAG, etc..
            int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					currentTag = xpp.getName();
					// A channel's id comes from the chanid attribute and its label from the chan
					// attribute; a missing attribute leaves the field null.
					if (currentTag.equalsIgnoreCase("item")) {
						currentChan = new TvChannel();
						currentChan.Id = xpp.getAttributeValue(null, "chanid");
						currentChan.Label = xpp.getAttributeValue(null, "chan");
						currentList = new ArrayList<TvProgram>();
                    } else if(currentTag.equalsIgnoreCase("prog")) {
                    	currentProg = new TvProgram();
                    	currentProg.Time = xpp.getAttributeValue(null, "time");
                    	currentProg.TimeFrame = xpp.getAttributeValue(null, "tlabel");
					}
					break;
					
				case XmlPullParser.END_TAG:
					currentTag = xpp.getName();
					if (currentTag.equalsIgnoreCase("prog")) {
						// The programme is appended only at its closing tag, after its text label
						// has been set.
						currentList.add(currentProg);
					} else if (currentTag.equalsIgnoreCase("item")) {
						// The list is attached only at the closing item tag, so a channel without
						// a closing tag never reaches the guide.
						currentChan.Programs = currentList;
						guide.add(currentChan);
					}
					break;
					
				case XmlPullParser.TEXT:
					if(!xpp.isWhitespace()) {
						// Only text whose most recent tag was prog becomes the programme title,
						// trimmed; text anywhere else is skipped.
						if (currentTag.equalsIgnoreCase("prog")) {
							currentProg.Label = xpp.getText().trim();
                        }
					}
				}
				eventType = xpp.next();
			}
			
			tvGuide.Channels = guide;
			
			return tvGuide;

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
