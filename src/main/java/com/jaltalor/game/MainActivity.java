/*
 * Game activity whose ad setup is inherited from AdxActivity; here starting the game only clears
 * cp3FirstTime.
 */
package com.jaltalor.game;

import com.jaltalor.activity.AdxActivity;

/**
 * The entry class that the splash starts.
 */
public class MainActivity extends AdxActivity {
    @Override
    protected void startGame() {
        // The idle interstitial counts from game start.
        cp3FirstTime = false;
    }
}
