/*
 * Connects the Unity game activity to the union SDK and to AdManager. On create, it requests
 * remote custom data that can override AdManager's cool-down and interval times. It then
 * initialises ads, logs in, and shows a notice image over the player; when that image hides, it
 * calls startGame. Each resume starts two main-thread polling loops: one shows an interstitial
 * after a stretch without touches, the other at a fixed interval. resumeCount and activityPaused
 * end loops left over from earlier resumes. Lifecycle callbacks are forwarded to AdManager,
 * activity and permission results go to HNCUnionSDK, and the back key goes through the SDK's quit
 * flow.
 */
package com.jaltalor.activity;

import ad.hn.R;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.hn.union.ad.sdk.platform.IHNCustomListener;
import com.hn.union.hnu.pub.HNCUnionSDK;
import com.hn.union.hnu.spg.intface.IHNELoginResultListener;
import com.hn.union.hnu.spg.intface.IHNQuitResultListener;
import com.hn.union.hnu.spg.model.UserInfo;
import com.jaltalor.ad.AdConfig;
import com.jaltalor.ad.AdManager;
import com.jaltalor.common.LogUtils;
import com.jaltalor.common.Utils;
import com.jaltalor.common.WeakHandler;
import com.jaltalor.game.App;
import com.jaltalor.game.UnityPlayerActivity;

import java.util.List;

public class AdxActivity extends UnityPlayerActivity {
    protected View adContainerView;
    protected ImageView adviceView;
    protected WeakHandler adxHandler;
    /**
     * Milliseconds the notice image stays visible before the game starts; 3000 is 3 s.
     */
    protected long adviceImageShowTime = 3000;

    /**
     * While true, checkAndShowCp3 resets noTouchTime at the end of every tick, so the idle
     * interstitial can never fire; nothing in this class clears it.
     */
    protected boolean cp3FirstTime = true;
    protected boolean cp4FirstTime = true;

    /**
     * Idle milliseconds summed across ticks; the long touchDelay is added through a compound
     * assignment, which narrows it to int.
     */
    private int noTouchTime = 0;
    private long touchDelay = 500;
    /**
     * 15000 ms, which is 30 consecutive idle ticks of touchDelay (500 ms).
     */
    private long noTouchTimeout = 1500 * 10;

    /**
     * Zero means no baseline yet, so the first cp4 tick only records the time instead of showing.
     * It is not reset on resume, so after a pause the elapsed time counts from the last show.
     */
    private long cp4LastShowTime = 0;

    protected boolean activityPaused = false;
    // Each resume starts new check loops; a loop from an earlier resume ends at its next tick.
    private int resumeCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the main looper so the delayed tasks below change views and read flags on the
        // UI thread.
        adxHandler = new WeakHandler(Looper.getMainLooper());

        HNCUnionSDK.onMainActivityCreate(this);
        //请求自定义数据
        HNCUnionSDK.requestCustomData(this, new IHNCustomListener() {
            @Override
            public void onSuccess(String data) {
                LogUtils.e("custom data str : " + data);
                try {
                    // A missing customEvents list or a non-numeric eventValue throws here and is
                    // caught below; events handled before the bad one keep their effect.
                    HNCustomEvents ce = (HNCustomEvents) Utils.json2Object2(data, HNCustomEvents.class);
                    if (ce.customEvents.size() > 0) {
                        for (int i = 0; i < ce.customEvents.size(); i++) {
                            HNEvent e = ce.customEvents.get(i);
                            if ("cooltime_cnwbswd".equals(e.eventId)) {
                                if (e.eventSwitch) {
                                    // eventValue is taken as seconds, e.g. "30" becomes 30000 ms;
                                    // with the switch off, AdManager keeps its current value.
                                    AdManager.cpCoolTime = Integer.parseInt(e.eventValue) * 1000L;
                                }
                            } else if ("gametime_cnwbswd".equals(e.eventId)) {
                                if (e.eventSwitch) {
                                    // Same seconds-to-milliseconds conversion as above, here for
                                    // the interval used by checkAndShowCp4.
                                    AdManager.cp4IntervalTime = Integer.parseInt(e.eventValue) * 1000L;
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    LogUtils.e("custom data Exception " + ex);
                }
            }

            @Override
            public void onFail(String errMsg) {
                LogUtils.e(errMsg);
            }
        });

        //广告初始化
        AdManager.inst().init(this);
        AdManager.inst().initAd();
        login();

        initView();
    }

    private void initView() {
        // Inflated without a parent, then added to the Unity player's view so the notice overlays
        // the game.
        adContainerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.adx_container_view, null);
        adviceView = adContainerView.findViewById(R.id.iv_advice);
        mUnityPlayer.addViewToPlayer(adContainerView, false);
        showAdvice();
    }

    private void showAdvice() {
        //显示条款提示界面
        adviceView.setVisibility(View.VISIBLE);
        // Runs once per onCreate; the user is marked ready before startGame so that the hook
        // already sees the ready state.
        adxHandler.postDelayed(() -> {
            //隐藏条款提示界面
            adviceView.setVisibility(View.GONE);
            App.inst().setUserReady(true);
            startGame();
        }, adviceImageShowTime);
    }

    public void login() {
        HNCUnionSDK.login(this, new IHNELoginResultListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                LogUtils.e("login onSuccess ");
                if (userInfo != null) {
                    LogUtils.e(userInfo.toString());
                }
            }

            @Override
            public void onFailure(String errMsg) {
                LogUtils.e("login onFailure errMsg=" + errMsg);
            }
        });
    }

    //跳转特殊专区
    public void jumpSpecialArea() {
        HNCUnionSDK.jumpSpecialArea(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN of back is intercepted; the matching ACTION_UP still reaches super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            LogUtils.e("调用退出接口---->");
            HNCUnionSDK.quit(this, new IHNQuitResultListener() {
                @Override
                public void onQuit() {
                    AdxActivity.this.finish();
                    // After the SDK confirms quitting, the activity finishes and the whole process
                    // is ended; onCancel does nothing, so the game simply continues.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }

                @Override
                public void onCancel() {
                }
            });
            // Consuming the down event keeps the default back handling from finishing the activity
            // itself.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Hook for subclasses, run after the notice image hides; empty here.
     */
    protected void startGame() {
    }

    protected void setCrashOn() {
    }

    private void checkAndShowCp3() {
        // Captured when the task is posted. If onResume runs again before the tick, the counts
        // differ and this older loop stops, so only the newest loop keeps going.
        int resume = resumeCount;
        adxHandler.postDelayed(() -> {
            if (activityPaused || resume != resumeCount) {
                return;
            }
            // Defaults to 1, counted as a touch, until the game scene is ready, so idle time does
            // not build up during loading.
            int touchCount = 1;
            if (App.inst().isGameSceneInitOk()) {
                touchCount = App.inst().getTouchCount();
            }
            if (touchCount == 0) {
                // Example: 30 ticks with zero touches sum to 15000, which reaches the timeout and
                // tries the ad. If showAd returns false, the counter stays at or above the
                // timeout, so the ad is retried on every following tick.
                noTouchTime += touchDelay;
                if (noTouchTime >= noTouchTimeout) {
                    AdManager.inst().hideBanner();
                    boolean show = AdManager.inst().showAd(AdConfig.INTERS_IMAGE3);
                    if (show) {
                        noTouchTime = 0;
                    }
                }
            } else {
                noTouchTime = 0;
            }
            if (cp3FirstTime) {
                noTouchTime = 0;
            }
            // Reschedules itself; the loop runs until a pause or a newer resume stops it.
            checkAndShowCp3();
        }, touchDelay);
    }

    private void checkAndShowCp4(long delay) {
        int resume = resumeCount;
        adxHandler.postDelayed(() -> {
            if (activityPaused || resume != resumeCount) {
                return;
            }
            // First tick after create only sets the baseline, so the earliest ad is two intervals
            // after the first resume. Later, once more than one interval has passed, it hides the
            // banner and tries a show. Success resets the baseline and waits a full interval; a
            // failure or an early tick retries after 1000 ms.
            if (cp4LastShowTime > 0) {
                boolean show = false;
                if (System.currentTimeMillis() - cp4LastShowTime > AdManager.cp4IntervalTime) {
                    AdManager.inst().hideBanner();
                    show = AdManager.inst().showAd(AdConfig.INTERS_IMAGE3);
                }
                if (show) {
                    cp4LastShowTime = System.currentTimeMillis();
                    checkAndShowCp4(AdManager.cp4IntervalTime);
                } else {
                    checkAndShowCp4(1000);
                }
            } else {
                cp4LastShowTime = System.currentTimeMillis();
                checkAndShowCp4(AdManager.cp4IntervalTime);
            }
        }, delay);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdManager.inst().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AdManager.inst().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pause flag is cleared and resumeCount is increased before the loops start, so their
        // captured count matches and their first tick is not dropped.
        activityPaused = false;
        resumeCount++;
        AdManager.inst().onResume(this);
        // Idle time from before the pause is discarded.
        noTouchTime = 0;
        checkAndShowCp3();
        checkAndShowCp4(AdManager.cp4IntervalTime);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager.inst().onPause(this);
        // Pending loop ticks see this flag and stop without rescheduling.
        activityPaused = true;
    }

    @Override
    protected void onStop() {
        AdManager.inst().onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        AdManager.inst().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AdManager.inst().onNewIntent(this, intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AdManager.inst().onSaveInstanceState(this, outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AdManager.inst().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HNCUnionSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HNCUnionSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Shape the onSuccess parser fills: a customEvents list of objects with eventId, eventSwitch
     * and eventValue.
     */
    class HNCustomEvents {
        public List<HNEvent> customEvents;
    }

    class HNEvent {
        public String eventId;
        public boolean eventSwitch;
        public String eventValue;
    }
}
