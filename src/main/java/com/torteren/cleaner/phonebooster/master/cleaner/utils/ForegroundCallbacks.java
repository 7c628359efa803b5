/*
 * Tracks whether the app as a whole is in the foreground, using activity lifecycle callbacks, and
 * tells registered listeners when that changes. One instance is created and registered with the
 * Application by createInstance or getInstance. onActivityResumed switches to foreground at once.
 * onActivityPaused instead posts a check 500 ms later, which declares background only if no
 * activity resumed in between. isInForeground and isPaused are the state that delayed check reads.
 * Each resume cancels any pending check, so when the next activity resumes within the delay, no
 * background event fires.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {
    public static final String CLASS_NAME = ForegroundCallbacks.class.getName();
    /**
     * Set by the first createInstance call, which also registers it, so both factory methods
     * return the same registered object afterwards.
     */
    private static ForegroundCallbacks instance;
    private static String TAG = "fgstate";
    private Runnable backgroundCheckRunnable;
    private Handler handler;
    /**
     * Starts false so that the first onActivityResumed reports "went foreground" to listeners.
     */
    private boolean isInForeground = false;
    /**
     * Set by every pause and cleared by every resume. The delayed check reads it to tell whether a
     * resume happened during its 500 ms wait.
     */
    private boolean isPaused = true;
    private List<Listener> listeners;

    public ForegroundCallbacks() {
        // A copy-on-write list lets listeners be added while a notify loop is iterating, without a
        // ConcurrentModificationException.
        this.listeners = new CopyOnWriteArrayList();
        // Handler() binds to the Looper of the constructing thread, so the delayed background
        // check runs on that thread.
        this.handler = new Handler();
    }

    public static ForegroundCallbacks createInstance(Application application) {
        if (instance == null) {
            instance = new ForegroundCallbacks();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static ForegroundCallbacks getInstance(Application application) {
        if (instance == null) {
            createInstance(application);
        }
        return instance;
    }

    public void addListener(Listener listener) {
        if (this.listeners == null) {
            this.listeners = new CopyOnWriteArrayList();
        }
        this.listeners.add(listener);
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
        this.isPaused = true;
        // Cancels the check left by an earlier pause, so only the newest pause has a check
        // pending.
        if (!(this.backgroundCheckRunnable == null || this.handler == null)) {
            this.handler.removeCallbacks(this.backgroundCheckRunnable);
        }
        if (this.handler != null) {
            this.handler.postDelayed(this.backgroundCheckRunnable = new Runnable() {

                public void run() {
                    // Both conditions must hold. isInForeground false means background was already
                    // reported, and isPaused false means an activity resumed after this pause.
                    if (ForegroundCallbacks.this.isInForeground && ForegroundCallbacks.this.isPaused) {
                        ForegroundCallbacks.this.isInForeground = false;
                        Log.e(ForegroundCallbacks.TAG, "went background");
                        if (ForegroundCallbacks.this.listeners != null) {
                            for (Listener listener : ForegroundCallbacks.this.listeners) {
                                if (listener != null) {
                                    // Each listener is called inside its own try, so one that
                                    // throws does not stop the rest from being notified.
                                    try {
                                        listener.onBecameBackground();
                                    } catch (Exception e) {
                                        Log.e(ForegroundCallbacks.TAG, "Listener threw exception!", e);
                                    }
                                }
                            }
                        }
                    } else {
                        Log.e(ForegroundCallbacks.TAG, "still foreground");
                    }
                }
            }, 500);
        }
    }

    public void onActivityResumed(Activity activity) {
        this.isPaused = false;
        // z is true only when moving from background, or from the initial state, to foreground, so
        // repeated resumes notify listeners once.
        boolean z = !this.isInForeground;
        this.isInForeground = true;
        // Drops the pending check from the last pause, so a pause followed by a resume within 500
        // ms produces no event.
        if (!(this.backgroundCheckRunnable == null || this.handler == null)) {
            this.handler.removeCallbacks(this.backgroundCheckRunnable);
        }
        if (z) {
            Log.e(TAG, "went foreground");
            if (this.listeners != null) {
                for (Listener listener : this.listeners) {
                    if (listener != null) {
                        try {
                            listener.onBecameForeground();
                        } catch (Exception e) {
                            Log.e(TAG, "Listener threw exception!");
                        }
                    }
                }
            }
        } else {
            Log.e(TAG, "still foreground");
        }
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public interface Listener {
        void onBecameBackground();

        void onBecameForeground();
    }
}
