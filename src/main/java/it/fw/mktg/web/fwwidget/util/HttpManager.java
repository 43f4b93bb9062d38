/*
 * Wraps one static DefaultHttpClient built on a PoolingClientConnectionManager, and execute runs a
 * GET on it. Callers must consume or close the response entity so its connection goes back to the
 * pool.
 */
package it.fw.mktg.web.fwwidget.util;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * One HTTP client shared by every caller; its pooled connection manager lets several threads use
 * it at once.
 */
public final class HttpManager {

	private static final DefaultHttpClient sClient = new DefaultHttpClient(new PoolingClientConnectionManager());

	private HttpManager() {
	}

	public static HttpResponse execute(HttpGet get) throws IOException {
		return sClient.execute(get);
	}
}
