/*
 * Abstract holder exposing a public character array, null until a subclass sets it.
 */
package com.iflytek.cloud.core.session;

public abstract class TextBuffer {
	public char[] buffer = null;
}
