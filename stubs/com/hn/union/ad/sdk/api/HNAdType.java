// Stand-in for the HN Union ad SDK (not available here): the ad types.
package com.hn.union.ad.sdk.api;

public enum HNAdType {
    BANNER, FEED, INTERSTITIAL, FULLVIDEO, REWARDVIDEO
}
