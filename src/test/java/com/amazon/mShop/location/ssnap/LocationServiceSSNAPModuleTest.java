/*
 * Exercises the React Native location module through a promise that keeps only the last value it
 * was given. Permission status is stored per feature name. Authorization follows whether the app
 * holds coarse location permission. The address helper copies each address line into the map under
 * its own indexed key.
 */
package com.amazon.mShop.location.ssnap;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.location.Address;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationServiceSSNAPModuleTest {

    @Test
    public void aTeamsPermissionStatusIsKeptAndAuthorizationFollowsTheGrantedPermission() {
        final ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // The module is given a resumed activity through the React context, in case its calls need
        // a current activity.
        reactContext.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
        final LocationServiceSSNAPModule module = new LocationServiceSSNAPModule(reactContext);

        // One promise is reused for every call, so each assertion reads only what the most recent
        // call resolved or rejected.
        final RecordingPromise promise = new RecordingPromise();
        // A feature that has never been set reads as false.
        module.getFeatureLocationPermissionStatus("search", promise);
        assertEquals(false, promise.mValue);
        module.setFeatureLocationPermissionStatus("search", true, promise);
        module.getFeatureLocationPermissionStatus("search", promise);
        assertEquals(true, promise.mValue);
        // Setting "search" left "deals" untouched, which shows the status is kept per feature
        // name.
        module.getFeatureLocationPermissionStatus("deals", promise);
        assertEquals(false, promise.mValue);

        module.getAuthorizationStatusAsync(promise);
        assertEquals(false, promise.mValue);
        // Coarse location permission alone is enough to turn authorization to true. Fine location
        // is never granted in this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        module.getAuthorizationStatusAsync(promise);
        assertEquals(true, promise.mValue);
    }

    @Test
    public void aOneLineAddressReachesThePageWithItsLine() {
        final Address address = new Address(Locale.US);
        address.setAddressLine(0, "410 Terry Ave N, Seattle");
        address.setLatitude(47.6);
        address.setLongitude(-122.3);
        assertEquals("410 Terry Ave N, Seattle", LocationSSNAPUtils.getAddressAsMap(address).getString("addressLine0"));
    }

    /**
     * Every resolve and reject overwrites mValue. A rejection stores a message or a throwable,
     * never a Boolean, so it fails any assertEquals against true or false.
     */
    private static final class RecordingPromise implements Promise {
        private Object mValue;

        @Override
        public void resolve(final Object value) {
            mValue = value;
        }

        @Override
        public void reject(final String code, final String message) {
            mValue = message;
        }

        @Override
        public void reject(final String code, final Throwable e) {
            mValue = e;
        }

        @Override
        public void reject(final String code, final String message, final Throwable e) {
            mValue = e;
        }

        @Override
        public void reject(final Throwable reason) {
            mValue = reason;
        }

        @Override
        public void reject(final String message) {
            mValue = message;
        }
    }
}
