/* Stand-in for the xUtils SDK, which no registry serves: what a finished HTTP request hands back. */
package com.lidroid.xutils.http;

import org.apache.http.Header;

public final class ResponseInfo<T> {
	public final T result;
	public final Header contentType;
	public final int statusCode;

	public ResponseInfo(T result, Header contentType, int statusCode) {
		this.result = result;
		this.contentType = contentType;
		this.statusCode = statusCode;
	}
}
