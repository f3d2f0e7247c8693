/*
 * Wires two modules into one MShopServiceRegistry, then checks the parental controls service as a
 * third module's context gets it on the Robolectric device. The Fire device context module is
 * initialized first, and the parental controls module's context lists FireDeviceContextService in
 * its class array; the checkout context lists ParentalControlsService the same way before asking
 * for it. With controls off, a purchase check answers through onPurchaseNotBlocked alone, and
 * startAmazonApp starts a given intent or returns false for a null one.
 */
package com.amazon.mShop.parentalControlsService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.amazon.mShop.firedevicecontext.FireDeviceContextService;
import com.amazon.mShop.firedevicecontext.impl.FireDeviceContextModule;
import com.amazon.mShop.parentalControlsServiceApi.AppType;
import com.amazon.mShop.parentalControlsServiceApi.ParentalControlsService;
import com.amazon.mShop.parentalControlsServiceApi.PurchaseCallback;
import com.amazon.mShop.serviceregistry.ModuleInformation;
import com.amazon.mShop.serviceregistry.impl.MShopServiceRegistry;
import com.amazon.mShop.serviceregistry.impl.ModuleContextImpl;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParentalControlsModuleTest {

    @Test
    public void theModuleRegistersAServiceThatLetsEverythingThroughOffFireDevices() {
        final Application app = RuntimeEnvironment.getApplication();
        final MShopServiceRegistry registry = new MShopServiceRegistry();
        new FireDeviceContextModule().initialize(new ModuleContextImpl(app, registry,
                new ModuleInformation("Fire", "cti"), new Class[] {}));
        new ParentalControlsModule().initialize(new ModuleContextImpl(app, registry,
                new ModuleInformation("Parental Controls", "cti"), new Class[] {FireDeviceContextService.class}));
        final ParentalControlsService service = new ModuleContextImpl(app, registry,
                new ModuleInformation("Checkout", "cti"), new Class[] {ParentalControlsService.class})
                .getPlatformService(ParentalControlsService.class);

        assertFalse(service.isParentalControlsEnabled());
        final List<String> answers = new ArrayList<>();
        service.checkForPurchase(new PurchaseCallback() {
            @Override
            public void onPurchaseNotBlocked() {
                answers.add("not blocked");
            }

            @Override
            public void onPurchaseBlockedAndAllowed() {
                answers.add("allowed");
            }

            @Override
            public void onPurchaseBlockedAndNotAllowed() {
                answers.add("not allowed");
            }
        });
        // Exactly one entry: checkForPurchase called back once, with onPurchaseNotBlocked, before
        // it returned.
        assertEquals("[not blocked]", answers.toString());

        // FLAG_ACTIVITY_NEW_TASK is needed because Android requires it to start an activity from
        // the application context rather than from an activity.
        final Intent books = new Intent(Intent.ACTION_VIEW).setPackage(AppType.BOOKS.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        assertTrue(service.startAmazonApp(app, books, AppType.BOOKS));
        // Robolectric records the started intent instead of launching anything, so its package
        // shows which app was targeted.
        assertEquals(AppType.BOOKS.getPackageName(), Shadows.shadowOf(app).getNextStartedActivity().getPackage());
        // A null intent is refused with false.
        assertFalse(service.startAmazonApp(app, null, AppType.BOOKS));
    }
}
