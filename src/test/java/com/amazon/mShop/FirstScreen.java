package com.amazon.mShop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.platform.service.ShopKitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the first screen of the program from the launcher intent, as Android does, and waits for the
 * startup sequence to run to its last task (the SSO welcome), so the screens that a test opens next
 * start as in a running program.
 */
public final class FirstScreen {

    private FirstScreen() {
    }

    public static Application start() {
        final Application application = RuntimeEnvironment.getApplication();
        final Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Robolectric.buildActivity(MShopMainActivity.class, launch).setup();
        final StartupTaskService service = ShopKitProvider.getService(StartupTaskService.class);
        for (int i = 0; i < 500 && !service.isConditionSatisfied("taskSSOWelcome"); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        shadowOf(application).clearNextStartedActivities();
        return application;
    }
}
