/*
 * Timer job that probes the shared message socket with one urgent byte and, whether or not a
 * disconnect was reported, asks its connection to schedule the next probe.
 */
package com.normetia.swatch.service;

import java.io.IOException;
import java.util.TimerTask;

class HeartbeatTask extends TimerTask {
	/**
	 * 外部的链接
	 */
	final Connection connection;

	HeartbeatTask(Connection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		long time = System.currentTimeMillis();
		try {
			// 发送心跳包指令
			Connection.socket.sendUrgentData(0xFF);
			System.out.println("目前是正常的！");
		} catch (IOException e) {
			e.printStackTrace();
			// 检测到异常之后，表示已经链接已经断开无法链接，发起断开事件
			this.connection.onDisconnect();
		}
		// The time is read before the send, so a lastActiveTime 61 000 ms earlier counts as
		// disconnected while exactly 60 000 ms does not.
		if (time - connection.lastActiveTime > 60 * 1000) {
			// 超过60秒则视为断开
			this.connection.onDisconnect();
		}

		connection.scheduleHeartbeat();
	}
}
