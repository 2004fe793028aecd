// Stand-in for the AMap SDK's MapView: an android View holding one AMap. It draws no map tiles; the
// open info window is shown inside it. Its lifecycle keeps the camera across a saved state.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {
	private static final String STATE_CAMERA = "com.amap.api.maps.MapView.camera";

	private final AMap map = new AMap(this);
	private boolean resumed;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
		double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(STATE_CAMERA);
		if (camera != null)
			map.restoreCamera(new CameraPosition(new LatLng(camera[0], camera[1]), (float) camera[2]));
	}

	public void onResume() {
		resumed = true;
	}

	public void onPause() {
		resumed = false;
	}

	public boolean isResumed() {
		return resumed;
	}

	public void onSaveInstanceState(Bundle outState) {
		CameraPosition camera = map.getCameraPosition();
		outState.putDoubleArray(STATE_CAMERA,
				new double[] { camera.target.latitude, camera.target.longitude, camera.zoom });
	}

	public void onDestroy() {
		resumed = false;
		map.destroy();
	}
}
