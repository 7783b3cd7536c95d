/*
 * Wraps one rewarded video placement around the HN ad SDK, following the same load, show and
 * update flow as the interstitial but without a cooldown. load() creates a fresh HNAd whose
 * listener updates the shared AdBase state and notifies the request callback (adCallback) and the
 * display callback (showCallback). show() displays a ready ad or loads with auto-show. Readiness
 * comes from the SDK object and is overridden by expiry.
 */
package com.jaltalor.ad;

import com.hn.union.ad.sdk.api.HNAd;
import com.hn.union.ad.sdk.api.HNAdType;
import com.hn.union.ad.sdk.platform.HNAdError;
import com.hn.union.ad.sdk.platform.IHNAdListener;
import com.jaltalor.common.LogUtils;
import com.jaltalor.game.App;

public class RewardVideoAd extends AdBase {
    private HNAd rewardVideo;

    public RewardVideoAd(String name, String posId, long expire) {
        adPosName = name;
        adPosId = posId;
        expireTime = expire;
    }

    public void show(AdCallback adCallback) {
        showCallback = adCallback;
        LogUtils.e("RewardVideo show:" + adPosName + "," + adPosId);
        if (rewardVideo != null) {
            if (!isReady()) {
                load(true, adCallback);
            } else {
                rewardVideo.showAd(adPosId);
                show = true;
            }
        } else {
            load(true, adCallback);
        }
    }

    public void update() {
        LogUtils.e("RewardVideo update:" + adPosName + "," + adPosId);
        if (System.currentTimeMillis() - lastUpdateTime < updateInterval) {
            LogUtils.e("RewardVideo update interval limited");
            return;
        }

        if (!isReady()) {
            lastUpdateTime = System.currentTimeMillis();
            ready = false;
            // Clearing showCallback keeps a background preload from firing display events into a
            // caller from an earlier show().
            showCallback = null;
            LogUtils.e("RewardVideo update load");
            load(false, null);
        }
    }

    @Override
    protected void load(boolean isShow, AdCallback cb) {
        LogUtils.e("RewardVideo load:" + adPosName + "," + adPosId);
        // 1: request in progress
        if (reqState == 1) {
            LogUtils.e("RewardVideo load 正在请求中...");
            keepShowRequest(isShow, cb);
            return;
        }

        adCallback = cb;
        showWhenReady = isShow;

        rewardVideo = new HNAd(AdManager.inst().getActivity(), new IHNAdListener() {
            @Override
            public void onAdReady() {
                LogUtils.e("RewardVideo onAdReady");
                reqState = 2;
                ready = true;
                reqSucceedTime = System.currentTimeMillis();
                if (adCallback != null) adCallback.onReqSucceed();
                // Auto-show re-enters show(), which displays the ad if isReady() now agrees and
                // otherwise loads again.
                if (showWhenReady) show(adCallback);
            }

            @Override
            public void onAdFailed(HNAdError error) {
                LogUtils.e("RewardVideo onAdFailed: " + error);
                ready = false;
                reqState = 3;
                if (adCallback != null) adCallback.onReqFailed(error.getCode(), error.getMessage());
            }

            @Override
            public void onAdDismissed() {
                LogUtils.e("RewardVideo onAdDismissed");
                // Unlike the interstitial, closing doesn't call hide(), so reqState keeps its last
                // value. Only AdManager's shared timestamp is stamped here, not the interstitial
                // cooldown time.
                show = false;

                ready = false;

                AdManager.cpLastShowTime = System.currentTimeMillis();
                if (showCallback != null) showCallback.onClosed();
            }

            @Override
            public void onAdShow() {
                LogUtils.e("RewardVideo onAdShow");

                // The ready flag drops as soon as the ad starts showing, so a shown video counts
                // as used even before it is closed.
                ready = false;

                show = true;
                if (showCallback != null) showCallback.onShowSucceed();
            }

            @Override
            public void onAdReward() {
                LogUtils.e("RewardVideo onAdReward");
                // The reward is handed to the app object here, whether or not a showCallback is
                // set.
                App.inst().setReward(0);
            }

            @Override
            public void onAdClick() {
                LogUtils.e("RewardVideo onAdClick");
                if (showCallback != null) showCallback.onClicked();
            }
        }, HNAdType.REWARDVIDEO);
        reqState = 1;
        rewardVideo.loadAd(adPosId);
    }

    @Override
    public boolean isReady() {
        if (getAd() != null) {
            // When an ad object exists, the SDK's answer replaces the cached flag; expiry then
            // forces false, e.g. expireTime 1800000 with the last success 1860000 ms ago gives
            // 1860000 > 1800000.
            ready = getAd().isReady();
        }
        if (isExpired()) {
            ready = false;
        }

        return ready;
    }

    @Override
    public boolean isShow() {
        return show;
    }

    @Override
    public boolean isExpired() {
        return System.currentTimeMillis() - reqSucceedTime > expireTime;
    }

    @Override
    public void hide() {
        show = false;
        reqState = 0;
    }

    @Override
    public void destroy() {

    }

    @Override
    public HNAd getAd() {
        return rewardVideo;
    }
}
