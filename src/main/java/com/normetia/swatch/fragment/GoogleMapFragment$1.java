/*
 * Keeps the fragment's messenger field in step with the bound service: a connection wraps the
 * service's binder in a new Messenger, and a disconnection clears the field so the fragment holds
 * no stale handle.
 */
package com.normetia.swatch.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

//service连接状态的回调
class GoogleMapFragment$1 implements ServiceConnection
{

	final GoogleMapFragment fragment;

	GoogleMapFragment$1(final GoogleMapFragment fragment)
	{
	    super();
	    this.fragment = fragment;
	}

	//与service连接断开的时候就会执行这个方法
	@Override
	public void onServiceDisconnected(final ComponentName name)
	{
		fragment.logger.warn("ServiceConnection", "--onServiceDisconnected--");
		// Nulling the field lets callers tell by a null check that no service is reachable.
		fragment.messenger = null;
	}

	//与service连接成功的时候就会执行这个方法
	// service : 对应的service类onBind()方法返回的对象
	@Override
	public void onServiceConnected(final ComponentName name, final IBinder service)
	{
		fragment.logger.debug("ServiceConnection", "--onServiceConnected--");
		fragment.messenger = new Messenger(service);
	}
}
