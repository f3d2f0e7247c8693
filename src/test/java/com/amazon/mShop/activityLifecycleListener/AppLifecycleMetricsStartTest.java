package com.amazon.mShop.activityLifecycleListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.MShopMainActivity;

import com.amazon.platform.service.ShopKitProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The listeners that the program registers for the application's and its activities' lifecycles:
 * the activity metrics logger, the process lifecycle observers (the application's visibility) and
 * the CSA application state events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class AppLifecycleMetricsStartTest {

    private static ActivityController<MShopMainActivity> startFirstScreen() {
        final Application application = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(MShopMainActivity.class,
                application.getPackageManager().getLaunchIntentForPackage(application.getPackageName())).setup();
    }

    @Test
    public void aCreatedActivityIsCountedUnderItsName() throws Exception {
        startFirstScreen();
        boolean counted = false;
        for (int i = 0; i < 200 && !counted; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Metrics")) {
                counted |= item.msg.contains("/ActivityName") && item.msg.contains("MShopMainActivity ;");
            }
            Thread.sleep(10);
        }
        assertTrue(counted);
    }

    @Test
    public void theApplicationIsVisibleWhileAnActivityIsStarted() {
        final ActivityController<MShopMainActivity> screen = startFirstScreen();
        final ApplicationInformation information = ShopKitProvider.getService(ApplicationInformation.class);
        assertTrue(information.getAppVisibilityInfo().isVisible());

        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(information.getAppVisibilityInfo().isVisible());
    }

    @Test
    public void aForegroundPeriodIsLoggedWithOneIdFromStartToStop() throws Exception {
        startFirstScreen().pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        final List<JSONObject> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains("\"foregroundId\"")) {
                events.add(new JSONObject(item.msg));
            }
        }
        assertEquals(2, events.size());
        assertEquals("Foreground", events.get(0).getString("type"));
        assertEquals("Background", events.get(1).getString("type"));
        assertFalse(events.get(0).getString("foregroundId").isEmpty());
        assertEquals(events.get(0).getString("foregroundId"), events.get(1).getString("foregroundId"));
        assertEquals("phone", events.get(0).getJSONObject("appContext").getString("deviceType"));
    }
}
