/*
 * Base class for the app's screens. onCreate builds the per-screen helpers that subclasses call
 * from their listeners and callbacks. Resume and pause keep ActivityHelper pointed at the visible
 * screen. Settings go to SharedPreferences, and objects go to serialized files in the app's files
 * directory. Results and key events are forwarded to the fragment in currentFragment, which
 * subclasses must keep up to date.
 */
package com.normetia.swatch.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.normetia.swatch.R;
import com.normetia.swatch.fragment.BaseFragment;
import com.normetia.swatch.net.RequestManager;
import com.normetia.swatch.util.ActivityHelper;
import com.normetia.swatch.util.ApiClient;
import com.normetia.swatch.util.Logger;
import com.normetia.swatch.util.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * What every screen shares: the request runner, the api client, settings, saved objects and the
 * fragment shown in the content area.
 */
public class BaseActivity extends FragmentActivity {
	protected BaseActivity context;
	protected Logger logger;
	protected RequestManager taskRunner;
	protected ApiClient apiClient;
	protected Fragment currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Gives anonymous listeners and ApiAction callbacks in subclasses a typed reference to the
		// activity.
		context = this;
		logger = LoggerFactory.getLogger(this);
		// Each screen gets its own request runner, while the api client is one shared instance.
		taskRunner = new RequestManager();
		apiClient = ApiClient.getInstance();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityHelper.setCurrentActivity(this);
	}

	@Override
	protected void onPause() {
		// Clears the registration only while it still points to this activity, so it never erases
		// one set by another screen.
		if (ActivityHelper.getCurrentActivity() == this) {
			ActivityHelper.setCurrentActivity(null);
		}
		super.onPause();
	}

	public int getScreenWidth() {
		return getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return getDisplayMetrics().heightPixels;
	}

	private DisplayMetrics getDisplayMetrics() {
		return getResources().getDisplayMetrics();
	}

	/** A value of the preferences file, or null when it was never saved. */
	public Object getSetting(String file, String key) {
		// Returns the value in the boxed type it was saved with (Boolean, Integer, Long or
		// String), or null for an unknown key or file.
		return getSharedPreferences(file, Context.MODE_PRIVATE).getAll().get(key);
	}

	public void saveSetting(String file, String key, Object value) {
		SharedPreferences.Editor editor = getSharedPreferences(file, Context.MODE_PRIVATE).edit();
		// Only Boolean, Integer and Long keep their type. Every other value, including Float and
		// null, is stored through String.valueOf, so null becomes "null" and 1.5f becomes "1.5".
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			editor.putString(key, String.valueOf(value));
		}
		// commit writes synchronously before returning, so a getSetting right after sees the new
		// value.
		editor.commit();
	}

	/** An object saved with saveObject, or null when there is none. */
	public Object loadObject(String key) {
		// Each key maps to one file in the files directory, for example "curUser" to curUser.obj.
		File file = new File(getFilesDir(), key + ".obj");
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (Exception e) {
			logger.error("loadObject", key + ": " + e);
			return null;
		}
	}

	public void saveObject(String key, Serializable value) {
		// Overwrites any earlier file for the key. A failure is only logged, and the caller is not
		// told.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(getFilesDir(), key + ".obj")))) {
			out.writeObject(value);
		} catch (Exception e) {
			logger.error("saveObject", key + ": " + e);
		}
	}

	public void openActivity(Intent intent) {
		startActivity(intent);
	}

	public Fragment getCurrentFragment() {
		return currentFragment;
	}

	/**
	 * A fragment that starts an activity through this one gets its result here: results of
	 * Fragment.startActivityForResult carry the fragment's index in their upper bits and are
	 * delivered by FragmentActivity itself.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only codes whose upper 16 bits are zero are forwarded, meaning requests made by the
		// activity itself. For example, 0x10005 >> 16 is 1 and is skipped, and a negative code
		// gives -1 and is skipped too.
		if ((requestCode >> 16) == 0 && currentFragment != null) {
			currentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** A key goes first to the screen on top: one opened over the map, else currentFragment. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// settings_content is the container where MainActivity opens the trace page. When no
		// fragment is there, the lookup gives null.
		Fragment top = getSupportFragmentManager().findFragmentById(R.id.settings_content);
		if (top == null) {
			top = currentFragment;
		}
		// The key counts as handled only when the fragment's onKeyDown returns true. Otherwise the
		// activity's default handling runs.
		if (top instanceof BaseFragment && ((BaseFragment) top).onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
