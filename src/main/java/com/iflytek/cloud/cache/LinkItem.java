/*
 * Represents one link entry read from JSON in one of two shapes chosen by isAd: ad entries carry
 * an expiry date, a valid flag and a package, while other entries carry a title and a
 * comma-separated list of integer codes. toJson writes back only the fields of the item's shape,
 * and isValid decides whether an ad is still usable.
 */
package com.iflytek.cloud.cache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkItem {
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
	private String id = null;
	private String expire = null;
	private int valid = -1;//-1 unset, 0 invalid
	private String pkg = "";
	private String url = null;
	
	private String title = null;
	ArrayList<Integer> codes = null;
	boolean isAd = false; 
	
	/**
	 * Expiry is the start of the given day in the default time zone; an unparsable string yields
	 * the current time instead.
	 */
	public long getExpireTime()
	{
		Date date = new Date(System.currentTimeMillis());
		try {
			date = dateFormat.parse(expire);
		} catch (ParseException e) {
		}
		return date.getTime();
	}
	
	public String joinCodes(ArrayList<Integer> codes)
	{
		String ret = "";
		for (int i = 0; i < codes.size(); i++) {
			if(i != 0)
				ret += ",";
			ret += String.valueOf(codes.get(i));
		}
		return ret;
	}
	
	/**
	 * Splits on commas and trims each part, so " 1, 2 ,3" gives [1, 2, 3]; parsing stops at the
	 * first non-integer part, keeping the codes read before it.
	 */
	public ArrayList<Integer> parseCodes(String codes)
	{
		ArrayList<Integer> codeList = new ArrayList<Integer>();
		try{
			String[] items = codes.trim().split(",");
			for(int i = 0; i < items.length; i++)
			{
				codeList.add(Integer.parseInt(items[i].trim()));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return codeList;
	}
	
	/**
	 * Non-ad items and ads whose valid field was never set always pass; otherwise an ad fails once
	 * its expiry time has passed or when valid is 0.
	 */
	public boolean isValid()
	{
		if(!isAd || valid == -1)
		{
			return true;
		}
		
		if(getExpireTime() < System.currentTimeMillis())
		{
			return false;
		}
		
		if(valid == 0)
			return false;
		
		return true;
	}
	
	public String toJson()
	{
		JSONObject js = new JSONObject();
		try {
			js.put("id", id);
			js.put("url", url);
			if(isAd)
			{
				js.put("expire", expire);
				js.put("valid", String.valueOf(valid));
				js.put("pkg", pkg);
			}
			else{
				js.put("title", title);
				js.put("code", joinCodes(codes));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return js.toString();
	}
	
	public LinkItem(JSONObject obj, boolean isAd)
	{
		try {
			this.isAd = isAd;
			id = obj.getString("id");
			url = obj.getString("url");
			if(isAd)
			{
				expire = obj.getString("expire");
				valid = obj.getInt("valid");
				pkg = obj.getString("pkg");
			}
			else{
				title = obj.getString("title");
				codes = parseCodes(obj.getString("code"));
			}
				
		} catch (JSONException e) {
		}
	}
	
	@Override
	public String toString() {
		return toJson();
	}
	
}
