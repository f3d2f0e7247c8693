/*
 * Initializes retail search with the US locale and a weblab client that records each id passed to
 * getTreatmentAndTrigger, then either returns "T2" or throws a given failure. Calling getTreatment
 * fails the test. The tests check that the screen decides the device type, that the Android tablet
 * ads feature returns "C" on a phone without asking the client, and that on a tablet it asks under
 * its own id and returns "C" when the client throws.
 */
package com.amazon.retailsearch.experiment;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.amazon.retailsearch.android.api.experimentation.WeblabClient;
import com.amazon.retailsearch.android.api.init.RetailSearchInitSettings;
import com.amazon.retailsearch.android.api.init.RetailSearchInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchFeatureTest {

    /**
     * A per-instance list; JUnit makes a new instance for each test, so each test starts with it
     * empty.
     */
    private final List<String> triggered = new ArrayList<>();

    private void initializeSearch(final RuntimeException failure) {
        final RetailSearchInitSettings settings = new RetailSearchInitSettings();
        settings.setLocale(Locale.US);
        settings.setWeblabClient(new WeblabClient() {
            @Override
            public String getTreatment(final String weblabId) {
                // Any treatment read without a trigger ends the test with this error.
                throw new AssertionError("not triggered: " + weblabId);
            }

            @Override
            public String getTreatmentAndTrigger(final String weblabId) {
                triggered.add(weblabId);
                if (failure != null) {
                    throw failure;
                }
                // Differs from the "C" control, so a value passed through from the client can be
                // told apart.
                return "T2";
            }

            @Override
            public void postFeatureTrigger(final String weblabId) {
            }
        });
        // The initializer is a singleton and is initialized again in each test with that test's
        // settings.
        RetailSearchInitializer.getInstance().initialize(RuntimeEnvironment.getApplication(), settings);
    }

    @Test
    public void aPhoneKeepsItsLockedTreatmentAndAsksTheClientForTheOthers() {
        initializeSearch(null);

        assertEquals(SearchFeature.DeviceType.PHONE, RetailSearchInitializer.getInstance().getDeviceType());
        // On a phone this tablet feature answers "C" without calling the client; the list below
        // holds only the Fire tablet id.
        assertEquals("C", SearchFeature.SX_MSHOP_ANDROID_TABLET_MOBILE_ADS.getTreatmentAndTrigger());
        // The Fire tablet feature does ask the client on a phone and passes its "T2" through.
        assertEquals("T2", SearchFeature.SX_MSHOP_FIRE_TABLET_MOBILE_ADS.getTreatmentAndTriggerAndLog());
        assertEquals(List.of("SX_mShop_Fire_Tablet_Mobile_Ads"), triggered);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void aTabletAsksUnderItsTabletNameAndGetsControlWhenTheClientFails() {
        initializeSearch(new IllegalStateException("weblab client down"));

        assertEquals(SearchFeature.DeviceType.TABLET, RetailSearchInitializer.getInstance().getDeviceType());
        // The client's exception does not reach the caller; the feature falls back to "C" after
        // the trigger was attempted.
        assertEquals("C", SearchFeature.SX_MSHOP_ANDROID_TABLET_MOBILE_ADS.getTreatmentAndTrigger());
        assertEquals(List.of("SX_mShop_Android_Tablet_Mobile_Ads"), triggered);
    }
}
