package com.amazon.mShop.startup.task;

import static org.junit.Assert.assertTrue;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.platform.service.ShopKitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The Prime upsell task, registered by the sequence's home stage once the program has started: with
 * the Redstone weblab client up, it runs and, for a customer who never took the SSO opt-out, ends
 * without an upsell.
 */
@RunWith(RobolectricTestRunner.class)
public class PrimeUpsellTaskStartTest {

    @Test
    public void theHomeStageRunsThePrimeUpsellTask() throws InterruptedException {
        FirstScreen.start();
        final StartupTaskService service = ShopKitProvider.getService(StartupTaskService.class);
        new DefaultStartupSequenceSupplier().onPostStartHomeActivity(service);
        service.requestExecutionOnBackground(StartupTaskService.MED_PRIORITY_SET);
        for (int i = 0; i < 500 && !service.isConditionSatisfied("app_prime_upsell"); i++) {
            Thread.sleep(10);
        }
        // A failed task satisfies its conditions all the same, so its log tells the two apart.
        assertTrue(service.isConditionSatisfied("app_prime_upsell"));
        assertTrue(ShadowLog.getLogsForTag("StartupTaskServiceImpl").stream()
                .noneMatch(log -> log.msg.equals("Startup task taskPrimeUpsell failed")));
    }
}
