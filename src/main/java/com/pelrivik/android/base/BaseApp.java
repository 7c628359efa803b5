/*
 * Keeps a static reference to the running Application and a Handler bound to the main looper.
 * Other code uses the static helpers to run work on the UI thread, either now or after a delay, or
 * to run it after a delay on a fresh background thread.
 */
package com.pelrivik.android.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Base Application of the app's libraries: the process-wide instance, its context and the main-thread helpers.
 */
public class BaseApp extends Application {

    /**
     * This stays null until onCreate runs, so getInstance() returns null before the Application is
     * created.
     */
    private static BaseApp instance;
    /**
     * The Handler is created at class load and bound to the main looper, whichever thread loads
     * the class.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static BaseApp getInstance() {
        return instance;
    }

    public Context getContext() {
        return getApplicationContext();
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    public Application getApplication() {
        return this;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this method returns. From any other
        // thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        // Unlike runOnUiThread, this always queues the runnable, even when called on the main
        // thread.
        handler.postDelayed(runnable, delayMillis);
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        // Each call starts its own thread, and the runnable runs on it, not on the UI thread. An
        // interrupt during the sleep drops the runnable.
        new Thread(() -> {
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                return;
            }
            runnable.run();
        }).start();
    }
}
