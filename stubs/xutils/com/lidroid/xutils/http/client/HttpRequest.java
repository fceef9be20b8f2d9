/*
 * Stand-in for the xUtils 2 library (not available here): holds the request methods that
 * HttpUtils.send takes.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
