/*
 * Tracks the state of an icon ad placement: the constructor stores the placement name, id and
 * lifetime, and update() throttles reloads and starts one only when isReady() reports false.
 * isReady() combines the ready flag with an expiry check against the last successful request time,
 * and getAd() returns null here.
 */
package com.jaltalor.ad;

import com.hn.union.ad.sdk.api.HNAd;
import com.jaltalor.common.LogUtils;

public class IconAd extends AdBase {
    /**
     * These private fields hide the inherited show and ready fields that the sibling ad classes
     * use, so reads and writes here touch only these copies.
     */
    private boolean show = false;
    private boolean ready = false;

    public IconAd(String posName, String posId, long expire) {
        adPosName = posName;
        adPosId = posId;
        expireTime = expire;
    }

    protected void load(boolean isShow, AdCallback adCallback) {
    }

    public void update() {
        LogUtils.e("IconAd update:" + adPosName + "," + adPosId);
        if (System.currentTimeMillis() - lastUpdateTime < updateInterval) {
            LogUtils.e("IconAd update interval limited");
            return;
        }

        if (!isReady()) {
            lastUpdateTime = System.currentTimeMillis();
            ready = false;
            showCallback = null;
            LogUtils.e("IconAd update load");
            load(false, null);
        }
    }

    public void show(AdCallback adCallback) {
        showCallback = adCallback;
        LogUtils.e("IconAd show:" + adPosName + "," + adPosId);
    }

    public void hide() {
    }

    public void destroy() {

    }

    public boolean isShow() {
        return show;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - reqSucceedTime > expireTime;
    }

    @Override
    public HNAd getAd() {
        return null;
    }

    public boolean isReady() {
        if (isExpired()) {
            ready = false;
        }
        return ready;
    }
}
