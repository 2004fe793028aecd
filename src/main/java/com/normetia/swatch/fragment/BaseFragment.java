/*
 * The base for the app's screen fragments. It keeps the host BaseActivity, a logger, its own
 * RequestManager and the shared ApiClient and EventBus for subclasses, and it calls initViews once
 * the view exists. parentClass decides whether the screen counts as opened from another screen: it
 * hides the host title bar in setupTitleBar and sends back through handleBackPress and goBack.
 * onDestroy removes every event registration this fragment owns.
 */
package com.normetia.swatch.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.normetia.swatch.R;
import com.normetia.swatch.activity.BaseActivity;
import com.normetia.swatch.config.ManbuApplication;
import com.normetia.swatch.event.EventBus;
import com.normetia.swatch.net.RequestManager;
import com.normetia.swatch.util.ApiClient;
import com.normetia.swatch.util.Logger;
import com.normetia.swatch.util.LoggerFactory;

import java.util.Map;

/**
 * What every screen fragment shares: its host activity, the request runner, the api client, the
 * event bus, the header hook and the back handling.
 */
public class BaseFragment extends Fragment {
	/** Called by the event bus on the UI thread when the action it was registered for is posted. */
	public interface ActionCallBack {
		boolean onAction();
	}

	protected BaseActivity activity;
	protected Logger logger = LoggerFactory.getLogger(this);
	protected String logTag = getClass().getSimpleName();
	/**
	 * Each fragment instance gets its own RequestManager.
	 */
	protected RequestManager taskRunner = new RequestManager();
	protected ApiClient apiClient = ApiClient.getInstance();
	protected EventBus eventBus = EventBus.getDefault();
	private Class<?> parentClass;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BaseActivity; any other activity fails this cast.
		this.activity = (BaseActivity) activity;
	}

	/** Shows the host's title bar for a top screen and hides it for a screen opened from another. */
	protected void setupTitleBar() {
		// Falls back to getActivity for calls made before onAttach has set the field.
		if (activity == null) {
			activity = (BaseActivity) getActivity();
		}
		View titleBar = activity.findViewById(R.id.layout_title_bar);
		if (titleBar != null) {
			titleBar.setVisibility(parentClass == null ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after super, so the view is in place before subclasses look up their children.
		initViews(view);
	}

	/** The screen wires its header and views here, once its view exists. */
	public void initViews(View rootView) {
	}

	/** A screen's own back handling (closing its popups). */
	protected boolean handleBackPress() {
		return false;
	}

	/**
	 * Back on a screen opened from another runs the screen's own back handling, then returns there;
	 * true when the key was used up.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A top screen (no parentClass) returns false, so the host handles back itself. The result
		// of handleBackPress is not checked, so goBack runs even when a popup was closed.
		if (keyCode == KeyEvent.KEYCODE_BACK && parentClass != null) {
			handleBackPress();
			goBack();
			return true;
		}
		return false;
	}

	/** Back to the screen this one was opened from, or out of the activity. */
	public void goBack() {
		// With one back-stack entry, back pops it and shows the title bar again; with none, the
		// host activity finishes.
		if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStack();
			View titleBar = activity.findViewById(R.id.layout_title_bar);
			if (titleBar != null) {
				titleBar.setVisibility(View.VISIBLE);
			}
			// the AMap map's composer, hidden while a screen opened over it, shows again
			View composer = activity.findViewById(R.id.composerLayout);
			if (composer != null && composer.getVisibility() == View.INVISIBLE) {
				composer.setVisibility(View.VISIBLE);
			}
		} else {
			activity.finish();
		}
	}

	public void setParentClass(Class<?> parentClass) {
		this.parentClass = parentClass;
	}

	public Map<String, Object> getRealTimeData() {
		return ManbuApplication.getInstance().getRealTimeData();
	}

	@Override
	public void onDestroy() {
		// Unregisters before super, so a post that is still queued finds no entry for this
		// fragment.
		eventBus.unregister(this);
		super.onDestroy();
	}
}
