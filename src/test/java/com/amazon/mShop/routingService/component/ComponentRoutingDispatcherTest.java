/*
 * Checks the static scheme lookup in ComponentRoutingDispatcher. Web and phone links go to mash
 * routing and nativeto links to native routing. Any other scheme, or a web link that does not
 * parse, gets no dispatcher.
 */
package com.amazon.mShop.routingService.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComponentRoutingDispatcherTest {

    @Test
    public void schemesPickTheirDispatcher() {
        // The scheme is matched without regard to case, so HTTPS in capitals still picks mash
        // routing.
        assertEquals(ComponentRoutingDispatcher.RoutingDispatcher.mash_routing,
                ComponentRoutingDispatcher.getRoutingDispatcher("HTTPS://www.example.com/cart"));
        assertEquals(ComponentRoutingDispatcher.RoutingDispatcher.mash_routing,
                ComponentRoutingDispatcher.getRoutingDispatcher("tel:123"));
        assertEquals(ComponentRoutingDispatcher.RoutingDispatcher.native_routing,
                ComponentRoutingDispatcher.getRoutingDispatcher("nativeto://orders"));
    }

    @Test
    public void unmappedSchemesAndMalformedWebLinksAreNotRouted() {
        // A null result marks a link that this dispatcher does not route, for ssnap and ftp alike.
        assertNull(ComponentRoutingDispatcher.getRoutingDispatcher("ssnap://feature"));
        assertNull(ComponentRoutingDispatcher.getRoutingDispatcher("ftp://www.example.com/"));
        // This link has a known scheme but an unclosed IPv6 bracket, so parsing fails. The lookup
        // returns null rather than throwing.
        assertNull(ComponentRoutingDispatcher.getRoutingDispatcher("http://[bad"));
    }
}
