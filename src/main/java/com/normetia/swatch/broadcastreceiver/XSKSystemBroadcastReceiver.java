/*
 * Starts or stops PopMessageService in response to broadcasts, using an intent built from the
 * app's service action, package and category. A connectivity-change broadcast drives the service
 * only when the stored isMessagePush setting is true: an available network starts it and a lost
 * one stops it. Any other broadcast is routed by its integer OPTION extra, where 1 restarts the
 * service if it is not already running and 2 stops it. Before each start or stop, the static
 * PopMessageService.running flag is set to match.
 */
package com.normetia.swatch.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.normetia.swatch.config.ManbuApplication;
import com.normetia.swatch.config.ManbuConfig;
import com.normetia.swatch.service.PopMessageService;
import com.normetia.swatch.util.ActivityHelper;
import com.normetia.swatch.util.ApiClient;
import com.normetia.swatch.util.Logger;
import com.normetia.swatch.util.LoggerFactory;

public class XSKSystemBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Fully qualified name string built from the app package constant; nothing inside this class
	 * reads it.
	 */
	public static final String receiverClassName = ManbuConfig.APP_PACKAGE_NAME + ".broadcastReceiver.XSKSystemBroadcastReceiver";
	Logger logger = LoggerFactory.getLogger(this);
	@Override
	public void onReceive(Context context, Intent intent) {
		logger.info("XSKSystemBroadcastReceiver", "XSKSystemBroadcastReceive接收到广播");
		// 检测连接的状态变化
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			// A missing setting comes back null, and then the connectivity change is ignored.
			Boolean isMessagePush = ManbuConfig.getFromConfig(context, "isMessagePush", Boolean.class);
			if (isMessagePush != null && isMessagePush == true) {
				// 如果网络已连接
				// 启动消息推送服务
				if (ApiClient.isNetworkAvailable(context)) {
					PopMessageService.running = true;
					Intent serviceIntent = new Intent(ManbuConfig.APP_PACKAGE_NAME + ".SERVICE_POP_MESSAGE");
					// Setting the package keeps the service intent tied to this app, which newer
					// Android releases require for startService and stopService.
					serviceIntent.setPackage(context.getPackageName());
					serviceIntent.addCategory("android.intent.category.default");
					logger.debug("XSKSystemBroadcastReceiver", "启动PopMessageService...");
					context.startService(serviceIntent);
				} else {
					// 如果网络断开连接
					// 停止消息推送服务
					PopMessageService.running = false;
					Intent serviceIntent = new Intent(ManbuConfig.APP_PACKAGE_NAME + ".SERVICE_POP_MESSAGE");
					serviceIntent.setPackage(context.getPackageName());
					serviceIntent.addCategory("android.intent.category.default");
					context.stopService(serviceIntent);
				}
			}
		} else {
			// A broadcast without OPTION yields -1 and falls to the default branch, which only
			// logs.
			int option = intent.getIntExtra("OPTION", -1);
			switch (option) {
				// 重启PopMessageService
			case 1:
				restartPopMessageService(context);
				break;
				// 销毁PopMessageService
			case 2:

				PopMessageService.running = false;

				logger.warn("XSKSystemBroadcastReceiver", "销毁PopMessageService。。。");
				Intent serviceIntent = new Intent(ManbuConfig.APP_PACKAGE_NAME + ".SERVICE_POP_MESSAGE");
				serviceIntent.setPackage(context.getPackageName());
				serviceIntent.addCategory("android.intent.category.default");
				context.stopService(serviceIntent);
				break;
			default:
				logger.debug("XSKSystemBroadcastReceiver:ERROR", "没有这样的OPTION_CODE:" + option);
				break;
			}
		}
	}

	/**
	 * 判断网络连接是否已开
	 */
	private boolean isNetworkConnected(Context context) {
		// A null context is replaced by the application instance so that getSystemService has
		// something to call.
		if (context == null) {
			context = ManbuApplication.getInstance();
		}
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConnectivityManager == null) {
			logger.debug("NetStatus", "The net was bad!");
		}
		boolean netState = false;
		// The result is true only when there is an active network and it reports connected. No
		// active network counts as disconnected.
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
			netState = true;
			logger.debug("NetStatus", "The net was connected");
		} else {
			logger.debug("NetStatus", "The net was bad!");
		}
		return netState;
	}

	/**
	 * 检测PopMessageService是否在运行,没有运行就重启,并启动
	 */
	public void restartPopMessageService(Context context) {
		// If the service is already running, nothing happens. Otherwise it is started only when
		// the network is connected, and with no network the call does nothing.
		if (ActivityHelper.isServiceRunning(context, PopMessageService.class)) {
			logger.debug("XSKSystemBroadcastReceiver", "PopMessageService正在运行...");
		} else {
			if (isNetworkConnected(context)) {
				// 重启PopMessageService
				PopMessageService.running = true;

				Intent serviceIntent = new Intent(ManbuConfig.APP_PACKAGE_NAME + ".SERVICE_POP_MESSAGE");
				serviceIntent.setPackage(context.getPackageName());
				serviceIntent.addCategory("android.intent.category.default");

				logger.debug("XSKSystemBroadcastReceiver", "重新启动PopMessageService...");
				context.startService(serviceIntent);
			}
		}
	}
}
