/*
 * Exercises the shared HomeController through a subscriber that counts its two callbacks. The
 * shared instance is set to null after each test, so one test's calls and subscribers do not carry
 * into the next.
 */
package com.amazon.mShop.control.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class HomeControllerTest {

    private static final class CountingSubscriber implements HomeSubscriber {
        int preHomeCalls;
        int homeCalls;

        @Override
        public void preHomeCallStarted() {
            preHomeCalls++;
        }

        @Override
        public void onHomeCallStarted() {
            homeCalls++;
        }
    }

    @After
    public void dropSharedInstance() {
        HomeController.setInstance(null);
    }

    @Test
    public void aResumeWithinTheHomePeriodMakesNoCallUnlessTheAppStartedOrItIsForced() {
        final HomeController homeController = HomeController.getInstance();
        final CountingSubscriber subscriber = new CountingSubscriber();
        homeController.addSubscriber(subscriber);
        // The same subscriber is added twice, yet each call below counts once, so a repeated add
        // has no effect.
        homeController.addSubscriber(subscriber);

        assertTrue(homeController.phoneHome(false, false));
        // A second resume right after the first falls within the home period, so no call is made
        // and neither count moves.
        assertFalse(homeController.phoneHome(false, false));
        // With both flags true the call goes ahead despite the period, which brings each count to
        // 2.
        assertTrue(homeController.phoneHome(true, true));
        assertEquals(2, subscriber.preHomeCalls);
        assertEquals(2, subscriber.homeCalls);
    }

    @Test
    public void aStartNotToBeCountedSkipsOnlyThePreHomeCall() {
        final HomeController homeController = HomeController.getInstance();
        final CountingSubscriber subscriber = new CountingSubscriber();
        homeController.addSubscriber(subscriber);
        // With this flag set, the next start calls onHomeCallStarted but skips preHomeCallStarted.
        homeController.setNoNeedCountAppStart(true);

        assertTrue(homeController.phoneHome(true, true));
        assertEquals(0, subscriber.preHomeCalls);
        assertEquals(1, subscriber.homeCalls);
    }
}
