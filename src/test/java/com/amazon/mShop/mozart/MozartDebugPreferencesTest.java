/*
 * Checks that the debug ShopKit module serves the preferences object its subcomponent supplies,
 * and that writing an empty string for a setting removes it, so a later read gives null.
 */
package com.amazon.mShop.mozart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MozartDebugPreferencesTest {

    @Test
    public void theModuleServesThePreferencesAndAnEmptyValueRemovesASetting() {
        MozartDebugPreferences preferences = new MozartDebugPreferences(RuntimeEnvironment.getApplication());
        MozartDebugShopKitModule module = new MozartDebugShopKitModule();
        // The nested lambdas build a subcomponent whose preferences accessor returns the one
        // instance created above, so writes made through it show up through the service.
        module.initialize(() -> (MozartDebugSubComponent) () -> preferences);
        MozartDebugPreferencesService service = module.providesMozartDebugPreferences().get(null);

        preferences.startUpdate().put(MozartDebugSettings.START_TYPE, "FIRST").endUpdate();
        assertEquals("FIRST", service.get(MozartDebugSettings.START_TYPE));

        // An empty value reads back as null, not as an empty string.
        preferences.startUpdate().put(MozartDebugSettings.START_TYPE, "").endUpdate();
        assertNull(service.get(MozartDebugSettings.START_TYPE));
    }
}
