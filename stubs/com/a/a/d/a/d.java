// Stand-in for the download client's callback (com.a.a.d.a.d), called on the main thread:
// a(b, String) on failure, a(long, long, boolean) on progress, a(h) on success.
package com.a.a.d.a;

import com.a.a.c.b;
import com.a.a.d.h;

public abstract class d<T> {
	/** Failure: the error and its message. */
	public abstract void a(b error, String message);

	/** Progress: bytes loaded so far, total bytes (-1 if unknown), and false for a download. */
	public abstract void a(long loaded, long total, boolean uploading);

	/** Success: the reply, whose field a is the result. */
	public abstract void a(h<T> response);
}
