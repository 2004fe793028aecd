/*
 * Runs a recognition session as a small state machine on its own worker thread. start() moves
 * state from idle or exited to init and starts the worker. The worker calls runOnce repeatedly,
 * and the subclass's runOnce moves state forward. cancel() and exit() end the session from outside
 * and inside. All three fields are volatile because the caller's thread writes them and the worker
 * thread reads them.
 */
package com.iflytek.cloud.core.session;

import com.iflytek.cloud.speech.SpeechException;

/**
 * One recognition session. start() runs it on its own thread through LoopRunnable, which calls
 * runOnce until the session sets state to exiting or is cancelled, and then calls exit().
 */
public abstract class Recognizer {
	protected volatile WorkState state = WorkState.idle;
	protected volatile boolean stopped = false;
	protected volatile SpeechException error = null;

	/**
	 * One step of the session; it moves state on and sets exiting when done.
	 */
	protected abstract void runOnce() throws Exception;

	/**
	 * Starts the session on a new thread and returns that thread.
	 */
	public synchronized Thread start() {
		// A session can only start from idle or exited. A second start() while one is running
		// throws, so two worker threads never share one session.
		if (state != WorkState.idle && state != WorkState.exited) {
			throw new IllegalStateException(getSessionTag() + " is " + state);
		}
		// Clears the cancel flag and error left by the previous run, so a restarted session does
		// not stop at once or report an old failure.
		stopped = false;
		error = null;
		state = WorkState.init;
		Thread thread = new Thread(new LoopRunnable(this), getSessionTag());
		thread.start();
		return thread;
	}

	/**
	 * Package-private, so only code in this package can mark the session exited.
	 */
	void exit() {
		state = WorkState.exited;
	}

	public WorkState getState() {
		return state;
	}

	/**
	 * The loop stops before its next step.
	 */
	public void cancel() {
		// Only sets the flag. The running step is not interrupted, and the state stays unchanged
		// until the loop notices.
		stopped = true;
	}

	public String getSessionTag() {
		return getClass().getName() + "@" + Integer.toHexString(hashCode());
	}
}
