/*
 * Runs one ApiAction call on a shared pool thread and delivers its reply on the main looper unless
 * cancel(api) ran in between. A per-api generation counter, shared by every instance, is read when
 * the call starts and again just before response().
 */
package com.normetia.swatch.net;

import android.os.Handler;
import android.os.Looper;

import com.normetia.swatch.config.ApiAction;
import com.normetia.swatch.entity.ReturnValue;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs ApiActions: request() on a worker thread, then response() on the UI thread. A cancelled
 * api's replies still in flight are dropped.
 */
public class RequestManager {
	private static final ExecutorService workers = Executors.newCachedThreadPool();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** The generation of each api; cancel() moves it on so older replies are dropped. */
	private static final Map<Integer, Integer> generations = new HashMap<Integer, Integer>();

	public void execute(final int api, final ApiAction action, Object params) {
		final int generation = generation(api);
		workers.execute(new Runnable() {
			@Override
			public void run() {
				Object result;
				try {
					result = action.request(api);
				} catch (RuntimeException e) {
					// A thrown request becomes a null result, which then goes through isSuccessed
					// like any other reply.
					result = null;
				}
				final ReturnValue value = new ReturnValue();
				value.result = result;
				value.isSuccess = action.isSuccessed(result);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Example: execute(7) starts at generation 0; cancel(7) sets it to 1; the
						// reply then sees 0 != 1 and is dropped, while a later execute(7) starts
						// at 1 and is delivered.
						if (generation == generation(api)) {
							action.response(value);
						}
					}
				});
			}
		});
	}

	/** Drops the replies of api that are still in flight, whichever runner sent them. */
	public static void cancel(int api) {
		synchronized (generations) {
			generations.put(api, generation(api) + 1);
		}
	}

	private static int generation(int api) {
		synchronized (generations) {
			Integer generation = generations.get(api);
			return generation == null ? 0 : generation;
		}
	}
}
