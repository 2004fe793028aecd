/*
 * Defines the contract every server call follows: a subclass builds and sends the request,
 * isSuccessed judges the raw reply, and response gets a ReturnValue carrying that verdict and the
 * reply. The shared defalutAction sends the current user's name. On a successful reply it parses a
 * list of MG_UserMsgM, appends it to the application's real-time data under one key and posts
 * ACTION_POP_MESSAGE. Its onDestroy drops that key, so the kept list starts empty again.
 */
package com.normetia.swatch.config;

import com.normetia.swatch.entity.MG_UserMsgM;
import com.normetia.swatch.entity.ReturnValue;
import com.normetia.swatch.event.EventBus;
import com.normetia.swatch.util.ApiClient;
import com.normetia.swatch.util.JsonUtil;
import com.normetia.swatch.util.Logger;
import com.normetia.swatch.util.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the server: request() runs off the UI thread and returns the reply, response()
 * gets it on the UI thread, judged by isSuccessed().
 */
public abstract class ApiAction {
	/** Posted when new push messages are kept under "realTimeUpdatePopMessages". */
	public static final int ACTION_POP_MESSAGE = 16777219;

	/**
	 * Handles the getPopMessage replies of the polling service: the new messages are added to the
	 * real-time data and the screens are told.
	 */
	public static ApiAction defalutAction = new ApiAction() {
		private final Logger logger = LoggerFactory.getLogger(this);

		@Override
		public Object request(int api) {
			// When no user is signed in, UserName is sent as null instead of failing on curUser.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserName", ManbuConfig.curUser == null ? null : ManbuConfig.curUser.getUserName());
			// The reply is asked for as a String, so response later parses value.result.toString()
			// as JSON.
			return ApiClient.getInstance().request(Api.getApi(api), params, String.class,
					ManbuApplication.getInstance());
		}

		@Override
		public void response(ReturnValue value) {
			if (!value.isSuccess) {
				return;
			}
			// A null or empty list returns early, leaving the kept list untouched and posting
			// nothing.
			List<MG_UserMsgM> messages = JsonUtil.fromJsonList(value.result.toString(), MG_UserMsgM.class);
			if (messages == null || messages.isEmpty()) {
				return;
			}
			Map<String, Object> data = ManbuApplication.getInstance().getRealTimeData();
			@SuppressWarnings("unchecked")
			List<MG_UserMsgM> kept = (List<MG_UserMsgM>) data.get("realTimeUpdatePopMessages");
			// The list is created on first use and stored in the map, so later replies append to
			// the same instance.
			if (kept == null) {
				kept = new ArrayList<MG_UserMsgM>();
				data.put("realTimeUpdatePopMessages", kept);
			}
			// Messages pile up across polls: 2 kept plus 3 new gives 5 kept, while the post
			// carries only the 3 new ones.
			kept.addAll(messages);
			EventBus.getDefault().post(ACTION_POP_MESSAGE, messages);
		}

		@Override
		public void onDestroy(int api) {
			logger.info("defalutAction", "stopped handling " + Api.getApi(api));
			// Removing the key discards every kept message; the next successful reply starts a new
			// list.
			ManbuApplication.getInstance().getRealTimeData().remove("realTimeUpdatePopMessages");
		}
	};

	public abstract Object request(int api);

	public abstract void response(ReturnValue value);

	/**
	 * Null and the literal text "null" count as failure; any other value passes.
	 */
	public boolean isSuccessed(Object result) {
		return result != null && !"null".equals(result);
	}

	/** Called when the requests of api stop for good. */
	public void onDestroy(int api) {
	}
}
