/*
 * Full-screen video slot. Each load builds a fresh HNAd of type FULLVIDEO and calls loadAd. show
 * then calls showAd on a loaded instance, or otherwise loads with auto-show. Listener callbacks
 * update the inherited flags and forward to the two callbacks. On dismissal the slot records its
 * own close time and also sets AdManager.cpLastShowTime, so the image-interstitial cooldown runs
 * from the video's close. Readiness comes from the SDK object and is forced false after expiry.
 */
package com.jaltalor.ad;

import com.hn.union.ad.sdk.api.HNAd;
import com.hn.union.ad.sdk.api.HNAdType;
import com.hn.union.ad.sdk.platform.HNAdError;
import com.hn.union.ad.sdk.platform.IHNAdListener;
import com.jaltalor.common.LogUtils;

public class FullVideoAd extends AdBase {

    private boolean isVideo = false;
    private HNAd fullVideo;

    public FullVideoAd(String adName, String adId, long expire) {
        adPosName = adName;
        adPosId = adId;
        expireTime = expire;
    }

    @Override
    public void show(AdCallback adCallback) {
        // The cooldown is measured from the last close recorded in onAdDismissed, and a coolTime
        // of 0 or less disables it.
        if (coolTime > 0 && System.currentTimeMillis() - intersLastCloseTime < coolTime) {
            LogUtils.toast("【InterstitialAd】在冷却中");
            return;
        }
        this.showCallback = adCallback;
        LogUtils.e("FullVideoAd show:" + adPosName + "," + adPosId);
        if (fullVideo != null) {
            if(!isReady()){
                load(true,adCallback);
            }else{
                // Playback starts through showAd on the already-loaded instance. The show flag is
                // set at once, before onAdShow confirms it.
                fullVideo.showAd(adPosId);
                show = true;
            }
        } else {
            load(true, adCallback);
        }


    }


    @Override
    public void update() {
        LogUtils.e("FullVideoAd update:" + adPosName + "," + adPosId);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastUpdateTime < updateInterval) {
            LogUtils.e("FullVideoAd update interval limited");
            return;
        }
        if (!isReady()) {
            lastUpdateTime = currentTime;
            ready = false;
            showCallback = null;
            LogUtils.e("FullVideoAd update load");
            load(false, null);
        }
    }

    @Override
    protected void load(boolean isShow, AdCallback cb) {
        LogUtils.e("FullVideoAd load:" + adPosName + "," + adPosId);
        // 1: 请求中, 2: 请求成功, 3: 请求失败
        if(reqState==1){
            LogUtils.e("FullVideoAd load 正在请求中...");
            keepShowRequest(isShow, cb);
            return;
        }
        adCallback = cb;
        showWhenReady = isShow;
        // A new HNAd is built on every load and replaces the previous one, so getAd() and isReady
        // then refer to the newest request.
        fullVideo = new HNAd(AdManager.inst().getActivity(), new IHNAdListener() {

            @Override
            public void onAdReady() {
                LogUtils.e("FullVideoAd onAdReady");
                reqState = 2;
                reqSucceedTime = System.currentTimeMillis();
                ready = true;
                if (adCallback != null) adCallback.onReqSucceed();
                // Auto-show re-enters show, which now finds the ad ready and plays it.
                if (showWhenReady) {
                    show(adCallback);
                }
            }


            @Override
            public void onAdFailed(HNAdError error) {
                LogUtils.e("FullVideoAd onAdFailed" + error);
                ready = false;
                reqState = 3;
                if (adCallback != null) adCallback.onReqFailed(error.getCode(), error.getMessage());
            }

            @Override
            public void onAdClick() {
                LogUtils.e("FullVideoAd onAdClick");
                ready = false;
                show = false;
                hide();
                if (showCallback != null) showCallback.onClicked();
            }

            @Override
            public void onAdShow() {
                LogUtils.e("FullVideoAd onAdShow");
                show = true;
                if (showCallback != null) showCallback.onShowSucceed();
            }

            @Override
            public void onAdDismissed() {
                LogUtils.e("FullVideoAd onAdClose");

                ready = false;
                show = false;
                intersLastCloseTime = System.currentTimeMillis();
                // This also sets the manager's image-interstitial timestamp, so AdManager's 15 s
                // cooldown starts when this video closes.
                AdManager.cpLastShowTime = System.currentTimeMillis();
                hide();
                if (showCallback != null) showCallback.onClosed();

            }

            @Override
            public void onAdReward() {
                LogUtils.e("FullVideoAd onAdReward");
            }

        }, HNAdType.FULLVIDEO);
        // Set before loadAd, so a callback arriving during the call leaves reqState at 2 or 3.
        reqState = 1;
        fullVideo.loadAd(adPosId);
    }


    @Override
    public void hide() {
        // Clears only the local flag, which is what checkCpQp and hasAd1 read.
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
            LogUtils.e("FullVideoAd ready " + ready);
        }
        if (isExpired()) {
            ready = false;
        }
        return ready;
    }

    @Override
    public HNAd getAd() {
        return fullVideo;
    }

}
