/*
 * Tests AdManager and the ad units against the SDK. The SDK shows full-screen ads as AlertDialogs
 * whose message names the type and position id. It shows banners and feeds as TextViews in the
 * content view, and logs each call under HNSdk. setUp builds MainActivity so that AdManager is
 * wired as in the app. The positive button closes a dialog, and a position listed in UNFILLED
 * fails its request. Cooldowns are static and measured on the machine's clock, so tests zero
 * cpLastShowTime and intersLastCloseTime to get past them.
 */
package com.jaltalor.ad;

import static com.jaltalor.Fixtures.runFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hn.union.ad.sdk.api.HNAd;
import com.jaltalor.Fixtures;
import com.jaltalor.game.App;
import com.jaltalor.game.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The ad jobs, run through AdManager as MainActivity sets it up. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * A single shared instance, so its state carries across tests except what Fixtures.reset
     * restores.
     */
    private final AdManager ads = AdManager.inst();

    @Before
    public void setUp() {
        Fixtures.reset();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /** What the showing SDK dialog names ("INTERSTITIAL 1000002704"), or null. */
    private static String shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog stays recorded after it is dismissed, hence the isShowing check.
        return dialog != null && dialog.isShowing() ? shadowOf((AlertDialog) dialog).getMessage().toString() : null;
    }

    private static void closeDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The close callbacks are posted; running the looper delivers them.
        runFor(0);
    }

    private View adView(String text) {
        // Searches only the direct children of the content view.
        ViewGroup content = main.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().equals(text)) {
                return child;
            }
        }
        return null;
    }

    private static int logCount(String text) {
        // Exact match, so a count for one position never includes another position's loads.
        return (int) ShadowLog.getLogsForTag("HNSdk").stream().filter(item -> item.msg.equals(text)).count();
    }

    /** The cooldowns of an earlier show have passed. */
    private static void cooledDown() {
        AdManager.cpLastShowTime = 0;
        AdBase.intersLastCloseTime = 0;
    }

    @Test
    public void idleInterstitialAfterFifteenSecondsWithoutTouch() {
        // Marks the scene ready, as the game would report it.
        App.inst().setGameSceneInitOk(true);
        assertTrue(ads.showAd(AdConfig.BANNER));
        runFor(3000); // advice screen, then the game starts
        // Ten seconds idle, then a 500 ms touch restarts the count.
        runFor(10000);
        App.inst().setTouchCount(1);
        runFor(500);
        App.inst().setTouchCount(0);
        // 14 s after the touch ended is under 15 s: no ad, and the banner is still up.
        runFor(14000);
        assertNull(shownDialog());
        assertTrue(ads.isBannerShow());

        // At 15 s the cp3 interstitial shows and the banner hides.
        runFor(1000);
        assertEquals("INTERSTITIAL " + AdConfig.INTERS_IMAGE_03_POS_ID, shownDialog());
        assertFalse(ads.isBannerShow());
    }

    @Test
    public void pausedActivityStopsTheIdleCheck() {
        App.inst().setGameSceneInitOk(true);
        controller.pause();
        // While paused no idle check runs, even across 30 s.
        runFor(30000);
        assertNull(shownDialog());

        controller.resume();
        controller.pause().resume(); // within one check: still one count of 15 s
        runFor(14000);
        assertNull(shownDialog());
        runFor(1000);
        assertEquals("INTERSTITIAL " + AdConfig.INTERS_IMAGE_03_POS_ID, shownDialog());
    }

    @Test
    public void timedInterstitialRetriesEachSecondUntilItShows() throws Exception {
        controller.pause();
        AdManager.cp4IntervalTime = 50;
        AdManager.cpLastShowTime = System.currentTimeMillis(); // a cp cooldown blocks cp3
        controller.resume();
        runFor(50);
        Thread.sleep(60); // the interval is measured on the machine's clock
        runFor(60);
        // The interval has passed, but the cp cooldown refuses the show.
        assertNull(shownDialog());

        AdManager.cpLastShowTime = 0;
        // With the cooldown cleared, the retry still waits a full second after the last attempt,
        // so nothing shows at 900 ms.
        runFor(900);
        assertNull(shownDialog());
        runFor(100);
        // At 1000 ms the retry shows cp3.
        assertEquals("INTERSTITIAL " + AdConfig.INTERS_IMAGE_03_POS_ID, shownDialog());
    }

    @Test
    public void showAdByPosition() {
        assertTrue(ads.showAd(AdConfig.BANNER));
        // The show is posted; once it runs, the banner's view is visible.
        runFor(0);
        assertTrue(ads.isBannerShow());
        assertEquals(View.VISIBLE, adView("BANNER " + AdConfig.BANNER_01_POS_ID).getVisibility());
        // A position name AdManager does not know returns false.
        assertFalse(ads.showAd("unknown"));

        assertTrue(ads.showAd(AdConfig.FULL_VIDEO));
        runFor(0);
        assertEquals("FULLVIDEO " + AdConfig.FULL_VIDEO_01_POS_ID, shownDialog());
        // Refused while that full-screen ad is up.
        assertFalse(ads.showAd(AdConfig.INTERS_IMAGE1)); // qp shows

        closeDialog(); // starts the cp cooldown
        // The interstitial close wait is cleared, but the cp cooldown still refuses.
        AdBase.intersLastCloseTime = 0;
        assertFalse(ads.showAd(AdConfig.INTERS_IMAGE1));
        // cpLastShowTime set 1 ms beyond cpCoolTime ago (now minus 15001 ms at the default) lets
        // the show through.
        AdManager.cpLastShowTime = System.currentTimeMillis() - AdManager.cpCoolTime - 1;
        assertTrue(ads.showAd(AdConfig.INTERS_IMAGE1));
        runFor(0);
        assertEquals("INTERSTITIAL " + AdConfig.INTERS_IMAGE_01_POS_ID, shownDialog());
    }

    @Test
    public void chainMovesOnAfterARequestFailureAndStopsAtCp4() {
        // cp1 fails its request, so the chain moves on to cp2, which shows and stamps
        // cpLastShowTime.
        HNAd.UNFILLED.add(AdConfig.INTERS_IMAGE_01_POS_ID);
        ads.showInterGroup1();
        runFor(0);
        assertEquals("INTERSTITIAL " + AdConfig.INTERS_IMAGE_02_POS_ID, shownDialog());
        assertTrue(AdManager.cpLastShowTime > 0);
        closeDialog();

        cooledDown();
        // With every cp unfilled, the chain tries cp3 once and stops without reaching the full
        // video, and nothing shows.
        HNAd.UNFILLED.add(AdConfig.INTERS_IMAGE_02_POS_ID);
        HNAd.UNFILLED.add(AdConfig.INTERS_IMAGE_03_POS_ID);
        ads.showInterGroup1();
        runFor(0);
        assertEquals(1, logCount("INTERSTITIAL loadAd " + AdConfig.INTERS_IMAGE_03_POS_ID));
        assertEquals(0, logCount("FULLVIDEO loadAd " + AdConfig.FULL_VIDEO_01_POS_ID));
        assertFalse(ads.hasAd1());
    }

    @Test
    public void fullVideoAlternatesGroupsOnEveryCall() {
        // The first call goes to the interstitial group.
        ads.showFullVideo();
        runFor(0);
        assertEquals("INTERSTITIAL " + AdConfig.INTERS_IMAGE_01_POS_ID, shownDialog());
        closeDialog();

        cooledDown();
        // The second call goes to the full video; both calls count under "full_video", two in all.
        ads.showFullVideo();
        runFor(0);
        assertEquals("FULLVIDEO " + AdConfig.FULL_VIDEO_01_POS_ID, shownDialog());
        assertEquals(2, AdApi.getTagNum("full_video"));
    }

    @Test
    public void hideAdsAndTellWhatShows() {
        ads.showAd(AdConfig.BANNER);
        runFor(0);
        // A banner alone does not make hasAd1 true.
        assertFalse(ads.hasAd1());
        // Hiding by position leaves the banner view in place but GONE.
        ads.hideAd(AdConfig.BANNER);
        assertFalse(ads.isBannerShow());
        assertEquals(View.GONE, adView("BANNER " + AdConfig.BANNER_01_POS_ID).getVisibility());

        ads.showAd(AdConfig.BANNER);
        // Banner and interstitial are both up; hideBanner then hides only the banner.
        ads.showAd(AdConfig.INTERS_IMAGE1);
        runFor(0);
        assertTrue(ads.isBannerShow());
        assertTrue(ads.hasAd1());
        ads.hideBanner();
        assertFalse(ads.isBannerShow());

        // hideAllAd closes the interstitial as well and resets cpLastShowTime to 0.
        ads.hideAllAd();
        assertFalse(ads.hasAd1());
        assertEquals(0, AdManager.cpLastShowTime);
    }

    @Test
    public void rewardVideoLoadsWhenAskedAndGrantsTheReward() {
        String load = "REWARDVIDEO loadAd " + AdConfig.REWARD_VIDEO_01_POS_ID;
        // The first preload sends no load request.
        ads.preloadRewardVideo();
        runFor(0);
        assertEquals(0, logCount(load));

        // Asking isRewardReady starts a load, which is ready after the looper runs; a further
        // preload loads again, two loads in all.
        assertFalse(ads.isRewardReady());
        runFor(0);
        assertTrue(ads.isRewardReady());
        ads.preloadRewardVideo();
        runFor(0);
        assertEquals(2, logCount(load));

        // The reward starts at -1, and closing the video sets it to 0.
        assertEquals(-1, App.inst().getReward());
        assertTrue(ads.showAd(AdConst.REWARD_VIDEO));
        assertEquals("REWARDVIDEO " + AdConfig.REWARD_VIDEO_01_POS_ID, shownDialog());
        closeDialog();
        assertEquals(0, App.inst().getReward());

        // After a show the unit is no longer ready and reloads; a show asked meanwhile waits for
        // that load.
        assertFalse(ads.isRewardReady());
        assertTrue(ads.showAd(AdConst.REWARD_VIDEO)); // while that load is in flight
        runFor(0);
        assertEquals("REWARDVIDEO " + AdConfig.REWARD_VIDEO_01_POS_ID, shownDialog());
    }

    @Test
    public void bannerAndFeedToggleOneSdkObjectAndWaitAfterADismissal() {
        // The last argument is the expiry: a request succeeded more than 600000 ms ago counts as
        // expired, as the interstitial test shows.
        BannerAd banner = new BannerAd(AdConst.BANNER, AdConfig.BANNER_01_POS_ID, 600000);
        banner.show(null);
        runFor(0);
        HNAd sdkAd = banner.getAd();
        // Hiding and showing again reuses the same SDK object and does not call showAd a second
        // time.
        banner.hide();
        banner.show(null);
        assertTrue(banner.isShow());
        assertSame(sdkAd, banner.getAd());
        assertEquals(1, logCount("BANNER showAd " + AdConfig.BANNER_01_POS_ID));

        View view = adView("BANNER " + AdConfig.BANNER_01_POS_ID);
        // A click dismisses the banner, and the following update reloads it without showing it.
        view.performClick();
        banner.update(); // a background reload does not show it
        runFor(0);
        assertFalse(banner.isShow());
        assertEquals(View.GONE, view.getVisibility());

        banner.hide();
        AdBase.bannerLastCloseTime = System.currentTimeMillis(); // as a dismissal sets it
        // Within the wait after a dismissal, show is refused.
        banner.show(null);
        assertFalse(banner.isShow());

        FeedAd feed = new FeedAd(AdConst.NATIVE1, AdConfig.NATIVE1_01_POS_ID, 600000);
        // A failed background load does not block a later show: once the position fills, show
        // loads and displays the feed.
        HNAd.UNFILLED.add(AdConfig.NATIVE1_01_POS_ID);
        feed.update(); // a background load fails
        runFor(0);
        HNAd.UNFILLED.clear();
        feed.show(null);
        runFor(0);
        assertTrue(feed.isShow());
        assertEquals(View.VISIBLE, adView("FEED " + AdConfig.NATIVE1_01_POS_ID).getVisibility());
    }

    @Test
    public void interstitialRulesOnCloseExpiryUpdateAndRequestsInFlight() {
        InterstitialAd cp1 = new InterstitialAd("cp1", AdConfig.INTERS_IMAGE_01_POS_ID, 600000);
        String load = "INTERSTITIAL loadAd " + AdConfig.INTERS_IMAGE_01_POS_ID;
        cp1.load(false, null);
        // The second load is not sent while the first is in flight.
        cp1.load(false, null); // in flight: not sent again
        assertEquals(1, logCount(load));
        runFor(0);
        // Ready once the posted success has run.
        assertTrue(cp1.isReady());

        // A success 600001 ms ago is 1 ms past the 600000 ms expiry, so the unit is no longer
        // ready.
        cp1.reqSucceedTime = System.currentTimeMillis() - 600001;
        assertTrue(cp1.isExpired());
        assertFalse(cp1.isReady());

        cp1.update(); // not ready: reloads
        cp1.update(); // within updateInterval: nothing
        runFor(0);
        assertEquals(2, logCount(load));
        // Clearing lastUpdateTime lifts the update interval; the unit is ready now, so update
        // loads nothing.
        cp1.lastUpdateTime = 0;
        cp1.update(); // ready: nothing
        assertEquals(2, logCount(load));

        cp1.show(null);
        // Closing starts the cp cooldown, and a show inside it displays nothing.
        closeDialog();
        assertTrue(AdManager.cpLastShowTime > 0);
        cp1.show(null); // within coolTime of the close
        assertFalse(cp1.isShow());
        assertNull(shownDialog());

        cooledDown();
        InterstitialAd cp2 = new InterstitialAd("cp2", AdConfig.INTERS_IMAGE_02_POS_ID, 600000);
        cp2.update();
        // The show waits for the in-flight load started by update, then displays.
        cp2.show(null); // while the background load is in flight: shown once loaded
        runFor(0);
        assertEquals("INTERSTITIAL " + AdConfig.INTERS_IMAGE_02_POS_ID, shownDialog());
    }

    @Test
    public void eachUnitHandsItsEventsToItsCallback() {
        // Banner and feed report req, show and click when their view is clicked; full-screen units
        // report req, show and close when their dialog is closed.
        AdBase[] units = {
                new BannerAd(AdConst.BANNER, AdConfig.BANNER_01_POS_ID, 600000),
                new FeedAd(AdConst.NATIVE1, AdConfig.NATIVE1_01_POS_ID, 600000),
                new InterstitialAd("cp1", AdConfig.INTERS_IMAGE_01_POS_ID, 600000),
                new FullVideoAd(AdConst.FULL_VIDEO, AdConfig.FULL_VIDEO_01_POS_ID, 600000),
                new RewardVideoAd(AdConst.REWARD_VIDEO, AdConfig.REWARD_VIDEO_01_POS_ID, 600000)};
        String[] views = {"BANNER " + AdConfig.BANNER_01_POS_ID, "FEED " + AdConfig.NATIVE1_01_POS_ID};
        for (int i = 0; i < units.length; i++) {
            List<String> events = new ArrayList<>();
            // Cleared before each unit so that the previous unit's close does not block it.
            cooledDown();
            units[i].show(recorder(events));
            runFor(0);
            if (i < views.length) {
                adView(views[i]).performClick();
                // The position name is the assertion message, so a failure names the unit.
                assertEquals(units[i].adPosName, List.of("req", "show", "click"), events);
            } else {
                closeDialog();
                assertEquals(units[i].adPosName, List.of("req", "show", "close"), events);
            }
        }

        List<String> events = new ArrayList<>();
        // An unfilled position reports only "failed -1"; no show follows.
        HNAd.UNFILLED.add(AdConfig.INTERS_IMAGE_02_POS_ID);
        new InterstitialAd("cp2", AdConfig.INTERS_IMAGE_02_POS_ID, 600000).show(recorder(events));
        runFor(0);
        assertEquals(List.of("failed -1"), events);
    }

    /**
     * Records each callback as a short word, so a sequence of events compares as a list.
     */
    private static AdCallback recorder(List<String> events) {
        return new AdCallback() {
            @Override
            public void onReqSucceed() {
                events.add("req");
            }

            @Override
            public void onReqFailed(int code, String errMsg) {
                events.add("failed " + code);
            }

            @Override
            public void onShowSucceed() {
                events.add("show");
            }

            @Override
            public void onShowFailed(int code, String errMsg) {
                events.add("show failed");
            }

            @Override
            public void onClosed() {
                events.add("close");
            }

            @Override
            public void onClicked() {
                events.add("click");
            }

            @Override
            public void onExpired() {
                events.add("expired");
            }
        };
    }
}
