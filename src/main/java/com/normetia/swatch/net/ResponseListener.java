package com.normetia.swatch.net;

/** Gets the reply of a request sent with RequestManager.send, on the UI thread. */
public interface ResponseListener {
	void onResponse(Object result);
}
