/*
 * Sends install-referrer broadcasts to the receiver after the deferred deep-link handler has been
 * created with a metrics sink that records counter names and has been told the cold boot is
 * interactive. Only a referrer that carries a url and whose timestamp lies far in the past is
 * expected to raise a counter, the expiry one.
 */
package com.amazon.mShop.deferredDeeplink;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.amazon.mShop.deferredDeeplink.shopkit.DeferredDeepLinkingMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeferredDeepLinkInstallReferrerReceiverTest {

    @Test
    public void theReferrerOfTheInstallIsCheckedOnceTheAppIsInteractive() {
        final List<String> counters = new ArrayList<>();
        // Each counter the handler increments is appended to the list in order; timers are
        // discarded, and the last three constructor arguments are null.
        DeferredDeepLinkHandler.getInstance(new DeferredDeepLinkingMetrics() {
            @Override
            public void incrementCounter(final String counterName) {
                counters.add(counterName);
            }

            @Override
            public void addTimer(final String timerName, final double time) {
            }
        }, new InstallReferrerUtility(), new DeferredDeepLinkTimeUtility(), new DeferredDeepLinkUrlUtility(),
                null, null, null).onColdBootInteractive();
        final DeferredDeepLinkInstallReferrerReceiver receiver = new DeferredDeepLinkInstallReferrerReceiver();

        // A referrer without a deep link is ignored; one clicked years ago has expired.
        receiver.onReceive(RuntimeEnvironment.getApplication(), referrer("utm_source=store"));
        receiver.onReceive(RuntimeEnvironment.getApplication(),
                referrer("url=https%3A%2F%2Fwww.amazon.com%2Fdp%2FB0&timestamp=03-04-2018_01-46-57-0800"));

        // The list holds exactly the expiry counter: the first referrer added nothing and the
        // second added it once.
        assertEquals(Arrays.asList("CustomerOpenedDeferredDeepLinkAfterTimeStampExpiry"), counters);
    }

    /**
     * Wraps the raw referrer query string as the "referrer" extra of an INSTALL_REFERRER intent.
     */
    private static Intent referrer(final String referrer) {
        return new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer);
    }
}
