/*
 * Lets the user read, set and cancel the watch's parent-child interaction text. Each action hands
 * taskRunner an ApiAction whose request posts a Serialnumber map from deviceParams through
 * apiClient and whose response updates the views or shows a toast. Set and cancel succeed only on
 * the reply "0", and each success runs loadInteraction again so currentText mirrors the server.
 */
package com.normetia.swatch.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.normetia.swatch.R;
import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ApiAction;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.entity.ReturnValue;
import com.normetia.swatch.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's parent-child interaction: shows the one set now (Search_SHX520ParentChildInteraction),
 * sets a new one from the text field and cancels it. Opened from the map; back returns there.
 */
public class ParentChildrenInteractionFragment extends BaseFragment {
	TextView currentText;
	EditText contentInput;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setupTitleBar();
		return inflater.inflate(R.layout.fragment_parent_children_interaction, container, false);
	}

	@Override
	public void initViews(View rootView) {
		currentText = (TextView) rootView.findViewById(R.id.interaction_current_tv);
		contentInput = (EditText) rootView.findViewById(R.id.interaction_input);
		rootView.findViewById(R.id.interaction_back_bt).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});
		rootView.findViewById(R.id.interaction_set_bt).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setInteraction();
			}
		});
		rootView.findViewById(R.id.interaction_cancel_bt).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				cancelInteraction();
			}
		});
		loadInteraction();
	}

	/** Shows the interaction set for the device, or that there is none. */
	final void loadInteraction() {
		taskRunner.execute(Api.Search_SHX520ParentChildInteraction, new ApiAction() {
			@Override
			public Object request(int apiType) {
				return apiClient.request(Api.getApi(apiType), deviceParams(), String.class, activity);
			}

			@Override
			public void response(ReturnValue returnValue) {
				logger.info("loadInteraction", "result: " + returnValue.result);
				// Content and time start empty, so a failed call or a reply that is not valid JSON
				// ends in the interaction_none text; optString also yields an empty string for a
				// missing key.
				String content = "";
				String time = "";
				if (returnValue.isSuccess) {
					try {
						JSONObject interaction = new JSONObject(returnValue.result.toString());
						content = interaction.optString("Content");
						time = interaction.optString("Time");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtil.show(activity, R.string.interaction_read_fail);
				}
				if (TextUtils.isEmpty(content)) {
					currentText.setText(R.string.interaction_none);
				} else {
					// Example: a reply {"Content":"Bedtime","Time":"21:00"} fills the two
					// placeholders of interaction_current with Bedtime and 21:00.
					currentText.setText(activity.getResources().getString(R.string.interaction_current, content, time));
				}
			}
		}, null);
	}

	final void setInteraction() {
		// Trimmed first, so an input of only spaces counts as empty and no request is sent.
		final String content = contentInput.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtil.show(activity, R.string.interaction_empty);
			return;
		}
		taskRunner.execute(Api.SHX520ParentChildInteraction, new ApiAction() {
			@Override
			public boolean isSuccessed(Object result) {
				// The set call's reply is taken as a bare string; only the exact text "0" counts
				// as success, so "1", an empty body or null all end in interaction_set_fail.
				return super.isSuccessed(result) && "0".equals(result);
			}

			@Override
			public Object request(int apiType) {
				Map<String, Object> paramsMap = deviceParams();
				// Content is added to a fresh map from deviceParams, so it is sent with this call
				// only.
				paramsMap.put("Content", content);
				return apiClient.request(Api.getApi(apiType), paramsMap, String.class, activity);
			}

			@Override
			public void response(ReturnValue returnValue) {
				if (returnValue.isSuccess) {
					// On success the input is cleared and the entry is read again, so the shown
					// text is the server's and not the typed one.
					contentInput.setText("");
					ToastUtil.show(activity, R.string.interaction_set_success);
					loadInteraction();
				} else {
					ToastUtil.show(activity, R.string.interaction_set_fail);
				}
			}
		}, null);
	}

	final void cancelInteraction() {
		taskRunner.execute(Api.SHX520CancelParentChildInteraction, new ApiAction() {
			@Override
			public boolean isSuccessed(Object result) {
				return super.isSuccessed(result) && "0".equals(result);
			}

			@Override
			public Object request(int apiType) {
				return apiClient.request(Api.getApi(apiType), deviceParams(), String.class, activity);
			}

			@Override
			public void response(ReturnValue returnValue) {
				if (returnValue.isSuccess) {
					ToastUtil.show(activity, R.string.interaction_cancel_success);
					// Reading again after a cancel lets the view fall back to interaction_none
					// when the server now has no entry.
					loadInteraction();
				} else {
					ToastUtil.show(activity, R.string.interaction_cancel_fail);
				}
			}
		}, null);
	}

	private Map<String, Object> deviceParams() {
		// A new map on each call; the serial number is read from ManbuConfig at request time, so a
		// switch of device applies to the next call.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
		return paramsMap;
	}
}
