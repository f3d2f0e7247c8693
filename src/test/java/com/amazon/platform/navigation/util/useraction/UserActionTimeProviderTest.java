/*
 * Checks the static user-action time. A recent time set explicitly survives a later set-if-unset
 * call, a time older than a minute or a reset one reads back as about now, and zero is refused.
 * The reset after each test keeps this static state from reaching the next test.
 */
package com.amazon.platform.navigation.util.useraction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserActionTimeProviderTest {

    @After
    public void tearDown() {
        UserActionTimeProvider.reset();
    }

    @Test
    public void aRecentActionTimeIsKeptAndAStaleOrUnsetOneFallsBackToNow() {
        final long recent = System.currentTimeMillis() - 1_000;
        UserActionTimeProvider.setUserActionTime(recent);
        // This value, 500 ms later, is ignored because a time is already set.
        UserActionTimeProvider.setUserActionTimeIfNotSetAlready(recent + 500);
        assertEquals(recent, UserActionTimeProvider.getUserActionTime());

        // A time 61 s old is not returned; the read must come back within a second of now instead.
        UserActionTimeProvider.setUserActionTime(System.currentTimeMillis() - 61_000);
        assertTrue(System.currentTimeMillis() - UserActionTimeProvider.getUserActionTime() < 1_000);

        // After a reset nothing is set, and the read again falls back to the current time.
        UserActionTimeProvider.reset();
        assertTrue(System.currentTimeMillis() - UserActionTimeProvider.getUserActionTime() < 1_000);
    }

    @Test(expected = IllegalArgumentException.class)
    public void anActionTimeMustBePositive() {
        UserActionTimeProvider.setUserActionTime(0);
    }
}
