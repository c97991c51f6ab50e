/*
 * Runs a runnable on the main looper that reposts itself and flips a shared flag on each run. The
 * constructor starts it at once, and stop removes the pending post.
 */
package com.jalretor.radiolib.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls onBlink with true then false, and so on, every 500 ms until stop.
 */
public class MyBlinker {

    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean isBlink = false;
    private OnEventBlinker onEventBlinker;

    private Runnable blink = new Runnable() {
        @Override
        public void run() {
            isBlink = !isBlink;
            onEventBlinker.onBlink(isBlink);
            // Reposting from inside run keeps the cycle going, and removing that post in stop is
            // its only end.
            handler.postDelayed(this, 500);
        }
    };

    public MyBlinker(OnEventBlinker onEventBlinker) {
        this.onEventBlinker = onEventBlinker;
        handler.post(blink);
    }

    public void stop() {
        handler.removeCallbacks(blink);
    }

    public interface OnEventBlinker {
        void onBlink(boolean isBlink);
    }
}
