/*
 * Logs everything under the one tag "jaltalor" and shows short toasts through the application that
 * Utils holds.
 */
package com.jaltalor.common;

import android.util.Log;
import android.widget.Toast;

public class LogUtils {
    private static final String TAG = "jaltalor";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void toast(String msg) {
        // Needs Utils.init to have run first, since the toast's context comes from there.
        Toast.makeText(Utils.getApp(), msg, Toast.LENGTH_SHORT).show();
    }
}
