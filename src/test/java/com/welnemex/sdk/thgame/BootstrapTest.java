package com.welnemex.sdk.thgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.welnemex.sdk.core.Core;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BootstrapTest {

    @Test
    public void applicationStartLoadsTheCoreByName() {
        ThGame game = ThGame.getInstance();
        assertSame(game, ThGame.getInstance());
        assertEquals(new Core().getVersionCode(), game.getVersionCode());
    }
}
