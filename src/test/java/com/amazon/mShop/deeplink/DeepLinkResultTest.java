/*
 * Checks the result factories for deep links: a shown link reports "UNSPECIFIED" as its outcome
 * reason and no bounce-back reason, a bounced link reports its bounce-back reason's name, keeps
 * the given rule identifier and the same deep-link object, and a null deep link fails with
 * NullPointerException.
 */
package com.amazon.mShop.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeepLinkResultTest {

    /**
     * One deep link, built with a null second argument, serves both result kinds in the first
     * test.
     */
    private final DeepLink mDeepLink = new DeepLink(Uri.parse("https://www.example.com/dp/B0001"), null);

    @Test
    public void outcomeReasonFollowsTheOutcome() {
        DeepLinkResult shown = DeepLinkResult.showDeepLink(mDeepLink);
        assertEquals(DeepLinkOutcome.SHOW_DEEPLINK, shown.getOutcome());
        assertEquals("UNSPECIFIED", shown.getOutcomeReason());
        assertNull(shown.getBounceBackReason());

        // The third and fourth arguments differ, so the assertion below shows that the fourth,
        // "rule", becomes the rule identifier.
        DeepLinkResult bounced = DeepLinkResult.noDeepLink(mDeepLink, DeepLinkBounceBackReason.CLIENT_URL_OVERRIDE, "id", "rule");
        assertEquals(DeepLinkOutcome.NO_DEEPLINK, bounced.getOutcome());
        assertEquals("CLIENT_URL_OVERRIDE", bounced.getOutcomeReason());
        assertEquals("rule", bounced.getRuleIdentifier());
        assertNull(bounced.getShowDeepLinkReason());
        assertSame(mDeepLink, bounced.getDeeplink());
    }

    @Test(expected = NullPointerException.class)
    public void aResultNeedsADeepLink() {
        DeepLinkResult.showDeepLink(null);
    }
}
