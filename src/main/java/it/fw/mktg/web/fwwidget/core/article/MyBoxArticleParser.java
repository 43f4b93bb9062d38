/*
 * Parses the same article XML as ArticleParser, but builds its own input stream from an HTTP GET
 * that sends the fw_sid session cookie. setToken must be called before parsing, because the cookie
 * takes its value from mToken. The stream is returned only for a 200 answer. Any other status or a
 * network error yields null.
 */
package it.fw.mktg.web.fwwidget.core.article;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;

public class MyBoxArticleParser extends ArticleParser {
	private String mToken;

	public MyBoxArticleParser(URL url) {
		super(url);
	}

	public void setToken(String token){
		mToken = token;
	}
	
	/**
	 * usePost does not change the request: it is always a GET.
	 */
	@Override
	protected InputStream getInputStream(boolean usePost) {
		InputStream stream = null;
		try{			
			DefaultHttpClient httpclient = new DefaultHttpClient();			
			BasicClientCookie cookie = new BasicClientCookie("fw_sid",mToken);
			// The cookie goes only to requests on this domain, and path "/" sends it for every
			// path there.
			cookie.setDomain("provider.example");
			cookie.setPath("/");
			
			httpclient.getCookieStore().addCookie(cookie);
			
			HttpGet  httpget = new HttpGet(url.toString());		
			HttpResponse response = httpclient.execute(httpget);
			
			int statusCode = response.getStatusLine().getStatusCode();

			// Only exactly 200 yields a stream; any other status, including 204, gives null.
			if(statusCode == 200){
				HttpEntity entity = response.getEntity();
				// The stream reads from the still-open connection, so the client is not shut down
				// on this path.
				stream = entity.getContent();
			} else {
				// Nothing is read from a refused answer: its connection is let go at once.
				httpclient.getConnectionManager().shutdown();
			}
		} catch (ClientProtocolException e) {
			// Protocol and IO failures are printed and reported as a null stream.
			stream = null;
			e.printStackTrace();
		} catch (IOException e) {
			stream = null;
			e.printStackTrace();
		}
		return stream;
	}

	@Override
	public ArrayList<Article> parse() {
		return super.parse();
	}
	
}
