/*
 * Follows the launcher path by hand. It resolves the launch intent to its activity class and
 * builds that activity through setup. It then advances the main looper one second so the splash
 * starts its follower, builds the follower, and advances four more seconds. Last it prints every
 * captured log line, the follower's class and its view tree, indented by depth.
 */
package com.jaltalor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Starts the app under Robolectric, its Android host here (not part of the test run):
 * {@code mvn -B -q test -Dtest=Start}. It launches what the launcher launches, follows the splash
 * to the activity it starts, lets 4 s pass, and prints the log and what the screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup drives the activity through create, start, resume and making it visible.
        Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        // One second is when the splash starts MainActivity, as ScreensTest asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Null if the splash has started nothing by then, and activityClass would then throw on
        // getComponent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(activityClass(next), next).setup().get();
        // Four seconds covers the three-second advice screen that comes before the game starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("log " + item.tag + ": " + item.msg);
        }
        System.out.println("screen: " + main.getClass().getName());
        print(main.getWindow().getDecorView(), "  ");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Unchecked cast: the component the intent names is taken to be an Activity.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void print(View view, String indent) {
        // Only TextViews print their text, quoted; every other view prints just its simple class
        // name.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // INVISIBLE and GONE both print as "(hidden)".
        String shown = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println(indent + view.getClass().getSimpleName() + text + shown);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of nesting indents two more spaces.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
