package com.amazon.mShop.startup.latency;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.amazon.mShop.MShopApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The application information and localization ShopKit modules of the program's module list, as the
 * startup latency reporter is given their services once the application has started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class ShopKitServiceModulesStartTest {

    @Test
    public void theReporterIsGivenTheApplicationsVersionAndItsMarketplace() throws Exception {
        final Application application = RuntimeEnvironment.getApplication();
        final StartupLatencyReporter reporter = new StartupLatencyReporter("home", "gateway", "agent", "request");

        assertNotNull(reporter.mAppInfo);
        assertEquals(application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName,
                reporter.mAppInfo.getVersionName());
        assertNotNull(reporter.mLocalization);
        assertEquals("US", reporter.mLocalization.getCurrentMarketplace().getDesignator());
    }
}
