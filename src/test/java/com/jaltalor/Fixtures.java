/*
 * Test helpers. reset puts AdManager's and AdBase's static cooldowns back to their defaults,
 * clears the SDK's unfilled positions and its custom data, so that each test starts alike. runFor
 * and waitFor drive Robolectric's main looper: the first advances simulated time, the second polls
 * for replies that arrive on other threads. logged searches the captured log.
 */
package com.jaltalor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hn.union.ad.sdk.api.HNAd;
import com.hn.union.hnu.pub.HNCUnionSDK;
import com.jaltalor.ad.AdBase;
import com.jaltalor.ad.AdManager;

import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Resets the static state that outlives a test, and waits for work that other threads post. */
public final class Fixtures {
    private Fixtures() {
    }

    public static void reset() {
        // 15 s between cp interstitials and a two-minute timed interval: the defaults that
        // ScreensTest asserts.
        AdManager.cpCoolTime = 15000;
        AdManager.cp4IntervalTime = 2 * 60 * 1000;
        AdManager.cpLastShowTime = 0;
        AdBase.intersLastCloseTime = 0;
        AdBase.bannerLastCloseTime = 0;
        AdBase.nativeLastCloseTime = 0;
        HNAd.UNFILLED.clear();
        HNCUnionSDK.CUSTOM_DATA = null;
    }

    /** Lets the main looper's clock run on by that much. */
    public static void runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (okhttp's replies arrive from its own threads). */
    public static void waitFor(BooleanSupplier condition) {
        // counted in rounds: the clock is Robolectric's and does not move while the test sleeps
        for (int round = 0; round < 1000; round++) {
            // idle runs only tasks that are already due; it never advances the clock, so delayed
            // posts stay pending.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met within 10 s");
    }

    public static boolean logged(String tag, String text) {
        // Matches substrings, so a fragment such as "code=500" finds a longer message.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }
}
