package com.amazon.mShop.startup.latency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.mShop.MShopApplication;
import com.amazon.shopkit.service.applicationinformation.impl.ApplicationInformationImpl;
import com.amazon.shopkit.service.localization.impl.LocalizationImpl;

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

        assertTrue(reporter.mAppInfo instanceof ApplicationInformationImpl);
        assertEquals(application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName,
                reporter.mAppInfo.getVersionName());
        assertTrue(reporter.mLocalization instanceof LocalizationImpl);
        assertEquals("US", reporter.mLocalization.getCurrentMarketplace().getDesignator());
    }
}
