/*
 * Full-screen splash screen built on HNSplashActivity. It registers a listener with HNSplashMgr,
 * sets MainActivity as the class to open after the splash, then requests the splash at
 * SPLASH_AD_01_POS_ID.
 */
package com.jaltalor.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.hn.union.ad.sdk.api.HNSplashActivity;
import com.hn.union.ad.sdk.api.HNSplashMgr;
import com.hn.union.ad.sdk.platform.HNAdError;
import com.hn.union.ad.sdk.platform.IHNAdListener;
import com.jaltalor.ad.AdConfig;
import com.jaltalor.common.LogUtils;
import com.jaltalor.common.WeakHandler;
import com.jaltalor.game.MainActivity;

public class SplashActivity extends HNSplashActivity {
    private static String TAG = "SplashActivity";
    protected View privacyView;
    private WeakHandler handler;
    private long createTime;

    private int timeDelay = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        handler = new WeakHandler();
        createTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);

        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.
                FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        LogUtils.e("SplashActivity onCreate");

        // The listener and the entry class are set before showSplash, so they are in place when
        // the splash is requested. Most callbacks only log.
        HNSplashMgr.getInstance().createSplash(new IHNAdListener() {
            @Override
            public void onAdShow() {
                LogUtils.e("splash onAdShow");
            }

            @Override
            public void onAdFailed(HNAdError adError) {
                // A failed ad only logs here; this method does not finish the activity.
                LogUtils.e("splash onAdFailed: " + adError.toString());
            }

            @Override
            public void onAdReady() {
                LogUtils.e("splash onAdReady");
            }

            @Override
            public void onAdClick() {
                LogUtils.e("splash onAdClick");
            }

            @Override
            public void onAdDismissed() {
                LogUtils.e("splash onAdDismissed");
                // Finishing on dismiss removes the splash from the back stack, so back does not
                // return to it.
                SplashActivity.this.finish();
            }

            @Override
            public void onAdReward() {
                LogUtils.e("splash onAdReward");
            }
        });
        //设置闪屏结束后跳转的activity的完全限定名
        HNSplashMgr.getInstance().setSplashEntryClsNm(MainActivity.class.getName());
        showSplash();
    }

    private void showSplash() {
        HNSplashMgr.getInstance().showSplash(AdConfig.SPLASH_AD_01_POS_ID);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
