/*
 * Drives the location permission activity through Robolectric, with a result receiver that
 * collects every reported user action. If fine location is already granted, setup alone reports
 * one ALLOWED result and finishes the activity. If it is not, the activity requests it, and a
 * denial swaps in the fallback interstitial, whose allow button reads as app settings. The
 * interstitial's deny button then reports DENIED and finishes the activity.
 */
package com.amazon.android.address.lib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.android.address.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionRequestActivityTest {

    /**
     * Each test gets a new instance, so this list holds only the results of the current test's
     * activity.
     */
    private final List<UserActionItem> mResults = new ArrayList<>();

    /**
     * A null handler makes ResultReceiver run onReceiveResult directly inside send, so results
     * reach the list without posting. setup() takes the activity through create, start and resume,
     * so its permission check has already run on return.
     */
    private ActivityController<PermissionRequestActivity> start() {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionRequestActivity.class)
                .putExtra(PermissionRequestActivity.REQUEST_KEY_CLIENT_KEY, "test")
                .putExtra(PermissionRequestActivity.REQUEST_KEY_RESULT_RECEIVER, new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        mResults.add(resultData.getParcelable(PermissionRequestActivity.RESULT_KEY_USER_ACTION_ITEM));
                    }
                });
        return Robolectric.buildActivity(PermissionRequestActivity.class, intent).setup();
    }

    @Test
    public void aGrantedPermissionIsReportedAllowedAtOnce() {
        // Granting before start makes the activity find the permission already held during setup.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final PermissionRequestActivity activity = start().get();

        assertEquals(1, mResults.size());
        assertEquals(UserActionItem.ACTION_ALLOWED, mResults.get(0).getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedFirstRequestShowsTheFallbackInterstitialWhoseDenyButtonReportsDenied() {
        final PermissionRequestActivity activity = start().get();
        // The first entry of the last permission request shows the activity asked for fine
        // location.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Robolectric records the request but never answers it, so the denial is delivered by
        // calling the callback directly.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.aal_permission_fallback_interstitial_title),
                ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(activity.getString(R.string.aal_app_settings),
                ((Button) activity.findViewById(R.id.allow_access_button)).getText().toString());
        // Nothing is reported while the interstitial is showing; only a choice on it produces a
        // result.
        assertTrue(mResults.isEmpty());

        activity.findViewById(R.id.deny_access_button).performClick();
        // Advances the main looper by two seconds so any delayed work posted by the click runs
        // before the result is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, mResults.size());
        assertEquals(UserActionItem.ACTION_DENIED, mResults.get(0).getAction());
        assertTrue(activity.isFinishing());
    }
}
