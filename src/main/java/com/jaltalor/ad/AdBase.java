/*
 * Abstract base for one ad unit. It holds its position id and name, timing fields, ready and show
 * flags, and the callbacks that subclasses use when loading, showing and hiding. The static close
 * times and coolTime are shared by every instance. keepShowRequest stores a show asked for during
 * a load, and getAdDetail collects the text shown inside a rendered ad view.
 */
package com.jaltalor.ad;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hn.union.ad.sdk.api.HNAd;

public abstract class AdBase {
    public String adPosId;
    public String adPosName;
    /**
     * Static, so one value per ad kind is shared across all instances.
     */
    public static long intersLastCloseTime;
    public static long nativeLastCloseTime;
    public static long bannerLastCloseTime;
    /**
     * Milliseconds; 3000 is 3 s.
     */
    public static long coolTime = 3000L;
    protected long lastUpdateTime;
    protected long lastCloseTime;
    protected long reqSucceedTime;
    /**
     * 30000 ms, which is 30 s.
     */
    protected long updateInterval = 1000 * 30;
    protected long expireTime;
    protected boolean show;
    protected boolean ready;
    protected AdCallback adCallback;
    protected AdCallback showCallback;
    /**
     * Starts at 0; other values are set by subclasses.
     */
    protected int reqState = 0;
    /** The isShow of the last load, or a show asked for while that load is in flight. */
    protected boolean showWhenReady;

    protected String adTitle, adContent;

    public abstract void show(AdCallback onClose);

    public abstract HNAd getAd();

    protected abstract void load(boolean start, AdCallback onClose);

    public abstract void destroy();

    public abstract void update();

    public abstract void hide();

    public abstract boolean isReady();

    public abstract boolean isShow();

    public abstract boolean isExpired();

    /** A show asked for while a load is in flight is kept for when that load finishes. */
    protected void keepShowRequest(boolean isShow, AdCallback cb) {
        // Only true requests are recorded; a false call leaves an earlier pending request and its
        // callback in place, while a later true call replaces the callback.
        if (isShow) {
            showWhenReady = true;
            adCallback = cb;
        }
    }

    /**
     * Walks the tree depth first and joins non-empty TextView texts with "|||", so "A" then "B"
     * gives "A|||B". Only a null root clears adContent; a non-null root appends to what it already
     * holds.
     */
    protected void getAdDetail(View containerView) {
        if (containerView == null) {
            adContent = "";
            return;
        }
        if (containerView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) containerView;
            int vgCount = vg.getChildCount();
            for (int i = 0; i < vgCount; i++) {
                View cv = vg.getChildAt(i);
                if (cv instanceof TextView) {
                    String text = ((TextView) cv).getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        if (TextUtils.isEmpty(adContent)) {
                            adContent = text;
                        } else {
                            adContent = adContent + "|||" + text;
                        }
                    }
                }
                // Recurses into every child; non-group views return without doing anything.
                getAdDetail(cv);
            }
        }
    }
}
