/*
 * Constant table of short slot keys used as ad tags, such as those passed to AdManager.showAd. It
 * also holds the numeric position ids passed to the SDK, for example the splash id used by
 * SplashActivity.
 */
package com.jaltalor.ad;

public class AdConfig {
    public static final String BANNER = "hf";
    public static final String REWARD_VIDEO = "jl";
    public static final String INTERS_IMAGE = "cp";
    public static final String INTERS_IMAGE1 = "cp1";
    public static final String INTERS_IMAGE2 = "cp2";
    public static final String INTERS_IMAGE3 = "cp3";
    public static final String INTERS_IMAGE4 = "cp4";
    public static final String SPLASH_AD_01_POS_ID = "1000002701";
    public static final String REWARD_VIDEO_01_POS_ID = "1000002703";
    public static final String NATIVE1 = "ys1";
    public static final String NATIVE1_01_POS_ID = "1000002699";
    public static final String FULL_VIDEO = "qp";
    public static final String BANNER_01_POS_ID = "1000002700";

    /**
     * Unlike the final constants above, these position ids are plain static fields and can be
     * reassigned at runtime.
     */
    public static String FULL_VIDEO_01_POS_ID = "1000002698";
    public static String INTERS_IMAGE_01_POS_ID = "1000002704";
    public static String INTERS_IMAGE_02_POS_ID = "1000002705";
    public static String INTERS_IMAGE_03_POS_ID = "1000002706";
    public static String INTERS_IMAGE_04_POS_ID = "1000002706";

    public static final String MEDIA_ID = "";
}
