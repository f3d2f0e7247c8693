/*
 * Sets up the service registry with two interface-to-implementation names, runs the context
 * service's app start handler and the platform setup. It then asks ShopKitProvider for
 * PrimeBenefitsService and checks it is the registered implementation. Its fetch is called with a
 * callback whose onSuccess stores the result in an AtomicReference, and the result is read as soon
 * as the call returns.
 */
package com.amazon.mShop.prime;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.platform.context.ContextServiceImpl;
import com.amazon.platform.service.AppRegistries;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.collect.ImmutableMap;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrimeBenefitsServiceImplTest {

    @Test
    public void theRegistryServesTheServiceAndAGuestGetsNoBenefitsWithoutARequest() {
        // The names that the program's service map (ServiceRegistryInitializer) registers.
        AppRegistries.init(ImmutableMap.of(
                "com.amazon.core.services.context.ContextService", "com.amazon.platform.context.ContextServiceImpl",
                "com.amazon.mShop.prime.PrimeBenefitsService", "com.amazon.mShop.prime.PrimeBenefitsServiceImpl"));
        // What the application's start does before any service is asked for.
        new ContextServiceImpl.AppStartHandler().onAppStarting(RuntimeEnvironment.getApplication());
        AndroidPlatform.setUp(RuntimeEnvironment.getApplication());

        // The lookup goes through the registry names given above, so a changed class name in that
        // map would fail the instanceof check.
        final PrimeBenefitsService service = ShopKitProvider.getService(PrimeBenefitsService.class);
        assertTrue(service instanceof PrimeBenefitsServiceImpl);
        // The AtomicReference gives the anonymous callback a final holder to write into; reading
        // it right after the call means this test expects onSuccess to run before
        // fetchPrimeBenefits returns.
        final AtomicReference<PrimeBenefitsInfo> result = new AtomicReference<>();
        service.fetchPrimeBenefits(new PrimeBenefitsRequestCallback() {
            @Override
            public void onSuccess(PrimeBenefitsInfo primeBenefitsInfo) {
                result.set(primeBenefitsInfo);
            }

            @Override
            public void onFailure() {
            }
        });

        // If onSuccess had not run yet, or onFailure had been called instead, info is null and the
        // next line throws a NullPointerException rather than failing the assertion.
        final PrimeBenefitsInfo info = result.get();
        // All four flags must be false; any single true one fails the test.
        assertFalse(info.isPrimeUser() || info.isBusinessUser() || info.isPantryEligible() || info.isPseudoPrimeUser());
    }
}
