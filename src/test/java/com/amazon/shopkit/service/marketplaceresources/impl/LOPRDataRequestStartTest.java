package com.amazon.shopkit.service.marketplaceresources.impl;

import static org.junit.Assert.assertTrue;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.platform.service.ShopKitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The LOPR data request task, registered by the marketplace resources module once the program has
 * started: it runs in the background stage, injected through the module's subcomponent, and with
 * the LOP regression weblab at C it ends without a request.
 */
@RunWith(RobolectricTestRunner.class)
public class LOPRDataRequestStartTest {

    @Test
    public void theBackgroundStageRunsTheLOPRDataRequestTask() throws InterruptedException {
        FirstScreen.start();
        final StartupTaskService service = ShopKitProvider.getService(StartupTaskService.class);
        final String task = MarketplaceResourcesShopKitModule.LOPR_DATA_REQUEST_TASK_ID;
        for (int i = 0; i < 500 && !service.isConditionSatisfied(task); i++) {
            Thread.sleep(10);
        }
        // A failed task satisfies its conditions all the same, so its log tells the two apart.
        assertTrue(service.isConditionSatisfied(task));
        assertTrue(ShadowLog.getLogsForTag("StartupTaskServiceImpl").stream()
                .noneMatch(log -> log.msg.equals("Startup task " + task + " failed")));
    }
}
