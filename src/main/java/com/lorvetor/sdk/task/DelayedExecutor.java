/*
 * Runs tasks on the main thread after a delay.
 */
package com.lorvetor.sdk.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main looper after a delay.
 */
public class DelayedExecutor {

    public static void postDelayed(Runnable task, long delayMillis) {
        // A new Handler each call and no handle returned, so a posted task cannot be removed
        // later.
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
