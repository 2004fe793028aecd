package com.normetia.swatch.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.normetia.swatch.R;
import com.normetia.swatch.config.Api;
import com.normetia.swatch.config.ApiAction;
import com.normetia.swatch.util.RequestManager;
import com.normetia.swatch.util.ServiceHelper;
import com.normetia.swatch.util.LoggerFactory;
import com.normetia.swatch.util.Logger;

import java.util.Map;

public class PopMessageService extends Service {
	Logger logger = LoggerFactory.getLogger(this);

	private int notificationId = 354440;
	Map<String, Object> params;
	private RequestManager requestManager;
	private Notification notification = null;
	private NotificationManager notificationManager = null;

	public PopMessageService() {

	}

	/**
	 * Static, so callers can check it without an instance: true after a start command, false once
	 * destroyed.
	 */
	public static boolean running = false;
	private boolean initialized = false;

	@Override
	public void onCreate() {
		super.onCreate();
		requestManager = RequestManager.getInstance(this);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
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

		requestManager.prepare();
		// Pending requests are cancelled first, so each start command leaves only one pop message
		// request in flight.
		requestManager.cancelAll();
		requestManager.request(Api.getPopMessage, null, params, true);
		// If the process is killed, the system restarts the service and redelivers the last
		// intent, so the pop message request runs again.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		logger.warn("PopMessageService", "PopMessageService被系统kill");
		running = false;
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
		// An ongoing event notification cannot be swiped away by the user.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		return notification;
	}

	public NotificationManager getNotificationManager() {
		return notificationManager;
	}

}
