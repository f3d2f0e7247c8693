/*
 * Drives the Mozart debug settings screen. Choosing the custom endpoint type makes the host field
 * visible, and saving writes the endpoint type, host and country to the debug preferences, which
 * are read back through a new preferences object. FirstScreen.start runs first so the app's start
 * sequence has completed before the activity is built.
 */
package com.amazon.mShop.mozart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.FirstScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class MozartDebugSettingsActivityTest {

    @Test
    public void aCustomEndpointShowsTheHostFieldAndSavingStoresTheSettings() {
        // The user opens the app first: its home screen runs the start sequence.
        final Context context = RuntimeEnvironment.getApplication();
        FirstScreen.start();
        final MozartDebugSettingsActivity activity =
                Robolectric.buildActivity(MozartDebugSettingsActivity.class).setup().get();
        final EditText host = activity.findViewById(R.id.host_input);
        // Runs the tasks queued on the main looper before visibility is read, so any work the
        // screen posted has taken effect.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, host.getVisibility());

        ((Spinner) activity.findViewById(R.id.host_type)).setSelection(EndpointTypes.CUSTOM.ordinal());
        // Lets the posted handling of the new spinner selection run before the host field is
        // checked again.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, host.getVisibility());
        host.setText("mozart.example.test");
        ((EditText) activity.findViewById(R.id.country_code_input)).setText("de");
        // null stands in for the view that would have been clicked.
        activity.saveDebugSettings(null);

        // A new preferences object over the same application sees the values, which shows they
        // were stored and not only held by the screen.
        final MozartDebugPreferences preferences = new MozartDebugPreferences(RuntimeEnvironment.getApplication());
        // The endpoint type is stored as the enum's ordinal.
        assertEquals(EndpointTypes.CUSTOM.ordinal(), preferences.getInt(MozartDebugSettings.EndpointType));
        assertEquals("mozart.example.test", preferences.get(MozartDebugSettings.EndpointValue));
        // The country code typed as de is stored upper-cased.
        assertEquals("DE", preferences.get(MozartDebugSettings.Country));
        assertNull("an empty field stores nothing", preferences.get(MozartDebugSettings.Language));
    }
}
