/*
 * Decides at startup whether a stored user exists. If not, it signs in through the request runner
 * before showing anything. Once a user is known, it starts the push service and shows the map
 * fragment. While the activity lives, an EventBus registration turns ACTION_NO_DEVICE into a
 * device list request, whose first entry becomes the current device. The registration is removed
 * in onDestroy.
 */
package com.normetia.swatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.normetia.swatch.R;
import com.normetia.swatch.broadcastreceiver.XSKSystemBroadcastReceiver;
import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ApiAction;
import com.normetia.swatch.config.ManbuApplication;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.entity.Device;
import com.normetia.swatch.entity.ReturnValue;
import com.normetia.swatch.entity.User;
import com.normetia.swatch.event.EventBus;
import com.normetia.swatch.fragment.BaseFragment;
import com.normetia.swatch.fragment.GoogleMapFragment;
import com.normetia.swatch.fragment.MapFragment;
import com.normetia.swatch.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The start: signs in with the account of the settings when no user is stored, then shows the map
 * screen (MapFragment for a Chinese locale, GoogleMapFragment otherwise) and picks the current
 * device when the map asks for one.
 */
public class MainActivity extends BaseActivity {
	/** Posted by the map screens when there is no current device. */
	public static final int ACTION_NO_DEVICE = 16777217;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Tied to this activity, so onDestroy must unregister it, or the callback would outlive
		// the screen.
		EventBus.getDefault().register(ACTION_NO_DEVICE, this, new BaseFragment.ActionCallBack() {
			@Override
			public boolean onAction() {
				loadDevices();
				return true;
			}
		});
		// Reads the user saved by an earlier successful sign-in, from curUser.obj.
		ManbuConfig.curUser = (User) loadObject("curUser");
		if (ManbuConfig.curUser == null) {
			signIn();
		} else {
			startMessagePush();
			showMap();
		}
	}

	/** Asks the receiver to (re)start the push message service when the settings want it. */
	private void startMessagePush() {
		// A missing or non-Boolean setting counts as false, so the service is only started when
		// the setting is explicitly true.
		if (Boolean.TRUE.equals(ManbuConfig.getFromConfig(this, "isMessagePush", Boolean.class))) {
			// setPackage restricts the broadcast to this app's own receiver.
			sendBroadcast(new Intent(XSKSystemBroadcastReceiver.receiverClassName).setPackage(getPackageName())
					.putExtra("OPTION", 1));
		}
	}

	private void signIn() {
		taskRunner.execute(Api.Login, new ApiAction() {
			@Override
			public Object request(int api) {
				Map<String, Object> params = new HashMap<String, Object>();
				// The account and password are read when the request is built, so a change in the
				// settings is used by the next attempt.
				params.put("UserName", ManbuConfig.getFromConfig(context, "account", String.class));
				params.put("Password", ManbuConfig.getFromConfig(context, "password", String.class));
				return apiClient.request(Api.getApi(api), params, User.class, context);
			}

			@Override
			public void response(ReturnValue value) {
				// On success the user is stored, so the next launch skips sign-in. On failure only
				// a toast appears and no map is shown.
				if (value.isSuccess) {
					ManbuConfig.curUser = (User) value.result;
					saveObject("curUser", ManbuConfig.curUser);
					saveSetting("systemSet", "isFirstLogin", true);
					startMessagePush();
					showMap();
				} else {
					ToastUtil.show(context, R.string.login_failed);
				}
			}
		}, null);
	}

	/** Makes the first device of the user's list the current one. */
	void loadDevices() {
		taskRunner.execute(Api.GetDeviceList, new ApiAction() {
			@Override
			public Object request(int api) {
				Map<String, Object> params = new HashMap<String, Object>();
				// Relies on curUser being set. That holds here because the event only comes from
				// map screens, and the map is shown only after a user is known.
				params.put("UserName", ManbuConfig.curUser.getUserName());
				// Only the first page of at most 10 devices is requested, and only its first entry
				// is used.
				params.put("PageIndex", 1);
				params.put("PageSize", 10);
				return apiClient.request(Api.getApi(api), params, Device[].class, context);
			}

			@Override
			public void response(ReturnValue value) {
				Device[] devices = (Device[]) value.result;
				// isSuccess is tested first, so the cast result is read only on success. An empty
				// list falls through to the toast.
				if (value.isSuccess && devices.length > 0) {
					ManbuConfig.switchDevice(context, devices[0]);
				} else {
					ToastUtil.show(context, R.string.no_debindevices);
				}
			}
		}, null);
	}

	private void showMap() {
		// The arguments are attached before the transaction, so the fragment can read its model in
		// its own lifecycle.
		Fragment map = ManbuApplication.isChinese() ? new MapFragment() : new GoogleMapFragment();
		Bundle arguments = new Bundle();
		arguments.putInt("model", 1);
		map.setArguments(arguments);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_framelayout, map).commit();
		// Set directly because replace is not on the back stack and no listener updates
		// currentFragment here.
		currentFragment = map;
		// Only the MapFragment branch shows and wires the trace button. With GoogleMapFragment,
		// the button keeps the visibility its layout gives it.
		if (map instanceof MapFragment) {
			View traceButton = findViewById(R.id.trace_button);
			traceButton.setVisibility(View.VISIBLE);
			traceButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTracePage();
				}
			});
		}
	}

	/** The map's trace query page (model 3), over the map and on the back stack. */
	private void showTracePage() {
		MapFragment page = new MapFragment();
		Bundle arguments = new Bundle();
		arguments.putInt("model", 3);
		page.setArguments(arguments);
		page.setParentClass(MapFragment.class);
		// Put in settings_content over the map, where BaseActivity.onKeyDown looks first, so keys
		// reach the trace page. Back pops it and returns to the map.
		getSupportFragmentManager().beginTransaction().replace(R.id.settings_content, page).addToBackStack(null).commit();
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops ACTION_NO_DEVICE from calling loadDevices on a destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
