package com.org.restclient;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;

/**
 * Builds the HttpClient that RestClient posts with.
 */
public class HTTPUtils {

	/**
	 * A client for plain HTTP, or for HTTPS when isHttps is true.
	 */
	public static HttpClient getNewHttpClient(boolean isHttps) {
		if (!isHttps) {
			return new DefaultHttpClient();
		}
		BasicHttpParams params = new BasicHttpParams();
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		return new DefaultHttpClient(new SingleClientConnManager(params, registry), params);
	}
}
