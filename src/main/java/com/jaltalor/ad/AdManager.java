/*
 * Central, process-wide coordinator for the app's ad slots. Call init with an Activity before any
 * ad loads, because each ad class builds its HNAd from AdManager.inst().getActivity(). initAd then
 * fills a map of ad objects keyed by slot name. Callers show ads either by a single key through
 * showAd(String) or by a comma-separated fallback list through showAd(int, String, AdCallback).
 * Both paths refuse to stack full-screen ads and apply a cooldown between image interstitials. The
 * static cpLastShowTime is shared with FullVideoAd, which also writes it. Each Activity lifecycle
 * method is forwarded to HNCUnionSDK and to every HNAd created so far.
 */
package com.jaltalor.ad;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;

import com.hn.union.hnu.pub.HNCUnionSDK;
import com.jaltalor.common.LogUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdManager {

    /**
     * 展示间隔(毫秒)
     */
    public static long cpCoolTime = 15000;
    public static long cp4IntervalTime = 2 * 60 * 1000;
    /**
     * 0 means no cooldown is active. It is set when an image interstitial is shown and when
     * FullVideoAd is dismissed, and hideAllAd resets it to 0.
     */
    public static long cpLastShowTime;
    /**
     * Slot name to ad object. hasAd1, checkCpQp and the lifecycle forwarders scan every value, so
     * any registered ad takes part in those checks.
     */
    private Map<String, AdBase> adMap = new HashMap<>();
    private Activity activity;
    private static AdManager instance;
    private BannerAd bannerAd;

    /**
     * Fallback order for showAd(int, ...): the image interstitials come first and the full video
     * comes last. A key with no entry in adMap ends the chain at that point.
     */
    private String[] INTERS_GROUP1 = {AdConfig.INTERS_IMAGE1, AdConfig.INTERS_IMAGE2,
            AdConfig.INTERS_IMAGE3, AdConfig.INTERS_IMAGE4, AdConst.FULL_VIDEO};
    /**
     * Holds the same slots as group 1, but the full video is tried first.
     */
    private String[] INTERS_GROUP2 = {AdConst.FULL_VIDEO, AdConfig.INTERS_IMAGE1,
            AdConfig.INTERS_IMAGE2, AdConfig.INTERS_IMAGE3, AdConfig.INTERS_IMAGE4};

    /**
     * Creates the single shared instance lazily. The second null check inside the lock stops two
     * racing threads from each creating one.
     */
    public static AdManager inst() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the Activity that every ad class later passes to new HNAd(...). This call must come
     * before any load.
     */
    public void init(Activity activity) {
        this.activity = activity;

    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Registers seven ads, each with a 10 * 60 * 1000 = 600000 ms expiry. Calling this again
     * replaces the map entries, and it replaces the bannerAd field with new objects.
     */
    public void initAd() {
        bannerAd = new BannerAd(AdConst.BANNER, AdConfig.BANNER_01_POS_ID,10 * 60 * 1000);
        adMap.put(AdConst.BANNER, bannerAd);

        RewardVideoAd rewardVideoAd = new RewardVideoAd(AdConst.REWARD_VIDEO, AdConfig.REWARD_VIDEO_01_POS_ID,10 * 60 * 1000);
        adMap.put(AdConst.REWARD_VIDEO, rewardVideoAd);

        InterstitialAd interstitialAd = new InterstitialAd(AdConfig.INTERS_IMAGE1, AdConfig.INTERS_IMAGE_01_POS_ID, 10 * 60 * 1000);
        adMap.put(AdConfig.INTERS_IMAGE1, interstitialAd);
        InterstitialAd interstitial2 = new InterstitialAd(AdConfig.INTERS_IMAGE2, AdConfig.INTERS_IMAGE_02_POS_ID, 10 * 60 * 1000);
        adMap.put(AdConfig.INTERS_IMAGE2, interstitial2);
        InterstitialAd interstitial3 = new InterstitialAd(AdConfig.INTERS_IMAGE3, AdConfig.INTERS_IMAGE_03_POS_ID, 10 * 60 * 1000);
        adMap.put(AdConfig.INTERS_IMAGE3, interstitial3);
        FullVideoAd fullVideoAd = new FullVideoAd(AdConst.FULL_VIDEO, AdConfig.FULL_VIDEO_01_POS_ID, 10 * 60 * 1000);
        adMap.put(AdConst.FULL_VIDEO, fullVideoAd);
        FeedAd native1 = new FeedAd(AdConst.NATIVE1, AdConfig.NATIVE1_01_POS_ID, 10 * 60 * 1000);
        adMap.put(AdConst.NATIVE1, native1);
    }


    /**
     * 隐藏所有广告
     */
    public void hideAllAd() {
        LogUtils.e("hideAllAd");
        for (String name : adMap.keySet()) {
            AdBase adBase = adMap.get(name);
            if (adBase != null) {
                LogUtils.e("hideAllAd " + adBase.adPosName);
                adBase.hide();
            }
        }
        cpLastShowTime = 0;
    }

    /**
     * 是否有除横幅外的广告正在显示
     *
     * @return
     */
    public boolean hasAd1() {
        LogUtils.e("hasAd1");
        for (String name : adMap.keySet()) {
            AdBase adBase = adMap.get(name);
            if (adBase != null) {
                if(!adBase.adPosName.equals(AdConst.BANNER)){
                    if (adBase.isShow()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * 激励视频是否准备就绪
     *
     * @return
     */
    public boolean isRewardReady() {
        AdBase adBase = adMap.get(AdConst.REWARD_VIDEO);
        if (adBase != null) {
            boolean ready = adBase.isReady();
            if (!ready) {
                adBase.load(false, null);
            }
            return ready;
        } else {
            LogUtils.e("激励视频没有初始化");
        }
        return false;
    }

    /**
     * is banner show
     */
    public boolean isBannerShow() {
        if (bannerAd != null) {
            return bannerAd.isShow();
        } else {
            return false;
        }
    }

    public void hideBanner() {
        if (bannerAd != null) {
            bannerAd.hide();
        }
    }


    /**
     * 预加载激励视频
     */
    public void preloadRewardVideo() {
        AdBase adBase = adMap.get(AdConst.REWARD_VIDEO);
        if (adBase != null) {
            if (adBase.getAd() == null) {
                return;
            }
            adBase.load(false, null);
        }
    }


    /**
     * 前面有全屏广告(qp,cp)显示的时候,不再加载信息流等其他广告(cp,qp不能同时展示)
     *
     * @param posId
     * @return
     */
    public boolean checkCpQp(String posId) {
        if (posId != null) {
            if (!posId.contains(AdConst.FULL_VIDEO) && !posId.contains(AdConfig.INTERS_IMAGE)) {
                return true;
            }
            for (String key : adMap.keySet()) {
                AdBase adBase = adMap.get(key);
                if (adBase != null) {
                    if (adBase.isShow()) {
                        if (adBase.adPosName.contains(AdConfig.INTERS_IMAGE) || adBase.adPosName.contains(AdConst.FULL_VIDEO)) {
                            return false;
                        }
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Joins the group into one comma-separated string and starts the fallback chain at index 0
     * without a caller callback.
     */
    public void showInterGroup1() {
        String posId = String.join(",",INTERS_GROUP1);
        showAd(0, posId, null);
    }

    public void showInterGroup2() {
        String posId = String.join(",",INTERS_GROUP2);
        showAd(0, posId, null);
    }

    /**
     * 显示广告
     */
    public boolean showAd(String posId) {
        if (!checkCpQp(posId)) {
            return false;
        }
        if (posId.contains(AdConfig.INTERS_IMAGE)) {
            // Example: the last show was at 100000 and now is 110000. The difference of 10000 is
            // below 15000, so the call is refused.
            if (cpLastShowTime > 0) {
                long diffTime = System.currentTimeMillis() - cpLastShowTime;
                if (diffTime < cpCoolTime) {
                    return false;
                }
            }
        }
        AdBase ad = adMap.get(posId);
        if (ad != null) {
            if (!ad.isShow()) {
                ad.show(null);
                if (posId.contains(AdConfig.INTERS_IMAGE)) {
                    // On this path the cooldown starts when show is requested. The list path
                    // starts it only in onShowSucceed.
                    cpLastShowTime = System.currentTimeMillis();
                }
                return true;
            }
        } else {
            LogUtils.e(posId + "没有初始化");
        }
        return false;
    }

    /**
     * Alternates groups using a persistent counter under the tag "full_video". Even counts pick
     * group 1 and odd counts pick group 2. The counter then increments, so calls go 0→group1,
     * 1→group2, 2→group1.
     */
    public void showFullVideo(){
        int num = AdApi.getTagNum("full_video");
        if(num%2==0){
            showInterGroup1();
        }else{
            showInterGroup2();
        }
        AdApi.addTagNum("full_video");
    }

    /**
     * 隐藏广告
     *
     * @param posId
     */
    public void hideAd(String posId) {
        AdBase ad = adMap.get(posId);
        if (ad != null) {
            LogUtils.e("hideAd " + posId);
            if (ad.isShow()) {
                ad.hide();
            }
        } else {
            LogUtils.e(posId + "没有初始化");
        }
    }

    /**
     * 按顺序显示
     *
     * @param index
     * @param posIds
     */
    public void showAd(int index, String posIds, AdCallback adCallback) {
        LogUtils.e("showAd:" + index + "," + posIds);
        if (posIds == null || posIds.length() == 0) {
            LogUtils.e("showAd posIds==null||posIds.length()==0");
            return;
        }
        String[] posIdArr = posIds.split(",");
        List<String> posIdList = Arrays.asList(posIdArr);
        if (index >= posIdList.size()) {
            // This index bound ends the chain once every key has been tried.
            return;
        }
        String posId = posIdList.get(index);
        if (posId == null) {
            LogUtils.e("showAd posId is null");
            return;
        }
        AdBase ad = adMap.get(posId);
        if (ad == null) {
            LogUtils.e("showAd ad is null");
            return;
        }
        if (!checkCpQp(ad.adPosName)) {
            return;
        }
        if (ad.adPosName.contains(AdConfig.INTERS_IMAGE)) {
            if (cpLastShowTime > 0) {
                long diffTime = System.currentTimeMillis() - cpLastShowTime;
                if (diffTime < cpCoolTime) {
                    return;
                }
            }
        }
        ad.show(new AdCallback() {
            @Override
            public void onReqSucceed() {
                LogUtils.e("onReqSucceed:" + ad.adPosName + "," + ad.adPosId);
                if (adCallback != null) {
                    adCallback.onReqSucceed();
                }
            }

            @Override
            public void onReqFailed(int code, String errMsg) {
                LogUtils.e("onReqFailed:" + ad.adPosName + "," + ad.adPosId + "," + code + "," + errMsg);
                if (index + 1 < posIdList.size()) {
                    // Waits 500 ms on the thread that delivers the failure, then recurses with the
                    // same list and caller callback.
                    SystemClock.sleep(500);
                    showAd(index + 1, posIds, adCallback);
                }
            }

            @Override
            public void onShowSucceed() {
                // On this path the cooldown starts only when the image interstitial has actually
                // shown.
                if (ad.adPosName.contains(AdConfig.INTERS_IMAGE)) {
                    cpLastShowTime = System.currentTimeMillis();
                }
                LogUtils.e("onShowSucceed:" + ad.adPosName + "," + ad.adPosId + "," + ad.adContent);
            }

            @Override
            public void onShowFailed(int code, String errMsg) {
                LogUtils.e("onShowFailed:" + ad.adPosName + "," + ad.adPosId + "," + code + "," + errMsg);
            }

            @Override
            public void onClosed() {
                LogUtils.e("onClosed:" + ad.adPosName + "," + ad.adPosId);
            }

            @Override
            public void onClicked() {
                LogUtils.e("onClicked:" + ad.adPosName + "," + ad.adPosId);
            }

            @Override
            public void onExpired() {
                LogUtils.e("onExpired:" + ad.adPosName + "," + ad.adPosId);
            }
        });
    }

    /**
     * Forwards to the SDK first, then to every HNAd created so far. Slots that have never loaded
     * are skipped.
     */
    public void onStart(Activity activity) {
        HNCUnionSDK.onStart(activity);
        for (String key : adMap.keySet()) {
            AdBase adBase = adMap.get(key);
            if (adBase != null) {
                if (adBase.getAd() != null) {
                    adBase.getAd().onStart();
                }
            }
        }
    }

    public void onRestart(Activity activity) {
        HNCUnionSDK.onRestart(activity);
        for (String key : adMap.keySet()) {
            AdBase adBase = adMap.get(key);
            if (adBase != null) {
                if (adBase.getAd() != null) {
                    adBase.getAd().onRestart();
                }
            }
        }
    }

    public void onResume(Activity activity) {
        HNCUnionSDK.onResume(activity);
        for (String key : adMap.keySet()) {
            AdBase adBase = adMap.get(key);
            if (adBase != null) {
                if (adBase.getAd() != null) {
                    adBase.getAd().onResume();
                }
            }
        }
    }

    public void onPause(Activity activity) {
        HNCUnionSDK.onPause(activity);
        for (String key : adMap.keySet()) {
            AdBase adBase = adMap.get(key);
            if (adBase != null) {
                if (adBase.getAd() != null) {
                    adBase.getAd().onPause();
                }
            }
        }
    }

    public void onStop(Activity activity) {
        HNCUnionSDK.onStop(activity);
        for (String key : adMap.keySet()) {
            AdBase adBase = adMap.get(key);
            if (adBase != null) {
                if (adBase.getAd() != null) {
                    adBase.getAd().onStop();
                }
            }
        }
    }


    public void onDestroy(Activity activity) {
        HNCUnionSDK.onDestroy(activity);
        for (String key : adMap.keySet()) {
            AdBase adBase = adMap.get(key);
            if (adBase != null) {
                if (adBase.getAd() != null) {
                    adBase.getAd().onDestroy();
                }
            }
        }

    }


    /**
     * Passes the new Intent to each ad that already has an HNAd.
     */
    public void onNewIntent(Activity activity, Intent intent) {
        HNCUnionSDK.onStart(activity);
        for (String key : adMap.keySet()) {
            AdBase adBase = adMap.get(key);
            if (adBase != null) {
                if (adBase.getAd() != null) {
                    adBase.getAd().onNewIntent(intent);
                }
            }
        }
    }

    /**
     * Lets each created HNAd write its state into the outgoing Bundle.
     */
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        HNCUnionSDK.onStart(activity);
        for (String key : adMap.keySet()) {
            AdBase adBase = adMap.get(key);
            if (adBase != null) {
                if (adBase.getAd() != null) {
                    adBase.getAd().onSaveInstanceState(outState);
                }
            }
        }
    }

    /**
     * Forwards the new Configuration to each created HNAd.
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        HNCUnionSDK.onStart(activity);
        for (String key : adMap.keySet()) {
            AdBase adBase = adMap.get(key);
            if (adBase != null) {
                if (adBase.getAd() != null) {
                    adBase.getAd().onConfigurationChanged(newConfig);
                }
            }
        }
    }


}
