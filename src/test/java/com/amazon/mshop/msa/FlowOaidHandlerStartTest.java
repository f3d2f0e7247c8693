/*
 * Checks that the route registered for the OAID handler answers, when no data usage agreement is
 * in place, with a bundle whose OAID entry is an empty string.
 */
package com.amazon.mshop.msa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.routingService.api.component.ComponentRoutingRequest;
import com.amazon.mShop.routingService.api.component.ComponentRoutingResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class FlowOaidHandlerStartTest {

    @Test
    public void theRegisteredRouteWithoutTheDataUsageAgreementCarriesAnEmptyOaid() {
        // Starts the first screen, so the program's routes are registered before the request is
        // built.
        final Application application = FirstScreen.start();

        final ComponentRoutingResult result =
                ComponentRoutingRequest.builder("nativeto://FlowOaidHandler").withContext(application).build().route();

        // Both checks are needed: the key must be present, and its value must be "" rather than
        // null.
        assertTrue(result.getBundle().containsKey("OAID"));
        assertEquals("", result.getBundle().getString("OAID"));
    }
}
