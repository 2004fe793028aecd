package com.normetia.swatch.net;

import android.os.Handler;
import android.os.Looper;

import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ApiAction;
import com.normetia.swatch.config.ManbuApplication;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.entity.ReturnValue;
import com.normetia.swatch.util.ApiClient;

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
	private static final RequestManager shared = new RequestManager();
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
					result = null;
				}
				final ReturnValue value = new ReturnValue();
				value.result = result;
				value.isSuccess = action.isSuccessed(result);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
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

	/** Sends api for the current device and tells listener the raw reply. */
	public static void send(final int api, final ResponseListener listener, final Map<String, Object> params) {
		shared.execute(api, new ApiAction() {
			@Override
			public Object request(int apiNumber) {
				Map<String, Object> body = params;
				if (body == null) {
					body = new HashMap<String, Object>();
					body.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
				}
				return ApiClient.getInstance().request(Api.getApi(apiNumber), body, String.class,
						ManbuApplication.getInstance());
			}

			@Override
			public void response(ReturnValue value) {
				if (listener != null) {
					listener.onResponse(value.result);
				}
			}
		}, params);
	}

	public static void send(int api, final Runnable onDone, Map<String, Object> params) {
		send(api, new ResponseListener() {
			@Override
			public void onResponse(Object result) {
				onDone.run();
			}
		}, params);
	}

	public static void send(int api) {
		send(api, (ResponseListener) null, null);
	}
}
