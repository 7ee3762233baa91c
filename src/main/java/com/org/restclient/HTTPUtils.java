package com.org.restclient;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Builds the HttpClient that RestClient posts with.
 */
public class HTTPUtils {

	/**
	 * A client for plain HTTP, or for HTTPS when isHttps is true: DefaultHttpClient's default
	 * scheme registry serves both.
	 */
	public static HttpClient getNewHttpClient(boolean isHttps) {
		return new DefaultHttpClient();
	}
}
