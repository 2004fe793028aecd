// Stand-in for xUtils' HttpException: why a download failed.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	/**
	 * Unlike xUtils, holds no exception code for the HTTP status.
	 */
	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
