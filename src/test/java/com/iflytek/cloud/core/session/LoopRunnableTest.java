/*
 * Runs LoopRunnable synchronously on a stub Recognizer whose runOnce counts its calls, and checks
 * when the loop stops and how failures end up in error. Every run must end in the exited state,
 * whether it stopped by exiting, by cancelling or by throwing.
 */
package com.iflytek.cloud.core.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.iflytek.cloud.speech.SpeechException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/**
 * Robolectric only for android.util.Log, which LogWriter writes to.
 */
@RunWith(RobolectricTestRunner.class)
public class LoopRunnableTest {
	static class Steps extends Recognizer {
		/**
		 * exitAfter and cancelAfter are call counts; 0 never matches, since count is at least 1
		 * when it is compared.
		 */
		final int exitAfter;
		final int cancelAfter;
		final Exception failure;
		int count = 0;

		Steps(int exitAfter, int cancelAfter, Exception failure) {
			this.exitAfter = exitAfter;
			this.cancelAfter = cancelAfter;
			this.failure = failure;
		}

		@Override
		protected void runOnce() throws Exception {
			// The failure is thrown on the first call, before counting, so these runs end with
			// count 0.
			if (failure != null)
				throw failure;
			count++;
			if (count == exitAfter)
				state = WorkState.exiting;
			if (count == cancelAfter)
				cancel();
		}
	}

	private Steps run(Steps steps) {
		new LoopRunnable(steps).run();
		assertEquals(WorkState.exited, steps.getState());
		return steps;
	}

	@Test
	public void loopsUntilExitingOrCancelled() {
		Steps exiting = run(new Steps(3, 0, null));
		assertEquals(3, exiting.count);
		assertNull(exiting.error);
		// Cancelling at the second call stops the loop before the exit planned at five.
		assertEquals(2, run(new Steps(5, 2, null)).count);
	}

	@Test
	public void ioExceptionMapsTo20010() {
		// An IOException ends in an error whose message carries 20010.
		assertEquals("error 20010", run(new Steps(1, 0, new IOException("disk"))).error.getMessage());
	}

	@Test
	public void otherFailuresAreWrappedAndSpeechExceptionIsKept() {
		IllegalStateException broken = new IllegalStateException("broken");
		assertSame(broken, run(new Steps(1, 0, broken)).error.getCause());
		InterruptedException interrupted = new InterruptedException();
		// An InterruptedException is wrapped like any other failure, with the original as its
		// cause.
		assertSame(interrupted, run(new Steps(1, 0, interrupted)).error.getCause());
		SpeechException speech = new SpeechException(10118);
		// A SpeechException becomes the error itself, without being wrapped.
		assertSame(speech, run(new Steps(1, 0, speech)).error);
	}
}
