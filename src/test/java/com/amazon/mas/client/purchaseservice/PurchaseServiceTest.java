/*
 * Checks that the purchase service, when its device-service call fails, broadcasts a purchase
 * response that reports failure. The request carries ASIN, price, version and currency, and the
 * service handles it synchronously. The last broadcast the application sent is taken as the answer
 * and checked for action, success flag, exception class and ASIN.
 */
package com.amazon.mas.client.purchaseservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;

import com.amazon.mas.client.deviceservice.MasDsException;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PurchaseServiceTest {

    /** The store's device service can't be reached, so a purchase comes back unpaid, as a failure. */
    @Test
    public void aPurchaseThatTheStoreCannotTakeIsAnsweredAsAFailure() {
        // The request intent has no action; it is handed to onHandleIntent directly rather than
        // delivered by the system.
        final Intent request = new Intent()
                .putExtra(PurchaseRequest.EXTRA_ASIN, "B00GAME")
                .putExtra(PurchaseRequest.EXTRA_PRICE, "0.99")
                .putExtra(PurchaseRequest.EXTRA_VERSION, "1")
                .putExtra(PurchaseRequest.EXTRA_CURRENCY, "USD");
        Robolectric.buildIntentService(PurchaseService.class, request).create().get().onHandleIntent(request);

        final List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, so any earlier broadcasts in the list are ignored.
        final Intent response = sent.get(sent.size() - 1);
        assertEquals(PurchaseResponse.ACTION_RESPONSE, response.getAction());
        // The default of true means a missing success extra also fails the check, so the response
        // has to say false outright.
        assertFalse(response.getBooleanExtra(PurchaseResponse.EXTRA_SUCCESS, true));
        // The exception class extra names MasDsException, the device-service failure the purchase
        // ran into.
        assertEquals(MasDsException.class.getName(), response.getStringExtra(PurchaseResponse.EXTRA_EXCEPTION_CLASS));
        assertEquals("B00GAME", response.getStringExtra(PurchaseRequest.EXTRA_ASIN));
    }
}
