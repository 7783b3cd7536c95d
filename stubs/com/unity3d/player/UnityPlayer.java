// Stand-in for Unity's engine (not available here): the player is an empty black view that holds
// the views added over it; no game is rendered.
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void addViewToPlayer(View view, boolean requestFocus) {
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (requestFocus) {
            view.requestFocus();
        }
    }
}
