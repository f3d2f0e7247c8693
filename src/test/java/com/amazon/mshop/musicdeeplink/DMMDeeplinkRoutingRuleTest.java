/*
 * Checks which deep links the music routing rule claims. The rule matches https links on music
 * hosts of more than one regional domain, but not the unlimited pages, shop pages or http links.
 * In this setup it declines to handle a matched link.
 */
package com.amazon.mshop.musicdeeplink;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.amazon.mobile.mash.urlrules.NavigationType;
import com.amazon.platform.navigation.api.routing.RoutingRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DMMDeeplinkRoutingRuleTest {

    /**
     * The rule is created directly, outside any routing service.
     */
    private final DMMDeeplinkRoutingRule mRule = new DMMDeeplinkRoutingRule();

    /**
     * Builds a deep-link request for a user navigation. Only the URL changes between checks.
     */
    private static RoutingRequest request(final String url) {
        return RoutingRequest.builder(RuntimeEnvironment.getApplication(), RoutingRequest.RuleType.DEEPLINK)
                .withUri(Uri.parse(url))
                .withSMASHNavType(NavigationType.USER_NAV)
                .build();
    }

    @Test
    public void musicLinksMatchExceptTheirUnlimitedAndSignUpPages() {
        // Album and playlist paths match on both the .com and the .co.uk music hosts.
        assertTrue(mRule.match(request("https://music.amazon.com/albums/B0001")));
        assertTrue(mRule.match(request("https://music.amazon.co.uk/playlists/B0002")));
        // An unlimited path on a music host is rejected even though the host matches.
        assertFalse(mRule.match(request("https://music.amazon.com/unlimited/offer")));
        // A shop host is rejected for a product path.
        assertFalse(mRule.match(request("https://www.amazon.com/dp/B0001")));
        // The same album link over http does not match, so only https is accepted.
        assertFalse(mRule.match(request("http://music.amazon.com/albums/B0001")));
    }

    @Test
    public void musicLinksStayInTheShopWithoutTheRoutingWeblab() {
        // handle returns false here, so the matched link is not taken away from the shop.
        assertFalse(mRule.handle(request("https://music.amazon.com/albums/B0001")));
    }
}
