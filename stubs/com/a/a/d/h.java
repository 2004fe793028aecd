// Stand-in for the download client's success reply (com.a.a.d.h): field a holds the result (the
// downloaded file).
package com.a.a.d;

public class h<T> {
	public final T a;

	public h(T result) {
		a = result;
	}
}
