/*
 * Lazily creates one shared LinkCache whose constructor fills a LinkConfig from links.dat in the
 * FileUtil.getDir directory, decoded with Codec and read as UTF-8 JSON; callers then read it
 * through getConfig.
 */
package com.iflytek.cloud.cache;

import android.content.Context;

import com.iflytek.cloud.core.util.Codec;
import com.iflytek.cloud.core.util.FileUtil;
import com.iflytek.cloud.core.util.Storage;

import org.apache.http.util.EncodingUtils;

public class LinkCache {
	private static LinkCache instance = null;
	private Storage fileStore = null;
	private LinkConfig config = null;
	
	private LinkCache()
	{
		config = new LinkConfig();
		load();
	}
	
	public static LinkCache getInstance()
	{
		if(instance == null)
		{
			instance = new LinkCache();
		}
		return instance;
	}
	
	public LinkConfig getConfig()
	{
		return config;
	}
	
	private void load()
	{
		try
		{
			String filePath = FileUtil.getDir((Context)null) + "links.dat";
			byte[] fileData = FileUtil.readBytes(filePath);
			// A null read leaves the config at its defaults, and any exception while reading,
			// decoding or parsing is dropped the same way.
			if(fileData != null)
			{
				byte[] dataJson = Codec.decode(fileData);
				String content = EncodingUtils.getString(dataJson, "utf-8");
				config.parse(content);
			}
		}
		catch(Exception e)
		{
			
		}
	}
}
