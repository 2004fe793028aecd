/*
 * Checks LinkConfig.parse on whole JSON configs, and LinkItem built from single ad or err objects.
 * The helpers ad and err build minimal JSON items, so each test varies only the fields it is
 * about.
 */
package com.iflytek.cloud.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

public class LinkConfigTest {
	private static JSONObject ad(String expire, Integer valid) throws Exception {
		// valid and pkg are added together only when valid is given, so a null valid builds an ad
		// without either.
		JSONObject ad = new JSONObject().put("id", "a").put("url", "http://127.0.0.1/a").put("expire", expire);
		if (valid != null)
			ad.put("valid", valid).put("pkg", "p");
		return ad;
	}

	private static JSONObject err(String code) throws Exception {
		return new JSONObject().put("id", "e").put("url", "http://127.0.0.1/e").put("title", "t").put("code", code);
	}

	@Test
	public void parseKeepsOldListsForAbsentKeysAndDropsInvalidAds() throws Exception {
		LinkConfig config = new LinkConfig();
		config.parse(new JSONObject().put("ver", "1").put("lang", "en_US")
				.put("ad", new JSONArray().put(ad("2999.12.31", 1).toString()).put(ad("2000.01.01", 1).toString()))
				.put("err", new JSONArray().put(err("1,2").toString())).toString());
		// A config without ad and err keys keeps the lists it had; only one ad is left because the
		// expired one was dropped by the first parse.
		config.parse("{\"ver\":\"2\",\"lang\":\"zh_CN\"}");
		JSONObject read = new JSONObject(config.toString());
		assertEquals("2", read.getString("ver"));
		assertEquals(1, read.getJSONArray("ad").length());
		assertEquals(1, read.getJSONArray("err").length());
		// An empty err array also leaves the old err list in place, as the last assert expects.
		config.parse("{\"ver\":\"3\",\"err\":[]}");
		read = new JSONObject(config.toString());
		assertEquals("3", read.getString("ver"));
		assertEquals(1, read.getJSONArray("err").length());
	}

	@Test
	public void adsExpireAndHonourValid() throws Exception {
		// With true, a past expiry or valid 0 each make an ad invalid, while an ad without valid
		// stays valid even when expired; with false, an expired item with valid 0 still counts as
		// valid.
		assertTrue(new LinkItem(ad("2999.12.31", 1), true).isValid());
		assertFalse(new LinkItem(ad("2000.01.01", 1), true).isValid());
		assertFalse(new LinkItem(ad("2999.12.31", 0), true).isValid());
		assertTrue(new LinkItem(ad("2000.01.01", null), true).isValid());
		assertTrue(new LinkItem(ad("2000.01.01", 0), false).isValid());
	}

	@Test
	public void codesParseUpToTheFirstBadItem() throws Exception {
		LinkItem item = new LinkItem(err("20001, 20010"), false);
		assertEquals(Arrays.asList(20001, 20010), item.codes);
		// Parsing stops at the first item that is not a number, so the 7 after x is lost; spaces
		// around the numbers are accepted.
		assertEquals(Arrays.asList(3), item.parseCodes(" 3, x, 7"));
		assertEquals("3,7", item.joinCodes(new java.util.ArrayList<Integer>(Arrays.asList(3, 7))));
		// toJson writes the codes back joined without spaces.
		assertEquals("20001,20010", new JSONObject(item.toJson()).getString("code"));
	}
}
