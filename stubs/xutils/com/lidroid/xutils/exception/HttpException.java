/*
 * Stand-in for the xUtils 2 library (not available here): the error HttpUtils hands to
 * RequestCallBack.onFailure, for a failed connection or a reply that is not 2xx.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
