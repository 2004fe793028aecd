// Stand-in for xUtils' HttpUtils: download(url, target, resume, rename, callback) downloads
// url with an HTTP GET into the file target on a background thread, calling the callback's
// progress, success (the file) or failure on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	private static final long PROGRESS_INTERVAL_MS = 100L;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * resume: a file already at target is continued with a Range request (a 206 reply is appended,
	 * a 200 reply rewrites it, a 416 reply means it is already whole). rename: when the reply names
	 * a file (Content-Disposition filename) and is written from the start, the file gets that name
	 * in target's directory. The success reply carries the file actually written.
	 */
	public void download(final String url, final String target, final boolean resume, final boolean rename,
			final RequestCallBack<File> callback) {
		// Each call gets a new thread and returns nothing; xUtils hands back an HttpHandler
		// through which the download can be cancelled.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File file = download(url, new File(target), resume, rename, callback);
					final ResponseInfo<File> response = new ResponseInfo<File>(file);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(response);
						}
					});
				} catch (final HttpException e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onFailure(e, e.getMessage());
						}
					});
				}
			}
		}, "HttpUtils-download").start();
	}

	private File download(String url, File file, boolean resume, boolean rename, RequestCallBack<File> callback) throws HttpException {
		HttpURLConnection conn = null;
		try {
			long existing = resume && file.isFile() ? file.length() : 0L;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (existing > 0)
				conn.setRequestProperty("Range", "bytes=" + existing + "-");
			int status = conn.getResponseCode();
			if (status == 416 && existing > 0)
				return file;
			if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL)
				throw new HttpException("HTTP " + status + " " + conn.getResponseMessage() + " for " + url, null);
			boolean append = status == HttpURLConnection.HTTP_PARTIAL;
			if (rename && !append) {
				String name = fileName(conn.getHeaderField("Content-Disposition"));
				if (name != null)
					file = new File(file.getAbsoluteFile().getParentFile(), name);
			}
			File dir = file.getAbsoluteFile().getParentFile();
			if (dir != null && !dir.isDirectory() && !dir.mkdirs())
				throw new HttpException("cannot create " + dir, null);
			long loaded = append ? existing : 0L;
			long length = conn.getContentLengthLong();
			long total = length < 0 ? -1L : loaded + length;
			long lastReport = 0L;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					loaded += n;
					long now = SystemClock.uptimeMillis();
					// Reports every 100 ms; xUtils throttles by the callback's own rate setting
					// and also calls onStart before the transfer, which this callback lacks.
					if (now - lastReport >= PROGRESS_INTERVAL_MS) {
						lastReport = now;
						progress(callback, loaded, total);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			progress(callback, loaded, total);
			return file;
		} catch (IOException e) {
			throw new HttpException(e.toString(), e);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	private void progress(final RequestCallBack<File> callback, final long loaded, final long total) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onLoading(total, loaded, false);
			}
		});
	}

	/** The file name of a Content-Disposition header, without any directory part; null if none. */
	private static String fileName(String disposition) {
		if (disposition == null)
			return null;
		int at = disposition.toLowerCase().indexOf("filename=");
		if (at < 0)
			return null;
		String name = disposition.substring(at + "filename=".length());
		int end = name.indexOf(';');
		if (end >= 0)
			name = name.substring(0, end);
		name = new File(name.trim().replace("\"", "")).getName();
		return name.isEmpty() || name.equals("..") ? null : name;
	}
}
