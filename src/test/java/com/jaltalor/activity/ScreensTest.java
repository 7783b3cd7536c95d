/*
 * Robolectric tests of the screens. They cover the splash giving way to MainActivity after one
 * second, and the advice view for three seconds before the game starts. They also check cooldowns
 * from the SDK's custom data, and the back key's quit dialog. Lifecycle and result calls reaching
 * the SDK, WebActivity's URL and the hourly permission prompt are tested too. Each test resets
 * static state first, because AdManager's and AdBase's fields outlive a test in the same process.
 */
package com.jaltalor.activity;

import static com.jaltalor.Fixtures.logged;
import static com.jaltalor.Fixtures.runFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.hn.union.hnu.pub.HNCUnionSDK;
import com.jaltalor.Fixtures;
import com.jaltalor.ad.AdConfig;
import com.jaltalor.ad.AdManager;
import com.jaltalor.common.PermissionUtils;
import com.jaltalor.game.App;
import com.jaltalor.game.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The App that Robolectric created for this test; its onCreate has already run.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Fixtures.reset();
    }

    @Test
    public void launcherShowsSplashThenItStartsMainActivity() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash's first content child is a TextView naming the ad type and its position id.
        View content = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("SPLASH " + AdConfig.SPLASH_AD_01_POS_ID, ((TextView) content).getText().toString());

        // After one second the splash has started MainActivity and is finishing itself.
        runFor(1000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScreenShowsAdviceThenStartsGame() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // At create the advice shows and the user is not ready yet.
        assertEquals(View.VISIBLE, main.adviceView.getVisibility());
        assertFalse(App.inst().isUserReady());
        // HNSdk lines are the SDK's own log, showing that the activity reached it; the guest
        // UserInfo line comes from the jaltalor log.
        assertTrue(logged("HNSdk", "onMainActivityCreate"));
        assertTrue(logged("jaltalor", "UserInfo{userId=guest"));

        // Three seconds on, the advice is gone, the user is ready and startGame has cleared
        // cp3FirstTime.
        runFor(3000);
        assertEquals(View.GONE, main.adviceView.getVisibility());
        assertTrue(App.inst().isUserReady());
        assertFalse(main.cp3FirstTime);
    }

    @Test
    public void customDataSetsTheCooldownsWhoseSwitchIsOn() {
        // Only events whose eventSwitch is true apply: cooltime "20" becomes 20000 ms, while
        // gametime with its switch off leaves the two-minute default.
        HNCUnionSDK.CUSTOM_DATA = "{\"customEvents\":["
                + "{\"eventId\":\"cooltime_cnwbswd\",\"eventSwitch\":true,\"eventValue\":\"20\"},"
                + "{\"eventId\":\"gametime_cnwbswd\",\"eventSwitch\":false,\"eventValue\":\"30\"}]}";
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(20000, AdManager.cpCoolTime);
        assertEquals(2 * 60 * 1000, AdManager.cp4IntervalTime);

        // Neither an empty object nor a gametime value that is not a bare number ("1 min") changes
        // the interval.
        for (String data : new String[]{"{}", "{\"customEvents\":[{\"eventId\":\"gametime_cnwbswd\","
                + "\"eventSwitch\":true,\"eventValue\":\"1 min\"}]}"}) {
            HNCUnionSDK.CUSTOM_DATA = data;
            Robolectric.buildActivity(MainActivity.class).setup();
            assertEquals(2 * 60 * 1000, AdManager.cp4IntervalTime);
        }
    }

    @Test
    public void backAsksTheSdkToQuitAndCancelStays() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back returns true, meaning handled, and opens the SDK's quit dialog.
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        // The negative button dismisses the dialog without finishing the activity.
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the posted dismissal so that isShowing reflects it.
        runFor(0);
        assertFalse(quit.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void specialAreaGoesToTheSdk() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.jumpSpecialArea();
        assertTrue(logged("HNSdk", "jumpSpecialArea"));
    }

    @Test
    public void lifecycleReachesTheSdkAndEachAdCreated() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Creates a banner so that per-ad lifecycle lines exist; no reward video was created, so
        // none logs onPause.
        assertTrue(AdManager.inst().showAd(AdConfig.BANNER));
        runFor(0);
        controller.pause();
        assertTrue(logged("HNSdk", "BANNER onPause"));
        assertFalse(logged("HNSdk", "REWARDVIDEO onPause"));
        controller.stop().restart().start().resume();
        assertTrue(logged("HNSdk", "BANNER onRestart"));
        assertTrue(logged("HNSdk", "BANNER onResume"));
        controller.newIntent(new Intent());
        assertTrue(logged("HNSdk", "BANNER onNewIntent"));

        MainActivity main = controller.get();
        // Results and permission answers reach the SDK with their codes; -1 in the log is
        // RESULT_OK.
        main.onActivityResult(7, Activity.RESULT_OK, null);
        main.onRequestPermissionsResult(8, new String[0], new int[0]);
        assertTrue(logged("HNSdk", "onActivityResult 7 -1"));
        assertTrue(logged("HNSdk", "onRequestPermissionsResult 8"));
        controller.pause().stop().destroy();
        assertTrue(logged("HNSdk", "BANNER onDestroy"));
    }

    @Test
    public void webActivityShowsItsUrl() {
        // A local address; the shadow WebView only records the URL it was given.
        Intent intent = new Intent(app, WebActivity.class).putExtra("url", "http://127.0.0.1/notice");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1/notice", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void permissionsAreAskedAtMostHourly() {
        // The first request asks for all seven permissions and returns false, since none is
        // granted.
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(PermissionUtils.requestPermissions(first, 5));
        assertEquals(7, shadowOf(first).getLastRequestedPermission().requestedPermissions.length);

        // Within the hour, a second activity is asked nothing and still gets false.
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(PermissionUtils.requestPermissions(second, 5));
        assertNull(shadowOf(second).getLastRequestedPermission());

        // an hour later (the clock is the machine's)
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putLong("LAST_REQ_PERMISSION_TIME", System.currentTimeMillis() - 3600 * 1000 - 1).commit();
        // A stored time of one hour plus 1 ms ago allows asking again, with the caller's code 5.
        assertFalse(PermissionUtils.requestPermissions(second, 5));
        assertEquals(5, shadowOf(second).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(shadowOf(second).getLastRequestedPermission().requestedPermissions);
        // Once every requested permission is granted, it returns true without asking.
        assertTrue(PermissionUtils.requestPermissions(second, 5));
    }
}
