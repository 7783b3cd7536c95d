/*
 * Wraps one interstitial placement around the HN ad SDK. load() builds a new HNAd whose listener
 * records readiness, failure, display and close in the shared AdBase state. show() either displays
 * a ready ad or loads one with auto-show, so onAdReady calls show() again, while update() preloads
 * without showing. A cooldown from the last interstitial close and a reqState flag that blocks
 * overlapping requests gate these paths.
 */
package com.jaltalor.ad;

import com.hn.union.ad.sdk.api.HNAd;
import com.hn.union.ad.sdk.api.HNAdType;
import com.hn.union.ad.sdk.platform.HNAdError;
import com.hn.union.ad.sdk.platform.IHNAdListener;
import com.jaltalor.common.LogUtils;

public class InterstitialAd extends AdBase {
    private HNAd inters;
    private boolean isVideo = false;

    public InterstitialAd(String posName, String posId, long expire) {
        adPosName = posName;
        adPosId = posId;
        expireTime = expire;
    }

    public void show(AdCallback adCallback) {
        // The cooldown applies only when coolTime is positive; e.g. coolTime 30000 with the last
        // close 10000 ms ago gives 10000 < 30000, so the call returns after a toast and the
        // callback is neither stored nor notified.
        if (coolTime > 0 && (System.currentTimeMillis() - intersLastCloseTime) < coolTime) {
            LogUtils.toast("【InterstitialAd】在冷却中");
            return;
        }

        showCallback = adCallback;
        LogUtils.e("InterstitialAd show:" + adPosName + "," + adPosId);

        // Either branch that can't display at once loads with isShow true, so onAdReady re-enters
        // show() with the stored callback and passes the cooldown check again.
        if (inters != null) {
            if (!isReady()) {
                load(true, adCallback);
            } else {
                inters.showAd(adPosId);
                show = true;
            }
        } else {
            load(true, adCallback);
        }
    }

    public void update() {
        LogUtils.e("InterstitialAd update:" + adPosName + "," + adPosId);
        // lastUpdateTime is stamped only when a load actually starts, so calls while the ad is
        // ready don't push the throttle window forward.
        if (System.currentTimeMillis() - lastUpdateTime < updateInterval) {
            LogUtils.e("InterstitialAd update interval limited");
            return;
        }
        if (!isReady()) {
            lastUpdateTime = System.currentTimeMillis();
            ready = false;
            showCallback = null;
            LogUtils.e("InterstitialAd update load");
            load(false, null);
        }
    }

    protected void load(boolean isShow, AdCallback cb) {
        LogUtils.e("InterstitialAd load:" + adPosName + "," + adPosId);
        // 1: request in progress
        if (reqState == 1) {
            LogUtils.e("interstitialAd load 正在请求中...");
            keepShowRequest(isShow, cb);
            return;
        }
        // The listener reads these fields when it fires, so each load replaces the callback and
        // auto-show flag used by any earlier request.
        adCallback = cb;
        showWhenReady = isShow;
        inters = new HNAd(AdManager.inst().getActivity(), new IHNAdListener() {
            @Override
            public void onAdReady() {
                LogUtils.e("InterstitialAd onAdReady");
                reqState = 2;
                ready = true;
                reqSucceedTime = System.currentTimeMillis();
                if (adCallback != null) adCallback.onReqSucceed();
                if (showWhenReady) show(adCallback);
            }

            @Override
            public void onAdFailed(HNAdError error) {
                LogUtils.e("InterstitialAd onAdFailed" + error);
                ready = false;
                reqState = 3;
                if (adCallback != null) adCallback.onReqFailed(error.getCode(), error.getMessage());
            }

            @Override
            public void onAdClick() {
                LogUtils.e("InterstitialAd onAdClick");
                ready = false;
                show = false;
                hide();
                if (showCallback != null) showCallback.onClicked();
            }

            @Override
            public void onAdShow() {
                LogUtils.e("InterstitialAd onAdShow");
                show = true;
                if (showCallback != null) showCallback.onShowSucceed();
            }

            @Override
            public void onAdDismissed() {
                LogUtils.e("InterstitialAd onAdDismissed");
                ready = false;
                show = false;
                // This close time feeds the cooldown check at the top of show().
                AdBase.intersLastCloseTime = System.currentTimeMillis();
                AdManager.cpLastShowTime = System.currentTimeMillis();

                hide();
                if (showCallback != null) showCallback.onClosed();
            }

            @Override
            public void onAdReward() {
                LogUtils.e("InterstitialAd onAdReward");
            }
        }, HNAdType.INTERSTITIAL);
        // reqState becomes 1 before loadAd is issued. hide() sets it back to 0, while onAdReady
        // and onAdFailed move it to 2 or 3, and any of these lets the next load proceed.
        reqState = 1;
        inters.loadAd(adPosId);
    }

    @Override
    public void hide() {
        reqState = 0;
        show = false;
    }

    @Override
    public void destroy() {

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
    public boolean isReady() {
        if (getAd() != null) {
            ready = getAd().isReady();
        }
        if (isExpired()) {
            ready = false;
        }

        return ready;
    }

    @Override
    public HNAd getAd() {
        return inters;
    }
}
