package com.amazon.mShop.routing.componentRouting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.routingService.api.component.ComponentRoutingRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class StartAppInfoActivityHandlerStartTest {

    @Test
    public void theRegisteredRouteOpensThisAppsInfoScreen() {
        final Application application = FirstScreen.start();
        // Clearing the activities started during start-up means the next started activity can only
        // come from the route.
        shadowOf(application).clearNextStartedActivities();

        // The request carries the application as its context, and route() sends it through the
        // registered component routes.
        ComponentRoutingRequest.builder("nativeto://startAppInfoActivityHandler").withContext(application).build().route();

        final Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        // The data is a package: URI holding this app's package name.
        assertEquals("package:" + application.getPackageName(), started.getDataString());
    }
}
