/*
 * Drives the visual search modes screen through Robolectric to check the package X-ray mode. The
 * shared helper starts the program, grants the camera, sets a session cookie, locks the mode's
 * weblab to T1, builds the modes activity, finds the package_xray position in the modes list,
 * selects it through the drawer fragment and idles the main looper. One test checks the fragment
 * that results and its visible scan view; the other adds an accelerometer first, pauses and
 * resumes the screen, and then looks for an FSESensorManager among the registered sensor
 * listeners.
 */
package com.amazon.vsearch.packagexray;

import static org.junit.Assert.assertEquals;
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
import com.amazon.vsearch.ModesActivity;
import com.amazon.vsearch.modes.Mode;
import com.amazon.vsearch.modes.ModesDrawerFragment;
import com.valrorel.android.engine.library.sensors.FSESensorManager;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;

/**
 * The package X-ray mode of the visual search screen: once its weblab is on, it joins the modes
 * drawer, and picking it there shows its shipping label scan view, which follows the device's
 * turn again once the screen comes back from a pause.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.amazon.mShop.MShopApplication.class)
public class PackageXRayModeScreensTest {

    @Test
    public void pickedInTheDrawerItShowsTheShippingLabelScanView() {
        final ModesActivity screen = pickPackageXRay().get();

        assertTrue(screen.getCurrentFragment() instanceof PackageXRayMode);
        final View scanView = screen.getCurrentFragment().getView().findViewById(R.id.shipping_label_scan_view);
        assertEquals(View.VISIBLE, scanView.getVisibility());
    }

    @Test
    public void afterAPauseTheModeFollowsTheAccelerometerAgain() {
        final Application app = RuntimeEnvironment.getApplication();
        // The accelerometer is added before the helper builds the screen, so it is present
        // whenever the mode asks the sensor manager for it, at first start and again on resume.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        final ActivityController<ModesActivity> controller = pickPackageXRay();

        // The listener check below runs after resume, so it sees what the mode has registered on
        // coming back from the pause rather than only what it registered when first shown.
        controller.pause().resume();

        boolean following = false;
        // Each registered listener is checked and the result ORed, so the check passes if any one
        // of them is an FSESensorManager, whatever their count or order.
        for (final SensorEventListener listener : shadowOf((SensorManager) app.getSystemService(
                Context.SENSOR_SERVICE)).getListeners()) {
            following |= listener instanceof FSESensorManager;
        }
        assertTrue(following);
    }

    /** Starts the program, opens the visual search screen and picks the package X-ray mode. */
    private static ActivityController<ModesActivity> pickPackageXRay() {
        final Application app = com.amazon.mShop.FirstScreen.start();
        // Granted before the activity is built, so the camera modes run with the permission
        // already held by the shadow application.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The weblab client that takes the treatment comes with the site's first session.
        CookieBridge.setCookie(app, true, "session-id", "000-0000000-0000000");
        // Locked before the activity is set up, so the modes list built during setup already
        // includes package X-ray.
        RedstoneWeblabController.getInstance().lock("A9VS_ANDROID_PACKAGE_XRAY_MODES_123537", "T1");
        final ActivityController<ModesActivity> controller = Robolectric.buildActivity(ModesActivity.class,
                new Intent(app, ModesActivity.class)).setup();
        final ModesActivity screen = controller.get();

        final List<Mode> modes = screen.getModesManager().getModesList(null);
        // Stays -1 if no mode has that id; the loop does not stop at a match, so with a repeated
        // id the last position wins.
        int position = -1;
        for (int i = 0; i < modes.size(); i++) {
            if ("package_xray".equals(modes.get(i).getModeId())) {
                position = i;
            }
        }
        final ModesDrawerFragment drawer = (ModesDrawerFragment) screen.getSupportFragmentManager()
                .findFragmentById(com.amazon.vsearch.R.id.modes_drawer_content);
        // Selection goes through the drawer fragment's own handler, by position and id, as a pick
        // in the drawer would.
        drawer.onModeSelected(position, "package_xray");
        // Idling the main looper for one second runs the fragment change and any delayed work
        // posted by the selection before the caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller;
    }
}
