/*
 * Checks how the React Native module answers its accessibility query through a promise. The test
 * writes the secure settings the module reads, calls isAccessibilityEnabled with a package and
 * class name, and reads back whatever the recording promise captured. The service setting is a
 * colon-separated list of "package/class" entries. The answer depends both on that list and on the
 * global accessibility flag, so the flag is turned off only after the positive and negative
 * lookups are done.
 */
package com.amazon.mShop.setting.ssnap;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndroidSettingsSSNAPModuleTest {

    /**
     * Robolectric's application supplies the content resolver the settings are written through,
     * and the module is built over the same application.
     */
    private final Application mApplication = RuntimeEnvironment.getApplication();
    private final AndroidSettingsSSNAPModule mModule =
            new AndroidSettingsSSNAPModule(new ReactApplicationContext(mApplication));

    @Test
    public void aServiceCountsOnlyWhileAccessibilityIsOnAndTheServiceIsListed() {
        Settings.Secure.putString(mApplication.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "com.other/com.other.Reader:com.example/com.example.Svc");
        Settings.Secure.putString(mApplication.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, "1");

        assertEquals(true, resolve("com.example", "com.example.Svc"));
        assertEquals(false, resolve("com.example", "com.example.Other"));
        // A null package gives false even though its class name appears in the list.
        assertEquals(false, resolve(null, "com.example.Svc"));

        // With the flag at "0", a service that is still listed no longer counts, so the same
        // lookup that gave true now gives false.
        Settings.Secure.putString(mApplication.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, "0");
        assertEquals(false, resolve("com.example", "com.example.Svc"));
    }

    /**
     * Returns the last value the promise recorded: the resolved Boolean, or the message or
     * throwable of a rejection. It stays null if the module never settled the promise during the
     * call.
     */
    private Object resolve(final String packageName, final String className) {
        final RecordingPromise promise = new RecordingPromise();
        mModule.isAccessibilityEnabled(packageName, className, promise);
        return promise.mValue;
    }

    /**
     * Keeps only the latest outcome, so each lookup uses a fresh instance to keep results apart.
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
