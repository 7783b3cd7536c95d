// Stand-in for the HN Union ad SDK (not available here): no real ad is fetched. The splash is a
// plain solid-colour view naming its id; a moment later the entry class starts and the splash is
// dismissed.
package com.hn.union.ad.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.hn.union.ad.sdk.platform.IHNAdListener;

public class HNSplashMgr {
    static final long SHOW_TIME = 1000;
    private static HNSplashMgr instance;
    Activity activity;
    private IHNAdListener listener;
    private String entryClsNm;

    public static HNSplashMgr getInstance() {
        if (instance == null) {
            instance = new HNSplashMgr();
        }
        return instance;
    }

    public void createSplash(IHNAdListener listener) {
        Log.i("HNSdk", "createSplash");
        this.listener = listener;
    }

    public void setSplashEntryClsNm(String name) {
        Log.i("HNSdk", "setSplashEntryClsNm " + name);
        entryClsNm = name;
    }

    public void showSplash(String posId) {
        Log.i("HNSdk", "showSplash " + posId);
        final Activity splash = activity;
        TextView view = new TextView(splash);
        view.setText("SPLASH " + posId);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x6A, 0x1B, 0x9A));
        splash.setContentView(view);
        listener.onAdReady();
        listener.onAdShow();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            splash.startActivity(new Intent().setClassName(splash, entryClsNm));
            listener.onAdDismissed();
        }, SHOW_TIME);
    }
}
