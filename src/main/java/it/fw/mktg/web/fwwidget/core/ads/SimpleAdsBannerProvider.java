/*
 * Base for banner providers, giving them two ways to read a URL: as an open stream or as the whole
 * body in one string. Both return null on a malformed URL or a read failure, which the subclasses
 * turn into no banner.
 */
package it.fw.mktg.web.fwwidget.core.ads;

import android.util.Log;

import it.fw.mktg.web.fwwidget.util.IOUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public abstract class SimpleAdsBannerProvider implements AdsBanner.AdsBannerProviderInterface {
	
	
	protected InputStream getInputStream(String adsUrl){
		InputStream inputStream;
		
		try {
			URL mUrl=new URL(adsUrl);
			URLConnection mUrlConnection=mUrl.openConnection();
			inputStream=mUrlConnection.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			inputStream=null;
		} catch (IOException e) {
			e.printStackTrace();
			inputStream=null;
		}
		return inputStream;
	}
	
	protected String getRaw(String url){
		String ret="";
		String line;
		BufferedReader mBufferedReader;
		InputStream is=null;
		
				
		try {
			is=getInputStream(url);
			if (is==null)
				return null;
			mBufferedReader=new BufferedReader(new InputStreamReader(is));
			while ((line=mBufferedReader.readLine())!=null){
				// Lines are joined without separators, so body lines "a" and "b" become "ab".
				ret=ret.concat(line);
			}
			mBufferedReader.close();
			is.close();
			
			String TAG="getRaw";
			Log.d(TAG,ret);

		} catch (MalformedURLException e) {
			e.printStackTrace();
			ret=null;
		} catch (IOException e) {
			e.printStackTrace();
			ret=null;
		} finally {
			// Closes the stream again on every path, covering reads that fail before the explicit
			// close above.
			IOUtilities.closeStream(is);
		}
		
		return ret;
	}
	
	
}
