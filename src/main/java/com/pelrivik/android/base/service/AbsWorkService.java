/*
 * Base for a long-running work service kept alive together with WatchDogService. Each start,
 * through onStartCommand or onBind, first asks DaemonEnv to start and bind the watchdog. It then
 * asks the subclass via handleIntent whether to stop work or try to start it, and tryStart checks
 * handleIntent and shouldRestart again before calling startWork. On task removal or destruction,
 * the subclass's onEnd runs, and after init the watchdog is started again.
 */
package com.pelrivik.android.base.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.pelrivik.android.base.utils.L;

public abstract class AbsWorkService extends Service {
	protected boolean running = true;

	public abstract void startWork(Intent intent, int flags, int startId);

	public abstract void stopWork(Intent intent, int flags, int startId);

	/**
	 * 是否应停止服务
	 */
	public abstract Boolean handleIntent(Intent intent, int flags, int startId);

	public abstract void onEnd(Intent intent);

	/**
	 * 任务是否正在运行
	 */
	public abstract Boolean shouldRestart(Intent intent, int flags, int startId);

	/**
	 * 绑定时所需要返回的 IBinder , 不需要可返回 null
	 */
	@Nullable
	public abstract IBinder createBinder(Intent intent, Void v);

	protected abstract void doWork();

	protected void handleEnd(Intent intent) {
		// onEnd runs even before DaemonEnv.init; only the restart below needs initialization.
		onEnd(intent);
		if (!DaemonEnv.initialized) {
			return;
		}
		L.log("LockApplication >> "
				+ " AbsWorkService -> onEnd -> from ? " + (intent == null ? "onDestroy" : "onTaskRemoved") +
				"  startServiceMayBind : " + DaemonEnv.workServiceClass.getName());
		String logContent = " AbsWorkService -> onEnd -> from ? " + (intent == null ? "onDestroy" : "onTaskRemoved") +
				"  startServiceMayBind:WatchDogService.class";
		DaemonEnv.startServiceMayBind(WatchDogService.class, AbsWorkService.class.getName() + " -> onEnd()");
	}

	protected int handleStartCommand(Intent intent, int flags, int startId) {
		String logContent = AbsWorkService.class.getName() + " -> onStart()";
		DaemonEnv.startServiceMayBind(WatchDogService.class, logContent);
		// A null answer runs neither branch, so the service stays up without starting or stopping
		// work.
		Boolean isStop = handleIntent(intent, flags, startId);
		if (isStop != null) {
			String shouldStop = " AbsWorkService -> onStart -> shouldStopService : " + isStop;
			if (isStop) {
				stopService(intent, flags, startId);
			} else {
				tryStart(intent, flags, startId);
			}
		}
		// START_STICKY asks the system to recreate the service after it is killed, possibly with a
		// null intent, so the abstract hooks must accept null.
		return START_STICKY;
	}


	/**
	 * handleIntent (should the service stop?) is asked again here; work starts only when it and
	 * shouldRestart are each
	 * false or null.
	 */
	void tryStart(Intent intent, int flags, int startId) {
		Boolean runing = handleIntent(intent, flags, startId);
		if (runing != null) {
			if (runing)
				return;
		}
		Boolean shouldRestart = shouldRestart(intent, flags, startId);
		if (shouldRestart != null) {
			if (shouldRestart)
				return;
		}
		startWork(intent, flags, startId);
	}

	void stopService(Intent intent, int flags, int startId) {
		stopWork(intent, flags, startId);
	}

	@Override
	@Nullable
	public IBinder onBind(Intent intent) {
		// Binding runs the same start logic with flags and startId of 0, so a service that is only
		// bound still reaches the watchdog and startWork.
		handleStartCommand(intent, 0, 0);
		return createBinder(intent, null);
	}

	@Override
	public void onDestroy() {
		// A null intent lets handleEnd tell destruction apart from task removal, which passes its
		// root intent.
		handleEnd(null);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return handleStartCommand(intent, flags, startId);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		handleEnd(rootIntent);
	}
}
