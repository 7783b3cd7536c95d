// Stand-in for the HN Union ad SDK (not available here): the splash activity base. It hands itself
// to HNSplashMgr, which shows the splash in it and starts the entry class from it.
package com.hn.union.ad.sdk.api;

import android.app.Activity;
import android.os.Bundle;

public class HNSplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HNSplashMgr.getInstance().activity = this;
    }
}
