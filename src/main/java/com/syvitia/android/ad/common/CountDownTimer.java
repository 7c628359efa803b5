package com.syvitia.android.ad.common;

import android.os.Handler;
import android.os.Looper;

/**
 * A countdown that can be paused: stop() keeps the time left and start() goes on from there;
 * cancel() ends it. onFinish gets the time left, 0 when it ran out.
 */
public abstract class CountDownTimer {
    private final long interval;
    private long millisLeft;
    private boolean running;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            millisLeft -= interval;
            if (millisLeft <= 0) {
                running = false;
                millisLeft = 0;
                onFinish(0);
            } else {
                onTick(millisLeft);
                handler.postDelayed(this, interval);
            }
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        millisLeft = millisInFuture;
        interval = countDownInterval;
    }

    public synchronized void start() {
        if (running) return;
        running = true;
        onTick(millisLeft);
        handler.postDelayed(tick, interval);
    }

    public synchronized void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public synchronized void cancel() {
        stop();
        millisLeft = 0;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish(long millisUntilFinished);
}
