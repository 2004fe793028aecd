/*
 * Shows the current watch on a Google map and drives the watch's remote actions from that screen.
 * onCreateView reads the mode (LOCATE or TRACEQUERY) from saved state or arguments, builds the
 * bottom menu, popups and buttons, and asks for the map; onMapReady then places the device marker,
 * starts the 15-second poll and loads the device details. The lifecycle methods and the button
 * handlers share state such as timer, googleMap, the markers and the flags kept in view tags.
 * onResume creates the handler and takes the wake lock; onPause releases the lock and clears the
 * map; onStop stops the poll and drops pending handler messages. Server calls go through
 * taskRunner with ApiAction callbacks, while the address lookup does blocking HTTP on a thread of
 * its own.
 */
package com.normetia.swatch.fragment;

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
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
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
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableListView;
import com.normetia.swatch.R;
import com.normetia.swatch.activity.MainActivity;
import com.normetia.swatch.activity.VoicePushActivity;
import com.normetia.swatch.bluetooth.BluetoothReflect;
import com.normetia.swatch.bluetooth.BluetoothService;
import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ApiAction;
import com.normetia.swatch.config.ManbuApplication;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.entity.Device;
import com.normetia.swatch.entity.MobileDevicAndLocation;
import com.normetia.swatch.entity.ReturnValue;
import com.normetia.swatch.entity.SHX520Device_Config;
import com.normetia.swatch.net.RequestManager;
import com.normetia.swatch.util.ActivityHelper;
import com.normetia.swatch.util.DensityUtil;
import com.normetia.swatch.util.ToastUtil;
import com.normetia.swatch.view.ComposerLayout;
import com.normetia.swatch.view.ProgressTextView;
import com.normetia.swatch.view.date.JudgeDate;
import com.normetia.swatch.view.date.ScreenInfo;
import com.normetia.swatch.view.date.WheelMain;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现基于Google Maps的基本操作
 */
public class GoogleMapFragment extends BaseFragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, GoogleMap.InfoWindowAdapter,
        GoogleMap.OnMarkerClickListener, OnMapReadyCallback {
    // 当前模式
    private static final int LOCATE = 1;
    /**
     * Mode value 3. It hides the composer, the remote buttons and the root layout, and it keeps
     * startTimer from scheduling the poll. Any other mode besides LOCATE gets neither the LOCATE
     * wiring nor this hiding.
     */
    private static final int TRACEQUERY = 3;

    /**
     * Opaque red outline for the circles drawn by drawCircle; 0xff in the top byte is full alpha
     * in ARGB.
     */
    private static final int STROKE_COLOR = 0xffff0000;
    /**
     * Fill for the same circles: alpha 127 of 255, so about half transparent, over a light orange
     * tone.
     */
    private static final int FILL_COLOR = Color.argb(127, 255, 204, 153);
    /**
     * Radius in metres of the circles that mark where a replayed trace starts and stays.
     */
    static final double STOP_RADIUS = 30.0;

    // 超时消息的标识，需要同一个对象才能从handler中移除
    static final Integer ADDRESS_TIMEOUT_TOKEN = R.id.local_loading_done;
    /**
     * Marks the message toggleVoice posts as its recording timeout, just as ADDRESS_TIMEOUT_TOKEN
     * marks the one toggleAddressQuery posts. Each token is passed to removeCallbacksAndMessages
     * when the user stops that action.
     */
    static final Integer VOICE_TIMEOUT_TOKEN = R.id.btn_voice;

    /**
     * Static, so the last address found is shared by every instance of this fragment. getAddress
     * sets it only when a non-empty address arrives, toggleAddressQuery resets it to an empty
     * string, and getInfoWindow shows it.
     */
    private static String currentAddress;
    /**
     * Start and end fields of the playback popup. initDefaultDate fills them, and they take no
     * keyboard input (TYPE_NULL), so times come only from the picker.
     */
    EditText startEdit;
    EditText endEdit;
    /**
     * The poll task that startTimer schedules; stopTimer and stopTrace cancel it and set it to
     * null.
     */
    TimerTask timerTask;
    /**
     * Popup for choosing a playback time range. doPlayBack builds a new one on each call, and
     * handleBackPress dismisses it in trace query mode.
     */
    PopupWindow playbackWindow;
    // 用于传值的设备对象
    Device device;
    /**
     * Kept from onCreateView and used later to inflate the popups and the info window, so those
     * calls need onCreateView to have run first.
     */
    private LayoutInflater inflater;
    private Button startTimeButton;
    private Button endTimeButton;
    private Button confirmButton;
    /**
     * Shown by startLocationRequest while a trace query runs; the user can cancel it.
     */
    ProgressDialog progressDialog;
    private PowerManager powerManager;
    /**
     * Screen-dim wake lock, acquired in onResume and released in onPause, so the screen stays on
     * while the map is in front.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Inflated once and kept across view re-creation; onDestroyView detaches it from its parent so
     * onCreateView can return it again.
     */
    View rootView;
    private FragmentManager fragmentManager;
    // 地图View
    MapView mapView;
    private LinearLayout mapContainer;
    /**
     * Its tag under R.id.btn_power holds whether the watch's Bluetooth is on; toggleBluetooth
     * reads it to choose between switching on and switching off.
     */
    ImageButton btnPower;
    ImageButton btnSos;
    ImageButton btnListen;
    ImageButton btnPlay;
    /**
     * Its tag under R.id.btn_voice is true while a recording request runs, and its tag under
     * R.string.start_recording holds the start time in ms.
     */
    ImageButton btnVoice;
    /**
     * Tapping this frame, not btnVoice, starts or stops the address query.
     */
    private FrameLayout voiceFrame;
    /**
     * Its tag under R.id.btn_address is true while an address query runs, and its tag under
     * R.id.frame_voice holds the query start time in ms.
     */
    ImageView addressQueryView;
    ImageView addressQueryLoading;
    ImageView addressQueryDone;
    // 蓝牙相关变量
    BluetoothPopupWindow bluetoothPopup;
    /**
     * Handle to BluetoothService. onActivityResult sends the chosen device through it and sends
     * nothing while it is null.
     */
    Messenger messenger;
    /**
     * List inside the device popup; its single-choice check marks the current device.
     */
    PullableListView deviceListView;
    ImageView headerIcon;
    PopupWindow popupWindow;
    TextView titleText;
    private LinearLayout titleLayout;
    RequestManager requestManager;
    PullToRefreshLayout refreshLayout;
    private View topBar;
    /**
     * handleMessage waits for this thread to reach TERMINATED before it starts the first address
     * query. While it is null, only the retry limit ends the wait.
     */
    Thread timerThread;
    private TextView deviceTypeText;
    private GoogleApiClient googleApiClient;
    SHX520Device_Config deviceConfig;
    ImageView addressQueryBg;
    /**
     * Fan-out button holding the four phone number entries. clickListener and showInputDialog
     * match its children by the drawable ids passed to init.
     */
    ComposerLayout composerLayout;
    // 动画
    Animation animation;
    /**
     * Frame animation taken from btnVoice's background. It runs while recording and is reset to
     * frame 0 when recording stops.
     */
    AnimationDrawable animationDrawable;
    /**
     * Status line created on the first showProgress call and added over the root view. The find,
     * address, voice, Bluetooth and playback paths write to it, so showProgress must have run
     * before them.
     */
    ProgressTextView progressText;
    /**
     * Created anew in each onResume on the main looper. Timeouts, runAfter delays and the
     * first-login retry messages all go through it.
     */
    Handler handler;
    /**
     * Number entry popup, built on first use and reused for all four numbers.
     */
    PopupWindow inputPopup;
    private View inputView;
    EditText numberEdit;
    Button okButton;
    private Button cancelButton;
    /**
     * Number shown when the entry popup last opened; it is empty when no config was loaded.
     */
    String phoneNumber;
    private TextView inputTitle;
    ImageButton btnExtra;
    /**
     * Anchor for the playback popup, taken from the activity's frame_tap_wrapper view.
     */
    View anchorView;
    RelativeLayout rootLayout;
    WheelMain wheelMain;
    /**
     * Created for each startPlaying call and released by stopPlayback.
     */
    private MediaPlayer mediaPlayer;
    String voicePath;
    HttpUtils httpUtils;
    /**
     * Null until the first toggleBluetooth call runs initBluetooth, and still null afterwards on
     * hardware without Bluetooth.
     */
    BluetoothAdapter bluetoothAdapter;
    RelativeLayout bottomLayout;
    // 底部菜单
    private LinearLayout mapTypeItem;
    private LinearLayout menuItem2;
    private LinearLayout menuItem3;
    private LinearLayout menuItem4;
    private LinearLayout menuItem5;
    PopupWindow menuWindow;
    private LinearLayout menuView;
    RadioGroup radioGroup;
    PopupWindow typeWindow;
    private RelativeLayout typeView;
    private LinearLayout typeItem1;
    private LinearLayout typeItem2;
    ImageButton titleBack;
    protected String startTime;
    protected String endTime;
    /**
     * A daemon Timer (constructed with true), so it does not keep the process alive. The field is
     * null whenever polling is stopped.
     */
    public Timer timer;
    LatLng currentLatLng;
    // 获得的路径点queue
    protected Queue<LatLng> pointQueue;
    GoogleMap googleMap;
    Marker deviceMarker;
    Marker currentMarker;
    /**
     * Camera zoom used when initDeviceInMap centers the map on the device.
     */
    float zoomScale = 16.0F;
    /**
     * Stays -1 until onCreateView reads it. onSaveInstanceState stores it so a restored fragment
     * keeps its mode.
     */
    public int model = -1;
    /**
     * Set to the current time when the address query times out.
     */
    protected long lastUpdate = 0L;
    int queryCount = 0;
    /**
     * Set to null by clearMap once the map's overlays are gone.
     */
    Circle circle = null;
    Polyline trackLine;
    int traceSize = 0;
    protected List<LatLng> latLngList = new ArrayList<LatLng>();
    private boolean initialized = false;
    /**
     * Minute-precision, default-locale format that showTimePicker uses to parse the text in a time
     * field.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    boolean sending = false;
    private String pendingAddress = null;
    /**
     * Gate for startPlaying: startPlaying clears it and stopPlayback sets it.
     */
    boolean canPlay = false;
    // 四个快捷号码，按输入框的下标保存
    final String[] phoneNumbers = {"", "", "", ""};
    /**
     * Set by initBluetooth. onDetach undoes the receiver registration and the binding only when it
     * is true.
     */
    private boolean hasBluetooth = false;
    private List<String> titleList = new ArrayList<String>();
    private List<String> valueList = new ArrayList<String>();
    boolean serviceBound = false;
    /**
     * Null until the first successful device list reply. After that it is the adapter's backing
     * list, cleared on refresh and appended to on load more.
     */
    List<MobileDevicAndLocation> deviceList = null;
    ArrayAdapter<MobileDevicAndLocation> deviceAdapter;
    boolean firstLocate = true;
    Boolean dataLoaded = false;
    /**
     * Stored by startRequest from its state argument.
     */
    int requestType = 1;
    /**
     * While false, initBluetooth starts and binds the service and onDetach unbinds it.
     */
    boolean bluetoothStarted = false;
    /**
     * Read from the isFirstLogin setting in showProgress. Once true it stays true in this
     * fragment, which also keeps onMapReady from starting the poll.
     */
    Boolean firstLogin = false;
    boolean firstLoad = true;
    /**
     * Last device page requested. A refresh resets it to 1, load more raises it, and a failed or
     * empty page lowers it again.
     */
    int pageIndex = 0;
    int selectedIndex = -1;
    boolean menuOpen = false;
    boolean panelVisible = false;
    boolean unbondRequested = false;

    /**
     * Passed to bindService in initBluetooth and to unbindService in onDetach, so the same
     * instance must serve both calls.
     */
    ServiceConnection serviceConnection = new GoogleMapFragment$1(this);

    /**
     * 按钮点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        // ImageButtons first get their background states from onButtonClick, and then every view
        // also goes through the id switch. Ids not listed fall through to buttonListener.
        @Override
        public void onClick(View v) {
            if (v instanceof ImageButton) {
                onButtonClick((ImageButton) v);
            }
            switch (v.getId()) {
                case R.id.item_map_type:
                    if (typeWindow.isShowing()) {
                        typeWindow.dismiss();
                    } else {
                        // Shown below the item and shifted left by a quarter of its width; for
                        // example, a 160 px item shifts the popup 40 px left.
                        typeWindow.showAsDropDown(mapTypeItem,
                                -mapTypeItem.getWidth() / 4, 0);
                    }
                    break;
                case R.id.type_item_1:
                case R.id.type_item_2:
                    // The type popup closes before buttonListener handles the chosen map type.
                    typeWindow.dismiss();
                    buttonListener.onClick(v);
                    break;
                case R.id.btn_power:
                    toggleBluetooth();
                    break;
                case R.id.btn_sos:
                    sendFindDevice();
                    break;
                case R.id.btn_play:
                    doPlayBack(v);
                    break;
                case R.id.btn_listen:
                    // The listen button sends power status 1 to the watch.
                    setRemotePower(1);
                    break;
                case R.id.frame_voice:
                    toggleAddressQuery();
                    break;
                case R.id.btn_voice:
                    toggleVoice();
                    break;
                case R.id.title_back:
                    handleBackPress();
                    break;
                // Composer children carry their drawable ids as view ids, so these cases hand that
                // drawable to showInputDialog to pick which number to edit.
                case R.drawable.ic_call:
                case R.drawable.ic_sms:
                case R.drawable.ic_sos:
                case R.drawable.ic_listen:
                    showInputDialog(v.getId());
                    break;
                default:
                    buttonListener.onClick(v);
                    break;
            }
        }
    };

    private View.OnClickListener buttonListener = new GoogleMapFragment$2(this);

    private View.OnClickListener confirmListener = new GoogleMapFragment$3(this);

    private MediaPlayer.OnPreparedListener preparedListener = new GoogleMapFragment$4(this);

    private MediaPlayer.OnCompletionListener completionListener = new GoogleMapFragment$5(this);

    private int retryCount = 0;

    private final BroadcastReceiver bluetoothReceiver = new GoogleMapFragment$6(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews(View rootView) {
        // Sets up the trace query header once. Because btnExtra is non-null after the first call,
        // later calls skip this block. The title is entry 4 of menu_titles.
        if (model == TRACEQUERY && btnExtra == null) {
            TextView titleView = (TextView) rootView
                    .findViewById(R.id.text_header_title);
            titleView.setText(activity.getResources().getStringArray(
                    R.array.menu_titles)[4]);
            btnExtra = (ImageButton) rootView.findViewById(R.id.btn_extra);
            // The background is cleared so only the more_sel image shows.
            btnExtra.setBackgroundDrawable(null);
            btnExtra.setImageResource(R.drawable.more_sel);
            btnExtra.setVisibility(View.VISIBLE);
            btnExtra.setOnClickListener(new GoogleMapFragment$7(this));
        }
    }

    /**
     * Looks up the adapter. When there is one, it starts and binds BluetoothService unless
     * bluetoothStarted is set, then registers bluetoothReceiver for system Bluetooth events and
     * for the service's connect, disconnect and data actions.
     */
    private void initBluetooth() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        hasBluetooth = bluetoothAdapter != null;
        if (hasBluetooth) {
            if (!bluetoothStarted) {
                Intent bleIntent = new Intent(activity, BluetoothService.class);
                activity.startService(bleIntent);
                // Started as well as bound, so unbinding in onDetach does not by itself stop the
                // service.
                activity.bindService(bleIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothService.ACTION_CONNECTED);
            filter.addAction(BluetoothService.ACTION_DISCONNECTED);
            filter.addAction(BluetoothService.ACTION_DATA_AVAILABLE);
            // Registered on the activity, so onDetach must unregister this same receiver from it.
            activity.registerReceiver(bluetoothReceiver, filter);
        }
    }

    /**
     * Runs on a new thread and picks the API from what: 0 is the location query, 1 the single
     * address query and 2 audio talk; any other value sends nothing. The params map holding the
     * current serial number goes both to the GoogleMapFragment$18 callback and to execute.
     */
    private void startRequest(int state, final int what) {
        requestType = state;
        new Thread() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("Serialnumber", ManbuConfig.getCurDeviceSerialnumber());
                switch (what) {
                    case 0:
                        taskRunner.execute(Api.SHX520LocationQuery, new GoogleMapFragment$18(GoogleMapFragment.this, params), params);
                        break;
                    case 1:
                        taskRunner.execute(Api.SHX520SigleAddressQuery, new GoogleMapFragment$18(GoogleMapFragment.this, params), params);
                        break;
                    case 2:
                        taskRunner.execute(Api.SHX520AudioTalk, new GoogleMapFragment$18(GoogleMapFragment.this, params), params);
                        break;
                    default:
                        break;
                }
            }
        }.start();
    }

    /**
     * Labels device type 27 and types 36 and 40 with their strings. Any other type, or no current
     * device, leaves the text as it was.
     */
    final void updateDeviceType() {
        if (ManbuConfig.CurDevice != null) {
            switch (ManbuConfig.CurDevice.getDeviceTypeID()) {
                case 27:
                    deviceTypeText.setText(R.string.atom);
                    break;
                case 36:
                case 40:
                    deviceTypeText.setText(R.string.uprint);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the device list popup that the title tap shows: pull down reloads the list, pull up
     * loads the next page of 10, and a tap makes that device the current one. The first page is
     * loaded at once.
     */
    private void initDeviceListPopup() {
        View popupView = inflater.inflate(R.layout.popup_device_list, null);
        refreshLayout = (PullToRefreshLayout) popupView.findViewById(R.id.refresh_view);
        deviceListView = (PullableListView) popupView.findViewById(R.id.DeviceListView_lv);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                activity.getScreenHeight() / 3);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background is set so that the outside-touch setting can close the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout layout) {
                // Reloads from the first page, at least as many devices as are shown.
                pageIndex = 1;
                int size = deviceList == null ? 0 : deviceList.size();
                // For example, with 23 devices listed a refresh asks for page 1 of size 23, so the
                // reload keeps the whole list; with 4 listed it asks for 10.
                loadDeviceList(1, Math.max(size, 10), false);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout layout) {
                // Raised before the request is sent; loadDeviceList lowers it again on failure or
                // when the page comes back empty.
                pageIndex++;
                loadDeviceList(pageIndex, 10, true);
            }
        });
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // position indexes deviceList directly, because the adapter is backed by that
                // list.
                switchToDevice(deviceList.get(position));
            }
        });
        // autoRefresh fires onRefresh, so the first page loads as soon as the popup is built.
        refreshLayout.autoRefresh();
    }

    /**
     * Loads page `page` of the user's devices, `size` to a page, into the device list; append adds
     * the page to the list, otherwise it replaces the list.
     */
    void loadDeviceList(final int page, final int size, final boolean append) {
        // taskRunner runs request to build the user's paging parameters and then passes the reply
        // to response, which updates the list and closes the matching pull state.
        taskRunner.execute(Api.GetDeviceList, new ApiAction() {
            @Override
            public Object request(int api) {
                Map<String, Object> params = new HashMap<String, Object>();
                // UserName is null when no user is logged in.
                params.put("UserName", ManbuConfig.curUser == null ? null : ManbuConfig.curUser.getUserName());
                params.put("PageIndex", page);
                params.put("PageSize", size);
                return apiClient.request(Api.getApi(api), params, MobileDevicAndLocation[].class, activity);
            }

            @Override
            public void response(ReturnValue value) {
                if (value.isSuccess) {
                    MobileDevicAndLocation[] devices = (MobileDevicAndLocation[]) value.result;
                    // The list and adapter are created together on the first successful reply.
                    // Later replies reuse them, so the ListView keeps a single adapter.
                    if (deviceList == null) {
                        deviceList = new ArrayList<MobileDevicAndLocation>();
                        deviceAdapter = new ArrayAdapter<MobileDevicAndLocation>(activity,
                                android.R.layout.simple_list_item_single_choice, deviceList) {
                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                TextView item = (TextView) super.getView(position, convertView, parent);
                                // The row text is the device name rather than the item's toString.
                                item.setText(getItem(position).getDeviecName());
                                return item;
                            }
                        };
                        deviceListView.setChoiceMode(android.widget.ListView.CHOICE_MODE_SINGLE);
                        deviceListView.setAdapter(deviceAdapter);
                    }
                    if (!append) {
                        // A refresh replaces the list contents.
                        deviceList.clear();
                    } else if (devices.length == 0 && pageIndex > 1) {
                        // past the last page: the next pull up asks for this page again
                        pageIndex--;
                    }
                    for (MobileDevicAndLocation item : devices) {
                        deviceList.add(item);
                    }
                    deviceAdapter.notifyDataSetChanged();
                    // The current device's row is checked again after each list change.
                    checkCurrentDevice();
                } else if (append) {
                    // A failed load more puts the page number back, so the next pull asks for the
                    // same page.
                    pageIndex--;
                }
                // Ends the pull state that started the load: load more for appends, refresh
                // otherwise.
                int result = value.isSuccess ? PullToRefreshLayout.SUCCEED : PullToRefreshLayout.FAIL;
                if (append) {
                    refreshLayout.loadmoreFinish(result);
                } else {
                    refreshLayout.refreshFinish(result);
                }
            }
        }, null);
    }

    /** Checks the current device's row in the device list. */
    private void checkCurrentDevice() {
        // Matches by serial number. In single-choice mode each setItemChecked replaces the
        // previous check, so with duplicates the last match stays checked; when nothing matches,
        // the earlier check is left as it is.
        for (int i = 0; i < deviceList.size(); i++) {
            if (ManbuConfig.CurDevice != null && ManbuConfig.CurDevice.getSerialnumber()
                    .equals(deviceList.get(i).getSerialnumber())) {
                deviceListView.setItemChecked(i, true);
            }
        }
    }

    /**
     * Makes the device current and moves the map to it: the old device's marker, fence and track
     * go, the new one's marker and camera come at its last position and the poll restarts for it.
     */
    void switchToDevice(Device picked) {
        // clearMap also stops the poll, and startTimer at the end restarts it for the new device.
        clearMap();
        trackLine = null;
        // Reset so that no position from the old device carries over.
        currentLatLng = null;
        // The switch event sets the title and loads the device's details (GoogleMapFragment$14).
        ManbuConfig.switchDevice(activity, picked);
        checkCurrentDevice();
        // Places the new marker at the device's offset position and moves the camera there.
        initDeviceInMap();
        startTimer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setupTitleBar();
        // 检查谷歌服务
        GooglePlayServicesUtil.getErrorDialog(GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity),
                activity, 0);
        // 注册google api 监听
        googleApiClient = new GoogleApiClient.Builder(activity)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        // On first creation the arguments supply the mode. After a restore the saved value wins,
        // with the argument (default LOCATE) as the fallback.
        Bundle args = getArguments();
        // 检查BUNDLE的值
        if (savedInstanceState != null) {
            // A restored state without "model" gives -1, which falls back to the argument.
            model = savedInstanceState.getInt("model", -1);
            if (model == -1) {
                model = args.getInt("model", 1);
            }
        } else {
            // A fresh start reads the argument and defaults to LOCATE (1).
            model = args.getInt("model", 1);
        }

        // Inflated only once per fragment instance; onDestroyView detaches it so it can be
        // returned here again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.map, null);
        }

        titleBack = (ImageButton) activity.findViewById(R.id.title_back);

        // 初始化底部菜单
        mapTypeItem = (LinearLayout) rootView.findViewById(R.id.item_map_type);
        menuItem2 = (LinearLayout) rootView.findViewById(R.id.item_2);
        menuItem3 = (LinearLayout) rootView.findViewById(R.id.item_4);
        menuItem4 = (LinearLayout) rootView.findViewById(R.id.item_3);
        menuItem5 = (LinearLayout) rootView.findViewById(R.id.item_5);
        // All bottom menu items share clickListener, which dispatches by view id.
        menuItem2.setOnClickListener(clickListener);
        menuItem5.setOnClickListener(clickListener);
        menuItem4.setOnClickListener(clickListener);
        menuItem3.setOnClickListener(clickListener);
        mapTypeItem.setOnClickListener(clickListener);
        menuView = (LinearLayout) inflater.inflate(R.layout.item_popup_map_menu, null);
        menuWindow = new PopupWindow(menuView);
        // Both menu popups are sized to their content through setWindowLayoutMode.
        menuWindow.setWindowLayoutMode(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        menuWindow.setOutsideTouchable(true);
        menuWindow.setBackgroundDrawable(new BitmapDrawable());
        menuWindow.setFocusable(true);
        menuWindow.setOnDismissListener(new GoogleMapFragment$24(this));

        typeView = (RelativeLayout) inflater.inflate(R.layout.item_popup_type, null);
        typeItem1 = (LinearLayout) typeView.findViewById(R.id.type_item_1);
        typeItem2 = (LinearLayout) typeView.findViewById(R.id.type_item_2);
        typeItem2.setOnClickListener(clickListener);
        typeItem1.setOnClickListener(clickListener);
        typeWindow = new PopupWindow(typeView);
        typeWindow.setWindowLayoutMode(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        typeWindow.setOutsideTouchable(true);
        typeWindow.setFocusable(true);
        typeWindow.setBackgroundDrawable(new BitmapDrawable());
        radioGroup = (RadioGroup) menuView.findViewById(R.id.radio_group);

        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.layout_bottom);
        // 顶部标题栏的父容器
        topBar = activity.findViewById(R.id.layout_topbar);
        this.inflater = inflater;

        // popupWindow 的公共anchorView
        anchorView = activity.findViewById(R.id.frame_tap_wrapper);

        deviceTypeText = (TextView) rootView.findViewById(R.id.text_devicetype);

        mapContainer = (LinearLayout) rootView.findViewById(R.id.map_container);

        composerLayout = (ComposerLayout) rootView
                .findViewById(R.id.composerLayout);

        btnPower = (ImageButton) rootView.findViewById(R.id.btn_power);
        btnSos = (ImageButton) rootView.findViewById(R.id.btn_sos);
        btnPlay = (ImageButton) rootView.findViewById(R.id.btn_play);
        btnListen = (ImageButton) rootView.findViewById(R.id.btn_listen);

        voiceFrame = (FrameLayout) rootView.findViewById(R.id.frame_voice);

        addressQueryView = (ImageView) rootView.findViewById(R.id.btn_address);
        addressQueryView.setTag(R.id.btn_address, Boolean.valueOf(false));
        addressQueryLoading = (ImageView) rootView
                .findViewById(R.id.local_loading);
        addressQueryDone = (ImageView) rootView
                .findViewById(R.id.local_loading_done);
        addressQueryBg = (ImageView) rootView.findViewById(R.id.img_address);
        btnVoice = (ImageButton) rootView.findViewById(R.id.btn_voice);
        btnVoice.setTag(R.id.btn_voice, Boolean.valueOf(false));

        rootLayout = (RelativeLayout) rootView.findViewById(R.id.layout_root);

        titleLayout = (LinearLayout) activity.findViewById(R.id.device_title);
        titleText = (TextView) activity.findViewById(R.id.title_text);
        headerIcon = (ImageView) activity.findViewById(R.id.title_header_icon);

        // Runs before the map exists, so only the type label is set here.
        updateDeviceType();

        // LOCATE mode wires up the remote buttons, the title's device list and the composer. The
        // Bluetooth tag starts false, so the first power tap takes the switch-on path.
        if (model == LOCATE) {
            btnPower.setTag(R.id.btn_power, Boolean.valueOf(false));
            btnPower.setOnClickListener(clickListener);
            // 绑定响应事件
            btnSos.setOnClickListener(clickListener);
            btnPlay.setOnClickListener(clickListener);
            btnListen.setOnClickListener(clickListener);
            voiceFrame.setOnClickListener(clickListener);
            btnVoice.setOnClickListener(clickListener);
            titleBack.setOnClickListener(clickListener);

            if (ManbuConfig.CurDevice != null) {
                titleText.setText(ManbuConfig.CurDevice.getDeviecName());
            }
            // Builds the device popup and loads its first page right away.
            initDeviceListPopup();
            final RelativeLayout titleBar = (RelativeLayout) activity
                    .findViewById(R.id.layout_title_bar);
            titleLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Shown only when it is not already up, so repeated taps do not show it again.
                    if (popupWindow != null && !popupWindow.isShowing()) {
                        popupWindow.showAsDropDown(titleBar);
                    }
                }
            });
            // The four drawables given here become the composer children whose ids clickListener
            // and showInputDialog match.
            composerLayout.init(new int[]{R.drawable.ic_sms, R.drawable.ic_call,
                            R.drawable.ic_sos, R.drawable.ic_listen},
                    R.drawable.composer_button, R.drawable.composer_icn_plus,
                    ComposerLayout.CENTER_BOTTOM, DensityUtil.dpToPx(activity, 120), 400);
            composerLayout.setTag(Boolean.valueOf(false));
            composerLayout.setButtonsOnClickListener(clickListener);
            composerLayout.getViewTreeObserver().addOnPreDrawListener(
                    new GoogleMapFragment$10(this));
            animation = AnimationUtils.loadAnimation(activity,
                    R.anim.scale);
            // btnVoice's background must be an AnimationDrawable, or this cast throws.
            animationDrawable = (AnimationDrawable) btnVoice.getBackground();

            animation.setAnimationListener(new GoogleMapFragment$11(this));
        }

        // Trace query mode hides the remote controls and the composer while the map stays.
        if (model == TRACEQUERY) {
            composerLayout.setVisibility(View.GONE);
            rootLayout.setVisibility(View.GONE);
            btnPower.setVisibility(View.GONE);
            btnSos.setVisibility(View.GONE);
            btnPlay.setVisibility(View.GONE);
            btnListen.setVisibility(View.GONE);
        }

        fragmentManager = getFragmentManager();

        // Created once; a re-created view reuses the same MapView already inside mapContainer.
        if (mapView == null) {
            mapView = new MapView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mapContainer.addView(mapView, params);
            mapView.setTag(R.id.map_view_tag, Boolean.valueOf(false));
        }
        try {
            // The MapView needs the fragment's lifecycle forwarded: onCreate here, and onResume,
            // onPause, onDestroy and onSaveInstanceState in the matching fragment methods.
            mapView.onCreate(savedInstanceState);
            // 初始化地图并在地图就绪时回调
            MapsInitializer.initialize(activity);
            // onMapReady receives the map later. Until then googleMap is null, which clearMap,
            // addMarker and drawCircle check for.
            mapView.getMapAsync(this);

            if (ManbuConfig.curUser != null) {
                // Device details load here and again in onMapReady.
                loadDeviceDetail();
            } else {
                Toast.makeText(activity, R.string.no_user_info,
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any failure in map setup is only logged, and the view is still returned.
            logger.error("onCreate()", e);
        }

        powerManager = (PowerManager) activity
                .getSystemService(Context.POWER_SERVICE);
        // Created here but first acquired in onResume.
        wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");

        return rootView;
    }

    @Override
    public void onLowMemory() {
        logger.info("onLowMemory()", "释放资源");
        super.onLowMemory();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Event listeners are registered once the activity exists.
        registerListeners();
        if (ManbuConfig.CurDevice == null) {
            eventBus.post(MainActivity.ACTION_NO_DEVICE, null);
        }
    }

    @Override
    protected boolean handleBackPress() {
        boolean result = true;
        if (model == LOCATE) {
            if (progressText != null && progressText.isRunning()) {
                progressText.finish(null, 0L, null, true);
                btnSos.setBackgroundResource(R.drawable.sos_normal);
            }

            if (bluetoothPopup != null && bluetoothPopup.isShowing()) {
                bluetoothPopup.dismiss();
            }

            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } else {
            if (ManbuConfig.CurDevice != null) {
                if (model == TRACEQUERY) {
                    if (playbackWindow != null && playbackWindow.isShowing()) {
                        playbackWindow.dismiss();
                    }
                    stopTrace();
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    private void registerListeners() {
        // Each registration pairs an event id with this fragment as its owner and a callback.
        eventBus.register(ManbuConfig.ACTION_DEVICE_SWITCHED, this, new GoogleMapFragment$14(this));

        eventBus.register(16777218, this, new GoogleMapFragment$13(this));

        eventBus.register(16777221, this, new GoogleMapFragment$15(this));

        eventBus.register(ApiAction.ACTION_POP_MESSAGE, this,
                new GoogleMapFragment$16(this));
    }

    /**
     * Only sets button backgrounds; the actions themselves run afterwards in clickListener's
     * switch. For the power button, an online state of 1 shows the sos_state_open toast, and
     * toggleBluetooth then returns at once.
     */
    void onButtonClick(ImageButton view) {
        switch (view.getId()) {
            case R.id.btn_power:
                if (ManbuConfig.CurDevice != null && ManbuConfig.CurDevice.getDeviceOnLineState() == 1) {
                    btnPower.setBackgroundResource(R.drawable.power_incentral);
                    ToastUtil.show(activity, R.string.sos_state_open);
                } else {
                    btnPower.setBackgroundResource(R.drawable.power_normal);
                    btnSos.setBackgroundResource(R.drawable.sos_normal);
                    btnListen.setBackgroundResource(R.drawable.monitor_incentral);
                }
                break;
            case R.id.btn_sos:
                btnSos.setBackgroundResource(R.drawable.sos_pressed);
                btnListen.setBackgroundResource(R.drawable.monitor_incentral);
                break;
            case R.id.btn_listen:
                btnPower.setBackgroundResource(R.drawable.power_incentral);
                btnSos.setBackgroundResource(R.drawable.sos_normal);
                btnListen.setBackgroundResource(R.drawable.monitor_normal);
                break;
            default:
                break;
        }
    }

    /**
     * 设置设备开关机
     */
    void setRemotePower(final int powerStatus) {
        // powerStatus goes to the GoogleMapFragment$17 callback, and the params argument is null.
        taskRunner.execute(Api.SHX520RemotePowerSet, new GoogleMapFragment$17(this, powerStatus), null);
    }

    /**
     * Opens the number popup for one composer entry unless it is already showing. Without loaded
     * device details it calls loadDeviceDetail and opens with an empty number; otherwise the
     * number comes from the config field for that entry. numberEdit's tag keeps the drawable id,
     * and okButton's tag keeps the phoneNumbers index: call 0, sms 1, sos 2, listen 3.
     */
    void showInputDialog(int resId) {
        if (inputPopup == null || !inputPopup.isShowing()) {
            SHX520Device_Config config;
            boolean isExits;
            if (device == null) {
                loadDeviceDetail();
                config = null;
                isExits = false;
            } else {
                config = device.getSHX520Device_Config();
                // A device without a config also gives an empty number.
                isExits = config != null;
            }

            int index;
            String title;
            switch (resId) {
                case R.drawable.ic_call:
                    title = activity.getResources().getString(R.string.personal_cal);
                    phoneNumber = isExits ? config.getButtonNo1() : "";
                    index = 0;
                    break;
                case R.drawable.ic_listen:
                    title = activity.getResources().getString(
                            R.string.ambience_phone);
                    phoneNumber = isExits ? config.getListenNo() : "";
                    index = 3;
                    break;
                case R.drawable.ic_sms:
                    title = activity.getResources().getString(R.string.common_phone);
                    phoneNumber = isExits ? config.getButtonNo2() : "";
                    index = 1;
                    break;
                case R.drawable.ic_sos:
                    title = activity.getResources()
                            .getString(R.string.sos_phone);
                    phoneNumber = isExits ? config.getSOSNo() : "";
                    index = 2;
                    break;
                default:
                    // Unknown ids use index 0 and no title.
                    index = 0;
                    title = null;
                    break;
            }

            // The view and buttons are built only on first use; later calls just refill the title,
            // the tags and the number.
            if (inputPopup == null) {
                inputView = inflater.inflate(R.layout.item_menuset_call_phone, null);
                inputTitle = (TextView) inputView.findViewById(R.id.text_alert_title);
                numberEdit = (EditText) inputView.findViewById(R.id.text_alert_number);

                // Two thirds of the screen wide and two fifths tall; for example, a 1080 by 1280
                // screen gives 720 by 512.
                inputPopup = new PopupWindow(inputView,
                        activity.getScreenWidth() * 2 / 3,
                        activity.getScreenHeight() * 2 / 5);
                inputPopup.setFocusable(true);
                // Focusable, and outside touches do not close it.
                inputPopup.setOutsideTouchable(false);

                cancelButton = (Button) inputView.findViewById(R.id.popupbutton_cancel);
                okButton = (Button) inputView.findViewById(R.id.popupbutton_ok);
                okButton.setOnClickListener(new GoogleMapFragment$19(this));
                cancelButton.setOnClickListener(new GoogleMapFragment$20(this));
            }

            inputTitle.setText(title);
            numberEdit.setTag(Integer.valueOf(resId));
            okButton.setTag(Integer.valueOf(index));
            numberEdit.setText(phoneNumber);

            inputPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void onMapResume() {
    }

    /**
     * 初始化地图设置
     */
    private void initMap() {
        // Called once, from onMapReady, after googleMap is set.
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.setOnMarkerClickListener(this);
        googleMap.setInfoWindowAdapter(this);
        googleMap.setOnCameraChangeListener(new GoogleMapFragment$22(this));
        googleMap.setOnMapClickListener(new GoogleMapFragment$21(this));

        initDeviceInMap();
    }

    /**
     * 生成设备图标,初始化时加载
     */
    final void initDeviceInMap() {
        logger.debug("initDeviceInMap()", "生成地图");
        // With no current device nothing is drawn and the map tag stays as it was.
        if (ManbuConfig.CurDevice != null) {
            try {
                // Uses the device's offset coordinates, the same ones getAddress sends.
                LatLng latLng = new LatLng(ManbuConfig.CurDevice.getOffsetLat(), ManbuConfig.CurDevice.getOffsetLng());
                // Hue 210 on the 0 to 360 default-marker scale gives a blue pin, centered on the
                // point by the 0.5 anchors.
                MarkerOptions option = new MarkerOptions().position(latLng).anchor(0.5F, 0.5F)
                        .title(ManbuConfig.CurDevice.getDeviecName()).icon(BitmapDescriptorFactory.defaultMarker(210.0F)).visible(true);

                deviceMarker = googleMap.addMarker(option);
                deviceMarker.setPosition(latLng);
                deviceMarker.setTitle(ManbuConfig.CurDevice.getDeviecName());

                // Animates to zoomScale (16) centered on the device.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomScale));
                mapView.setTag(R.id.map_view_tag, Boolean.valueOf(true));
            } catch (Exception e) {
                logger.error("initDeviceInMap()", e);
            }
        }
    }

    /**
     * 获取设备详情
     */
    void loadDeviceDetail() {
        // The result goes to GoogleMapFragment$23, and no params are passed.
        taskRunner.execute(Api.GetDeviceDetial, new GoogleMapFragment$23(this), null);
    }

    /**
     * 查询历史地址下标点击事件
     *
     * @param view
     */
    public void doPlayBack(View view) {
        // Clears the map (which also stops the poll), then shows the range popup at the top right
        // of anchorView, 10 dp from the right and 60 dp from the top. This happens only while the
        // host activity is the one in front.
        if (ManbuConfig.CurDevice == null) {
            ToastUtil.show(activity, R.string.no_user_info);
        } else {
            clearMap();
            // 确保宿主Activity是激活状态
            if (activity == ActivityHelper.getCurrentActivity()) {
                playbackWindow = createPlaybackWindow(activity);
                playbackWindow.showAtLocation(anchorView,
                        Gravity.RIGHT | Gravity.TOP, DensityUtil.dpToPx(activity, 10),
                        DensityUtil.dpToPx(activity, 60));
            } else {
                logger.info("doPlayBack()", "当前Activity不是宿主Activity!");
            }
        }
    }

    /**
     * Builds a new popup on each call and rebinds startEdit, endEdit and the three buttons to its
     * views. The fields start at the device's last GPS time and five hours before it.
     */
    public PopupWindow createPlaybackWindow(Context context) {
        PopupWindow playbackWindow = new PopupWindow(rootView);
        View view = inflater.inflate(R.layout.popup_playback, null);
        playbackWindow.setContentView(view);
        playbackWindow.setAnimationStyle(R.style.PopupRightTopAnim);
        TextView nameText = (TextView) view.findViewById(R.id.text_devicename);
        if (ManbuConfig.CurDevice != null) {
            nameText.setText(ManbuConfig.CurDevice.getDeviecName());
        } else {
            nameText.setText(context.getResources().getString(
                    R.string.no_debindevices));
        }
        startEdit = (EditText) view.findViewById(R.id.editText_startime);
        endEdit = (EditText) view.findViewById(R.id.editText_endtime);
        // One TimeSelectListener handles both fields and both time buttons.
        TimeSelectListener selectListener = new TimeSelectListener(this);
        startEdit.setOnClickListener(selectListener);
        endEdit.setOnClickListener(selectListener);
        startEdit.setInputType(InputType.TYPE_NULL);
        endEdit.setInputType(InputType.TYPE_NULL);

        startTimeButton = (Button) view.findViewById(R.id.button_starttime);
        startTimeButton.setOnClickListener(selectListener);

        endTimeButton = (Button) view.findViewById(R.id.button_endtime);
        endTimeButton.setOnClickListener(selectListener);

        confirmButton = (Button) view.findViewById(R.id.button_confirm);
        confirmButton.setOnClickListener(confirmListener);

        playbackWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        playbackWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        initDefaultDate();

        // 设置PopupWindow可获得焦点
        playbackWindow.setFocusable(true);
        // 设置PopupWindow可触摸
        playbackWindow.setTouchable(true);
        // 设置非PopupWindow区域可触摸
        playbackWindow.setOutsideTouchable(true);
        playbackWindow.setBackgroundDrawable(new BitmapDrawable());

        // 设置关闭事件监听
        playbackWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissing restores the user-visible hint.
                setUserVisibleHint(true);
            }
        });
        return playbackWindow;
    }

    /**
     * Parses the device's GPS time as yyyy-MM-dd HH:mm:ss and sets the start five hours earlier;
     * for example, 14:30:00 gives 09:30:00. With no current device or an unparsable time, the
     * exception is logged and the fields stay as they were.
     */
    private void initDefaultDate() {
        try {
            String curTime = ManbuConfig.CurDevice.getGpsTime();
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            Date nowDate = dateFormat.parse(curTime);
            // 5 h is 5 * 60 * 60 * 1000 = 18,000,000 ms; the long suffix keeps the product in long
            // arithmetic.
            Date startDate = new Date(nowDate.getTime() - 5 * 60 * 60 * 1000L);
            endTime = curTime;
            startTime = dateFormat.format(startDate);
            endEdit.setText(endTime);
            startEdit.setText(startTime);
        } catch (Exception e) {
            logger.error("initDefaultDate()", e);
        }
    }

    /**
     * 显示选择时间弹窗
     *
     * @param timeEdit
     */
    void showTimePicker(final EditText timeEdit) {
        // Starts the wheels at the time already in the field, or at the current time when the
        // field is not in yyyy-MM-dd HH:mm form. The OK button's callback, GoogleMapFragment$25,
        // receives the wheels and the field.
        View timePickerView = inflater.inflate(R.layout.popup_wheelview, null);
        ScreenInfo screenInfo = new ScreenInfo(activity);
        final WheelMain wheelMain = new WheelMain(timePickerView, true);
        wheelMain.screenHeight = screenInfo.getHeight();

        String timeStr = timeEdit.getText().toString();
        Calendar calendar = Calendar.getInstance();
        if (JudgeDate.isDate(timeStr, "yyyy-MM-dd HH:mm")) {
            try {
                calendar.setTime(dateFormat.parse(timeStr));
            } catch (ParseException e) {
                logger.error("TimeSelectListener onClick()", e);
            }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so January reaches the picker as 0.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        wheelMain.initDateTimePicker(year, month, day, hour, minute);
        new AlertDialog.Builder(activity).setTitle(
                R.string.timeselect_title).setView(
                timePickerView)
                .setPositiveButton(R.string.popup_ok,
                        new GoogleMapFragment$25(this, wheelMain, timeEdit)).setNegativeButton(R.string.popup_cancel,
                new GoogleMapFragment$26(this)).show();
    }

    /**
     * 在指定位置添加轨迹点
     */
    private Marker addMarker(LatLng point) {
        // Returns null while the map is not ready; otherwise it adds a location_point icon
        // centered on the point and titled track_devicepoint.
        Marker marker = null;
        if (googleMap != null) {
            String text = activity.getResources().getString(R.string.track_devicepoint);
            marker = googleMap.addMarker(new MarkerOptions().position(point).title(text).anchor(0.5F, 0.5F).icon(
                    BitmapDescriptorFactory.fromBitmap(BitmapFactory
                            .decodeResource(activity.getResources(), R.drawable.location_point))));
        }
        return marker;
    }

    /**
     * 清空地图上的覆盖物
     */
    void clearMap() {
        // References are dropped after clearing so no later code updates markers or a circle that
        // are no longer on the map. The timer is stopped as well. Before the map is ready there is
        // nothing to clear.
        if (googleMap != null)
            googleMap.clear();
        deviceMarker = null;
        currentMarker = null;
        circle = null;
        latLngList.clear();
        stopTimer();
    }

    /**
     * 停止定时器
     */
    final void stopTimer() {
        // Can be called when nothing is scheduled; both fields end up null either way.
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            logger.info("stopTimer()", "*******************stopTimer*********************");
        } catch (Exception e) {
            logger.error("ClearMap()", e);
        }
    }

    /**
     * 启动定时器
     */
    void startTimer() {
        // Each call creates a new Timer and overwrites timer and timerTask, so callers such as
        // toggleAddressQuery and onMapReady call stopTimer first. In trace query mode nothing is
        // scheduled.
        logger.debug("StartTime()", "定时任务开始");
        if (model != TRACEQUERY) {
            timer = new Timer(true);
            timerTask = new GoogleMapFragment$27(this);
            // 开始时就执行，然后每15秒执行一次
            timer.schedule(timerTask, 0L, 15000L);
        }
    }

    /**
     * 显示等待框并查询轨迹
     *
     * @param startTime
     * @param endTime
     */
    void startLocationRequest(String startTime, String endTime) {
        // Shows an indeterminate, cancelable progress dialog, then runs the trace query for the
        // range on a new thread through GoogleMapFragment$28.
        String startTitle = activity.getResources().getString(R.string.get_location);
        String startMsg = activity.getResources().getString(R.string.please_wait);
        progressDialog = ProgressDialog.show(activity, startTitle, startMsg, true);
        progressDialog.setCancelable(true);

        new Thread(new GoogleMapFragment$28(this, startTime, endTime)).start();
    }

    /**
     * 画圈
     */
    Circle drawCircle(LatLng point, double radius) {
        // Returns null before the map is ready. The radius is in metres, so STOP_RADIUS gives a 30
        // m circle with a 3 px red outline.
        Circle drawn = null;
        if (googleMap != null) {
            CircleOptions options = new CircleOptions();
            options.center(point);
            options.radius(radius);
            options.strokeColor(STROKE_COLOR);
            options.fillColor(FILL_COLOR);
            options.strokeWidth(3.0F);
            drawn = googleMap.addCircle(options);
        }
        return drawn;
    }

    /**
     * 停止轨迹回放
     */
    private void stopTrace() {
        // Cancels the timer and its task in the same way stopTimer does, without the log line.
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        } catch (Exception e) {
            logger.error("stopTrace()", e);
        }
    }

    @Override
    public void onPause() {
        // Pairs with the acquire in onResume. clearMap then removes the overlays and stops the
        // poll before the fragment and the MapView pause.
        wakeLock.release();
        clearMap();
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onStop() {
        // Drops every pending handler message and callback, which cancels the address, voice and
        // first-login timeouts as well as runAfter delays.
        stopTimer();
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    @Override
    public void onResume() {
        // A fresh handler on each resume; anything posted to the old one was removed in onStop.
        handler = new GoogleMapFragment$29(this, Looper.getMainLooper());
        onMapResume();
        wakeLock.acquire();

        // Restarts the poll stopped in onPause once the map exists; before that, onMapReady is
        // where the poll starts.
        if (googleMap != null) {
            startTimer();
        }
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onDestroyView() {
        // The kept rootView is removed from its container so the next onCreateView can attach it
        // again.
        super.onDestroyView();
        ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreateView restores the same mode.
        outState.putInt("model", model);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        logger.debug("onDestroy()", "GaodeMapActivity has been destoryed");
        timerThread = null;
        super.onDestroy();
        // The MapView is destroyed after the fragment.
        mapView.onDestroy();
    }

    @Override
    public View getInfoContents(Marker marker) {
        // getInfoWindow always returns a full view, so the map does not use this null.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Builds the window for any marker from the current device rather than from the marker:
        // address, location type icon, GPS time and battery level.
        View infoWindow = inflater.inflate(R.layout.item_map_infowindow, null);
        TextView addresstext = (TextView) infoWindow.findViewById(R.id.text_address);
        TextView electricityText = (TextView) infoWindow.findViewById(R.id.text_electricity);
        TextView updateTimeText = (TextView) infoWindow.findViewById(R.id.text_time);
        ImageView electricityImg = (ImageView) infoWindow.findViewById(R.id.image_electricity_power);
        ImageView anchorImg = (ImageView) infoWindow.findViewById(R.id.image_anchorType);
        if (ManbuConfig.CurDevice != null) {
            addresstext.setText(currentAddress);
            logger.info(logTag, "定位类型:" + ManbuConfig.CurDevice.getLty());
            // Location types 1, 2 and 3 pick the gps, wifi and base station icons; other values
            // keep the layout's default.
            switch (ManbuConfig.CurDevice.getLty()) {
                // GPS定位
                case 1:
                    anchorImg.setImageResource(R.drawable.btn_gps);
                    break;
                case 2:
                    anchorImg.setImageResource(R.drawable.btn_wifi);
                    break;
                case 3:
                    anchorImg.setImageResource(R.drawable.btn_bstation);
                    break;
                default:
                    break;
            }

            updateTimeText.setText(ManbuConfig.CurDevice.getGpsTime());
            short curElectricity = ManbuConfig.CurDevice.getElectricity();
            electricityText.setText(curElectricity + "%");
            // Battery maps to seven icons by upper bound (0, 10, 20, 40, 60, 80, 100); for
            // example, 35 gives electric40. A value outside 0 to 100 sets no icon.
            if (curElectricity == 0) {
                electricityImg.setBackgroundResource(R.drawable.electric0);
            } else if (0 < curElectricity && curElectricity <= 10) {
                electricityImg.setBackgroundResource(R.drawable.electric10);
            } else if (10 < curElectricity && curElectricity <= 20) {
                electricityImg.setBackgroundResource(R.drawable.electric20);
            } else if (20 < curElectricity && curElectricity <= 40) {
                electricityImg.setBackgroundResource(R.drawable.electric40);
            } else if (40 < curElectricity && curElectricity <= 60) {
                electricityImg.setBackgroundResource(R.drawable.electric60);
            } else if (60 < curElectricity && curElectricity <= 80) {
                electricityImg.setBackgroundResource(R.drawable.electric80);
            } else if (80 < curElectricity && curElectricity <= 100) {
                electricityImg.setBackgroundResource(R.drawable.electric100);
            }
        }
        return infoWindow;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map apply its default behavior: center on the marker and open
        // its info window.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // handleBackPress's result is not used here, and the event always goes on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Creates progressText once. It is 80% of the screen width wide and 80% of btnPower's height
     * tall, placed 10% of the screen width from the left and 10 dp from the top; a 1080 px screen
     * gives 864 px width at 108 px left. rootView must be a FrameLayout for the addView cast.
     */
    final void showProgress() {
        if (progressText == null) {
            progressText = new ProgressTextView(activity);
            int viewWidth = (int) (activity.getScreenWidth() * 0.8);
            int viewHeight = (int) (btnPower.getHeight() * 0.8);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(viewWidth, viewHeight);
            int[] location = new int[2];
            btnPower.getLocationOnScreen(location);
            int left = location[0];
            // 设置进度条出现的位置
            layoutParams.leftMargin = (int) (activity.getScreenWidth() * 0.1);
            layoutParams.topMargin = DensityUtil.dpToPx(activity, 10);
            progressText.setTextColor(Color.WHITE);
            ((FrameLayout) rootView).addView(progressText, layoutParams);
        }

        // Outside trace query mode, the first call after a first login clears the saved flag,
        // stops the poll and starts handleMessage's retry loop one second later.
        if (model != TRACEQUERY && !firstLogin) {
            // getSetting must return a Boolean here, because the value is unboxed on the next
            // line.
            firstLogin = (Boolean) activity.getSetting("systemSet", "isFirstLogin");
            if (firstLogin) {
                activity.saveSetting("systemSet", "isFirstLogin", Boolean.valueOf(false));
                stopTimer();
                // 首次登录需要延时查询
                handler.sendEmptyMessageDelayed(1, 1000L);
            }
        }
    }

    final void sendFindDevice() {
        progressText.setText(R.string.text_finding_device);
        progressText.setLoading(true);
        // The start time is handed to the GoogleMapFragment$30 callback along with the request.
        final long startTime = System.currentTimeMillis();
        taskRunner.execute(Api.SHX520FindDevice, new GoogleMapFragment$30(this, startTime), null);
    }

    /**
     * Runs runable once at least range ms after startTime. With range 2000 and 500 ms already
     * gone, it posts with a 1500 ms delay; at 2000 ms or more it runs at once on the calling
     * thread.
     */
    final void runAfter(long startTime, long range, Runnable runable) {
        long during = System.currentTimeMillis() - startTime;
        if (during < range) {
            handler.postDelayed(runable, range - during);
        } else {
            runable.run();
        }
    }

    /**
     * Toggles on the tag under R.id.btn_address. A running query is stopped: the request and
     * animation are cancelled, the timeout is removed and the poll restarts. Otherwise it shows
     * the loading icons, marks the query running with its start time, posts a 120000 ms
     * (two-minute) timeout and sends the request. In both cases, when a device is current, a
     * geocode lookup thread starts first.
     */
    final void toggleAddressQuery() {
        // Cleared on every toggle, so the info window shows no old address until a new lookup
        // succeeds.
        currentAddress = "";
        if (ManbuConfig.CurDevice != null) {
            new Thread(new GoogleMapFragment$31(this)).start();
        }
        if ((Boolean) addressQueryView.getTag(R.id.btn_address)) {
            progressText.finish(R.string.stop_request, 0L, null, true);

            taskRunner.cancel(Api.SHX520SigleAddressQuery);
            addressQueryView.setTag(R.id.btn_address, Boolean.valueOf(false));
            // Stopping before starting leaves a single timer running.
            stopTimer();
            startTimer();
            animation.cancel();
            handler.removeCallbacksAndMessages(ADDRESS_TIMEOUT_TOKEN);
        } else {
            addressQueryBg.setVisibility(View.VISIBLE);
            addressQueryView.setVisibility(View.VISIBLE);
            addressQueryLoading.setVisibility(View.VISIBLE);
            addressQueryDone.setVisibility(View.GONE);
            addressQueryView.startAnimation(animation);
            addressQueryView.setTag(R.id.btn_address, Boolean.valueOf(true));
            addressQueryView.setTag(R.id.local_loading, Boolean.valueOf(false));
            addressQueryView.setTag(R.id.frame_voice, Long.valueOf(System.currentTimeMillis()));

            // The timeout clears the running flags and hides all address icons, then records
            // lastUpdate.
            Message timeUp = Message.obtain(handler, new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(activity, R.string.location_time_out);
                    progressText.finish(null, 0L, null, true);
                    logger.info("AddressQuery", "取消地址查询");

                    addressQueryView.setTag(R.id.btn_address, Boolean.valueOf(false));
                    addressQueryView.setTag(R.id.local_loading, Boolean.valueOf(false));
                    addressQueryBg.setVisibility(View.GONE);
                    addressQueryView.setVisibility(View.GONE);
                    addressQueryLoading.setVisibility(View.GONE);
                    addressQueryDone.setVisibility(View.GONE);
                    animation.cancel();
                    lastUpdate = System.currentTimeMillis();
                }
            });

            // Using the token as obj lets the stop branch remove just this message.
            timeUp.obj = ADDRESS_TIMEOUT_TOKEN;
            handler.sendMessageDelayed(timeUp, 120000L);
            taskRunner.execute(Api.SHX520SigleAddressQuery, new GoogleMapFragment$33(this), null);
        }
    }

    /**
     * For a current device of any type other than 27, it opens VoicePushActivity instead.
     * Otherwise the R.id.btn_voice tag toggles recording: stopping cancels the request, resets the
     * animation to its first frame and removes the timeout, while starting runs the animation,
     * posts a 300000 ms timeout and sends the start request.
     */
    final void toggleVoice() {
        if (ManbuConfig.CurDevice != null && ManbuConfig.CurDevice.getDeviceTypeID() != 27) {
            Intent intent = new Intent(activity, VoicePushActivity.class);
            intent.putExtra("isLocalMessage", true);
            activity.openActivity(intent);
        } else if ((Boolean) btnVoice.getTag(R.id.btn_voice)) {
            progressText.finish(R.string.stop_request, 0L, null, true);

            taskRunner.cancel(Api.SHX520StartRecord);
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
            btnVoice.setTag(R.id.btn_voice, Boolean.valueOf(false));
            handler.removeCallbacksAndMessages(VOICE_TIMEOUT_TOKEN);
        } else {
            animationDrawable.start();
            btnVoice.setTag(R.id.btn_voice, Boolean.valueOf(true));
            progressText.setText(R.string.start_recording);
            progressText.setLoading(true);
            // 5分钟内没有结束录音则超时处理
            btnVoice.setTag(R.string.start_recording, Long.valueOf(System.currentTimeMillis()));
            Message timerMsg = Message.obtain(handler, new GoogleMapFragment$34(this));
            timerMsg.obj = VOICE_TIMEOUT_TOKEN;
            handler.sendMessageDelayed(timerMsg, 300000L);
            taskRunner.execute(Api.SHX520StartRecord, new GoogleMapFragment$35(this), null);
        }
    }

    /**
     * Does nothing unless canPlay is set, and clears it so a second call cannot start another
     * player until stopPlayback. prepare blocks until the source is ready. On any failure the
     * status shows play_failed and the file at path is deleted.
     */
    void startPlaying(String path) {
        if (canPlay) {
            canPlay = false;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                progressText.finish(R.string.play_failed, 0L, null, true);
                logger.error("startPlaying()", e.getMessage());
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Sets canPlay even when no player exists; the play_stopped message shows only when a player
     * was there to stop.
     */
    public void stopPlayback() {
        setUserVisibleHint(true);
        canPlay = true;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            progressText.finish(R.string.play_stopped, 0L, null, true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes initBluetooth only if it found an adapter. Unbinding follows the same
        // bluetoothStarted condition as the bind.
        if (hasBluetooth) {
            if (!bluetoothStarted) {
                activity.unbindService(serviceConnection);
            }
            activity.unregisterReceiver(bluetoothReceiver);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles three request codes. For 0xcc, any result other than 0 (RESULT_CANCELED) sends
        // the device stored under 0xcc in bluetoothPopup.paramMap to the service as message 4081
        // and shows a starting status. For 255, the device stored under 255 is bonded through
        // BluetoothReflect. For 3822, device details are reloaded.
        switch (requestCode) {
            // 蓝牙配对界面返回
            case 0xcc:
                if (resultCode != 0) {
                    BluetoothDevice bleDevice = bluetoothPopup.paramMap.get(0xcc, null);
                    if (bleDevice != null && messenger != null) {
                        Message msg = Message.obtain();
                        msg.what = 4081;
                        Bundle bundle = new Bundle();
                        // The device travels as a Parcelable under the key "device".
                        bundle.putParcelable("device", bleDevice);
                        msg.setData(bundle);
                        try {
                            messenger.send(msg);
                            ProgressTextView ptv = bluetoothPopup.getProgressTextView();
                            ptv.setText(R.string.ble_service_starting);
                            ptv.setLoading(true);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 255:
                if (resultCode != 0) {
                    try {
                        BluetoothDevice bleDevice = bluetoothPopup.paramMap.get(255, null);
                        if (bleDevice != null) {
                            BluetoothReflect.createBond(bleDevice.getClass(), bleDevice);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 3822:
                loadDeviceDetail();
                break;
            default:
                break;
        }
    }

    /**
     * Handles what 1, the first-login retry posted by showProgress. Once timerThread has
     * terminated, or on the fifth try, it clears timerThread and starts the address query;
     * otherwise it asks again in one second, so the wait lasts about five seconds at most.
     */
    void handleMessage(Message msg) {
        if (msg.what == 1) {
            retryCount++;
            logger.info("登录成功后尝试第" + retryCount + "次定位", "The state of mTimerThread:"
                    + (timerThread == null ? "TERMINATED" : timerThread.getState()));
            if (timerThread != null && timerThread.getState().equals(Thread.State.TERMINATED)) {
                timerThread = null;
                toggleAddressQuery();
            } else if (retryCount == 5) {
                timerThread = null;
                toggleAddressQuery();
            } else {
                handler.sendEmptyMessageDelayed(1, 1000L);
            }
        }
    }

    final void toggleBluetooth() {
        // onButtonClick has already shown an offline watch's message; nothing is sent to it.
        if (ManbuConfig.CurDevice != null && ManbuConfig.CurDevice.getDeviceOnLineState() == 1) {
            return;
        }
        // Bluetooth is set up lazily on the first toggle: the receiver is registered and the
        // service started and bound. With no adapter the progress shows not-available and
        // nothing is sent.
        if (bluetoothAdapter == null) {
            initBluetooth();
            // 处理无蓝牙设备的情况
            if (!hasBluetooth) {
                progressText.finish(R.string.ble_not_available, 0L, null, true);
                return;
            }
        }
        // 打开/关闭手环蓝牙
        final boolean bleOn = (Boolean) btnPower.getTag(R.id.btn_power);
        // Switching on opens the Bluetooth popup; switching off only flips the watch's Bluetooth.
        if (bleOn) {
            taskRunner.execute(Api.SHX520BluetoothControl, new GoogleMapFragment$37(this, bleOn), null);
        } else {
            // The callback gets this fragment through its field rather than through a constructor.
            GoogleMapFragment$36 openPopup = new GoogleMapFragment$36();
            openPopup.fragment = this;
            taskRunner.execute(Api.SHX520BluetoothControl, openPopup, null);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored first, because initMap and the methods it calls read the field.
        this.googleMap = googleMap;
        initMap();
        // onResume starts the poll only when the map is already there. On a first login the
        // address query started from showProgress starts it instead.
        if (isResumed() && !firstLogin) {
            stopTimer();
            startTimer();
        }
        if (ManbuConfig.curUser != null) {
            loadDeviceDetail();
        } else {
            Toast.makeText(activity, R.string.no_user_info,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Does blocking network I/O, so it must be called off the main thread, as toggleAddressQuery
     * does. Returns the formatted address, or "" when that is empty or the text "null". Returns
     * null when the request or JSON parsing throws; a reply without results[0].formatted_address
     * lands in the JSONException branch.
     */
    public String getAddress(double latitude, double longtitude) {
        // 拼接URL
        HttpClient client1 = new DefaultHttpClient();
        // The lookup uses the current device's offset position, the same point the marker shows.
        double lat = ManbuConfig.CurDevice.getOffsetLat();
        double lng = ManbuConfig.CurDevice.getOffsetLng();
        String zh = "language=zh-TW";
        String en = "language=en-US";
        String lannguage;
        // Any app language other than ZH asks for en-US; ZH asks for zh-TW.
        if (!"ZH".equalsIgnoreCase(ManbuApplication.getLanguage())) {
            lannguage = en;
        } else {
            lannguage = zh;
        }
        // The base URL comes from the config key geocode_url, and the query adds latlng as lat,lng
        // with sensor and region cn.
        String geocodeUrl = ManbuConfig.getFromConfig(activity, "geocode_url", String.class);
        HttpGet mGet1 = new HttpGet(geocodeUrl + "?latlng=" + lat + "," + lng
                + "&sensor=true&region=cn&" + lannguage);
        String address = "";
        StringBuilder sb = new StringBuilder();
        try {
            HttpResponse mResponse1 = client1.execute(mGet1);
            HttpEntity mHttpEntity1 = mResponse1.getEntity();
            InputStream in = mHttpEntity1.getContent();
            BufferedInputStream bi = new BufferedInputStream(in);
            InputStreamReader ir = new InputStreamReader(bi);
            int c;
            // Reads one char at a time using the platform's default charset.
            while ((c = ir.read()) != -1) {
                sb.append((char) c);
            }
            JSONObject json1 = new JSONObject(sb.toString());
            JSONArray jsonArray1 = json1.optJSONArray("results");
            // An empty results array makes getJSONObject(0) throw JSONException.
            JSONObject jsonObject1 = jsonArray1.getJSONObject(0);
            address = jsonObject1.getString("formatted_address");
            if (!TextUtils.isEmpty(address) && !"null".equalsIgnoreCase(address)) {
                // Only a real address replaces the shared currentAddress.
                currentAddress = address;
                return address;
            } else {
                return "";
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Closes the connection and its stream on every path.
            client1.getConnectionManager().shutdown();
        }
        return null;
    }

}
