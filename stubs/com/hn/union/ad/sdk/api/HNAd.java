// Stand-in for the HN Union ad SDK (not available here): no real ad is fetched. Every position
// fills at once, on the main looper, except those a run lists in UNFILLED. Banner and feed ads are
// plain solid-colour views naming their type and id over the activity's content, hidden until
// setVisibility(true); the full-screen types are plain dialogs with a Close button.
package com.hn.union.ad.sdk.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hn.union.ad.sdk.platform.HNAdError;
import com.hn.union.ad.sdk.platform.IHNAdListener;

import java.util.HashSet;
import java.util.Set;

public class HNAd {
    /** Position ids that have no fill in this run: loading them fails. */
    public static final Set<String> UNFILLED = new HashSet<>();

    private final Activity activity;
    private final IHNAdListener listener;
    private final HNAdType type;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;
    private TextView view;

    public HNAd(Activity activity, IHNAdListener listener, HNAdType type) {
        this.activity = activity;
        this.listener = listener;
        this.type = type;
    }

    private void log(String msg) {
        Log.i("HNSdk", type + " " + msg);
    }

    public void loadAd(String posId) {
        log("loadAd " + posId);
        handler.post(() -> {
            if (fill(posId)) {
                listener.onAdReady();
            }
        });
    }

    private boolean fill(String posId) {
        ready = !UNFILLED.contains(posId);
        if (!ready) {
            listener.onAdFailed(new HNAdError(-1, "no fill for " + posId));
        }
        return ready;
    }

    /**
     * Banner and feed: load into the ad's view, which setVisibility shows or hides; onAdShow comes
     * when the view shows once loaded. The other types show the loaded ad.
     */
    public void showAd(String posId) {
        log("showAd " + posId);
        if (type == HNAdType.BANNER || type == HNAdType.FEED) {
            handler.post(() -> {
                if (fill(posId)) {
                    loadView(posId);
                    listener.onAdReady();
                    if (view.getVisibility() == View.VISIBLE) {
                        listener.onAdShow();
                    }
                }
            });
            return;
        }
        ready = false;
        new AlertDialog.Builder(activity)
                .setMessage(type + " " + posId)
                .setCancelable(false)
                .setPositiveButton("Close", (dialog, which) -> {
                    if (type == HNAdType.REWARDVIDEO) {
                        listener.onAdReward();
                    }
                    listener.onAdDismissed();
                })
                .show();
        listener.onAdShow();
    }

    private void loadView(String posId) {
        if (view == null) {
            view = new TextView(activity);
            view.setText(type + " " + posId);
            view.setGravity(Gravity.CENTER);
            view.setPadding(16, 16, 16, 16);
            view.setTextColor(Color.WHITE);
            boolean banner = type == HNAdType.BANNER;
            view.setBackgroundColor(banner ? Color.rgb(0x15, 0x65, 0xC0) : Color.rgb(0xE6, 0x51, 0x00));
            view.setOnClickListener(v -> listener.onAdClick());
            view.setVisibility(View.GONE);
            activity.addContentView(view, new FrameLayout.LayoutParams(
                    banner ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, banner ? Gravity.BOTTOM : Gravity.CENTER));
        }
    }

    public void setVisibility(boolean visible) {
        log("setVisibility " + visible);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void onStart() {
        log("onStart");
    }

    public void onRestart() {
        log("onRestart");
    }

    public void onResume() {
        log("onResume");
    }

    public void onPause() {
        log("onPause");
    }

    public void onStop() {
        log("onStop");
    }

    public void onDestroy() {
        log("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        log("onNewIntent");
    }

    public void onSaveInstanceState(Bundle outState) {
        log("onSaveInstanceState");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        log("onConfigurationChanged");
    }
}
