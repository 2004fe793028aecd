/*
 * One shared poller per process that runs each request on its own thread. request() snapshots the
 * current generation, then loops: send, build a ReturnValue, post response() to the main thread,
 * sleep pollInterval; cancelAll() bumps the generation so every running loop stops at its next
 * check.
 */
package com.normetia.swatch.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ApiAction;
import com.normetia.swatch.entity.ReturnValue;

import java.util.Map;

/**
 * Polls the server for a service: request() sends an api on a worker thread, again and again while
 * repeat is set, and hands each reply to its action (ApiAction.defalutAction when none is given).
 */
public class RequestManager {
	/** The pause between two polls. */
	public static long pollInterval = 5000;
	private static RequestManager instance;
	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int generation;

	private RequestManager(Context context) {
		// The application context is kept, so the singleton holds no activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized RequestManager getInstance(Context context) {
		if (instance == null) {
			instance = new RequestManager(context);
		}
		return instance;
	}

	/** Makes sure the settings are read before the first request. */
	public void prepare() {
		com.normetia.swatch.config.ManbuConfig.getFromConfig(context, "server_url", String.class);
	}

	public synchronized void cancelAll() {
		generation++;
	}

	private synchronized boolean isCurrent(int requestGeneration) {
		return requestGeneration == generation;
	}

	public void request(final int api, ApiAction action, final Map<String, Object> params, final boolean repeat) {
		final ApiAction handler = action == null ? ApiAction.defalutAction : action;
		final int requestGeneration;
		synchronized (this) {
			requestGeneration = generation;
		}
		new Thread("poll-" + Api.getApi(api)) {
			@Override
			public void run() {
				do {
					// With params the api is posted directly and the reply kept as a String;
					// without, the action builds its own request.
					Object result = params == null ? handler.request(api)
							: ApiClient.getInstance().request(Api.getApi(api), params, String.class, context);
					final ReturnValue value = new ReturnValue();
					value.result = result;
					value.isSuccess = handler.isSuccessed(result);
					// Checked after the request returns, so a reply for a loop cancelled meanwhile
					// is dropped before it reaches the main thread.
					if (!isCurrent(requestGeneration)) {
						return;
					}
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							handler.response(value);
						}
					});
					try {
						// A repeating poll thus runs every 5 s plus the time of the request
						// itself; an interrupt ends the loop.
						Thread.sleep(pollInterval);
					} catch (InterruptedException e) {
						return;
					}
				} while (repeat && isCurrent(requestGeneration));
			}
		}.start();
	}
}
