/*
 * Hides the status and navigation bars as soon as the activity is created, lets the layout run
 * behind them, and closes with no animation. Subclasses inherit both.
 */
package com.welnemex.sdk.component;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Base of the SDK's translucent full-screen helper activities: no content of its own, system
 * bars hidden, and no transition animation when it closes.
 */
public class BasicActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Immersive sticky: a swipe from a screen edge shows the bars for a short while, and then
        // they hide again on their own.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish(), so zero enter and exit animations replace the default
        // close transition.
        overridePendingTransition(0, 0);
    }
}
