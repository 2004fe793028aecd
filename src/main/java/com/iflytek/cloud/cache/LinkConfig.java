/*
 * Holds a link configuration made of a version, a language and two lists of LinkItem entries, ad
 * links and error links, and converts it to and from JSON. parse fills the fields from a JSON
 * string, building each list with parseLinks, and toString writes the same "ver", "lang", "ad" and
 * "err" shape back, with each item stored as a JSON string inside its array.
 */
package com.iflytek.cloud.cache;

import android.text.TextUtils;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkConfig {
	private String version = "-1";
	private String language = "zh_CN";
	private Vector<LinkItem> ads = null;
	private Vector<LinkItem> errors = null;
	private Object lock = new Object();
	
	public LinkConfig()
	{
		ads = new Vector<LinkItem>();
		errors = new Vector<LinkItem>();
	}
	
	private JSONObject toJson()
	{
		JSONObject links = new JSONObject();
		try {
			links.put("ver", version);
			links.put("lang", language);
			links.put("ad", toJsonArray(ads));
			links.put("err", toJsonArray(errors));
		} catch (JSONException e) {
		}
		return links;
	}
	
	public Vector<LinkItem> parseLinks(JSONArray items, boolean isAd)
	{
		Vector<LinkItem> linkItems = new Vector<LinkItem>();
		try {
			for(int i = 0; i<items.length(); i++)
			{
				String itemStr = items.getString(i);
				JSONObject jso = new JSONObject(itemStr);
				LinkItem item = new LinkItem(jso, isAd);
				
				// Ad items are kept only while isValid holds, so expired or disabled ads are
				// dropped at load; error items are always kept.
				if(!isAd || item.isValid())
					linkItems.add(item);
			}
			
		} catch (Exception e) {
		}
		return linkItems;
	}
	
	public JSONArray toJsonArray(Vector<LinkItem> items)
	{
		JSONArray array = new JSONArray();
		for(int i =0; i<items.size(); i++)
		{
			array.put(items.get(i).toString());
		}
		return array;
	}
	
	public void parse(String content) 
	{
		if(TextUtils.isEmpty(content))
			return;
		
		try {
			JSONObject jso = new JSONObject(content);
			// A missing "ver" or "lang" ends parsing here, so neither list is replaced.
			version = jso.getString("ver");
			language = jso.getString("lang");
			
			synchronized (lock) {
				if(jso.has("ad"))
					ads = parseLinks(jso.getJSONArray("ad"), true);
			
				if(jso.has("err"))
					errors = parseLinks(jso.getJSONArray("err"), false);
			}
		} catch (JSONException e) {
		}
	}
	
	
	@Override
	public String toString() {
		return toJson().toString();
	}
}
