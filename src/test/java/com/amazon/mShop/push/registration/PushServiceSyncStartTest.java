package com.amazon.mShop.push.registration;

import static org.junit.Assert.assertEquals;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The push sync that the start runs: with no push server to answer, the app install registration fails
 * once and the sync waits for the next network, instead of asking again at once until the stack
 * overflows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class PushServiceSyncStartTest {

    @Test
    public void aFailedRegistrationWaitsForTheNextNetwork() throws InterruptedException {
        FirstScreen.start();
        for (int i = 0; i < 500 && registerFailures() == 0; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(300);
        assertEquals(1, registerFailures());
    }

    private static long registerFailures() {
        return ShadowLog.getLogsForTag("PushServiceSyncManager").stream()
                .filter(item -> "Register failure".equals(item.msg)).count();
    }
}
