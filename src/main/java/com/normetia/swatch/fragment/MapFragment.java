/*
 * Shows the current watch on an AMap map and runs its remote commands: a device marker with an
 * info window, a periodic position refresh, an address query, remote recording, Bluetooth pairing
 * and, on pageModel 3, a time-range trace query. onCreateView reads the page model from saved
 * state or arguments, inflates and wires the views, and asks the server for the device detail.
 * onResume builds a new UI Handler, takes the wake lock, starts the 15000 ms timer (not on page
 * 3), then sets up the map and network location; onPause and onStop release, clear and stop these
 * again. Server calls go through taskRunner with ApiAction callbacks, events arrive through
 * eventBus registrations, and state is shared through the static ManbuConfig.CurDevice, through
 * Tag flags on views that mark a running query or recording, and through uiHandler messages keyed
 * by a view. Bluetooth is set up on the first toggle and torn down in onDetach.
 */
package com.normetia.swatch.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableListView;
import com.normetia.swatch.R;
import com.normetia.swatch.activity.MainActivity;
import com.normetia.swatch.activity.VoicePushActivity;
import com.normetia.swatch.bluetooth.BluetoothService;
import com.normetia.swatch.bluetooth.BluetoothReflect;
import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ApiAction;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.util.DensityUtil;
import com.normetia.swatch.entity.Device;
import com.normetia.swatch.entity.MobileDevicAndLocation;
import com.normetia.swatch.entity.ReturnValue;
import com.normetia.swatch.entity.SHX520Device_Config;
import com.normetia.swatch.gaode.Constants;
import com.normetia.swatch.view.ComposerLayout;
import com.normetia.swatch.view.ProgressTextView;
import com.normetia.swatch.view.date.JudgeDate;
import com.normetia.swatch.view.date.ScreenInfo;
import com.normetia.swatch.view.date.WheelMain;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as its own location listener, info window adapter, marker click listener, map location
 * source and route search listener; the route callbacks and activate have empty bodies.
 */
public class MapFragment extends BaseFragment implements AMapLocationListener,
		AMap.InfoWindowAdapter, AMap.OnMarkerClickListener, LocationSource,
		RouteSearch.OnRouteSearchListener {

	/**
	 * One listener is shared by the toggle, the five option rows, the two mode popup items, the
	 * mode buttons, the overlay, the record button, the top back button and the composer buttons
	 * wired in onCreateView.
	 */
	private View.OnClickListener buttonClickListener = new MapFragment$2(this);

	EditText editInput;
	/**
	 * Number put into the edit popup: the device config's value for the chosen key, or empty when
	 * there is no config.
	 */
	String editValue;
	private TextView editTitleText;
	private Button editCancelButton;
	Button editConfirmButton;
	private View editPopupView;
	/**
	 * Built on the first showEditPopup and reused; a call while it is showing does nothing.
	 */
	PopupWindow editPopup;
	View rootView;

	/**
	 * Polled by retryLocateAfterLogin, which starts the address query once this thread has
	 * terminated; onDestroy drops it.
	 */
	Thread locateThread;

	private ImageButton closeButton;
	/**
	 * Found in the activity's layout, not in rootView, and wired to the shared listener only on
	 * page 1.
	 */
	ImageButton topBackButton;
	/**
	 * Set only on page 3, in initViews, where its click reopens the trace popup.
	 */
	ImageButton locateButton;

	private LinearLayout modeOptionLayout;

	private LinearLayout trackOptionLayout;

	private LinearLayout alarmOptionLayout;

	private LinearLayout callOptionLayout;

	private LinearLayout sosOptionLayout;

	private LinearLayout titleBarContainer;

	PopupWindow tracePopup;

	RelativeLayout mapOverlayLayout;

	/**
	 * Taken from mapView in each initMap call, so it changes on every resume.
	 */
	AMap aMap;

	/**
	 * Created once and kept with rootView, so onCreateView adds it to mapContainer only the first
	 * time and later calls only pass it the saved state.
	 */
	MapView mapView;

	/**
	 * Counts the one-second retries of retryLocateAfterLogin; when it reaches 5 the query starts
	 * regardless of the thread.
	 */
	private int locateAttemptCount = 0;

	/**
	 * Despite the names, these hold the start and end times of the trace range in yyyy-MM-dd HH:mm
	 * form; typing is turned off and taps open the wheel picker.
	 */
	EditText startAddressInput, endAddressInput;

	/**
	 * Set by initDeviceInMap and set to null by clearMap.
	 */
	Marker deviceMarker;

	protected String deviceTag;

	protected String deviceImei;

	Marker trackMarker;

	RelativeLayout timePickerLayout, bottomBarLayout, bottomLeftLayout;

	ComposerLayout composerLayout;

	/**
	 * Daemon timer from startTimer. stopTimer and stopTrace cancel it and set it back to null; a
	 * cancelled java.util.Timer takes no new tasks, so startTimer builds a new one each time.
	 */
	public Timer locateTimer;

	protected Queue<LatLng> pendingLatLngQueue;

	LatLng currentLatLng;

	float mapZoomLevel = 16;

	/**
	 * -1 until onCreateView reads it. Page 1 wires the map buttons and composer, page 3 hides them
	 * and opens the trace popup; the value is saved under "model".
	 */
	public int pageModel = -1;

	protected long lastLocateTime =0;

	int locateCount = 0;

	/**
	 * Created by enableMyLocation; deactivate and onDestroy remove its updates, destroy it and set
	 * it to null.
	 */
	private LocationManagerProxy locationManager = null;

	private TextView deviceTypeText;

	TextView titleText;

	/**
	 * Status icons of the address query. queryIcon also carries the query's Tags: the running
	 * flag, a second flag and the start time in ms.
	 */
	ImageView queryIcon, queryIconSecondary, queryDoneIcon,
			queryStatusIcon;

	ImageButton trackModeButton, standardModeButton,
			satelliteModeButton;

	private ImageButton hybridModeButton;

	PullableListView deviceListView;

	/**
	 * Set to null by clearMap together with trackMarker and trackPoints, since aMap.clear removes
	 * the overlays they point to.
	 */
	Polyline trackPolyline = null;

	protected List<LatLng> trackPoints = new ArrayList<LatLng>();

	private boolean locationPending = false;

	private LayoutInflater layoutInflater;

	private RelativeLayout modePopupView;

	private LinearLayout modeItemOne, modeItemTwo;

	/**
	 * One format shared by the trace fields, the wheel picker and the watch's GPS time string; a
	 * parse of another pattern throws.
	 */
	DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	private GeocodeSearch geocodeSearch;

	boolean mapReady = false;

	ImageButton recordButton;

	/**
	 * When set, the next finished camera move puts selfMarker at the camera target, turns it blue
	 * and shows this text once as a toast.
	 */
	private String pendingAddress = null;

	/**
	 * Last fix of the phone, used as the point of the reverse geocode query.
	 */
	private LatLonPoint lastLocationPoint;

	private LinearLayout mapContainer;

	/**
	 * startPlaying runs only while this is true and clears it at once, so one file plays per
	 * grant; stopPlaying gives the grant back.
	 */
	boolean isPlayAllowed = false;

	/**
	 * Added red in each initMap; aMap.clear removes it from the map along with the other markers.
	 */
	private Marker selfMarker;

	/**
	 * Province, city, an empty part and the tail of the formatted address, joined by
	 * geocodeListener into the device's address; the array is final but its four slots are
	 * overwritten on each answer.
	 */
	final String[] addressParts=new String[] { "", "", "", "" };

	private MediaPlayer mediaPlayer;

	private LocationSource.OnLocationChangedListener locationChangedListener;

	ImageView titleIcon;

	int selectedMode = -1;

	String recordFilePath;

	BluetoothAdapter bluetoothAdapter;

	/**
	 * True once initBluetooth finds an adapter; onDetach unbinds and unregisters only then.
	 */
	private boolean hasBluetooth = false;

	PopupWindow infoPopup;

	/**
	 * With foundDeviceAddresses, a pair of parallel lists of discovered devices; the address check
	 * keeps them in step and adds each address once.
	 */
	private List<String> foundDeviceNames = new ArrayList<String>();

	private List<String> foundDeviceAddresses = new ArrayList<String>();

	PullToRefreshLayout pullRefreshLayout;

	PopupWindow mapTypePopup;

	private LinearLayout mapTypePopupView;

	private FrameLayout overlayLayout;

	PopupWindow modePopup;

	/**
	 * Messenger to BluetoothService; onActivityResult sends the connect request only when it is
	 * set.
	 */
	Messenger serviceMessenger;

	boolean isBoundService=false;

	private FragmentManager childFragmentManager;

	private View actionBarView;

	HttpUtils httpUtils;

	private View statusBarView;

	/**
	 * Backing list of deviceAdapter, created on the first successful page of loadDeviceList.
	 */
	List<MobileDevicAndLocation> mobileDeviceList=null;

	RadioGroup mapTypeGroup;

	ArrayAdapter<MobileDevicAndLocation> deviceAdapter;

	SHX520Device_Config deviceConfig;

	Device currentDevice;

	ProgressTextView progressTextView;

	private boolean isFirstRender=true;

	BluetoothPopupWindow bluetoothPopup;

	/**
	 * True while a pull up loads more; loadDeviceList's response reads it to choose append or
	 * replace.
	 */
	Boolean loadingMore=false;

	/**
	 * Created anew on the main looper in each onResume and emptied in onStop; the query and record
	 * timeouts are queued on it with their view as the message obj.
	 */
	Handler uiHandler;

	/**
	 * Page last asked for in the device list; loadDeviceList steps it back when an appended page
	 * comes back empty.
	 */
	int pageIndex=1;

	/**
	 * Checked in both initBluetooth and onDetach, so the service is unbound only if it was bound.
	 */
	boolean isBluetoothEnabling=false;

	Animation blinkAnimation;

	/**
	 * The record button's background animation; on cancel it stops and is set back to its first
	 * frame.
	 */
	AnimationDrawable recordAnimation;

	/**
	 * The four coloured descriptors given to the device marker as icons. onLowMemory and
	 * onDestroyView recycle and empty the list; it is filled again only in the branch of
	 * onCreateView that creates mapView.
	 */
	ArrayList<BitmapDescriptor> markerIcons=new ArrayList<BitmapDescriptor>();

	ProgressDialog progressDialog;

	WheelMain timeWheel;

	private PowerManager powerManager;

	/**
	 * Screen-dim wake lock, acquired in onResume and released in onPause, so the screen stays on
	 * while the map page is in front.
	 */
	private PowerManager.WakeLock wakeLock;

	TimerTask locateTimerTask;

	/**
	 * Read from the systemSet setting, which is then written back false, so the first-login steps
	 * run once.
	 */
	Boolean isFirstLogin=false;

	boolean isLocateEnabled=true;

	/** Whether the bottom panel of the device type is shown (toggled by btnAppToggle). */
	boolean bottomPanelShown=false;

	/** The address line of the info window shown last. */
	TextView addressTextView;

	/** What the last bond request of the Bluetooth popup returned. */
	boolean bondResult=false;

	private NaviLatLng previousPosition=new NaviLatLng(39.989614, 116.481763);

	private NaviLatLng currentPosition=new NaviLatLng(39.983456, 116.315495);

	int locateRetryCount=0;

	private ArrayList<NaviLatLng> startList = new ArrayList<NaviLatLng>();

	private ArrayList<NaviLatLng> endList = new ArrayList<NaviLatLng>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews(View view) {
		// The trace-query page (3) opens with its range popup once its view is on screen; its
		// header button opens the popup again.
		if(pageModel == 3){
			locateButton = (ImageButton) view.findViewById(R.id.btnAppToggle);
			locateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTracePopup();
				}
			});
			// post waits until the view is attached; showAtLocation needs the window token of an
			// attached view.
			view.post(new Runnable() {
				@Override
				public void run() {
					showTracePopup();
				}
			});
		}
	}
	/**
	 * Finds the default adapter, starts and binds BluetoothService unless isBluetoothEnabling is
	 * set, and registers bluetoothReceiver for adapter, bond, discovery and service actions. With
	 * no adapter nothing is registered and hasBluetooth stays false, which toggleBluetooth reports
	 * to the user.
	 */
	private void initBluetooth(){
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		hasBluetooth = bluetoothAdapter != null;
		if (hasBluetooth) {
			if(!isBluetoothEnabling){
				Intent service=new Intent(activity, BluetoothService.class);
				// The service is started as well as bound, so it keeps running after onDetach
				// unbinds it.
				activity.startService(service);
				activity.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
			}
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothDevice.ACTION_FOUND);
			filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
			filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			filter.addAction(BluetoothService.A_SYNC_DATA);
			filter.addAction(BluetoothService.A_SYNC_COMPLETE);
			filter.addAction(BluetoothService.A_LINK_COMPLETED);
			activity.registerReceiver(bluetoothReceiver, filter);
		}
	}
	/**
	 * Sets the type label from the current device's type id: 27, 36 and 40, and 43 each choose a
	 * label, 43 also hides the track and standard mode buttons, and other ids leave the views as
	 * they are. Does nothing without a current device.
	 */
	final void updateDeviceTypeUi() {
		if(ManbuConfig.CurDevice!=null){
			int deviceTypeId=ManbuConfig.CurDevice.getDeviceTypeID();
			switch (deviceTypeId) {
			case 27:
				deviceTypeText.setText(R.string.device_sn_male);
				break;
			case 36:
			case 40:
				deviceTypeText.setText(R.string.device_sn_female);
				break;
			case 43:
				deviceTypeText.setText(R.string.device_sn_female);
				trackModeButton.setVisibility(View.GONE);
				standardModeButton.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.setupTitleBar();  
		Bundle bundle = getArguments();
		// Saved state wins over the arguments; a saved -1 or no saved state falls back to the
		// argument "model", default 1. Example: restored with 3 gives 3 whatever the arguments
		// hold.
		if(savedInstanceState!=null){
			pageModel=savedInstanceState.getInt("model", -1);
			if(pageModel==-1){
				pageModel=bundle.getInt("model",1);
			}
		}else{
			pageModel=bundle.getInt("model",1);
		}
		// rootView is reused across view recreation; onDestroyView takes it out of its old parent
		// so it can be returned again.
		if(rootView==null){
			rootView = inflater.inflate(
					R.layout.fragment_map, null);
		}
		closeButton = (ImageButton) rootView.findViewById(R.id.btnAppToggle);
		closeButton.setOnClickListener(buttonClickListener);
		
		topBackButton=(ImageButton)activity.findViewById(R.id.batteryTipText);
		modeOptionLayout = (LinearLayout) rootView
				.findViewById(R.id.modeOption);
		trackOptionLayout = (LinearLayout) rootView
				.findViewById(R.id.trackOption);
		alarmOptionLayout = (LinearLayout) rootView
				.findViewById(R.id.alarmOption);
		callOptionLayout = (LinearLayout) rootView.findViewById(R.id.callOption);
		sosOptionLayout = (LinearLayout) rootView.findViewById(R.id.sosOption);

		trackOptionLayout.setOnClickListener(buttonClickListener);
		sosOptionLayout.setOnClickListener(buttonClickListener);
		callOptionLayout.setOnClickListener(buttonClickListener);
		alarmOptionLayout.setOnClickListener(buttonClickListener);
		modeOptionLayout.setOnClickListener(buttonClickListener);
		mapTypePopupView = (LinearLayout) inflater.inflate(R.layout.popup_work_mode,
				null);
		// Each popup gets a background drawable along with outside touch and focus, so touches
		// outside it and the back key dismiss it.
		mapTypePopup = new PopupWindow(mapTypePopupView);
		mapTypePopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mapTypePopup.setOutsideTouchable(true);
		mapTypePopup.setBackgroundDrawable(new BitmapDrawable());
		mapTypePopup.setFocusable(true);
		// 模式化选择
		modePopupView = (RelativeLayout) inflater.inflate(R.layout.popup_device_menu,
				null);
		modeItemOne = (LinearLayout) modePopupView.findViewById(R.id.item0ne);
		modeItemTwo = (LinearLayout) modePopupView.findViewById(R.id.item_two);
		modeItemTwo.setOnClickListener(buttonClickListener);
		modeItemOne.setOnClickListener(buttonClickListener);
		modePopup = new PopupWindow(modePopupView);
		modePopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		modePopup.setOutsideTouchable(true);
		modePopup.setFocusable(true);
		modePopup.setBackgroundDrawable(new BitmapDrawable());

		mapTypeGroup = (RadioGroup) mapTypePopupView
				.findViewById(R.id.mapTypeGroup);
		bottomBarLayout = (RelativeLayout) rootView
				.findViewById(R.id.idcardInfoSegmentLayout);
		bottomLeftLayout = (RelativeLayout) rootView
				.findViewById(R.id.recordInfoSegmentLayout);
		actionBarView = activity.findViewById(R.id.repairBackup);
		this.layoutInflater = inflater;
		statusBarView = activity.findViewById(R.id.skyAppRecord);

		deviceTypeText = (TextView) rootView.findViewById(R.id.headerBackButton);
		mapContainer = (LinearLayout) rootView.findViewById(R.id.mapSegmentHost);
		composerLayout=(ComposerLayout)rootView.findViewById(R.id.composerLayout);
		trackModeButton = (ImageButton) rootView
				.findViewById(R.id.btnDevicePlanetVertically);
		standardModeButton = (ImageButton) rootView.findViewById(R.id.btnDevicePlanetSpeed);
		hybridModeButton = (ImageButton) rootView.findViewById(R.id.btnDevicePlanetLocation);
		satelliteModeButton = (ImageButton) rootView
				.findViewById(R.id.btnFloors);

		overlayLayout = (FrameLayout) rootView
				.findViewById(R.id.mapOptionContainer);
		queryIcon = (ImageView) rootView.findViewById(R.id.locateBusyStatusIcon);
		// The Tag keyed by the icon's own id marks a running address query. It starts false so the
		// Boolean unboxing in toggleAddressQuery and the blink listener always finds a value.
		queryIcon.setTag(R.id.locateBusyStatusIcon, false);
		queryIconSecondary = (ImageView) rootView
				.findViewById(R.id.findBusyStatusIcon);
		queryDoneIcon = (ImageView) rootView
				.findViewById(R.id.listSegmentContainer);
		queryStatusIcon = (ImageView) rootView.findViewById(R.id.statusTipText);
		recordButton = (ImageButton) rootView
				.findViewById(R.id.btnPrivateSure);
		// Same pattern for a running remote recording, read by toggleRecord.
		recordButton.setTag(R.id.btnPrivateSure, false);

		timePickerLayout = (RelativeLayout) rootView
				.findViewById(R.id.timePickerLayout);
		titleBarContainer=(LinearLayout)activity.findViewById(R.id.statusContainer);
		titleText=(TextView) activity.findViewById(R.id.statusText);
		titleIcon=(ImageView)activity.findViewById(R.id.batteryTipStatus);
		updateDeviceTypeUi();
		if(pageModel == 1){
			// Tag false means the watch's Bluetooth is off; toggleBluetooth reads and unboxes it.
			trackModeButton.setTag(R.id.btnDevicePlanetVertically, false);
			trackModeButton.setOnClickListener(buttonClickListener);
			standardModeButton.setOnClickListener(buttonClickListener);
			hybridModeButton.setOnClickListener(buttonClickListener);
			satelliteModeButton.setOnClickListener(buttonClickListener);
			overlayLayout.setOnClickListener(buttonClickListener);
			recordButton.setOnClickListener(buttonClickListener);
			topBackButton.setOnClickListener(buttonClickListener);

			if(ManbuConfig.CurDevice!=null){
				titleText.setText(ManbuConfig.CurDevice.getDeviecName());
			}
			mapOverlayLayout= (RelativeLayout) activity.findViewById(R.id.statusVolumeControl);

			titleBarContainer.setOnClickListener(new MapFragment$10(this));

			// Device type 43 gets the composer with three buttons, other types a fourth with the
			// listen icon; the other arguments are the same.
			if(ManbuConfig.CurDevice!=null&&ManbuConfig.CurDevice.getDeviceTypeID()==43){
				composerLayout.init(new int[] {
					R.drawable.ic_sms,R.drawable.ic_call,R.drawable.ic_sos
				},R.drawable.composer_button,R.drawable.composer_icn_plus,ComposerLayout.ALIGN_RIGHT_BOTTOM,DensityUtil.dpToPx(activity, 120),400);
			}else{
				composerLayout.init(new int[] {
					R.drawable.ic_sms,R.drawable.ic_call,R.drawable.ic_sos,R.drawable.ic_listen
				},R.drawable.composer_button,R.drawable.composer_icn_plus,ComposerLayout.ALIGN_RIGHT_BOTTOM,DensityUtil.dpToPx(activity, 120),400);
			}
			composerLayout.setTag(false);
			composerLayout.setButtonsOnClickListener(buttonClickListener);
			composerLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {				
				@Override
				public boolean onPreDraw() {
					// Places the composer 18 dp from the right edge and above the bottom bars.
					// Example: screen 1080x1920 at density 3, composer 300x300, bottom bar 150,
					// left layout 100: left = 1080-300-54 = 726, top = 1920-300-150-50 = 1420.
					RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) composerLayout.getLayoutParams();
					int screenWidth=activity.getScreenWidth();
					int screenHeight=activity.getScreenHeight();
					int oldLeftMargin=params.leftMargin, oldTopMargin=params.topMargin;
					params.leftMargin=screenWidth-composerLayout.getWidth()-DensityUtil.dpToPx(activity, 18);
					params.topMargin=screenHeight-composerLayout.getHeight()-bottomBarLayout.getHeight()-bottomLeftLayout.getHeight()/2;
					// A new layout only when the margins moved: setting them on every draw asks for
					// a new layout pass, and so for a new frame, after each frame without end.
					if(params.leftMargin==oldLeftMargin&&params.topMargin==oldTopMargin){
						return true;
					}
					composerLayout.setLayoutParams(params);
					LogUtils.debug("onClick()", "composerLayout leftMargin="+params.leftMargin+",topMargin="+params.topMargin+"\n ,width="+composerLayout.getWidth()+",height="+composerLayout.getHeight()+",screenWidth="+screenWidth+",screenHeight="+screenHeight+"\n actionBar.height="+actionBarView.getHeight()+",statusBar.height="+statusBarView.getHeight()+",actionBar.top="+actionBarView.getTop());

					return true;
				}
			});
			composerLayout.getViewTreeObserver().addOnPreDrawListener(new MapFragment$11(this));
			updateDeviceTypeUi();
			blinkAnimation = AnimationUtils.loadAnimation(activity, R.anim.text_flash);
			recordAnimation = (AnimationDrawable) recordButton.getBackground();
			// The blink's own listener restarts it while the query runs and, when the query is
			// over, hands the end on to queryAnimationListener.
			final MapFragment$12 queryAnimationListener = new MapFragment$12(this);
			blinkAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					queryAnimationListener.onAnimationStart(animation);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(final Animation animation) {
					// hasEnded is still false while cancel() reports the end: a cancelled blink is
					// not restarted (cancel would stop the new run at once and leave the icons up)
					if((Boolean)queryIcon.getTag(R.id.locateBusyStatusIcon)&&animation.hasEnded()){
						long startTime=(Long)queryIcon.getTag(R.id.mapOptionContainer);
						// The blink repeats until 100000 ms after the query began, then the icon
						// hides. Example: at 99 s it blinks again, at 101 s it hides; the 120000
						// ms timeout from toggleAddressQuery comes later.
						if(System.currentTimeMillis()-startTime<=100000){
							queryIcon.startAnimation(blinkAnimation);
						}else{
							queryIcon.setVisibility(View.INVISIBLE);
						}
					}else{
						// the query has ended or its blink was cancelled: the icons give way to the
						// done icon once whoever cancelled it has ended the query (a late end of a
						// cancelled blink leaves a newer query alone)
						queryIcon.post(new Runnable() {
							@Override
							public void run() {
								if(!(Boolean)queryIcon.getTag(R.id.locateBusyStatusIcon)){
									queryAnimationListener.onAnimationEnd(animation);
								}
							}
						});
					}
				}
			});
		}
		// The trace page shows only the map and the trace popup, so the composer, time picker and
		// mode buttons are removed.
		if(pageModel == 3){
			composerLayout.setVisibility(View.GONE);
			timePickerLayout.setVisibility(View.GONE);
			trackModeButton.setVisibility(View.GONE);
			standardModeButton.setVisibility(View.GONE);
			hybridModeButton.setVisibility(View.GONE);
			satelliteModeButton.setVisibility(View.GONE);
		}

		childFragmentManager = getFragmentManager();

		if (mapView == null) {
			mapView = new MapView(activity);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mapContainer.addView(mapView, param);
			mapView.setTag(R.id.mapView, false);
			// Icons are loaded only for page 1 and only into an empty list.
			if(markerIcons.size()==0&&pageModel == 1){
				markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.red_marker));
				markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.orange_marker));
				markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.blue_marker));
				markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.green_marker));
			}
		}
		// MapView.onCreate has to run before initMap calls getMap, which happens later in
		// onResume.
		mapView.onCreate(savedInstanceState);
		try {
			// The device detail is asked for only with a logged-in user; otherwise a
			// session-expired toast shows.
			if (ManbuConfig.curUser != null) {
				requestDeviceDetail();
			} else {
				Toast.makeText(activity, R.string.session_expired,
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			LogUtils.error("onCreate()", e);
		}
		powerManager=(PowerManager) activity.getSystemService(Context.POWER_SERVICE);
		// Created here and acquired in onResume; the lock is reference counted by default, so each
		// acquire needs one release.
		wakeLock=powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
		return rootView;
	}

	/**
	 * Recycles the marker descriptors and empties the list, so initDeviceInMap finds no recycled
	 * descriptor in it.
	 */
	@Override
	public void onLowMemory() {
		LogUtils.debug("onLowMemory()", "释放资源");
		for(int i=0;i<markerIcons.size();i++){
			markerIcons.get(i).recycle();
		}
		markerIcons.clear();
		super.onLowMemory();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With no current device, ACTION_NO_DEVICE is posted with no data.
		registerMessageHandlers();
		if(ManbuConfig.CurDevice==null){
			eventBus.post(MainActivity.ACTION_NO_DEVICE, null);
		}
	}

	/**
	 * On page 1 it ends a running progress text, resets the standard mode button look and closes
	 * the Bluetooth and info popups, reporting handled even if none was open. On another page with
	 * a device, page 3 closes the trace popup and stops the timers, and any other page still
	 * reports handled; without a device on a page other than 1 it reports not handled.
	 */
	@Override
	protected boolean handleBackPress() {
		boolean handled = true;
		if(pageModel == 1){
			if(progressTextView!=null&&progressTextView.isRunning()){
				progressTextView.finish((String)null, 0L, null, true);
				standardModeButton.setBackgroundResource(R.drawable.sos_normal);
			}
			if(bluetoothPopup!=null&&bluetoothPopup.isShowing()){
				bluetoothPopup.dismiss();
			}
			if(infoPopup!=null&&infoPopup.isShowing()){
				infoPopup.dismiss();
			}
		}else if(ManbuConfig.CurDevice != null){
			if(pageModel == 3){
				if(tracePopup!=null&&tracePopup.isShowing()){
					tracePopup.dismiss();
				} 
				stopTrace();
			}
		}else{
			handled = false;
		}
		return handled;
	}

	/**
	 * Each handler is keyed by an event id and registered with this fragment as its owner.
	 */
	private void registerMessageHandlers() {
		eventBus.register(ManbuConfig.ACTION_DEVICE_SWITCHED, this,
				new MapFragment$15(this));
		eventBus.register(16777218, this, new MapFragment$14(this));
		eventBus.register(16777221, this, new MapFragment$16(this));
		eventBus.register(ApiAction.ACTION_POP_MESSAGE, this, new MapFragment$17(this));
	}

	/**
	 * Restyles the mode buttons from the id of the pressed view; btnDevicePlanetSpeed only resets
	 * the satellite button, and ids other than the four listed leave all as they are.
	 */
	void updateModeButtons(ImageButton view) {
		switch (view.getId()) {
		case R.id.btnDevicePlanetVertically:
			trackModeButton.setBackgroundResource(R.drawable.power_normal);
			standardModeButton.setBackgroundResource(R.drawable.sos_normal);
			satelliteModeButton.setBackgroundResource(R.drawable.monitor_incentral);
			break;
		case R.id.btnDevicePlanetSpeed:
			satelliteModeButton.setBackgroundResource(R.drawable.monitor_incentral);
			break;
		case R.id.btnFloors:
			trackModeButton.setBackgroundResource(R.drawable.power_incentral);
			standardModeButton.setBackgroundResource(R.drawable.sos_normal);
			satelliteModeButton.setBackgroundResource(R.drawable.monitor_normal);
			break;
		case R.id.mode_reset:
			trackModeButton.setBackgroundResource(R.drawable.power_incentral);
			standardModeButton.setBackgroundResource(R.drawable.sos_normal);
			satelliteModeButton.setBackgroundResource(R.drawable.monitor_incentral);
			break;

		default:
			break;
		}
	}

	final void sendPowerSetCommand(final int mode) {
		// The request and its answer are in MapFragment$18, which gets mode.
		taskRunner.execute(Api.SHX520RemotePowerSet, new MapFragment$18(this, mode), null);
	}

	/**
	 * Opens the number editor for a composer button keyed by its drawable id: call, SMS, SOS and
	 * listen map to positions 0 to 3 stored on the confirm button, while the input's Tag keeps the
	 * drawable id. An unknown id gives a null title, position 0 and the previous editValue.
	 */
	final void showEditPopup(int parameterId) {
		if (editPopup == null || !editPopup.isShowing()) {
			int parameterNamePosi=0;
			String title = null;
			SHX520Device_Config config = null;
			boolean hasConfig = false;
			// The detail arrives later, so this opening shows empty values.
			if (currentDevice == null) {
				requestDeviceDetail();
			} else {
				config = currentDevice.getSHX520Device_Config();
				hasConfig = config != null;
			}
			switch (parameterId) {
			case R.drawable.ic_call:
				title = activity.getResources().getString(R.string.tracker_number_1);
				editValue = hasConfig ? config.getButtonNo1() : "";
				parameterNamePosi = 0;
				break;
			case R.drawable.ic_sms:
				title = activity.getResources().getString(R.string.tracker_number_2);
				editValue = (hasConfig ? config.getButtonNo2() : "");
				parameterNamePosi = 1;
				break;
			case R.drawable.ic_sos:
				title = activity.getResources().getString(R.string.key_sos);
				editValue = hasConfig ? config.getSOSNo() : "";
				parameterNamePosi = 2;
				break;
			case R.drawable.ic_listen:
				title = activity.getResources().getString(R.string.auto_sleep_time);
				editValue = "";
				parameterNamePosi = 3;
				break;
			default:
				break;
			}

			if (editPopup == null) {
				editPopupView = layoutInflater.inflate(
						R.layout.popup_edit_number, null);
				editTitleText = (TextView) editPopupView
						.findViewById(R.id.title);
				editInput = (EditText) editPopupView.findViewById(R.id.inputNo);
				// Sized to two thirds of screen width by two fifths of height; 1080x1920 gives
				// 720x768.
				editPopup = new PopupWindow(editPopupView, (activity
						.getScreenWidth() * 2) / 3, (activity.getScreenHeight() * 2) / 5);
				editPopup.setFocusable(true);
				editPopup.setOutsideTouchable(false);
				editCancelButton = (Button) editPopupView
						.findViewById(R.id.cancel);
				editConfirmButton = (Button) editPopupView
						.findViewById(R.id.confirm);
				editConfirmButton.setOnClickListener(new MapFragment$20(this));
				editCancelButton
						.setOnClickListener(new MapFragment$21(this));
			}
			editTitleText.setText(title);
			editInput.setTag(parameterId);
			editConfirmButton.setTag(parameterNamePosi);
			editInput.setText(editValue);
			editPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Runs on each resume: takes the map, turns off its location button, zoom controls and
	 * location layer, adds the red self marker, sets up reverse geocoding and the click and camera
	 * listeners, then places the device marker.
	 */
	private void initMap() {
		aMap = mapView.getMap();
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.getUiSettings().setZoomControlsEnabled(false);// 设置默认缩放按钮是否显示
		aMap.setMyLocationEnabled(false);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		aMap.setOnMarkerClickListener(this);
		aMap.setInfoWindowAdapter(this);

		selfMarker = aMap.addMarker(new MarkerOptions()
		.anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory
				.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
		geocodeSearch = new GeocodeSearch(activity);
		geocodeSearch.setOnGeocodeSearchListener(geocodeListener);
		aMap.setOnMapClickListener(new MapFragment$22(this));
		final MapFragment$23 zoomTracker = new MapFragment$23(this);
		// Wraps the zoom tracker so it and the pending-address step both see each camera event,
		// the tracker first.
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			@Override
			public void onCameraChangeFinish(CameraPosition arg0) {
				zoomTracker.onCameraChangeFinish(arg0);
				if (pendingAddress != null) {
					selfMarker.setPosition(arg0.target);
					selfMarker.setIcon(BitmapDescriptorFactory
							.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
					// Cleared before the toast, so the next camera move does not show it again.
					String temAddress=pendingAddress;
					pendingAddress = null;
					Toast.makeText(activity, temAddress,
							Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onCameraChange(CameraPosition arg0) {
				zoomTracker.onCameraChange(arg0);
			}
		});
		initDeviceInMap();
	}

	/**
	 * Adds the draggable device marker at the watch's offset coordinates with the coloured icons,
	 * moves the camera there at mapZoomLevel and sets mapView's Tag to true. A null coordinate or
	 * any map error is logged and leaves deviceMarker as it was.
	 */
	final void initDeviceInMap(){
		LogUtils.info("initDeviceInMap()", "生成地图");
		if (ManbuConfig.CurDevice != null) {
			try {
				// This local hides the field currentLatLng, which this method leaves unchanged.
				LatLng currentLatLng = new LatLng(
						ManbuConfig.CurDevice.getOffsetLat().doubleValue(),
						ManbuConfig.CurDevice.getOffsetLng()
						.doubleValue());
				MarkerOptions options = new MarkerOptions().position(
						currentLatLng)
						.anchor(0.5f, 0.5f)
						.title(ManbuConfig.CurDevice.getDeviecName()).icons(markerIcons)
						.draggable(true).period(24);
				deviceMarker = aMap.addMarker(options);
				deviceMarker.setPosition(currentLatLng);
				deviceMarker.setTitle(ManbuConfig.CurDevice.getDeviecName());
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, mapZoomLevel));
				mapView.setTag(R.id.mapView, true);
			} catch (Exception e) {
				LogUtils.error("initDeviceInMap()", e);
			}
		}
	}

    /**
     * The request and its answer are in MapFragment$24. Called from onCreateView, showEditPopup
     * and request code 3822.
     */
    void requestDeviceDetail(){
        taskRunner.execute(Api.GetDeviceDetial, new MapFragment$24(this), null);
    }

	/**
	 * Loads page `page` of the user's devices, `size` to a page, into the device list popup. A
	 * pull up (loadingMore true) appends the page, a pull down or the first load replaces the list.
	 */
	final void loadDeviceList(final int page, final int size) {
		taskRunner.execute(Api.GetDeviceList, new ApiAction() {
			@Override
			public Object request(int api) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("UserName", ManbuConfig.curUser == null ? null : ManbuConfig.curUser.getUserName());
				params.put("PageIndex", page);
				params.put("PageSize", size);
				return apiClient.request(Api.getApi(api), params, MobileDevicAndLocation[].class, activity);
			}

			@Override
			public void response(ReturnValue value) {
				// append is read when the answer arrives, so a pull that changed loadingMore
				// meanwhile decides it.
				boolean append = loadingMore;
				if (value.isSuccess) {
					MobileDevicAndLocation[] devices = (MobileDevicAndLocation[]) value.result;
					// Adapter and list are built on the first success; later pages reuse them.
					if (mobileDeviceList == null) {
						mobileDeviceList = new ArrayList<MobileDevicAndLocation>();
						deviceAdapter = new ArrayAdapter<MobileDevicAndLocation>(activity,
								android.R.layout.simple_list_item_single_choice, mobileDeviceList) {
							@Override
							public View getView(int position, View convertView, ViewGroup parent) {
								TextView item = (TextView) super.getView(position, convertView, parent);
								item.setText(getItem(position).getDeviecName());
								return item;
							}
						};
						deviceListView.setChoiceMode(android.widget.ListView.CHOICE_MODE_SINGLE);
						deviceListView.setAdapter(deviceAdapter);
					}
					// Example: an appended page 4 that comes back empty sets pageIndex back to 3.
					if (!append) {
						mobileDeviceList.clear();
					} else if (devices.length == 0 && pageIndex > 1) {
						// past the last page: the next pull up asks for this page again
						pageIndex--;
					}
					for (MobileDevicAndLocation device : devices) {
						mobileDeviceList.add(device);
					}
					deviceAdapter.notifyDataSetChanged();
					// the current device is the checked one
					for (int i = 0; i < mobileDeviceList.size(); i++) {
						if (ManbuConfig.CurDevice != null && ManbuConfig.CurDevice.getSerialnumber()
								.equals(mobileDeviceList.get(i).getSerialnumber())) {
							deviceListView.setItemChecked(i, true);
						}
					}
				}
				// A failure still ends the pull, so the layout's header or footer stops either
				// way.
				int result = value.isSuccess ? PullToRefreshLayout.SUCCEED : PullToRefreshLayout.FAIL;
				if (append) {
					pullRefreshLayout.loadmoreFinish(result);
				} else {
					pullRefreshLayout.refreshFinish(result);
				}
			}
		}, null);
	}

	/**
	 * Builds the trace popup once and shows it over the map, cleared of the last replay. Its fields
	 * open the wheel (showTimePicker); its query button (MapFragment$4) hands the range on. The
	 * range starts as the five hours up to the watch's last GPS time.
	 */
	void showTracePopup() {
		if (aMap != null) {
			// clearMap also stops the timers, so the live refresh does not draw over the trace.
			clearMap();
		}
		if (tracePopup == null) {
			View popupView = layoutInflater.inflate(R.layout.popup_playback, null);
			startAddressInput = (EditText) popupView.findViewById(R.id.editText_startime);
			endAddressInput = (EditText) popupView.findViewById(R.id.editText_endtime);
			View.OnClickListener timeListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The start field and start button open the picker on the start field; every
					// other view opens it on the end field.
					boolean start = v.getId() == R.id.editText_startime || v.getId() == R.id.button_starttime;
					showTimePicker(start ? startAddressInput : endAddressInput);
				}
			};
			startAddressInput.setOnClickListener(timeListener);
			endAddressInput.setOnClickListener(timeListener);
			// TYPE_NULL keeps the soft keyboard closed, so the wheel is the only input.
			startAddressInput.setInputType(android.text.InputType.TYPE_NULL);
			endAddressInput.setInputType(android.text.InputType.TYPE_NULL);
			popupView.findViewById(R.id.button_starttime).setOnClickListener(timeListener);
			popupView.findViewById(R.id.button_endtime).setOnClickListener(timeListener);
			popupView.findViewById(R.id.button_confirm).setOnClickListener(itemClickListener);
			tracePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			tracePopup.setFocusable(true);
			tracePopup.setOutsideTouchable(true);
			tracePopup.setBackgroundDrawable(new BitmapDrawable());
			MapFragment$25 dismissListener = new MapFragment$25();
			dismissListener.fragment = this;
			tracePopup.setOnDismissListener(dismissListener);
		}
		TextView nameText = (TextView) tracePopup.getContentView().findViewById(R.id.text_devicename);
		if (ManbuConfig.CurDevice != null) {
			nameText.setText(ManbuConfig.CurDevice.getDeviecName());
			try {
				Calendar calendar = Calendar.getInstance();
				// Example: a GPS time of 14:20 gives an end of 14:20 and a start of 09:20; going
				// back past midnight moves to the previous day. A parse failure is logged and
				// leaves both fields as they were.
				calendar.setTime(timeFormat.parse(ManbuConfig.CurDevice.getGpsTime()));
				endAddressInput.setText(timeFormat.format(calendar.getTime()));
				calendar.add(Calendar.HOUR_OF_DAY, -5);
				startAddressInput.setText(timeFormat.format(calendar.getTime()));
			} catch (Exception e) {
				LogUtils.error("showTracePopup()", e);
			}
		} else {
			nameText.setText(R.string.no_debindevices);
		}
		tracePopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}

	/**
	 * Opens a dialog with a date-time wheel set to the field's time when it parses as yyyy-MM-dd
	 * HH:mm, or to now otherwise; the confirm listener gets the wheel and the field.
	 */
	private void showTimePicker(final EditText timeInput) {
		View timepickerview = layoutInflater.inflate(R.layout.popup_wheelview, null);
		ScreenInfo screenInfo = new ScreenInfo(activity);
		final WheelMain wheelMain = new WheelMain(timepickerview, true);
		wheelMain.screenHeight = screenInfo.getHeight();
		String timeStr = timeInput.getText().toString();
		Calendar calendar = Calendar.getInstance();
		if (JudgeDate.isDate(timeStr, "yyyy-MM-dd HH:mm")) {
			try {
				calendar.setTime(timeFormat.parse(timeStr));
			} catch (ParseException e) {
				LogUtils.error("TimeSelectListener onClick()", e);
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based (January is 0) and is passed on as is.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day, hour, minute);
		new AlertDialog.Builder(activity)
				.setTitle(R.string.select_time)
				.setView(timepickerview)
				.setPositiveButton(R.string.confirm,
						new MapFragment$26(this, wheelMain, timeInput)).setNegativeButton(R.string.cancel,
						new MapFragment$27(this)).show();
	}

	/**
	 * Adds a marker with the location_point image at latLng, decoding the image on each call;
	 * returns null before the map exists.
	 */
	Marker addLocationMarker(LatLng latLng) {
		Marker positionMarker = null;
		if (aMap != null) {
			String address = activity.getResources().getString(
					R.string.location_position);
			positionMarker = aMap.addMarker(new MarkerOptions().position(latLng)
					.title(address)
					.anchor(0.5f, 0.5f)
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
							.decodeResource(activity.getResources(),
									R.drawable.location_point))));
		}
		return positionMarker;
	}

	/**
	 * Needs aMap, which initMap sets on each resume. Removes every overlay, drops the references
	 * to removed ones, empties the trace points and stops the timers.
	 */
	void clearMap() {
		aMap.clear();
		deviceMarker = null;
		trackMarker = null;
		trackPolyline = null;
		trackPoints.clear();
		stopTimer();
	}

	final void stopTimer() {
		try {if (locateTimer != null) {
				locateTimer.cancel();
				locateTimer = null;
			}
			if (locateTimerTask != null) {
				locateTimerTask.cancel();
				locateTimerTask = null;
			}
			LogUtils.debug("stopTimer()", "*******************stopTimer*********************");
		} catch (Exception e) {
			LogUtils.error("ClearMap()", e);
		}
	}

	/**
	 * Each call builds a new timer without cancelling the field's old one, so callers stop it
	 * first as toggleAddressQuery does.
	 */
	void startTimer() {
		LogUtils.info("StartTime()", "定时任务开始");
		if(pageModel!=3){//地图页面（3）是轨迹查询页面，只能手动查询
			// The daemon timer ticks at once and then every 15000 ms; each tick loads the device's
			// position (MapFragment$28).
			locateTimer = new Timer(true);
			locateTimerTask = new MapFragment$28(this);
			locateTimer.schedule(locateTimerTask, 0, 15000);
		}
	}

	/**
	 * Shows a cancelable, indeterminate progress dialog and runs the trace load for the range on a
	 * new thread in MapFragment$29, which gets both times.
	 */
	void showProgressAndRun(final String startTime, final String endTime) {
		String title = activity.getResources().getString(
				R.string.prompt_info);
		String message = activity.getResources().getString(
				R.string.please_wait);
		progressDialog = ProgressDialog.show(activity, title, message, true);
		progressDialog.setCancelable(true);
		new Thread(new MapFragment$29(this, startTime, endTime)).start();
	}

	/**
	 * 在地图上画圆
	 * 
	 * @param latLng
	 * @param radius
	 */
	void drawCircle(LatLng latLng, double radius) {
		if (this.aMap != null) {
			// Red 3 px outline with a fill at alpha 127 of 255, about half transparent; nothing is
			// drawn before the map exists.
			CircleOptions options = new CircleOptions();
			options.center(latLng);
			options.radius(radius);
			options.strokeColor(Color.RED);
			options.fillColor(Color.argb(127, 255, 204, 153));
			options.strokeWidth(3);
			aMap.addCircle(options);
		}
	}

	/**
	 * 激活定位
	 */
	public void enableMyLocation() {
		try {
			// deactivate releases the manager on pause, so each resume creates it again.
			if (locationManager == null)
				locationManager = LocationManagerProxy.getInstance(activity);
			if (locationManager != null){
				// The location updates use network positioning every 5000 ms or 10 m.
				locationManager.requestLocationUpdates(
						LocationProviderProxy.AMapNetwork, 5000, 10, this);
			}
		} catch (Exception e) {
			LogUtils.error("enableMyLocation()", e);
		}
	}

	/**
	 * Cancels the timer and its task like stopTimer, without the log line; used by back on page 3.
	 */
	private void stopTrace() {
		try {
		    if (locateTimer != null) {
		        locateTimer.cancel();
		        locateTimer = null;
		    }
		    if (locateTimerTask != null) {
		        locateTimerTask.cancel();
		        locateTimerTask = null;
		    }
		} catch (Exception e) {
		    LogUtils.error("stopTrace()", e);
		}
	}

	@Override
	public void onPause() {
		// Pairs with the acquire in onResume; a release with no acquire held throws.
		wakeLock.release();
		// Clears the map first, which also stops the timers, then pauses the map and removes the
		// location updates.
		clearMap();
		super.onPause();
		mapView.onPause();
		deactivate();
	}
	@Override
	public void onStop() {
		stopTimer();
		// null removes every pending message and callback, including the query and record timeouts
		// and the delayed runs of runAfterMinDelay.
		uiHandler.removeCallbacksAndMessages(null);
		super.onStop();
	}
	@Override
	public void onResume() {
		// A new handler each resume; messages from before onStop are already gone.
		uiHandler = new MapFragment$30(this,
				Looper.getMainLooper());
		wakeLock.acquire();
		// $2 hides the composer while another screen opens over the map
		if(composerLayout.getVisibility()==View.INVISIBLE){
			composerLayout.setVisibility(View.VISIBLE);
		}
		startTimer();
		super.onResume();
		mapView.onResume();
		// initMap runs after onPause cleared the map, so markers and listeners are set up again on
		// each resume.
		initMap();
		enableMyLocation();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((ViewGroup) rootView.getParent()).removeView(rootView);
		for(int i=0;i<markerIcons.size();i++){
			markerIcons.get(i).recycle();
		}
		// Emptied as in onLowMemory, so no marker is built from recycled descriptors.
		markerIcons.clear();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back by onCreateView, where a saved value beats the arguments.
		outState.putInt("model", pageModel);
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onDestroy() {
		LogUtils.info("onDestroy()", "GaodeMapActivity has been destoryed");
		locateThread = null;
		try {
			// Location updates stop here as in deactivate; mapView.onDestroy comes last, after the
			// base class.
			if (locationManager != null) {
				locationManager.removeUpdates(this);
				locationManager.destroy();
			}
			locationManager = null;
		} catch (Exception e) {
			LogUtils.error("onDestroy()", e);
		}
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * Stores the phone's position and city code in Constants; locationPending only goes from true
	 * to false here.
	 */
	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			try {
				Double geoLat = location.getLatitude();
				Double geoLng = location.getLongitude();
				Constants.myLocation = new LatLng(geoLat, geoLng);
				Bundle bundle = location.getExtras();
				if (bundle != null) {
					Constants.cityCode = bundle
							.getString("citycode");
				}

				if (locationPending) {
					locationPending = !locationPending;
				}
			} catch (Exception e) {
				LogUtils.error("onLocationChanged()", e);
			}
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	/**
	 * Route results are not used, so the three route callbacks are empty.
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
	}

	/**
	 * For a fix with error code 0: stores the position, starts a reverse geocode within 200 m
	 * whose answer fills the device address through geocodeListener, moves deviceMarker to the
	 * phone's position and stores the city code. Fixes with another code are dropped without a
	 * log.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			if (location.getAMapException().getErrorCode() == 0) {
				Double geoLat = location.getLatitude();
				Double geoLng = location.getLongitude();
				String desc = location.getProvider() + location.getAddress();

				Constants.myLocation = new LatLng(geoLat, geoLng);
				lastLocationPoint=new LatLonPoint(geoLat, geoLng);
				// 第一个参数表示一个LatLng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
				RegeocodeQuery query = new RegeocodeQuery(lastLocationPoint,
						200, GeocodeSearch.AMAP);
				geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求

				Bundle bundle = location.getExtras();
				MyLocationStyle myLocationStyle = new MyLocationStyle();
				myLocationStyle.myLocationIcon(BitmapDescriptorFactory.defaultMarker());// 设置小蓝点的图标
				// This step needs deviceMarker to exist. initDeviceInMap creates it only when a
				// current device exists, and clearMap sets it to null.
				deviceMarker.setPosition(Constants.myLocation);
				if (bundle != null) {
					Constants.cityCode = bundle
							.getString("citycode");
				}
			}
		}
	}

	/**
	 * The map's location hook does nothing; updates come from enableMyLocation instead.
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
	}

	/**
	 * Called from onPause as well as by the map; removing updates and setting the manager to null
	 * makes enableMyLocation build a new one on the next resume.
	 */
	@Override
	public void deactivate() {
		locationChangedListener = null;
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destroy();
		}
		locationManager = null;
	}

	/**
	 * null here, since getInfoWindow supplies the whole window.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}
	/**
	 * Inflates a new window on each call with the current device's address, location type icon,
	 * GPS time and battery; with no current device the views stay as inflated. addressTextView
	 * keeps this window's address line.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		View view = layoutInflater.inflate(R.layout.map_info_window, null);
		TextView addressText =(TextView)view.findViewById(R.id.tvWho);
		TextView electricityText =(TextView)view.findViewById(R.id.tvStatus);
		TextView timeText =(TextView)view.findViewById(R.id.tvLocateTime);
		ImageView electricityIcon =(ImageView)view.findViewById(R.id.ivBatteryCharging);
		ImageView positionTypeIcon =(ImageView)view.findViewById(R.id.ivGPS);
		addressTextView = addressText;
		if(ManbuConfig.CurDevice!=null){
			addressText.setText(ManbuConfig.CurDevice.getAddress());
			// A null or empty address starts a reverse geocode of the marker's position within 200
			// m; its answer comes after this view is returned.
			if(ManbuConfig.CurDevice.getAddress()==null||ManbuConfig.CurDevice.getAddress().length()==0){
				// no address from the server yet: look the device's position up (MapFragment$3)
				GeocodeSearch deviceSearch=new GeocodeSearch(activity);
				deviceSearch.setOnGeocodeSearchListener(new MapFragment$3(this));
				deviceSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(marker.getPosition().latitude,
						marker.getPosition().longitude), 200, GeocodeSearch.AMAP));
			}
			LogUtils.debug(logTag, "定位类型:"+ManbuConfig.CurDevice.getLty());
			// Location types 1, 2 and 3 pick the GPS, wifi and base station icons; other values
			// keep the layout's icon.
			switch (ManbuConfig.CurDevice.getLty()) {
			case 1:
				positionTypeIcon.setImageResource(R.drawable.btn_gps);
				break;
			case 2:
				positionTypeIcon.setImageResource(R.drawable.btn_wifi);
				break;
			case 3:
				positionTypeIcon.setImageResource(R.drawable.btn_bstation);
				break;

			default:
				break;
			}
			timeText.setText(ManbuConfig.CurDevice.getGpsTime());
			short electricity=ManbuConfig.CurDevice.getElectricity();
			electricityText.setText(electricity+"%");
			// Battery buckets: 0, 1 to 10, 11 to 20, 21 to 40, 41 to 60, 61 to 80, 81 to 100; 35
			// shows electric40. Values below 0 or above 100 set no icon.
			if(electricity==0){
				electricityIcon.setBackgroundResource(R.drawable.electric0);
			}else if(electricity>0&&electricity<=10){
				electricityIcon.setBackgroundResource(R.drawable.electric10);
			}else if(10<electricity&&electricity<=20){
				electricityIcon.setBackgroundResource(R.drawable.electric20);
			}else if(20<electricity&&electricity<=40){
				electricityIcon.setBackgroundResource(R.drawable.electric40);
			}else if(40<electricity&&electricity<=60){
				electricityIcon.setBackgroundResource(R.drawable.electric60);
			}else if(60<electricity&&electricity<=80){
				electricityIcon.setBackgroundResource(R.drawable.electric80);
			}else if(80<electricity&&electricity<=100){
				electricityIcon.setBackgroundResource(R.drawable.electric100);
			}
		}
		return view;
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		// false leaves the click to the map's default handling, which shows the info window.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The result of handleBackPress is not used; the key always goes on to the base class.
			handleBackPress();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Adds the progress text once, 80 percent of screen width by 80 percent of the track button's
	 * height, 10 percent of width from the left and 10 dp from the top; a 1080 px screen gives
	 * width 864 and left margin 108. Outside page 3 it then reads the first-login flag once and,
	 * when set, stores it false, stops the timer and sends message 1 after one second.
	 */
	final void showFirstLoginHint(){
		if(progressTextView==null){
			progressTextView=new ProgressTextView(activity);
			int progressTextWidth=(int) (activity.getScreenWidth()*0.8);
			// If the button is not laid out yet its height is 0, and so is this one.
			int progressTextHeight=(int) (trackModeButton.getHeight()*0.8);
			FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(progressTextWidth,progressTextHeight);
			int[] trackButtonLocation=new int[2];
			trackModeButton.getLocationOnScreen(trackButtonLocation);
			int marginLeft=trackButtonLocation[0];
			params.leftMargin=(int) (activity.getScreenWidth()*0.1);
			params.topMargin=DensityUtil.dpToPx(activity, 10);
			progressTextView.setTextColor(Color.WHITE);
			((FrameLayout)rootView).addView(progressTextView, params);
		}
		if(pageModel!=3&&!isFirstLogin){
			isFirstLogin=(Boolean)activity.getSetting("systemSet", "isFirstLogin");
			if(isFirstLogin){
				activity.saveSetting("systemSet", "isFirstLogin", false);
				stopTimer();
				// retryLocateAfterLogin acts on what 1 and sends it again itself until the query
				// starts.
				uiHandler.sendEmptyMessageDelayed(1, 1000);
			}
		}
	}

	/**
	 * Shows the sending text with its spinner and sends the find request; the callback in
	 * MapFragment$31 gets startTime.
	 */
	final void startFindDevice(){
		progressTextView.setText(R.string.sending);
		progressTextView.setLoading(true);
		final long startTime=System.currentTimeMillis();
		// The "sending" text stays visible for at least 3 s, even if the request answers sooner.
		taskRunner.execute(Api.SHX520FindDevice,new MapFragment$31(this, startTime), null);
	}
	/**
	 * Runs runnable once minDelay ms have passed since startTime: at once if they have, else
	 * posted on uiHandler for the rest. Example: started 1000 ms ago with minDelay 3000, it is
	 * posted with 2000 ms delay. A posted run is dropped if onStop empties uiHandler first.
	 */
	final void runAfterMinDelay(final long startTime,final long minDelay,final Runnable runnable){
		long executedTime = System.currentTimeMillis() - startTime;
		if(executedTime<minDelay){
			uiHandler.postDelayed(runnable, minDelay-executedTime);
		}else{
			runnable.run();
		}
	}
	/**
	 * A running query (Tag true) is cancelled; otherwise the status icons show, the blink starts,
	 * the Tags record running and the start time, a 120000 ms timeout is queued and the query is
	 * sent.
	 */
	final void toggleAddressQuery() {
		if (((Boolean) queryIcon.getTag(R.id.locateBusyStatusIcon))) {
			progressTextView.finish(R.string.canceling, 0L, null, true);
			taskRunner.cancel(Api.SHX520SigleAddressQuery);
			// The flag is false before blinkAnimation.cancel, so the blink's end handler takes its
			// done branch.
			queryIcon.setTag(R.id.locateBusyStatusIcon, false);
			// Stop then start gives one fresh timer; startTimer alone would leave the old one
			// running beside it.
			stopTimer();
			startTimer();
			blinkAnimation.cancel();
			// the view itself is the token, so the pending timeout is matched by identity
			uiHandler.removeCallbacksAndMessages(queryDoneIcon);
		} else {
			queryStatusIcon.setVisibility(View.VISIBLE);
			queryIcon.setVisibility(View.VISIBLE);
			queryIconSecondary.setVisibility(View.VISIBLE);
			queryDoneIcon.setVisibility(View.GONE);
			queryIcon.startAnimation(blinkAnimation);
			queryIcon.setTag(R.id.locateBusyStatusIcon, true);
			queryIcon.setTag(R.id.findBusyStatusIcon, false);
			queryIcon.setTag(R.id.mapOptionContainer,System.currentTimeMillis());
			// The message runs MapFragment$32 after 120 s unless removed; obj lets the cancel
			// branch remove just this message.
			Message message=Message.obtain(uiHandler,new MapFragment$32(this));
			message.obj=queryDoneIcon;
			uiHandler.sendMessageDelayed(message,120000);
			taskRunner.execute(Api.SHX520SigleAddressQuery,new MapFragment$33(this),null);
		}
	}
	/**
	 * Device types 36 and 40 open VoicePushActivity for a local message instead. Other types
	 * toggle a remote recording: cancel stops the animation on its first frame and drops the
	 * 300000 ms timeout, start plays the animation, stores the start time, queues the timeout and
	 * sends the request.
	 */
	final void toggleRecord() {
		if(ManbuConfig.CurDevice!=null&&(ManbuConfig.CurDevice.getDeviceTypeID()==36||ManbuConfig.CurDevice.getDeviceTypeID()==40)){
			Intent intent=new Intent(activity, VoicePushActivity.class);
			intent.putExtra("isLocalMessage", true);
			activity.openActivity(intent);
		}else{
			if((Boolean) recordButton.getTag(R.id.btnPrivateSure)){
				progressTextView.finish(R.string.canceling, 0L, null, true);
				taskRunner.cancel(Api.SHX520StartRecord);
				recordAnimation.stop();
				recordAnimation.selectDrawable(0);
				recordButton.setTag(R.id.btnPrivateSure,false);
				// the view itself is the token, so the pending timeout is matched by identity
				uiHandler.removeCallbacksAndMessages(recordButton);
			}else{
				recordAnimation.start();
				recordButton.setTag(R.id.btnPrivateSure,true);
				progressTextView.setText(R.string.audio_record_syncing);
				progressTextView.setLoading(true);
				// A keyed setTag needs a resource id as key; the string's id serves, so the start
				// time sits beside the running flag.
				recordButton.setTag(R.string.audio_record_syncing, System.currentTimeMillis());
				Message message=Message.obtain(uiHandler,new MapFragment$34(this));
				message.obj=recordButton;
				uiHandler.sendMessageDelayed(message,300000);
				taskRunner.execute(Api.SHX520StartRecord, new MapFragment$35(this),null);
			}
		}

	}

	/**
	 * prepare is synchronous, so start follows at once. On any failure the cannot-play text shows
	 * and the file is deleted if it exists.
	 */
	final void startPlaying(final String filePath) {
		if(isPlayAllowed){
			// The grant is cleared before trying, so a failed attempt uses it up as well.
			isPlayAllowed=false;
			mediaPlayer=new MediaPlayer();
			mediaPlayer.setOnPreparedListener(mediaPreparedListener);
			mediaPlayer.setOnCompletionListener(mediaCompletionListener);
			try {
				mediaPlayer.setDataSource(filePath);
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (Exception e) {
				progressTextView.finish(R.string.cant_play, 0L, null, true);
				LogUtils.error("startPlaying()", e.getMessage());
				File file=new File(filePath);
				if(file.exists()){
					file.delete();
				}
			}
		}
	}

	private MediaPlayer.OnPreparedListener mediaPreparedListener = new MapFragment$5(this);

	private MediaPlayer.OnCompletionListener mediaCompletionListener = new MapFragment$6(this);

	/**
	 * Gives the play grant back and, if a player exists, stops and releases it and shows the done
	 * text; with no player only the grant and the visible hint change.
	 */
	public void stopPlaying() {
		setUserVisibleHint(true);
		isPlayAllowed=true;
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			progressTextView.finish(R.string.play_complete, 0L, null, true);
		}
	}

	/**
	 * Found devices go into the two lists once per address and, if the popup exists, into it on
	 * each report; every other action is shown by showBluetoothEvent, only while the popup exists.
	 */
	private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice foundDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (foundDevice != null && !foundDeviceAddresses.contains(foundDevice.getAddress())) {
					// String.valueOf turns a device with no name into "null".
					foundDeviceNames.add(String.valueOf(foundDevice.getName()));
					foundDeviceAddresses.add(foundDevice.getAddress());
				}
				if (foundDevice != null && bluetoothPopup != null) {
					bluetoothPopup.addFoundDevice(foundDevice);
					bluetoothPopup.refresh();
				}
			} else if (bluetoothPopup != null) {
				showBluetoothEvent(intent);
			}
		}
	};

	/** Shows in the Bluetooth popup what the adapter and BluetoothService report. */
	final void showBluetoothEvent(Intent intent) {
		String action = intent.getAction();
		BluetoothDevice device = intent.getParcelableExtra(BluetoothService.EXTRA_DEVICE);
		ProgressTextView status = bluetoothPopup.getProgressTextView();
		if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
			// A missing bond state counts as BOND_NONE.
			int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
			if (bondState == BluetoothDevice.BOND_BONDED) {
				bluetoothPopup.addBondedDevice(device);
				status.showText(R.string.bt_popup_bonded, false);
			} else if (bondState == BluetoothDevice.BOND_NONE) {
				// An unbonded device moves back from the bonded list to the found list.
				bluetoothPopup.removeBondedDevice(device);
				bluetoothPopup.addFoundDevice(device);
			} else {
				// Any other state, such as BOND_BONDING, shows the bonding text with its spinner.
				status.showText(R.string.bt_popup_bonding, true);
			}
			bluetoothPopup.refresh();
		} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
			int adapterState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
			if (adapterState == BluetoothAdapter.STATE_OFF) {
				bluetoothPopup.clear();
				bluetoothPopup.refresh();
				status.showText(R.string.bt_popup_off, false);
			} else if (adapterState == BluetoothAdapter.STATE_ON && bluetoothPopup.isShowing()) {
				bluetoothAdapter.startDiscovery();
			}
		} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
			// Bonded devices are added at each scan start, so they show even if discovery does not
			// report them.
			for (BluetoothDevice bonded : bluetoothAdapter.getBondedDevices()) {
				bluetoothPopup.addBondedDevice(bonded);
			}
			bluetoothPopup.refresh();
			status.showText(R.string.bt_popup_scanning, true);
		} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			status.setLoading(false);
		} else if (BluetoothService.A_LINK_COMPLETED.equals(action)) {
			if (intent.getIntExtra(BluetoothService.EXTRA_STATE, BluetoothService.STATE_NONE) == BluetoothService.STATE_CONNECTED) {
				bluetoothPopup.setConnected(device);
				status.showText(R.string.bt_popup_connected, false);
			} else {
				bluetoothPopup.setDisconnected(device);
				status.showText(R.string.bt_popup_connect_failed, false);
			}
			bluetoothPopup.refresh();
		} else if (BluetoothService.A_SYNC_DATA.equals(action)) {
			status.showText(R.string.bt_popup_sending, true);
		} else if (BluetoothService.A_SYNC_COMPLETE.equals(action)) {
			// A missing success extra counts as failed.
			status.showText(intent.getBooleanExtra(BluetoothService.EXTRA_SUCCESS, false)
					? R.string.bt_popup_sent : R.string.bt_popup_send_failed, false);
		}
	}

	/**
	 * Passed to both bindService and unbindService, so the same object has to stay in this field.
	 */
	ServiceConnection serviceConnection=new MapFragment$1(this);

	@Override
	public void onDetach() {
		super.onDetach();
		// Unbinding follows the same isBluetoothEnabling check as the bind in initBluetooth.
		if(hasBluetooth){
			if(!isBluetoothEnabling){
				activity.unbindService(serviceConnection);
			}
			// The receiver was registered only when hasBluetooth, so it is unregistered under the
			// same check.
			activity.unregisterReceiver(bluetoothReceiver);
		}
	}
	/**
	 * Codes 204 and 255 carry on a Bluetooth step for the device stored in the popup's paramMap
	 * under that code, for any result but cancel: 204 sends a connect message (what 4081, device
	 * under "device") to the service, 255 starts pairing through BluetoothReflect. 3822 reloads
	 * the device detail whatever the result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 204:
			if (resultCode != Activity.RESULT_CANCELED) {
				BluetoothDevice btDevice = bluetoothPopup.paramMap.get(requestCode, null);
				// Without the service messenger the connect request is not sent and no progress
				// shows.
				if (btDevice != null&&serviceMessenger!=null) {
					Message connectDevice = Message.obtain();
					connectDevice.what = 4081;
					Bundle bundle = new Bundle();
					bundle.putParcelable("device", btDevice);
					connectDevice.setData(bundle);
					try {
						serviceMessenger.send(connectDevice);
						ProgressTextView progressText=bluetoothPopup.getProgressTextView();
						progressText.setText(R.string.try_pairing);
						progressText.setLoading(true);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case 255:
			if (resultCode != Activity.RESULT_CANCELED) {
				try {
					BluetoothDevice btDevice = bluetoothPopup.paramMap.get(255, null);
					if (btDevice != null) {
						BluetoothReflect.pair(btDevice.getClass(), btDevice);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 3822:
			requestDeviceDetail();
			break;
		default:
			break;
		}
	}

	/**
	 * Handles what 1 once a second: starts the address query when locateThread has terminated or
	 * when the count reaches exactly 5, else sends itself again after one second. Example: with
	 * the thread still running, tries 1 to 4 resend and the fifth starts the query.
	 */
	final void retryLocateAfterLogin(Message msg) {
		if (msg.what == 1) {
			locateAttemptCount++;
			LogUtils.debug("登录成功后尝试第" + locateAttemptCount + "次定位",
					"The state of mTimerThread:" + (locateThread == null ? "TERMINATED" : locateThread.getState()));
			if (locateThread != null && locateThread.getState().equals(Thread.State.TERMINATED)) {
				locateThread = null;
				toggleAddressQuery();
			} else if (locateAttemptCount == 5) {
				locateThread = null;
				toggleAddressQuery();
			} else {
				uiHandler.sendEmptyMessageDelayed(1, 1000);
			}
		}
	}

	final void toggleBluetooth() {
		// The first press sets Bluetooth up: the receiver is registered and the service started
		// and bound, so the popup's connect and send reach it.
		if (bluetoothAdapter == null) {
			initBluetooth();
			if (!hasBluetooth) {
				progressTextView.finish(R.string.ble_not_available, 0L, null, true);
				return;
			}
		}
		// The unboxing needs the Tag set; page 1 sets it false in onCreateView.
		final boolean isEnabled = (Boolean) trackModeButton.getTag(R.id.btnDevicePlanetVertically);
		// An enabled watch is switched off (MapFragment$37); otherwise it is switched on and the
		// pairing popup opens (MapFragment$36).
		if (isEnabled) {
			taskRunner.execute(Api.SHX520BluetoothControl, new MapFragment$37(this, isEnabled), null);
		} else {
			taskRunner.execute(Api.SHX520BluetoothControl, new MapFragment$36(this), null);
		}
	}

	/**
	 * The trace popup's confirm button listener.
	 */
	private View.OnClickListener itemClickListener = new MapFragment$4(this);

	/**
	 * Builds the device address from a successful reverse geocode (code 0 with an address):
	 * province, city, an empty part, then the formatted address after its first 区, trimmed.
	 * Without a current device the result is dropped.
	 */
	private GeocodeSearch.OnGeocodeSearchListener geocodeListener=new GeocodeSearch.OnGeocodeSearchListener() {
		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int code) {
			if (code == 0 && result != null && result.getRegeocodeAddress() != null) {
				RegeocodeAddress reAddress = result.getRegeocodeAddress();
				addressParts[0] = reAddress.getProvince();
				addressParts[1] = reAddress.getCity();
				addressParts[2] = "";
				// Example: with no 区, indexOf gives -1 and +1 gives 0, so the whole formatted
				// address follows province and city.
				addressParts[3] = reAddress.getFormatAddress()
						.substring(
								reAddress.getFormatAddress()
										.indexOf("区") + 1);
				StringBuilder comAddress = new StringBuilder();
				for (String fPart : addressParts) {
					comAddress.append(fPart);
				}
				if (ManbuConfig.CurDevice != null) {
					ManbuConfig.CurDevice.setAddress(comAddress
							.toString().trim());
				}
			}
		}

		// Forward geocoding is not used, so this callback is empty.
		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {
		}
	};
	
}
