/*
 * A checked exception for speech failures, carrying either an error code or a cause.
 */
package com.iflytek.cloud.speech;

public class SpeechException extends Exception {
	public SpeechException(int code) {
		super("error " + code);
	}

	public SpeechException(Throwable cause) {
		super(cause);
	}
}
