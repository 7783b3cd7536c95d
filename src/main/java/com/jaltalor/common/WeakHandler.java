/*
 * Wraps a Handler that is bound to the main looper by default and posts delayed work through it.
 */
package com.jaltalor.common;

import android.os.Handler;
import android.os.Looper;

public class WeakHandler {
    private final Handler handler;

    public WeakHandler() {
        this(Looper.getMainLooper());
    }

    public WeakHandler(Looper looper) {
        handler = new Handler(looper);
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        // Returns false when the message cannot be queued, for example when the looper is
        // quitting.
        return handler.postDelayed(runnable, delayMillis);
    }
}
