// Stand-in for xUtils' ResponseInfo, the success reply: field result holds the downloaded file.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	/**
	 * xUtils' ResponseInfo also carries the status code and headers; here there is only the
	 * result.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
