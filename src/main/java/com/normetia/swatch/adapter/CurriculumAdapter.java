/*
 * A ListView adapter that turns a list of string maps into rows. getView inflates or reuses a row
 * and copies each configured key's text into its paired TextView.
 */
package com.normetia.swatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * One row per map: row layout layoutId, where the text under keys[i] goes into the TextView with
 * id viewIds[i].
 */
public class CurriculumAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	/**
	 * setData only swaps the list. The caller must call notifyDataSetChanged for the ListView to
	 * show it.
	 */
	private List<? extends Map<String, String>> data;
	private final int layoutId;
	private final String[] keys;
	private final int[] viewIds;

	public CurriculumAdapter(Context context, List<? extends Map<String, String>> data, int layoutId, String[] keys, int[] viewIds) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.layoutId = layoutId;
		this.keys = keys;
		this.viewIds = viewIds;
	}

	public void setData(List<? extends Map<String, String>> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list shows no rows, but getItem and getView still expect non-null data.
		return data == null ? 0 : data.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every row uses the same layout, so any recycled view can be refilled.
		View view = convertView != null ? convertView : inflater.inflate(layoutId, parent, false);
		Map<String, String> item = data.get(position);
		// keys and viewIds are paired by index, so viewIds must be at least as long as keys. A key
		// missing from the map sets null text.
		for (int i = 0; i < keys.length; i++) {
			((TextView) view.findViewById(viewIds[i])).setText(item.get(keys[i]));
		}
		return view;
	}
}
