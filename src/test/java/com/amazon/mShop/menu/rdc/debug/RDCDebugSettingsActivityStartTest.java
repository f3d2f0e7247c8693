/*
 * Opens the RDC debug settings screen the way the debug menu does, with group AppNav and menu
 * nav_menu in the intent. The first test picks the custom endpoint, types a host and saves. It
 * then reads the saved attributes back from the activity's debug service under the group and the
 * static current state's tree name. The second test checks that this service is the
 * RDCDebugService singleton.
 */
package com.amazon.mShop.menu.rdc.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.menu.rdc.config.RDCConfig;
import com.amazon.mShop.util.ActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class RDCDebugSettingsActivityStartTest {

    @Test
    public void aCustomEndpointChosenForTheMenuIsSavedInTheDebugService() {
        final Application application = FirstScreen.start();
        // As the debug menu opens the screen for the navigation menu.
        final Intent intent = ActivityUtils.getStartActivityIntent(application, RDCDebugSettingsActivity.class, -1)
                .putExtra("groupName", "AppNav").putExtra("menuName", "nav_menu");
        final RDCDebugSettingsActivity activity =
                Robolectric.buildActivity(RDCDebugSettingsActivity.class, intent).setup().get();

        // The button for CUSTOM is found at the index of the enum's ordinal, so the test relies on
        // the buttons following RDCEndpoint's order.
        final ViewGroup endpoints = activity.findViewById(R.id.rdc_debug_endpoint_radio_group_buttons);
        endpoints.getChildAt(RDCConfig.RDCEndpoint.CUSTOM.ordinal()).performClick();
        // Choosing CUSTOM shows the custom endpoint panel, where the host is typed.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rdc_debug_custom_endpoint).getVisibility());
        ((EditText) activity.findViewById(R.id.custom_endpoint_input)).setText("http://localhost:8080");
        // Save stores both the chosen endpoint and the typed host.
        activity.findViewById(R.id.btn_save).performClick();

        // Saved under the group and the tree name of the menu's state.
        final RDCDebugAttributes saved = activity.rdcDebugService.getDebugAttributesForGroup("AppNav",
                RDCDebugSettingsActivity.currentState.treeName);
        assertEquals(RDCConfig.RDCEndpoint.CUSTOM, saved.getEndpoint());
        assertEquals("http://localhost:8080", saved.getCustomHost());
    }

    @Test
    public void theMenuConfigsReachTheDebugServiceThatTheScreenSavesIn() {
        // Each test starts the app and builds its own activity from the same intent.
        final Application application = FirstScreen.start();
        final Intent intent = ActivityUtils.getStartActivityIntent(application, RDCDebugSettingsActivity.class, -1)
                .putExtra("groupName", "AppNav").putExtra("menuName", "nav_menu");
        final RDCDebugSettingsActivity activity =
                Robolectric.buildActivity(RDCDebugSettingsActivity.class, intent).setup().get();

        // The menu's required services config takes the service from getInstance in a debug build.
        assertSame(activity.rdcDebugService, RDCDebugService.getInstance());
    }
}
