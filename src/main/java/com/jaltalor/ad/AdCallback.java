/*
 * Receives an ad unit's events, from request and show to close, click and expiry, with failure
 * codes.
 */
package com.jaltalor.ad;

public interface AdCallback {
    void onReqSucceed();

    void onReqFailed(int code, String errMsg);

    void onShowSucceed();

    void onShowFailed(int code, String errMsg);

    void onClosed();

    void onClicked();

    void onExpired();
}
