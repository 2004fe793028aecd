// Stand-in for the AMap search SDK's GeocodeSearch: reverse geocoding. getFromLocationAsyn asks the
// geocoding address from the app settings ("geocode_url") on a background thread:
//   GET <geocode_url>?lat=<lat>&lng=<lng>&language=<zh|en>
//   -> {"province":"...","city":"...","district":"...","formatted_address":"..."}
// and calls onRegeocodeSearched on the main thread, with code 0 on success, else the HTTP status
// or -1 (no address configured, no connection, unreadable reply) and a null result.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.normetia.swatch.config.ManbuConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GeocodeSearch {
	/** Coordinates in the map's (offset) system. */
	public static final String AMAP = "autonavi";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int code);

		void onGeocodeSearched(GeocodeResult result, int code);
	}

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
		this.context = context;
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		final String language = context.getResources().getConfiguration().getLocales().get(0)
				.getLanguage().startsWith("zh") ? "zh" : "en";
		new Thread(new Runnable() {
			@Override
			public void run() {
				RegeocodeResult result = null;
				int code = -1;
				String url;
				try {
					url = ManbuConfig.getFromConfig(context, "geocode_url", String.class);
				} catch (IllegalStateException e) {
					// the settings file cannot be read: no address to ask
					url = null;
				}
				if (url != null) {
					LatLonPoint point = query.getPoint();
					try {
						// Only the point and language are sent; the query's radius and coordinate
						// type are never read, whereas the SDK's search uses the radius as its
						// search range and the type to read the point.
						HttpURLConnection conn = (HttpURLConnection) new URL(url + "?lat=" + point.getLatitude()
								+ "&lng=" + point.getLongitude() + "&language=" + language).openConnection();
						conn.setConnectTimeout(10000);
						conn.setReadTimeout(10000);
						try {
							code = conn.getResponseCode();
							if (code == HttpURLConnection.HTTP_OK) {
								JSONObject json = new JSONObject(readAll(conn.getInputStream()));
								// The reply's district field is not read, so the address holds
								// only province, city and formatted address; the SDK's
								// RegeocodeAddress also carries district, street and more.
								result = new RegeocodeResult(query, new RegeocodeAddress(text(json, "province"),
										text(json, "city"), text(json, "formatted_address")));
								code = 0;
							}
						} finally {
							conn.disconnect();
						}
					} catch (IOException | JSONException e) {
						code = -1;
					}
				}
				deliver(result, code);
			}
		}, "GeocodeSearch").start();
	}

	private void deliver(final RegeocodeResult result, final int code) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				OnGeocodeSearchListener l = listener;
				if (l != null)
					l.onRegeocodeSearched(result, code);
			}
		});
	}

	private static String text(JSONObject json, String key) throws JSONException {
		return json.isNull(key) ? null : json.getString(key);
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
