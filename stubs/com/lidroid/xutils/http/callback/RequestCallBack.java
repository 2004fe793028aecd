// Stand-in for xUtils' RequestCallBack, called on the main thread:
// onFailure on failure, onLoading on progress, onSuccess on success.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Unlike xUtils, onLoading must be overridden here, and there are no onStart or onCancelled hooks.
 */
public abstract class RequestCallBack<T> {
	/** Failure: the error and its message. */
	public abstract void onFailure(HttpException error, String message);

	/** Progress: total bytes (-1 if unknown), bytes loaded so far, and false for a download. */
	public abstract void onLoading(long total, long current, boolean isUploading);

	/** Success: the reply, whose field result is the downloaded file. */
	public abstract void onSuccess(ResponseInfo<T> responseInfo);
}
