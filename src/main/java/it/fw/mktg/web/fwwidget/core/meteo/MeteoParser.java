/*
 * Reads a remote forecast XML and returns one MeteoElement for each item_sub element, taking every
 * value from that element's attributes. The pull parser comes from the RemoteXmlParser base, and
 * text content is ignored.
 */
package it.fw.mktg.web.fwwidget.core.meteo;

import it.fw.mktg.web.fwwidget.util.RemoteXmlParser;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class MeteoParser extends RemoteXmlParser {

	public MeteoParser(URL url) {
		super(url);
	}

	public List<MeteoElement> parse() {
		List<MeteoElement> meteoElements = new ArrayList<MeteoElement>();
		
        try {
	        XmlPullParser xpp = getParser();

	        int eventType = xpp.getEventType();
	        MeteoElement currentItem = null;
	        
	        while (eventType != XmlPullParser.END_DOCUMENT) {
	             switch (eventType) {
	                 case XmlPullParser.START_DOCUMENT:
	                     break;
	                 case XmlPullParser.START_TAG:
	                	 // The match ignores case, so ITEM_SUB counts as well. An attribute that
	                	 // is missing leaves its field null.
	                	 if(xpp.getName().equalsIgnoreCase("item_sub")) {
	                		 currentItem = new MeteoElement();
	                		 currentItem.Date = xpp.getAttributeValue(null,"date");
	                		 currentItem.TempMin = xpp.getAttributeValue(null,"tempmin");
	                		 currentItem.TempMax = xpp.getAttributeValue(null,"tempmax");
	                		 currentItem.IconCode = xpp.getAttributeValue(null,"iconcode");
	                		 currentItem.Status = xpp.getAttributeValue(null,"status");
	                	 }
	                	 break;
	                 case XmlPullParser.END_TAG:
	                	 if(xpp.getName().equalsIgnoreCase("item_sub")){
	                		 // The element is added when it closes; a self-closing item_sub still
	                		 // reports both start and end, so it is counted.
	                		 meteoElements.add(currentItem);
	                	 }
	                	 break;
	                 case XmlPullParser.TEXT:
	                	 break;
	             }
	             eventType = xpp.next();
	        }
        } catch (Exception ex) {
        	// Failures are rethrown unchecked, so callers get either the whole list or an
        	// exception, never part of a list.
        	throw new RuntimeException(ex);
        }

        return meteoElements;
	}

}
