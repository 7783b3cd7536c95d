// Stand-in for the HN Union SDK (not available here): the custom-data listener.
package com.hn.union.ad.sdk.platform;

public interface IHNCustomListener {
    void onSuccess(String data);

    void onFail(String errMsg);
}
