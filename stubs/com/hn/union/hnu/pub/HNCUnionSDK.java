// Stand-in for the HN Union SDK (not available here): there is no sign-in service or remote
// config. Login gives a local guest, custom data is what a run sets in CUSTOM_DATA, quit asks in a
// plain dialog, and the other calls only log.
package com.hn.union.hnu.pub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hn.union.ad.sdk.platform.IHNCustomListener;
import com.hn.union.hnu.spg.intface.IHNELoginResultListener;
import com.hn.union.hnu.spg.intface.IHNQuitResultListener;
import com.hn.union.hnu.spg.model.UserInfo;

public class HNCUnionSDK {
    /** The custom-data JSON this run's SDK answers with; null: the request fails. */
    public static String CUSTOM_DATA;

    private static void log(String msg) {
        Log.i("HNSdk", msg);
    }

    public static void onMainActivityCreate(Activity activity) {
        log("onMainActivityCreate");
    }

    public static void requestCustomData(Activity activity, IHNCustomListener listener) {
        log("requestCustomData");
        final String data = CUSTOM_DATA;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (data != null) {
                listener.onSuccess(data);
            } else {
                listener.onFail("no custom data");
            }
        });
    }

    public static void login(Activity activity, IHNELoginResultListener listener) {
        log("login");
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(new UserInfo("guest", "Guest")));
    }

    public static void quit(Activity activity, IHNQuitResultListener listener) {
        log("quit");
        new AlertDialog.Builder(activity)
                .setMessage("Quit the game?")
                .setPositiveButton("OK", (dialog, which) -> listener.onQuit())
                .setNegativeButton("Cancel", (dialog, which) -> listener.onCancel())
                .show();
    }

    public static void jumpSpecialArea(Activity activity) {
        log("jumpSpecialArea");
    }

    public static void onStart(Activity activity) {
        log("onStart");
    }

    public static void onRestart(Activity activity) {
        log("onRestart");
    }

    public static void onResume(Activity activity) {
        log("onResume");
    }

    public static void onPause(Activity activity) {
        log("onPause");
    }

    public static void onStop(Activity activity) {
        log("onStop");
    }

    public static void onDestroy(Activity activity) {
        log("onDestroy");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        log("onRequestPermissionsResult " + requestCode);
    }
}
