/*
 * Replays a device's recorded route on an AMap map. drawRoute copies routePoints into trackPoints,
 * adds the device marker and starts a MyThread that moves the marker one point every 100 ms,
 * updates the seek bar and, every eleventh step, asks the Handler to redraw and recenter. Handlers
 * and lifecycle methods stop a run by clearing playing and replacing playbackThread, then call
 * clearMap, which removes the marker and points the thread uses. onResume builds the map and
 * marker; onPause stops playback and clears the map.
 */
package com.normetia.swatch.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.normetia.swatch.R;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.view.date.JudgeDate;
import com.normetia.swatch.view.date.ScreenInfo;
import com.normetia.swatch.view.date.WheelMain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HistoryRouteFragment extends BaseFragment implements
		AMap.InfoWindowAdapter, AMap.OnMarkerClickListener {
	static int defaultZoomStep = 40;
	View rootView;
	MapView mapView;
	private ImageButton refreshButton;
	ImageButton layerButton;
	PopupWindow popupWindow;
	boolean popupShowing = false;
	LayoutInflater inflater;
	EditText startTimeEdit, endTimeEdit;
	Button startButton, endButton, selectButton;
	WheelMain wheelPicker;
	LinearLayout mapContainer;
	AMap aMap;
	ProgressBar progressBar;
	LinearLayout infoLayout;
	TextView infoText;
	private PowerManager.WakeLock wakeLock;
	private PowerManager powerManager;
	private Marker startMarker;
	Marker deviceMarker;
	Polyline routePolyline;
	MarkerOptions startMarkerOptions, endMarkerOptions;
	private PolylineOptions polylineOptions;
	volatile MyThread playbackThread;
	ProgressDialog progressDialog;
	LinearLayout controlLayout;
	TextView loadingText;
	SeekBar progressSeekBar;
	Button playButton, resetButton, closeButton;
	float offsetX, offsetY;
	protected String startTime, endTime;
	int widthPx, heightPx;
	float startX, startY;
	float pixelsPerCm;

	private DateFormat dateFormat =  new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	
	Polyline trackPolyline = null;
	/**
	 * Full route to replay; drawRoute copies it into trackPoints whenever that list is empty.
	 */
	protected List<LatLng> routePoints = new ArrayList<LatLng>();
	float zoomLevel = 14;
	/**
	 * Points the playback thread walks and the Handler draws; read by both threads and emptied by
	 * clearMap.
	 */
	protected List<LatLng> trackPoints = new ArrayList<LatLng>();
	/**
	 * Point the marker is at. Playback steps it by one each move, and the reset handler sets it
	 * back to 0.
	 */
	int pointIndex = 0;
	/**
	 * Four frames alternating two images, used as the marker's animated icons. updateMarkerIcon
	 * switches between this list and pauseIcons.
	 */
	ArrayList<BitmapDescriptor> playIcons = new ArrayList<BitmapDescriptor>();
	ArrayList<BitmapDescriptor> pauseIcons = new ArrayList<BitmapDescriptor>();
	int[] zoomLevels = { 1000000, 500000, 200000, 100000, 50000, 30000,
			20000, 10000, 5000, 2000, 1000, 500, 200, 100, 50, 25, 10, 5 };

	/**
	 * Created during construction, so its messages run on the Looper of the thread that constructs
	 * the fragment.
	 */
	public Handler handler = new HistoryRouteFragment$1(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		setupTitleBar();

		rootView = inflater.inflate(R.layout.fragment_history_route, null);

		this.inflater = inflater;

		mapContainer = (LinearLayout) rootView.findViewById(R.id.map_container);

		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		infoLayout = (LinearLayout) rootView.findViewById(R.id.ll_hist_route_info);
		infoText = (TextView) rootView.findViewById(R.id.tv_info_column_4);

		// The map view is made in code and added to fill mapContainer. mapView.onCreate below must
		// run before the map is used.
		mapView = new MapView(activity);
		mapContainer.addView(mapView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		playIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.route_marker_play_1));
		playIcons
				.add(BitmapDescriptorFactory.fromResource(R.drawable.route_marker_play_2));
		playIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.route_marker_play_1));
		playIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.route_marker_play_2));

		pauseIcons
				.add(BitmapDescriptorFactory.fromResource(R.drawable.route_marker_pause_1));
		pauseIcons.add(BitmapDescriptorFactory
				.fromResource(R.drawable.route_marker_pause_2));
		pauseIcons
				.add(BitmapDescriptorFactory.fromResource(R.drawable.route_marker_pause_1));
		pauseIcons.add(BitmapDescriptorFactory
				.fromResource(R.drawable.route_marker_pause_2));

		// 此方法必须重写
		mapView.onCreate(savedInstanceState);

		powerManager = (PowerManager) activity
				.getSystemService(Context.POWER_SERVICE);
		// Acquired in onResume and released in onPause, it keeps the screen on while the fragment
		// is resumed.
		wakeLock = this.powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");

		// Registers HistoryRouteFragment$2, which hides the map view, under the numeric event key
		// given.
		eventBus.register(-1393688831, this,
				new HistoryRouteFragment$2(this));

		progressSeekBar = (SeekBar) rootView.findViewById(R.id.history_route_progress);
		controlLayout = (LinearLayout) rootView.findViewById(R.id.ll_control);
		controlLayout.setVisibility(View.GONE);
		playButton = (Button) rootView.findViewById(R.id.btn_play_pause);
		resetButton = (Button) rootView.findViewById(R.id.btn_reset);
		closeButton = (Button) rootView.findViewById(R.id.btn_close);
		loadingText = (TextView) rootView.findViewById(R.id.tv_loading);
		refreshButton = (ImageButton) rootView.findViewById(R.id.btn_refresh);

		refreshButton.setOnClickListener(new HistoryRouteFragment$3(this));

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// An inch is 2.54 cm, so e.g. 320 dpi gives about 125.98 pixels per cm.
		int densityDpi = metrics.densityDpi;

		// pixels per centimetre
		pixelsPerCm = (float) (densityDpi / 2.54);

		return rootView;
	}

	@Override
	public void initViews(final View overlayView) {
		// Setup runs once: once layerButton is set, later calls leave the overlay untouched.
		if (layerButton == null) {
			TextView title = (TextView) overlayView
					.findViewById(R.id.tv_overlay_view_title);
			title.setText(activity.getResources().getString(
					R.string.history_route_title));
			layerButton = (ImageButton) overlayView
					.findViewById(R.id.imb_overlay_view_item);
			layerButton.setBackgroundDrawable(null);
			layerButton.setImageResource(R.drawable.more_sel);
			layerButton.setVisibility(View.VISIBLE);
			layerButton.setOnClickListener(new HistoryRouteFragment$4(this));
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause() {
		// Must pair with acquire in onResume. Clearing playing and waiting for the playback thread
		// to end keeps it off the marker and points that clearMap removes.
		wakeLock.release();
		playing = false;
		if (playbackThread != null) {
			playbackThread.interrupt();
			try {
				// join returns once the thread leaves its loop. That happens when the interrupt
				// breaks its sleep or at its next check of playing.
				playbackThread.join();
			} catch (InterruptedException ex) {
				logger.debug("onPause", "interrupted waiting for playback");
			}
			playbackThread = null;
		}
		clearMap();
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume() {
		// initMap afterwards fetches the map again and adds a new device marker, since onPause
		// cleared the old one.
		wakeLock.acquire();
		super.onResume();
		mapView.onResume();
		initMap();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	protected boolean handleBackPress() {
		// Reports every back press as handled, whether or not a popup was open.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		return true;
	}

	/**
	 * 初始化AMap对象
	 */
	private void initMap() {
		// Runs on each resume, so the listeners are set again before the marker is added.
		aMap = mapView.getMap();
		aMap.setOnMarkerClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMapClickListener(new HistoryRouteFragment$5(this));

		HistoryRouteFragment$6 listener = new HistoryRouteFragment$6(this);
		aMap.setOnCameraChangeListener(listener);

		initDeviceMarker();

	}

	/**
	 * 初始化Marker
	 */
	final void initDeviceMarker() {
		logger.info("initDeviceInMap()", "生成地图");
		// With no current device nothing is drawn, and deviceMarker keeps its earlier value, which
		// may be null.
		if (ManbuConfig.CurDevice != null) {
			// Any exception inside is logged and swallowed, so the caller continues with whatever
			// was set before the failure.
			try {
				LatLng gps = new LatLng(ManbuConfig.CurDevice.getOffsetLat(),
						ManbuConfig.CurDevice.getOffsetLng());
				// The marker is centered on the position and cycles through playIcons with period
				// 24.
				MarkerOptions markerOptions = new MarkerOptions()
						.position(gps)
						.anchor(0.5f, 0.5f)
						.title(ManbuConfig.CurDevice.getDeviecName())
						.icons(playIcons).draggable(true).period(24);
				deviceMarker = aMap.addMarker(markerOptions);
				deviceMarker.setPosition(gps);
				deviceMarker.setTitle(ManbuConfig.CurDevice.getDeviecName());
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(gps,
						zoomLevel));
				mapView.setTag(R.id.tag_first, true);
			} catch (Exception ex) {
				logger.error("initDeviceInMap()", ex);
			}
		}
	}

	void clearMap() {
		// Removes every overlay, then nulls the references so later code builds new objects
		// instead of touching removed ones.
		aMap.clear();
		deviceMarker = null;
		startMarker = null;
		trackPolyline = null;
		// An empty trackPoints makes the next drawRoute reload routePoints. Removing queued 0x5566
		// messages keeps the Handler from drawing onto the cleared map.
		trackPoints.clear();
		handler.removeMessages(0x5566);
		logger.debug("ClearMap()", "**************Clear Map!*****************");
	}

	void showTimePicker(EditText timeText) {
		final View timepickerview = inflater.inflate(
				R.layout.popup_wheelview, null);
		ScreenInfo screenInfo = new ScreenInfo(activity);
		WheelMain timeWheel = new WheelMain(timepickerview, true);
		timeWheel.screenHeight = screenInfo.getHeight();
		String time = timeText.getText().toString();
		Calendar calendar = Calendar.getInstance();
		// Text in yyyy-MM-dd HH:mm form seeds the wheels. Otherwise, or if parsing fails, they
		// start at the current time.
		if (JudgeDate.isDate(time,  "yyyy-MM-dd HH:mm")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException ex) {
				logger.error("TimeSelectListener onClick()", ex);
			}
		}
		timeWheel.initDateTimePicker(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

		// The confirm handler gets the wheel and the field to fill, and cancel gets its own
		// handler.
		new AlertDialog.Builder(activity)
				.setTitle(R.string.select_time)
				.setView(timepickerview)
				.setPositiveButton(R.string.confirm,
						new HistoryRouteFragment$7(this, timeWheel, timeText))
				.setNegativeButton(R.string.cancel, new HistoryRouteFragment$8(this)).show();
	}

	/**
	 * 标记点击事件
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves the marker click to the map's default handling.
		return false;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// A new window is inflated on each call and filled from the current device, not from the
		// clicked marker. With no current device, the fields keep their layout defaults.
		View infoWin = inflater.inflate(R.layout.map_info_window, null);
		TextView txtLocation = (TextView) infoWin
				.findViewById(R.id.txtLocation);
		TextView txtBattery = (TextView) infoWin
				.findViewById(R.id.txtBattery);
		TextView txtGpsTime = (TextView) infoWin
				.findViewById(R.id.txtGpsTime);
		ImageView imgBattery = (ImageView) infoWin
				.findViewById(R.id.imgBattery);
		ImageView imgTracking = (ImageView) infoWin
				.findViewById(R.id.imgTracking);
		if (ManbuConfig.CurDevice != null) {
			txtLocation.setText(ManbuConfig.CurDevice.getAddress());
			// Location type 1 shows the GPS icon; any other value shows the Wi-Fi icon.
			if (ManbuConfig.CurDevice.getLty() == 1) {
				imgTracking.setImageResource(R.drawable.btn_gps);
			} else {
				imgTracking.setImageResource(R.drawable.btn_wifi);
			}
			txtGpsTime.setText(ManbuConfig.CurDevice.getGpsTime());
			short nowDev = ManbuConfig.CurDevice.getElectricity();
			txtBattery.setText(nowDev + "%");
			// The battery percent picks the next step up, e.g. 35 falls in (20, 40] and gets
			// electric40. Values below 0 or above 100 set no image.
			if (nowDev == 0) {
				imgBattery.setBackgroundResource(R.drawable.electric0);
			} else if (0 < nowDev && nowDev <= 10) {
				imgBattery.setBackgroundResource(R.drawable.electric10);
			} else if (10 < nowDev && nowDev <= 20) {
				imgBattery.setBackgroundResource(R.drawable.electric20);
			} else if (20 < nowDev && nowDev <= 40) {
				imgBattery.setBackgroundResource(R.drawable.electric40);
			} else if (40 < nowDev && nowDev <= 60) {
				imgBattery.setBackgroundResource(R.drawable.electric60);
			} else if (60 < nowDev && nowDev <= 80) {
				imgBattery.setBackgroundResource(R.drawable.electric80);
			} else if (80 < nowDev && nowDev <= 100) {
				imgBattery.setBackgroundResource(R.drawable.electric100);
			}
		}
		return infoWin;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public void onLowMemory() {
		logger.debug("onLowMemory()", "释放资源");
		// Recycles each icon bitmap and empties both lists, which are refilled only in
		// onCreateView. A marker added after this gets an empty icon list.
		for (int i = 0; i < playIcons.size(); i++) {
			playIcons.get(i).recycle();
		}
		playIcons.clear();

		for (int i = 0; i < pauseIcons.size(); i++) {
			pauseIcons.get(i).recycle();
		}
		pauseIcons.clear();
		super.onLowMemory();
	}

	void drawRoute() {
		// After clearMap (reset) the track and the device marker are rebuilt from routePoints.
		if (trackPoints.isEmpty()) {
			trackPoints.addAll(routePoints);
		}
		if (deviceMarker == null) {
			initDeviceMarker();
		}
		// Adds a hidden route line of width 10 on each call; the visible track is the thicker line
		// the Handler draws.
		polylineOptions = new PolylineOptions();
		polylineOptions.addAll(routePoints);
		polylineOptions.width(10);
		polylineOptions.color(Color.RED);
		polylineOptions.visible(false);
		routePolyline = aMap.addPolyline(polylineOptions);
		startPlayback();

	}

	/**
	 * Sets the icon frames by direction and returns the rotation. It returns 180 when longitude is
	 * unchanged and latitude does not rise, and 0 otherwise. A non-vertical step takes pauseIcons
	 * exactly when latitude changes and longitude decreases: e.g. slope -1 with latitude up 1
	 * gives product -1. A vertical step leaves the icons as they are.
	 */
	private double updateMarkerIcon(LatLng prePos, LatLng curPos) {
		double slope = calcSlope(prePos, curPos);
		double angle = 0;
		if (slope == Double.MAX_VALUE) {
			if (curPos.latitude > prePos.latitude) {
			} else {
				angle = 180;
			}
		} else if (slope * (curPos.latitude - prePos.latitude) < 0) {
			deviceMarker.setIcons(pauseIcons);
		} else {
			deviceMarker.setIcons(playIcons);
		}
		return angle;
	}

	/**
	 * Intercept b of the line lat = k * lng + b through pos.
	 */
	private double calcIntercept(double k, LatLng pos) {
		return pos.latitude - k * pos.longitude;
	}

	/**
	 * Slope as latitude change per longitude change, e.g. (0,0) to lat 2, lng 1 gives 2. Equal
	 * longitudes return Double.MAX_VALUE to mark a vertical line.
	 */
	final double calcSlope(LatLng start, LatLng end) {
		return end.longitude == start.longitude ? Double.MAX_VALUE
				: (end.latitude - start.latitude)
						/ (end.longitude - start.longitude);
	}

	/**
	 * Latitude part of a 0.00001 step along slope k, which is 0.00001*|k|/sqrt(1+k*k). For
	 * example, k = 1 gives about 0.00000707, and a vertical line gives the full 0.00001.
	 */
	private double calcStepSize(double k) {
		return k != Double.MAX_VALUE ? Math.abs(0.00001 * k
				/ Math.sqrt(1 + k * k)) : 0.00001;
	}

	/**
	 * Steps since the last progress update. The eleventh step resets it and triggers a seek bar
	 * update and a redraw message.
	 */
	int pointCount = 0;
	double totalDistance = 0;

	public void startPlayback() {
		// Set before starting, so that the new thread's loop condition holds.
		playing = true;
		if (playbackThread == null) {
			playbackThread = new MyThread();
			playbackThread.start();
		} else {
			// A thread runs once: a new one takes over, and the old one sees it is replaced.
			playbackThread = new MyThread();
			playbackThread.start();
		}
	}

	/**
	 * Cleared to stop playback. It is volatile so the thread sees writes from click handlers and
	 * onPause.
	 */
	volatile boolean playing = true;
	/**
	 * Direction of each step: pointIndex goes up by one when true and down by one when false.
	 */
	boolean autoPlay = true;

	/**
	 * Several threads may exist briefly, but after its sleep only the one stored in playbackThread
	 * goes on moving the marker.
	 */
	class MyThread extends Thread {
		public void run() {
			super.run();

			boolean end = false;
			// Set when the last point is reached, which also clears playing.
			boolean finished = false;

			while (!end && playing) {

				// Staying below size - 1 keeps pointIndex + 1 valid for the direction check. A
				// track with one point or none leaves the loop at once.
				if (pointIndex < trackPoints.size() - 1) {
					try {
						sleep(100);
					} catch (InterruptedException ex) {
						logger.debug("PlaybackThread", "playback thread sleep failed");
						end = true;
						break;
					}
					// A pause, reset or close that came after the sleep ends this thread before it
					// moves the marker that clearMap removed or initDeviceMarker put back.
					if (!playing || playbackThread != this) {
						break;
					}

					LatLng curPos = trackPoints.get(pointIndex);
					deviceMarker.setPosition(curPos);

					// The rotation is the negation of updateMarkerIcon's angle, so 0 or -180.
					deviceMarker.setRotateAngle(-(float) updateMarkerIcon(
							trackPoints.get(pointIndex), trackPoints
									.get(pointIndex + 1)));

					if (++pointCount > 10) {
						pointCount = 0;

						// Runs on the seek bar's thread and reads pointIndex at that time, e.g.
						// 101 points at index 50 give 50 * 100 / 100 = 50.
						progressSeekBar.post(new Runnable() {
							@Override
							public void run() {
								progressSeekBar
										.setProgress(pointIndex
												* 100
												/ (trackPoints.size() > 1 ? trackPoints
														.size() - 1
														: trackPoints.size()));
							}
						});

						handler.sendEmptyMessage(0x5566);
					}

					pointIndex += autoPlay ? 1 : -1;
				} else {
					playing = false;
					end = true;
					finished = true;
				}
			}
			if (end || !autoPlay) {
				// A thread stopped by pause, reset or close is no longer playbackThread, so it
				// leaves the map to the new playback.
				if ((playing || finished) && playbackThread == this) {
					// Moves to the second-to-last point, two zoom levels out, over 500 ms: e.g. 50
					// points at default zoom give index 48 at zoom 12. It then opens the info
					// window if the marker still exists, is visible and shows none yet.
					aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
							trackPoints
									.get(trackPoints.size() > 1 ? trackPoints
											.size() - 2 : trackPoints.size()
											- 1), zoomLevel - 2), 500, // 所需的动画时间，单位：毫秒
							new AMap.CancelableCallback() {
								@Override
								public void onFinish() {
									if (deviceMarker != null && deviceMarker.getOptions().isVisible()) {
										if (deviceMarker.isInfoWindowShown() == false) {
											deviceMarker.showInfoWindow();
										}
									}
								}

								@Override
								public void onCancel() {
								}
							});
				}
			}
		}
	}
}
