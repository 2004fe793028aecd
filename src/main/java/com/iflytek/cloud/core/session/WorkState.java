/*
 * Lifecycle states of a recognizer session; BaseEngine treats idle and exited as not running.
 */
package com.iflytek.cloud.core.session;

public enum WorkState {
	idle, init, start, recording, stoprecord, waitresult, exiting, exited
}
