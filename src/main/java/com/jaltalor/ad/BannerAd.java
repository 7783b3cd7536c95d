/*
 * Banner slot backed by one HNAd of type BANNER, which is created on the first load and reused
 * after that. show makes a loaded banner visible. If nothing is loaded, show starts a load with
 * showWhenReady set, and onAdReady then calls show again. The listener keeps the inherited ready,
 * show and reqState flags current, sending request results to adCallback and display events to
 * showCallback. A reqState of 1 marks a request in flight so overlapping loads are diverted, and
 * hide resets that state.
 */
package com.jaltalor.ad;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.hn.union.ad.sdk.api.HNAd;
import com.hn.union.ad.sdk.api.HNAdType;
import com.hn.union.ad.sdk.platform.HNAdError;
import com.hn.union.ad.sdk.platform.IHNAdListener;
import com.jaltalor.common.LogUtils;

public class BannerAd extends AdBase {



    protected HNAd banner;

    /**
     * expire is in milliseconds and is compared against the time of the last successful request in
     * isExpired.
     */
    public BannerAd(String adName, String adId, long expire) {
        adPosName = adName;
        adPosId = adId;
        expireTime = expire;
    }



    @Override
    public void show(AdCallback adCallback) {
        // The cooldown is measured from the last dismissal, and a coolTime of 0 or less disables
        // it.
        if (coolTime > 0 && System.currentTimeMillis() - bannerLastCloseTime < coolTime) {
            LogUtils.toast("【Banner广告】在冷却中");
            return;
        }
        this.showCallback = adCallback;
        LogUtils.e("BannerAd show:"+adPosName+","+adPosId);
        if (banner != null) {
            // If the banner is not ready, it reloads with auto-show. onAdReady calls show again,
            // which then takes the visible branch.
            if(!isReady()){
                load(true,adCallback);
            }else{
                banner.setVisibility(true); //设置显示
                show = true;
            }
        } else {
            load(true, adCallback);
        }

    }


    @Override
    public void update() {
        LogUtils.e("BannerAd update:"+adPosName+","+adPosId);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastUpdateTime < updateInterval) {
            LogUtils.e("BannerAd update interval limited");
            return;
        }
        if (!isReady()) {
            lastUpdateTime = currentTime;
            ready = false;
            showCallback = null;
            LogUtils.e("BannerAd update load");
            load(false, null);
        }
    }

    @Override
    protected void load(boolean isShow, AdCallback cb) {

        LogUtils.e("BannerAd load:"+adPosName+","+adPosId);
        // 1: 请求中, 2: 请求成功, 3: 请求失败, 0: 未请求
        if(reqState==1){
            LogUtils.e("banner 正在请求中...");
            keepShowRequest(isShow, cb);
            return;
        }
        // These replace the previous caller's callbacks, so only the latest load is notified.
        adCallback = cb;
        showWhenReady = isShow;
        // The listener is attached once. Later loads reuse the same HNAd and simply call showAd
        // again.
        if (banner == null) {
            banner = new HNAd(AdManager.inst().getActivity(), new IHNAdListener() {
                @Override
                public void onAdShow() {
                    show = true;
                    LogUtils.d("BannerAd onAdShow");
                    if (showCallback != null) showCallback.onShowSucceed();
                }

                @Override
                public void onAdFailed(HNAdError error) {
                    LogUtils.d("BannerAd onAdFailed " + error);
                    ready = false;
                    reqState = 3;
                    if (adCallback != null) adCallback.onReqFailed(error.getCode(), error.getMessage());
                }

                @Override
                public void onAdReady() {
                    LogUtils.d("BannerAd onAdReady");
                    ready = true;
                    reqState = 2;
                    reqSucceedTime = System.currentTimeMillis();
                    if (adCallback != null) adCallback.onReqSucceed();
                    if (showWhenReady) {
                        show(adCallback);
                    }
                }

                @Override
                public void onAdClick() {
                    LogUtils.d("BannerAd onAdClick");
                    ready = false;
                    show = false;
                    hide();
                    if (showCallback != null) showCallback.onClicked();
                }

                @Override
                public void onAdDismissed() {
                    LogUtils.d("BannerAd onAdDismissed");
                    ready = false;
                    show = false;
                    // Records the close time that show's cooldown check reads.
                    bannerLastCloseTime = System.currentTimeMillis();
                    hide();
                    if (showCallback != null) showCallback.onClosed();
                }

                @Override
                public void onAdReward() {
                    LogUtils.d("BannerAd onAdReward");
                }


            }, HNAdType.BANNER);

        }
        // Set before the request, so a listener callback arriving during showAd leaves reqState at
        // 2 or 3 instead of being overwritten to 1.
        reqState = 1;
        banner.showAd(adPosId);
    }

    private FrameLayout.LayoutParams getLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        return params;
    }

    @Override
    public void hide() {
        // Resetting to 0 even mid-request means the next load issues a new request instead of
        // waiting.
        reqState = 0;
        if (banner != null) {
            banner.setVisibility(false);
            show = false;
        }
    }

    @Override
    public void destroy() {
        hide();
    }

    @Override
    public boolean isShow() {
        return show;
    }


    @Override
    public boolean isExpired() {
        // True once more than expireTime ms have passed since the last onAdReady. This banner's
        // isReady does not consult it.
        return System.currentTimeMillis() - reqSucceedTime > expireTime;
    }

    @Override
    public HNAd getAd() {
        return this.banner;
    }

    @Override
    public boolean isReady() {
        // Reflects only the flag set by the listener callbacks.
        return ready;
    }

}
