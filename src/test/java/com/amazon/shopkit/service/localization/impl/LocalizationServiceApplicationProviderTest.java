/*
 * Checks that the nested app-start listener, built reflectively by its binary class name with its
 * no-argument constructor, keeps the application it is handed in onAppStarting, so that
 * LocalizationServiceApplicationProvider.INSTANCE returns that object.
 */
package com.amazon.shopkit.service.localization.impl;

import static org.junit.Assert.assertSame;

import android.app.Application;

import com.amazon.platform.extension.core.AppStartListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalizationServiceApplicationProviderTest {

    @Test
    public void appStartListenerNamedInTheRegistryHandsTheApplicationOn() throws Exception {
        // The service registry creates its essential app-start listeners by these names.
        final AppStartListener listener = (AppStartListener) Class.forName(
                "com.amazon.shopkit.service.localization.impl.LocalizationServiceApplicationProvider$ApplicationInjectionHandler")
                .getDeclaredConstructor().newInstance();
        final Application application = RuntimeEnvironment.getApplication();
        listener.onAppStarting(application);
        // assertSame checks identity, so the test fails if the provider returns a copy or a
        // wrapper rather than the very application passed to the listener.
        assertSame(application, LocalizationServiceApplicationProvider.INSTANCE.getApplication());
    }
}
