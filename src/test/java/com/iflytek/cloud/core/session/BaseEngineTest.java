/*
 * Checks setParameter on a bare BaseEngine and reads the result through settings.toString, which
 * joins key=value pairs with commas.
 */
package com.iflytek.cloud.core.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BaseEngineTest {
	/**
	 * A minimal subclass built with a null argument, so that the tests can create an engine.
	 */
	static class Engine extends BaseEngine {
		Engine() {
			super(null);
		}
	}

	private final Engine engine = new Engine();

	@Test
	public void emptyKeyIsRefused() {
		assertFalse(engine.setParameter("", "1"));
		assertFalse(engine.setParameter(null, "1"));
		assertEquals("", engine.settings.toString());
	}

	@Test
	public void emptyValueRemovesTheKey() {
		assertTrue(engine.setParameter("a", "1"));
		assertTrue(engine.setParameter("b", "2"));
		assertTrue(engine.setParameter("a", ""));
		// null on the key that was just removed returns false.
		assertFalse(engine.setParameter("a", null));
		assertEquals("b=2", engine.settings.toString());
	}

	@Test
	public void paramsReplacesAllOrClearsThemWhenEmpty() {
		engine.setParameter("a", "1");
		// params replaces every setting: spaces are trimmed, and items with no '=', an empty key
		// or an empty value are left out, so a=1 is gone too.
		assertTrue(engine.setParameter("params", "b=2, c = 3,broken,=4,d="));
		assertEquals("b=2,c=3", engine.settings.toString());
		assertTrue(engine.setParameter("params", ""));
		assertEquals("", engine.settings.toString());
	}
}
