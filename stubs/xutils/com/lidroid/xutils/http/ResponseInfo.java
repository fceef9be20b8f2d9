/*
 * Stand-in for the xUtils 2 library (not available here): the reply HttpUtils hands to
 * RequestCallBack.onSuccess; result is the body.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
