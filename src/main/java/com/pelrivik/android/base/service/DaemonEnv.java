/*
 * Holds static shared state and start helpers for the work service and its watchdog. init must run
 * first: until then initialized is false, and each start helper returns without doing anything.
 * startServiceMayBind skips any service the process already reports as running. For
 * WatchDogService it binds with a connection that rebinds whenever the link drops and passes a
 * Messenger so the watchdog can send log strings back. Other services go through
 * startForegroundServiceSafely, which binds on Android O and later and calls startService before
 * that.
 */
package com.pelrivik.android.base.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelrivik.android.base.utils.CommonUtil;
import com.pelrivik.android.base.utils.L;

import java.util.HashMap;
import java.util.Map;

public final class DaemonEnv {
	static Context context;
	static Class<? extends AbsWorkService> workServiceClass;
	static boolean initialized;
	/**
	 * The watchdog connection is stored only once it has connected. A startServiceMayBind call
	 * made before then finds no entry and binds again.
	 */
	static final Map<Class<? extends Service>, ServiceConnection> connections = new HashMap<>();
	/**
	 * Default is 180000 ms, i.e. three minutes; init may replace it.
	 */
	private static int wakeUpInterval = 1000 * 60 * 3;
	/**
	 * Receives messages sent back by the watchdog; it is handed over as replyTo when the watchdog
	 * first connects.
	 */
	private static Messenger messenger = new Messenger(new MessengerHandler());
	private static Messenger watchDogMessenger;

	static int getWakeUpInterval() {
		// Floors the interval at one minute. init with 30000 still yields 60000, while the default
		// yields 180000.
		return Math.max(wakeUpInterval, 1000 * 60);
	}

	/**
	 * 初始化
	 */
	public static void init(@NonNull Context context, @NonNull Class<? extends AbsWorkService> workServiceClass,
							@Nullable Integer wakeUpInterval) {
		DaemonEnv.context = context;
		DaemonEnv.workServiceClass = workServiceClass;
		if (wakeUpInterval != null) {
			DaemonEnv.wakeUpInterval = wakeUpInterval;
		}
		DaemonEnv.initialized = true;
	}

	static void startService(Intent intent) {

		if (!initialized) {
			return;
		}
		try {
			context.startService(intent);
		} catch (Exception e) {
			//ignore
		}
	}

	/**
	 * 启动前台Service，并绑定
	 */
	public static void startServiceMayBind(@NonNull final Class<? extends Service> serviceClass, final String tag) {
		if (!initialized) {
			return;
		}

		// A running service is neither started nor bound again.
		boolean serviceRunning = CommonUtil.isServiceRunning(context, serviceClass.getName());
		if (serviceRunning)
			return;
		try {
			final Intent intent = new Intent(context, serviceClass);
			if (serviceClass.equals(WatchDogService.class)) {
				ServiceConnection connection = connections.get(serviceClass);
				if (connection == null) {
					connection = new ServiceConnection() {
						@Override
						public void onBindingDied(ComponentName name) {
							// A dead binding takes the same path as a disconnect, so it is removed
							// and rebound.
							onServiceDisconnected(name);
						}

						@Override
						public void onServiceConnected(ComponentName name, IBinder service) {
							// The watchdog's binder is wrapped to send one what=100 message
							// carrying the tag, with replyTo set so the watchdog can answer.
							watchDogMessenger = new Messenger(service);
							Message msg = Message.obtain();
							msg.what = 100;
							Bundle data = new Bundle();
							data.putString("msg", "DaemonEnv > bindService " + "WatchDogService from " + tag);
							msg.setData(data);
							msg.replyTo = messenger;
							try {
								watchDogMessenger.send(msg);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
							connections.put(serviceClass, this);
						}

						@Override
						public void onServiceDisconnected(ComponentName name) {
							connections.remove(serviceClass);
							if (!initialized) {
								return;
							}
							// Rebinds with the same intent and this same connection object, so a
							// later connect stores it again under the same key.
							context.bindService(intent, this, Context.BIND_AUTO_CREATE);
							//如果断开连接，自动重新绑定
						}
					};
					context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
				}
			} else {
				L.log("LockApplication " + " DaemonEnv -> startServiceMayBind -> startForegroundServiceSafely: " + serviceClass.getName());
				String logContent = "DaemonEnv -> startServiceMayBind -> startForegroundServiceSafely: " + serviceClass.getName();
				startForegroundServiceSafely(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("ResultOfMethodCallIgnored")
	static void startForegroundServiceSafely(final Intent intent) {

		if (!initialized) {
			return;
		}
		try {
			// From Android O, a bind with BIND_AUTO_CREATE creates the service without a
			// startService call.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				L.log("LockApplication " + "DaemonEnv"
						+
						" ->  startForegroundServiceSafely  ->  bindService : " + intent.getComponent());
				String logContent = "DaemonEnv" +
						" ->  startForegroundServiceSafely  ->  bindService : " + intent.getComponent();
				context.bindService(intent, new ServiceConnection() {
					@Override
					public void onServiceConnected(ComponentName name, IBinder service) {

					}

					@Override
					public void onServiceDisconnected(ComponentName name) {

					}
				}, Context.BIND_AUTO_CREATE);
			} else {
				// Before O, a plain start. An exception from either branch is swallowed.
				context.startService(intent);

			}
		} catch (Exception e) {
			//ignore
		}
	}

	private static class MessengerHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what=100 is handled; its "msg" string is written to Logcat.
			if (msg.what == 100) {
				Bundle b = msg.getData();
				String logContent = b.getString("msg");
				Log.e("Messenger", "receive message from Watch procress log : " + logContent);
				logContent = "watch procress log : " + logContent;
			}
		}
	}

}
