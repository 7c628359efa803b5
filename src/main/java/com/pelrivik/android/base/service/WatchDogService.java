/*
 * Keeps restarting the configured work service from its own service. Whether started or bound,
 * startWatchDog does its setup only while no live timer exists. The setup starts it in the
 * foreground with an empty Notification on Android N and below. It schedules a persisted periodic
 * JobScheduler job from Lollipop on, or a repeating RTC_WAKEUP alarm before Lollipop. It also
 * starts an RxJava interval that asks DaemonEnv to start the work service on each tick and enables
 * that service's component. Clients exchange Messengers with it so log strings flow back, and
 * destruction or task removal starts the work service again.
 */
package com.pelrivik.android.base.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.pelrivik.android.base.utils.L;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class WatchDogService extends Service {

	/**
	 * Static, so the already-started check holds across onStartCommand and onBind and across
	 * instances in the same process.
	 */
	protected static Disposable timerDisposable;
	protected static PendingIntent alarmIntent;
	/**
	 * Set from the replyTo of a what=100 message sent by a client. Until then, sendMsgToClient
	 * does nothing.
	 */
	private static Messenger clientMessenger;
	/**
	 * onBind returns this Messenger's binder, so clients reach MessengerHandler through it.
	 */
	private Messenger messenger = new Messenger(new MessengerHandler());

	/**
	 * Only RemoteException is caught. With no registered client the text is dropped.
	 */
	public static void sendMsgToClient(String str) {
		try {
			if (clientMessenger == null) {
				return;
			}
			Message msg = Message.obtain();
			msg.what = 100;
			Bundle data = new Bundle();
			data.putString("msg", str);
			msg.setData(data);
			L.logWithTag("Messenger", "send message to client: I am  WatchDogService  sendMsgToClinet");
			clientMessenger.send(msg);
		} catch (RemoteException e) {
			L.logWithTag("Messenger", "send message to client err : " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Each tick asks DaemonEnv to start the work service, which is skipped while it is already
	 * running.
	 */
	private static void onTimerTick(Long aLong) {
		L.log("WatchDogService -> startServiceMayBind:" + DaemonEnv.workServiceClass.getName()
				+ "  WakeUpInterval = " + DaemonEnv.getWakeUpInterval() + "毫秒");
		String logContent = " WatchDogService -> startServiceMayBind:" + DaemonEnv.workServiceClass.getName();
		sendMsgToClient(" WatchDogService interval  -> startServiceMayBind:" + DaemonEnv.workServiceClass.getName());
		DaemonEnv.startServiceMayBind(DaemonEnv.workServiceClass, "WatchDogService -> onStart() -> Observable.interval");
	}

	private static void printError(Throwable throwable) {
		throwable.printStackTrace();
	}

	@Override
	public final IBinder onBind(Intent intent) {
		L.log("WatchDogService ->  onBind");
		sendMsgToClient("WatchDogService ->  onBind()");
		// Binding runs the same setup as a start command, with flags and startId of 0.
		startWatchDog(intent, 0, 0);
		return messenger.getBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		L.log("WatchDogService -> onCreate()");
		sendMsgToClient("WatchDogService -> onCreate()");
	}

	@SuppressWarnings({"ResultOfMethodCallIgnored", "deprecation"})
	@SuppressLint("MissingPermission")
	protected final int startWatchDog(Intent intent, int flags, int startId) {
		L.log("LockApplication >> " + "WatchDogService -> onStart");
		// Before DaemonEnv.init there is no context or work service class, so nothing is
		// scheduled.
		if (!DaemonEnv.initialized) {
			return START_STICKY;
		}
		// A live timer means setup already ran. Returning keeps the job, alarm and timer from
		// being armed twice.
		if (timerDisposable != null && !timerDisposable.isDisposed()) {
			//已经启动
			return START_STICKY;
		}
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.N) {
			try {
				// Uses id 2 with an empty Notification. Failures are only printed.
				startForeground(2, new Notification());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				// Starts the companion service, which calls startForeground with the same id 2 and
				// then stops itself.
				DaemonEnv.startService(new Intent(DaemonEnv.context, WatchDogNotificationService.class));
			}
		}
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			try {
				JobInfo.Builder builder = new JobInfo.Builder(2, new ComponentName(DaemonEnv.context, JobSchedulerService.class));
				// The period is getWakeUpInterval(), never below one minute.
				builder.setPeriodic(DaemonEnv.getWakeUpInterval());//周期
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
					// From N on, this replaces the period above with the platform's minimum period
					// and flex.
					builder.setPeriodic(JobInfo.getMinPeriodMillis(), JobInfo.getMinFlexMillis());
				}
				builder.setPersisted(true);
				//设备重启是否执行。
				JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
				// Job id 2 is fixed, so scheduling again replaces the earlier job with that id.
				scheduler.schedule(builder.build());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			Intent i = new Intent(DaemonEnv.context, DaemonEnv.workServiceClass);
			// Request code 2 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each call,
			// so setRepeating replaces the earlier alarm rather than adding one.
			alarmIntent = PendingIntent.getService(DaemonEnv.context, 2, i, PendingIntent.FLAG_UPDATE_CURRENT);
			// The first alarm fires one interval from now, e.g. 180000 ms later with the default,
			// and then repeats at that interval.
			long timeOrLengthOfWait = System.currentTimeMillis() + DaemonEnv.getWakeUpInterval();
			alarm.setRepeating(AlarmManager.RTC_WAKEUP, timeOrLengthOfWait, DaemonEnv.getWakeUpInterval(), alarmIntent);
		}
		// Interval emits on RxJava's computation scheduler, so onTimerTick runs off the main
		// thread. The first tick comes after one full interval.
		timerDisposable = Observable.interval(DaemonEnv.getWakeUpInterval(), TimeUnit.MILLISECONDS)
				.subscribe(WatchDogService::onTimerTick, WatchDogService::printError);
		L.log("LockApplication >> " +
				"WatchDogService -> onStart -> setComponentEnabledSetting: " + DaemonEnv.workServiceClass.getName());
		// Enables the work service component, so it can be started even if it was disabled,
		// without killing the app.
		getPackageManager().setComponentEnabledSetting(new ComponentName(getPackageName(), DaemonEnv.workServiceClass.getName()),
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		return START_STICKY;
	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		L.log("WatchDogService -> onStartCommand");
		sendMsgToClient("WatchDogService -> onStartCommand()");
		return startWatchDog(intent, flags, startId);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		L.log("WatchDogService -> onTaskRemoved()");
		sendMsgToClient(" WatchDogService -> onTaskRemoved()");
		handleEnd(rootIntent);
	}

	@Override
	public void onDestroy() {
		L.log("WatchDogService ->  onDestroy");
		sendMsgToClient(" WatchDogService -> onDestroy()");
		handleEnd(null);
	}

	/**
	 * Skips the restart before init. Otherwise it asks DaemonEnv to start the work service, which
	 * is skipped if it is already running.
	 */
	protected void handleEnd(Intent intent) {
		L.log("WatchDogService ->  onEnd");
		if (!DaemonEnv.initialized) {
			return;
		}
		String logContent = " WatchDogService -> onEnd -> startServiceMayBind:" + DaemonEnv.workServiceClass.getName();
		sendMsgToClient(" WatchDogService -> onEnd -> startServiceMayBind:" + DaemonEnv.workServiceClass.getName());
		DaemonEnv.startServiceMayBind(DaemonEnv.workServiceClass, " WatchDogService -> onEnd()");

	}

	private static class MessengerHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				Bundle b = msg.getData();
				String logContent = b.getString("msg");
				Log.e("Messenger", "receive message from client:" + logContent);
				// The sender's replyTo becomes the client for sendMsgToClient. The received text
				// is echoed straight back to it.
				clientMessenger = msg.replyTo;
				Message fix = Message.obtain();
				fix.what = 100;
				Bundle data = new Bundle();
				data.putString("msg", logContent);
				fix.setData(data);
				try {
					clientMessenger.send(fix);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Started only from API 18 through N. It takes the same notification id 2 as WatchDogService
	 * and stops right away.
	 */
	public static class WatchDogNotificationService extends Service {
		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		@SuppressWarnings("deprecation")
		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			try {
				// stopSelf runs only after startForeground with the same id has succeeded.
				startForeground(2, new Notification());
				stopSelf();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return START_STICKY;
		}
	}
}
