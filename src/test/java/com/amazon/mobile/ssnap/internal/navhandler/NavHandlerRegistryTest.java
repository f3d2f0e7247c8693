/*
 * Checks that NavHandlerRegistry returns the first handler in its list whose pattern matches a
 * whole link, or null when none does, and that UrlInterceptionNavHandler.fromJson returns null for
 * a pattern that does not compile or an unknown launch view.
 */
package com.amazon.mobile.ssnap.internal.navhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.net.Uri;

import com.amazon.mobile.ssnap.api.SsnapConstants;
import com.google.common.collect.ImmutableList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavHandlerRegistryTest {

    private static UrlInterceptionNavHandler handler(String json) throws Exception {
        // Parses the JSON text and builds a handler from it, or null when the handler is rejected.
        return UrlInterceptionNavHandler.fromJson(new JSONObject(json));
    }

    @Test
    public void theFirstHandlerWhosePatternMatchesTheWholeLinkWins() throws Exception {
        final UrlInterceptionNavHandler cart = handler("{\"pattern\":\"https://www\\\\.example\\\\.com/cart.*\",\"launchView\":\"MODAL\"}");
        final UrlInterceptionNavHandler any = handler("{\"pattern\":\"https://www\\\\.example\\\\.com/.*\"}");
        final NavHandlerRegistry registry = new NavHandlerRegistry(ImmutableList.of(cart, any));

        // The cart link matches both handlers; cart is first in the list, so it wins.
        assertSame(cart, registry.getUrlInterceptionNavHandler(Uri.parse("https://www.example.com/cart?ref=x")));
        assertEquals(SsnapConstants.LaunchView.MODAL, cart.getLaunchView());
        // This link contains the cart path but does not start with the patterns' host, so a
        // whole-link match fails for both and null comes back.
        assertNull(registry.getUrlInterceptionNavHandler(Uri.parse("https://other.example.com/www.example.com/cart")));
        // Only the catch-all matches the help link; it was given no launchView, so its launch view
        // is null.
        assertSame(any, registry.getUrlInterceptionNavHandler(Uri.parse("https://www.example.com/gp/help")));
        assertNull(any.getLaunchView());
    }

    @Test
    public void aHandlerWithABadPatternOrLaunchViewIsDropped() throws Exception {
        assertNull(handler("{\"pattern\":\"https://(unclosed\"}"));
        // This pattern compiles, but SIDEWAYS is not a LaunchView constant, so the handler is
        // still rejected.
        assertNull(handler("{\"pattern\":\".*\",\"launchView\":\"SIDEWAYS\"}"));
    }
}
