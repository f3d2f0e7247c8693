/*
 * Marks a deep link as started on the DeepLinkingModule singleton and parks a second thread in
 * awaitDeepLinkCompletion. It then signals completion and checks that the waiter returns well
 * inside two seconds.
 */
package com.amazon.mShop.httpUrlDeepLink;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

/**
 * The start waits for a deep link that is being handled, and goes on once it completes.
 */
public class DeepLinkingModuleTest {

    @Test
    public void aStartWaitingForTheDeepLinkGoesOnAsSoonAsTheDeepLinkCompletes() throws Exception {
        final DeepLinkingModule module = DeepLinkingModule.getInstance(null, null, null);
        module.startDeepLink();
        final Thread start = new Thread(() -> {
            try {
                module.awaitDeepLinkCompletion();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        start.start();
        // Polls until the waiter is blocked in its timed wait, so the signal is sent only after it
        // is waiting.
        while (start.getState() != Thread.State.TIMED_WAITING) {
            Thread.sleep(10);
        }

        final long before = System.nanoTime();
        module.signalDeepLinkCompletion();
        start.join(TimeUnit.SECONDS.toMillis(10));

        // Timed from the signal, a result under 2000 ms shows the waiter woke on it; the 10-second
        // join limit only keeps a stuck thread from hanging the test.
        assertTrue(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - before) < 2000);
        assertFalse(start.isAlive());
    }
}
