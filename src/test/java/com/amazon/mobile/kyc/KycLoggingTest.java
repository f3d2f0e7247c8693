/*
 * Checks KYC sampling and call logging. Once initialised, SamplingManager reports a 0.1 sample
 * rate yet samples the handler position on every call. BatchActionExecutor logs a call under the
 * "KYC" tag as the caller and the service called. The log line is not there right away, so the
 * second test polls Robolectric's captured log.
 */
package com.amazon.mobile.kyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.mobile.kyc.executor.BatchActionExecutor;
import com.amazon.mobile.kyc.sampling.SamplingManager;
import com.amazon.mobile.kyc.sampling.SamplingPosition;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KycLoggingTest {

    @Test
    public void servicesAreProxiedAtTheBetaRateAndEveryProxiedCallIsSampled() {
        final SamplingManager samplingManager = SamplingManager.getInstance();
        samplingManager.init(RuntimeEnvironment.getApplication());

        // The rate is compared with zero tolerance. Twenty isSampled calls that all return true
        // show the handler position is sampled whatever the rate.
        assertEquals(0.1, samplingManager.getSampleRate(), 0);
        for (int i = 0; i < 20; i++) {
            assertTrue(samplingManager.isSampled(SamplingPosition.HANDLER));
        }
    }

    @Test
    public void aCallIsLoggedWithTheCallerOutsideTheProxyAndTheServiceCalled() throws Exception {
        ShadowLog.clear();
        // A stack shaped like a call through a proxy: the thread frame, the invocation handler,
        // the proxy class, then the real caller. The expected line names only the last frame.
        final StackTraceElement[] stack = {
                new StackTraceElement("java.lang.Thread", "getStackTrace", null, 0),
                new StackTraceElement("com.amazon.platform.service.ShopKitServiceInvocationHandler", "invoke", null, 0),
                new StackTraceElement("com.sun.proxy.$Proxy12", "getCurrentMarketplace", null, 0),
                new StackTraceElement("com.amazon.mShop.home.HomeActivity", "onCreate", null, 0)};

        // Only the method's name, toString, shows in the log, after the service name given as the
        // first argument.
        BatchActionExecutor.getInstance().executeKycLogging("com.amazon.Localization",
                Object.class.getMethod("toString"), stack);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("KYC");
        // Polls up to 100 times at 20 ms intervals, about two seconds in all, and stops at the
        // first KYC line.
        for (int i = 0; i < 100 && logs.isEmpty(); i++) {
            Thread.sleep(20);
            logs = ShadowLog.getLogsForTag("KYC");
        }
        assertEquals("SHOPKIT:com.amazon.mShop.home.HomeActivity.onCreate -> SHOPKIT:com.amazon.Localization.toString",
                logs.get(0).msg);
    }
}
