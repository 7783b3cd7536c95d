/*
 * Runs at process start: it stores itself as the static instance, hands itself to Utils and fires
 * AdApi's config check and ad data fetch. Its fields are state shared between the ad code and the
 * game. cfg is set from the config reply (1 or -1 in AdApiTest) and reward from the reward video.
 * The readiness flags and the touch count are read by the idle-interstitial check.
 */
package com.jaltalor.game;

import android.app.Application;

import com.jaltalor.ad.AdApi;
import com.jaltalor.common.Utils;

/**
 * The application. It holds what this code and the game exchange.
 */
public class App extends Application {
    private static App instance;

    private int cfg;
    /**
     * Starts at -1; AdManagerTest sees it become 0 once a reward video is closed.
     */
    private int reward = -1;
    private boolean userReady;
    private boolean gameSceneInitOk;
    /**
     * In AdManagerTest, any nonzero count restarts the 15 s idle countdown, which runs again from
     * the moment the count returns to 0.
     */
    private int touchCount;

    public static App inst() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Set before the AdApi calls below, so anything they reach through Utils.getApp already
        // has the application.
        Utils.init(this);
        AdApi.checkConfig();
        AdApi.getAdData();
    }

    public int getCfg() {
        return cfg;
    }

    public void setCfg(int cfg) {
        this.cfg = cfg;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public boolean isUserReady() {
        return userReady;
    }

    public void setUserReady(boolean userReady) {
        this.userReady = userReady;
    }

    public boolean isGameSceneInitOk() {
        return gameSceneInitOk;
    }

    public void setGameSceneInitOk(boolean gameSceneInitOk) {
        this.gameSceneInitOk = gameSceneInitOk;
    }

    /**
     * Fingers on the screen, as the game reports them.
     */
    public int getTouchCount() {
        return touchCount;
    }

    public void setTouchCount(int touchCount) {
        this.touchCount = touchCount;
    }
}
