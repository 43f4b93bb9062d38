/*
 * Streams a gallery XML feed through a pull parser and builds one GalleryItem for each item
 * element. The total attribute of the gallery element is read first and copied onto every item
 * created after it. Text inside title, abstract and image fills the item that is currently open,
 * and the item is added to the list at its closing tag.
 */
package it.fw.mktg.web.fwwidget.core.gallery;

import it.fw.mktg.web.fwwidget.util.IOUtilities;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SaxGalleryParser extends BaseGalleryParser {

	public SaxGalleryParser(String feedUrl) {
		super(feedUrl);
	}
	
	/**
	 * Holds the total from the last gallery element and is kept on the instance between parse
	 * calls; it is 0 when the attribute is absent.
	 */
	private int total = 0;

	@Override
	public List<GalleryItem> parse() {
		List<GalleryItem> galleryItems = new ArrayList<GalleryItem>();
		InputStream in = null;
		
        try {
	        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	        factory.setNamespaceAware(true);
	        XmlPullParser xpp = factory.newPullParser();

	        in = getInputStream();
	        // With a null encoding the parser works out the encoding itself.
	        xpp.setInput(in, null);

	        int eventType = xpp.getEventType();
	        // Holds the name of the most recent start tag; text events are matched against this
	        // name alone, with no record of which elements are open.
	        String currentTag = null;
	        GalleryItem currentItem = null;
	        
	        while (eventType != XmlPullParser.END_DOCUMENT) {
	             switch (eventType) {
	                 case XmlPullParser.START_DOCUMENT:
	                     break;
	                 case XmlPullParser.START_TAG:
	                	 currentTag = xpp.getName();
	                	 
	                	 if(currentTag.equals("gallery")) {
	                		 String totalText = xpp.getAttributeValue(null,"total");
	                		 
	                		 if(totalText == null) {
	                			 totalText = "0";
	                		 }
	                		 
	                		 // A value that is not a number throws NumberFormatException, which
	                		 // the catch below rethrows, so the whole parse fails.
	                		 total = Integer.parseInt(totalText);
	                		 
	                	 } else if (currentTag.equals("item")) {
	                		 currentItem = new GalleryItem();
	                		 currentItem.setTotal(total);
	                		 currentItem.setId(xpp.getAttributeValue(null,"id"));
	                	 }
	                	 break;
	                 case XmlPullParser.END_TAG:
	                	 if(xpp.getName().equals("item")){
	                		 galleryItems.add(currentItem);
	                	 }
	                	 break;
	                 case XmlPullParser.TEXT:
	                	 // Text made only of whitespace between tags is skipped, so indentation
	                	 // never overwrites a field.
	                	 if(!xpp.isWhitespace()) {
	                		 String value = xpp.getText();
	                		 
	                		 if(value != null) {
	                			 value = value.trim();
	                		 }
	                		 
		                	 if(currentTag.equals("title")) {
		                		 currentItem.setTitle(value);
		                	 } else if(currentTag.equals("abstract")) {
		                		 currentItem.setDescription(value);
		                	 } else if(currentTag.equals("image")) {
		                		 currentItem.setImage(value);
		                	 }
		                 }
	                	 break;
	             }
	             eventType = xpp.next();
	        }
        } catch (Exception ex) {
        	// Any parse or I/O failure is rethrown unchecked, and the finally block still closes
        	// the stream.
        	throw new RuntimeException(ex);
        } finally {
        	IOUtilities.closeStream(in);
        }

        return galleryItems;
	}
}
