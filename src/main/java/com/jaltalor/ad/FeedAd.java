/*
 * Feed slot backed by one HNAd of type FEED, which is created on the first load and reused after
 * that. It follows the same show/load flow as the banner, but load has no in-flight guard. Each
 * call therefore overwrites the callbacks and issues another showAd request. isReady takes its
 * answer from the SDK object and forces false after expiry, so an expired feed is reloaded on the
 * next show.
 */
package com.jaltalor.ad;

import com.hn.union.ad.sdk.api.HNAd;
import com.hn.union.ad.sdk.api.HNAdType;
import com.hn.union.ad.sdk.platform.HNAdError;
import com.hn.union.ad.sdk.platform.IHNAdListener;
import com.jaltalor.common.LogUtils;

public class FeedAd extends AdBase {

    protected HNAd feed;

    /**
     * expire is in milliseconds. isReady compares it against the time of the last onAdReady.
     */
    public FeedAd(String adName, String adId,long expire) {

        adPosName = adName;
        adPosId = adId;
        expireTime = expire;
    }


    @Override
    public void show(AdCallback adCallback) {
        // The cooldown counts from the last feed dismissal, and a coolTime of 0 or less skips it.
        if (coolTime > 0 && System.currentTimeMillis() - nativeLastCloseTime < coolTime) {
            LogUtils.toast("【FeedAd】在冷却中");
            return;
        }
        this.showCallback = adCallback;
        LogUtils.e("FeedAd show:"+adPosName+","+adPosId);
        if (feed != null) {
            // isReady can return false here because the ad has expired, and that also triggers a
            // fresh load with auto-show.
            if(!isReady()){
                load(true,adCallback);
            }else{
                feed.setVisibility(true); //设置显示
                show = true;
            }
        } else {
            load(true, adCallback);
        }

    }


    @Override
    public void update() {
        LogUtils.e("FeedAd update:"+adPosName+","+adPosId);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastUpdateTime < updateInterval) {
            LogUtils.e("FeedAd update interval limited");
            return;
        }
        if (!isReady()) {
            lastUpdateTime = currentTime;
            ready = false;
            showCallback = null;
            LogUtils.e("FeedAd update load");
            load(false,null);
        }
    }

    @Override
    protected void load(boolean isShow, AdCallback cb) {

        LogUtils.e("FeedAd load:"+adPosName+","+adPosId);
        // With no request-state check, repeated calls each replace the callbacks and send another
        // request.
        adCallback = cb;
        showWhenReady = isShow;
        if (feed == null) {
            feed = new HNAd(AdManager.inst().getActivity(), new IHNAdListener() {


                @Override
                public void onAdReady() {
                    LogUtils.e(adPosName+" FeedAd onAdReady");
                    ready = true;
                    reqSucceedTime = System.currentTimeMillis();
                    if (adCallback != null) adCallback.onReqSucceed();
                    // Auto-show re-enters show, which now finds the feed ready and makes it
                    // visible.
                    if(showWhenReady){
                        show(adCallback);
                    }
                }

                @Override
                public void onAdFailed(HNAdError error) {
                    LogUtils.e(adPosName+" FeedAd onAdFailed " + error);
                    ready = false;
                    if (adCallback != null) adCallback.onReqFailed(error.getCode(), error.getMessage());
                }

                @Override
                public void onAdClick() {
                    LogUtils.e(adPosName+" FeedAd onAdClick");
                    ready = false;
                    show = false;
                    hide();
                    if (showCallback != null) showCallback.onClicked();

                }

                @Override
                public void onAdShow() {

                    LogUtils.e(adPosName+" FeedAd onAdShow");
                    show = true;
                    if (showCallback != null) showCallback.onShowSucceed();
                }

                @Override
                public void onAdDismissed() {
                    LogUtils.e(adPosName+" FeedAd onAdClose");
                    ready = false;
                    show = false;
                    // This timestamp drives show's cooldown check.
                    nativeLastCloseTime = System.currentTimeMillis();
                    hide();
                    if (showCallback != null) showCallback.onClosed();
                }

                @Override
                public void onAdReward() {
                    LogUtils.e(adPosName+" FeedAd onAdReward");
                }

            }, HNAdType.FEED);

        }
        // The request is issued on every load, whether or not the HNAd was just created.
        feed.showAd(adPosId);
    }

    @Override
    public void hide() {
        if (feed != null) {
            LogUtils.toast("hide Feed");
            feed.setVisibility(false);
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
        // Example: loaded at t=0 with expireTime 600000. At t=600001 this returns true.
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
        return feed;
    }

}
