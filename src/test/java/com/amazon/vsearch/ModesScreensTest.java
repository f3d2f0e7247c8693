/*
 * Starts the whole program with FirstScreen.start, grants the camera permission, and opens
 * ModesActivity under Robolectric to check its modes. Each test reads the modes from the modes
 * manager's list, where index 0 is expected to be product search. A mode is switched to through
 * onModeSwitch, and the main looper is then idled so the mode's fragment is attached. Sensors,
 * weblab treatments and intent extras are set before the activity is built, so they are in place
 * when the screen starts.
 */
package com.amazon.vsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.weblab.RedstoneWeblabController;
import com.amazon.vsearch.modes.Mode;
import com.amazon.vsearch.productsearch.ProductSearchMode;
import com.valrorel.android.engine.library.sensors.FSESensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The camera search screen of visual search, opened once the program has started: its modes come
 * from the modes XML, product search first, and the mode picked in its drawer shows; its engine
 * mode follows the device's turn again after a pause.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.amazon.mShop.MShopApplication.class)
public class ModesScreensTest {

    @Test
    public void productSearchPickedInTheDrawerShowsItsTapToSearchButton() {
        // start returns the running Application, which every intent below is built from.
        final Application app = com.amazon.mShop.FirstScreen.start();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        final ModesActivity screen = Robolectric.buildActivity(ModesActivity.class,
                new Intent(app, ModesActivity.class)).setup().get();

        // getModesList(null) is expected to list product search first.
        final Mode productSearch = screen.getModesManager().getModesList(null).get(0);
        assertEquals("product_search", productSearch.getModeId());
        screen.onModeSwitch(productSearch);
        // Idling the main looper lets pending main-thread work, such as the fragment switch,
        // finish before the fragment is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.getCurrentFragment() instanceof ProductSearchMode);
        // tap_to_start_button_t1 is looked up in the product search fragment's own view.
        final View tapToStart = screen.getCurrentFragment().getView().findViewById(R.id.tap_to_start_button_t1);
        assertEquals(View.VISIBLE, tapToStart.getVisibility());
    }

    @Test
    public void productSearchFollowsTheAccelerometerAgainAfterAPause() {
        final Application app = com.amazon.mShop.FirstScreen.start();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        final ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // Registers an accelerometer with the shadow sensor manager so that a listener can be
        // attached to it.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        final ActivityController<ModesActivity> controller = Robolectric.buildActivity(ModesActivity.class,
                new Intent(app, ModesActivity.class)).setup();
        controller.get().onModeSwitch(controller.get().getModesManager().getModesList(null).get(0));
        shadowOf(Looper.getMainLooper()).idle();

        // After pausing and resuming, an FSESensorManager is expected to be registered as a
        // listener again.
        controller.pause().resume();

        // Passes if any registered listener is an FSESensorManager.
        boolean following = false;
        for (final SensorEventListener listener : sensors.getListeners()) {
            following |= listener instanceof FSESensorManager;
        }
        assertTrue(following);
    }

    @Test
    public void giftCardModeJoinsTheDrawerOnceItsWeblabsAreOn() {
        final Application app = com.amazon.mShop.FirstScreen.start();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The weblab client that takes the treatments comes with the site's first session.
        CookieBridge.setCookie(app, true, "session-id", "000-0000000-0000000");
        // Both gift card weblabs are locked to T1 before the screen builds its mode list.
        RedstoneWeblabController.getInstance().lock("A9VS_ANDROID_GIFTCARD_MODES_118186", "T1");
        RedstoneWeblabController.getInstance().lock("A9VS_ANDROID_GIFTCARD_MODES_ENABLER_124199", "T1");
        final ModesActivity screen = Robolectric.buildActivity(ModesActivity.class,
                new Intent(app, ModesActivity.class)).setup().get();

        Mode giftCard = null;
        // Keeps the last mode whose id is gift_card; if there is none, giftCard stays null and the
        // assertions below throw.
        for (final Mode mode : screen.getModesManager().getModesList(null)) {
            if ("gift_card".equals(mode.getModeId())) {
                giftCard = mode;
            }
        }
        // The gift card mode's label and icon are expected to come from these resources.
        assertEquals(R.string.giftcard_mode_icon_text, giftCard.getDisplayStringId());
        assertEquals(R.drawable.a9vs_amazon_giftcard, giftCard.getDisplayResourceId());
    }

    @Test
    public void aDeepLinkEntryWithoutAModeStillOpensTheScreen() {
        final Application app = com.amazon.mShop.FirstScreen.start();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // A DeepLinkEntry extra with no mode should put the screen in its non-mode state while
        // leaving it open.
        final ModesActivity screen = Robolectric.buildActivity(ModesActivity.class,
                new Intent(app, ModesActivity.class).putExtra("DeepLinkEntry", true)).setup().get();

        assertTrue(screen.isNonMode());
        assertFalse(screen.isFinishing());
    }
}
