/*
 * Runs a speech session in which each step hears the next given word, and exposes the settings
 * BaseEngine keeps as text. listen installs a Recognizer as the engine's worker, waits for its
 * thread to end and returns the state it ended in.
 */
package com.iflytek.cloud.example;

import android.content.Context;

import com.iflytek.cloud.core.session.BaseEngine;
import com.iflytek.cloud.core.session.Recognizer;
import com.iflytek.cloud.core.session.WorkState;

/**
 * The README's engine: it keeps parameters and runs a session that "hears" one word a step.
 */
public class EchoEngine extends BaseEngine {
	public EchoEngine(Context context) {
		super(context);
	}

	public String getSettings() {
		return settings.toString();
	}

	/**
	 * Runs one session to its end and returns its final state.
	 */
	public WorkState listen(final String... words) throws InterruptedException {
		// Each runOnce call prints the next word and keeps the state at recording. Once next
		// reaches words.length it sets exiting, so with no words the first step already exits; the
		// example's two words give two heard lines and then exited.
		worker = new Recognizer() {
			private int next = 0;

			@Override
			protected void runOnce() {
				if (next < words.length) {
					state = WorkState.recording;
					System.out.println("heard " + words[next++]);
				} else {
					state = WorkState.exiting;
				}
			}
		};
		// join blocks until the worker's thread has ended, so getState reads the final state
		// rather than one still changing.
		worker.start().join();
		return worker.getState();
	}
}
