/*
 * Drives a camera request from MShopPermissionService through the PermissionRequestActivity it
 * starts, once with the permission already held and once refused at the system prompt. request()
 * makes the request from a plain host activity, checks that the service started the permission
 * screen, and launches that screen with the recorded intent. Outcomes reach mResults through the
 * callback.
 */
package com.amazon.mShop.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.amazon.mShop.permission.service.PermissionType;
import com.amazon.mShop.permission.service.RequestPermissionCallback;
import com.amazon.mShop.permission.service.RequestPermissionsRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionRequestActivityTest {
    /**
     * A fresh list per test, since JUnit creates a new instance for each test method.
     */
    private final List<String> mResults = new ArrayList<>();

    /** Asks for the camera through the service, and runs the screen that it starts. */
    private ActivityController<PermissionRequestActivity> request() {
        // A resumed host for the service to start the permission screen from; Robolectric records
        // that start instead of running it.
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new MShopPermissionService().requestPermissions(new RequestPermissionsRequest.Builder()
                .activity(host)
                .requestId("scan")
                .permissionType(PermissionType.REQUIRED)
                .permissions(Manifest.permission.CAMERA)
                .requestPermissionCallback(new RequestPermissionCallback() {
                    @Override
                    public void onPermissionsGranted() {
                        mResults.add("granted");
                    }

                    @Override
                    public void onPermissionsDenied(final Set<String> deniedPermissions) {
                        mResults.add("denied " + deniedPermissions);
                    }
                })
                .build());
        final Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), started.getComponent().getClassName());
        // setup takes the screen through create, start and resume, where it checks or asks for the
        // camera.
        return Robolectric.buildActivity(PermissionRequestActivity.class, started).setup();
    }

    @Test
    public void aHeldPermissionIsReportedGrantedWithoutAsking() {
        final Application app = RuntimeEnvironment.getApplication();
        // The camera is granted before the request is made.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        final PermissionRequestActivity activity = request().get();
        // Running the main looper delivers any result the screen posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("granted"), mResults);
        // With the permission already held, the screen reports granted and finishes without a
        // system prompt.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedSystemDialogReportsTheDeniedPermission() {
        final PermissionRequestActivity activity = request().get();
        // Without the grant, the screen asked the system, with the camera first in the request.
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Answers the system prompt as a refusal of the camera.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // The denied set names the camera alone.
        assertEquals(List.of("denied [" + Manifest.permission.CAMERA + "]"), mResults);
    }
}
