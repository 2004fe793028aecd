/*
 * Background service that keeps a socket open to a message server, with host and port from config,
 * and sends a pop-message request whenever that connection runs its callback. An
 * ACTION_POP_MESSAGE event on the event bus takes the newest stored message from the application's
 * real-time data and shows it as a notification. Each start command clears pending requests and
 * issues a fresh one. onDestroy closes the socket, drops the event registration and cancels
 * requests.
 */
package com.normetia.swatch.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.normetia.swatch.R;
import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ApiAction;
import com.normetia.swatch.config.ManbuApplication;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.entity.MG_UserMsgM;
import com.normetia.swatch.event.EventBus;
import com.normetia.swatch.fragment.BaseFragment;
import com.normetia.swatch.util.RequestManager;
import com.normetia.swatch.util.ServiceHelper;
import com.normetia.swatch.util.LoggerFactory;
import com.normetia.swatch.util.Logger;

import java.util.List;
import java.util.Map;

public class PopMessageService extends Service {
	Logger logger = LoggerFactory.getLogger(this);

	/**
	 * One fixed id, so each new notification replaces the one shown before instead of stacking.
	 */
	private int notificationId = 354440;
	Map<String, Object> params;
	private RequestManager requestManager;
	private Notification notification = null;
	private NotificationManager notificationManager = null;
	/** The socket to the message server; a message it tells of is fetched at once. */
	private Connection connection;

	public PopMessageService() {

	}

	/**
	 * Static, so other code can check it without a service instance; only onStartCommand sets it
	 * and only onDestroy clears it.
	 */
	public static boolean running = false;
	private boolean initialized = false;

	@Override
	public void onCreate() {
		super.onCreate();
		requestManager = RequestManager.getInstance(this);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The callback returns notifyNewestMessage's result, which is false when no message is
		// stored.
		EventBus.getDefault().register(ApiAction.ACTION_POP_MESSAGE, this, new BaseFragment.ActionCallBack() {
			@Override
			public boolean onAction() {
				return notifyNewestMessage();
			}
		});
		// The Runnable passes false as its last request argument, where onStartCommand passes
		// true.
		connection = new Connection(ManbuConfig.getFromConfig(this, "message_host", String.class),
				ManbuConfig.getFromConfig(this, "message_port", Integer.class), new Runnable() {
					@Override
					public void run() {
						requestManager.request(Api.getPopMessage, null, params, false);
					}
				});
		connection.open();
		initialized = true;
		logger.info("PopMessageService", "服务开始创建...");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		logger.info("PopMessageService", "intent=" + intent);
		running = true;

		// cancelAll comes before the new request, so the start command's pop-message request is
		// not cancelled along with the older ones.
		requestManager.prepare();
		requestManager.cancelAll();
		requestManager.request(Api.getPopMessage, null, params, true);
		// If the process is killed, the system restarts the service and delivers the last intent
		// again.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		logger.warn("PopMessageService", "PopMessageService被系统kill");
		running = false;
		// The steps undo onCreate's setup: socket first, then the event registration, then any
		// pending requests.
		connection.close();
		EventBus.getDefault().unregister(this);
		ServiceHelper.release(this);
		requestManager.cancelAll();
		ApiAction.defalutAction.onDestroy(Api.getPopMessage);
		super.onDestroy();

	}

	public int getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}

	public Notification buildNotification() {
		// 设置旗标为FLAG_AUTO_CANCEL，表示当通知被用户点击时，通知将被清除。
		notification = new Notification(R.drawable.app_ico, null,
				System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		// The notification vibrates with the system default pattern.
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		return notification;
	}

	/** Shows the newest message kept in the real-time data as the service's notification. */
	private boolean notifyNewestMessage() {
		@SuppressWarnings("unchecked")
		List<MG_UserMsgM> messages = (List<MG_UserMsgM>) ManbuApplication.getInstance().getRealTimeData().get("realTimeUpdatePopMessages");
		if (messages == null || messages.isEmpty()) {
			return false;
		}
		// The last list element is taken as newest; with three stored messages, index 2 is shown.
		MG_UserMsgM message = messages.get(messages.size() - 1);
		String text;
		// Three known desc tags map to localized text, and the location tag fills in the message
		// context. Any other desc is shown unchanged.
		if ("[SHX520_0088_Bluetooth_disconnect]".equals(message.getDesc())) {
			text = getString(R.string.bluetooth_disconnect_hint);
		} else if ("[SHX520_004_Location]".equals(message.getDesc())) {
			text = getString(R.string.push_location, message.getContext());
		} else if ("[SHX520_434B_Voice]".equals(message.getDesc())) {
			text = getString(R.string.push_voice);
		} else {
			text = message.getDesc();
		}
		Notification built = buildNotification();
		built.tickerText = text;
		built.extras.putCharSequence(Notification.EXTRA_TITLE, getString(R.string.app_name));
		built.extras.putCharSequence(Notification.EXTRA_TEXT, text);
		// A tap opens the app's launch activity. FLAG_IMMUTABLE gives the pending intent the
		// mutability flag newer Android versions demand.
		built.contentIntent = PendingIntent.getActivity(this, 0, getPackageManager().getLaunchIntentForPackage(getPackageName()),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		if (Build.VERSION.SDK_INT >= 26) {
			// since Android 8 a notification shows only in a channel
			notificationManager.createNotificationChannel(new NotificationChannel("pop_message",
					getString(R.string.push_channel), NotificationManager.IMPORTANCE_DEFAULT));
			// recoverBuilder rebuilds the notification made by the legacy constructor so it can
			// carry the channel id. Creating a channel that already exists again is allowed.
			built = Notification.Builder.recoverBuilder(this, built).setChannelId("pop_message").build();
		}
		notificationManager.notify(notificationId, built);
		return true;
	}

	public NotificationManager getNotificationManager() {
		return notificationManager;
	}

}
