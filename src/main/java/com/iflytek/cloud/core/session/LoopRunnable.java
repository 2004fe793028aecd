/*
 * Drives a Recognizer on its own thread by calling runOnce until the recognizer is stopped,
 * exiting or exited. Any exception ends the loop and is stored in the owner's error, with I/O
 * failures mapped to code 20010, and exit always runs afterwards.
 */
package com.iflytek.cloud.core.session;

import com.iflytek.cloud.core.util.log.LogWriter;
import com.iflytek.cloud.speech.SpeechException;

import java.io.IOException;

final class LoopRunnable implements Runnable {
	final Recognizer owner;

	LoopRunnable(Recognizer recognizer) {
		owner = recognizer;
	}

	@Override
	public void run() {
		try {
			while (owner.state != WorkState.exiting && !owner.stopped
					&& owner.state != WorkState.exited) {
				owner.runOnce();
			}
		} catch (IOException e) {
			e.printStackTrace();
			owner.error = new SpeechException(20010);
		} catch (SpeechException e) {
			e.printStackTrace();
			owner.error = e;
		} catch (InterruptedException e) {
			e.printStackTrace();
			owner.error = new SpeechException(e);
		} catch (Exception e) {
			e.printStackTrace();
			owner.error = new SpeechException(e);
		} finally {
			if (null != owner.error) {
				LogWriter.log(owner.getSessionTag() + " occur Error = " + owner.error.toString());
			}
			owner.exit();
		}
	}
}
