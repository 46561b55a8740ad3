package com.welnemex.sdk.core.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesControlTest {

    @Test
    public void storedUuidIsReadBackAndClearedWithAllKeys() {
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferencesControl.putString(ctx, SharedPreferencesControl.Config._KEY_REAL_UUID, "u-1");
        assertEquals("u-1", SharedPreferencesControl.getString(ctx, SharedPreferencesControl.Config._KEY_REAL_UUID, ""));
        SharedPreferencesControl.clearAllKey(ctx);
        assertFalse(SharedPreferencesControl.contains(ctx, SharedPreferencesControl.Config._KEY_REAL_UUID));
    }
}
