/*
 * Opens the URL and reads it as XML with a pull parser, taking the first attribute value of each
 * "param" tag as the name for the non-whitespace text that follows. Text under "imageURL" becomes
 * the image URL and text under "targetURL" the target URL. A banner is returned only if both were
 * found; otherwise null, as also on a missing stream or a parse or read error.
 */
package it.fw.mktg.web.fwwidget.core.ads;

import it.fw.mktg.web.fwwidget.util.IOUtilities;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AdsBannerProviderXml extends SimpleAdsBannerProvider {

	@Override
	public AdsBanner get(String adsUrl) {
		InputStream is=null;
		AdsBanner banner;
		try {
			is = getInputStream(adsUrl);
			if (is == null)
				return null;
			XmlPullParserFactory factory=XmlPullParserFactory.newInstance();
			
			factory.setNamespaceAware(true);
		    XmlPullParser xpp=factory.newPullParser();

		    xpp.setInput( is , null);

		    int eventType = xpp.getEventType();
		    String attrName="";
		    AdsBanner found=new AdsBanner();
		    
		    while (eventType != XmlPullParser.END_DOCUMENT) {
		        switch(xpp.getEventType()){
		            case XmlPullParser.START_DOCUMENT:
		                // nothing here
		                break;
		            case XmlPullParser.START_TAG:
		            	if (xpp.getName().equals("param")){	// we got the tag
		            		// The first attribute is taken whatever its name, and it stays in
		            		// force for later text until another param tag replaces it.
		            		attrName=xpp.getAttributeValue(0);	// set the name -> value to look for
		            	}
		                break;
		            case XmlPullParser.TEXT:
		            	if (!xpp.isWhitespace()){
			            	if (attrName.equals("imageURL")){
			            		found.setImageUrl(xpp.getText());
			            	}else{
			            		if (attrName.equals("targetURL")){
			            			found.setTargetUrl(xpp.getText());
			            		}
			            	}
		            	}
		                break;
		        }
		        eventType = xpp.next();
		    }	
			
		    is.close(); 
		    
		    // A banner with only one of the two URLs counts as no banner.
		    if ((found.getImageUrl()==null) || (found.getTargetUrl()==null)){
		    	found=null;
		    }
			
		    return found;
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
			banner=null;
		} catch (IOException e) {
			e.printStackTrace();
			banner=null;
		} finally {
			IOUtilities.closeStream(is);
		}
		
		return banner;
	}
	
}
