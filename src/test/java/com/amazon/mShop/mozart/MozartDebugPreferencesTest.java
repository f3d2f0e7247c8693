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
    public void theServiceReadsTheStartTypeThatWasSavedAndAnEmptyValueRemovesIt() {
        MozartDebugPreferences preferences = new MozartDebugPreferences(RuntimeEnvironment.getApplication());
        MozartDebugPreferencesService service = preferences;
        preferences.startUpdate().put(MozartDebugSettings.START_TYPE, "FIRST").endUpdate();
        assertEquals("FIRST", service.get(MozartDebugSettings.START_TYPE));

        preferences.startUpdate().put(MozartDebugSettings.START_TYPE, "").endUpdate();
        assertNull(service.get(MozartDebugSettings.START_TYPE));
    }
}
