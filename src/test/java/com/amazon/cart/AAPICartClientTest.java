/*
 * Tests the cart client in two directions. It parses JSON answers into a cart response whose OK
 * flag drops when an errors array is present, and unparseable input raises a CartException typed
 * as a JSON error. It also builds the cart-count URI from a request's service URL, marketplace and
 * fresh and luxury flags.
 */
package com.amazon.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AAPICartClientTest {

    @Test
    public void readsTheCountAndFlagsAnswersWithErrors() throws CartException {
        AAPICartClient client = new AAPICartClient();
        CartResponse ok = client.parse("{\"count\":3}");
        assertEquals(3, ok.getCartCount());
        assertTrue(ok.isOK());
        // A count of zero with one errors entry is not OK. The first case shows that an answer
        // with no errors key counts as OK.
        assertFalse(client.parse("{\"count\":0,\"errors\":[{\"code\":\"x\"}]}").isOK());
        try {
            client.parse("<html>");
            fail();
        } catch (CartException e) {
            assertEquals("JSONException", e.getExceptionType());
        }
    }

    @Test
    public void asksTheServiceForTheMarketplacesCount() {
        CartRequest request = CartRequest.Builder.instance().serviceUrl("https://api.example.org/")
                .marketplaceId("M1").includeFresh(true).build();
        Uri uri = new AAPICartClient().getCartCountUri(request);
        assertEquals("/api/cart/count", uri.getPath());
        assertEquals("M1", uri.getQueryParameter("marketplaceId"));
        assertEquals("true", uri.getQueryParameter("includeFresh"));
        // includeLuxury was never set on the builder yet is written as "false", so the URI carries
        // both flags either way.
        assertEquals("false", uri.getQueryParameter("includeLuxury"));
    }
}
