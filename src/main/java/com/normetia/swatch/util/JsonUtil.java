/*
 * Static Gson helpers for single objects and typed lists.
 */
package com.normetia.swatch.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Turns objects into JSON text and back, through Gson; field names are used as they are.
 */
public class JsonUtil {
	private static final Gson gson = new Gson();

	public static String toJson(Object object) {
		return gson.toJson(object);
	}

	/** The JSON array in json as a list of type; null when json is not such an array. */
	@SuppressWarnings("unchecked")
	public static <T> List<T> fromJsonList(String json, Class<T> type) {
		try {
			// getParameterized builds List<type>, so Gson creates elements of type rather than
			// generic maps; a parse error is caught below and gives null.
			return (List<T>) gson.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
		} catch (JsonParseException e) {
			return null;
		}
	}
}
