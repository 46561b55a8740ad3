/*
 * Checks that openNaverHome starts a VIEW intent whose path points at the lounge id configured for
 * the game.
 */
package com.welnemex.sdk.jobs.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.thgame.ThGame;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's Naver lounge. */
@RunWith(RobolectricTestRunner.class)
public class NaverLoungeTest {

    @Test
    public void openNaverHomeOpensTheConfiguredLounge() {
        AppActivity act = TestGame.start();
        // Clears the activities started during game start, so the next one read is the lounge
        // intent.
        shadowOf(act).clearNextStartedActivities();
        ThGame.getInstance().openNaverHome(act);
        Intent lounge = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, lounge.getAction());
        // NAVER_CLIENT_LOUNGE_ID of the game's sdkconfig
        assertEquals("/lounge/local-test-lounge/home", lounge.getData().getPath());
    }
}
