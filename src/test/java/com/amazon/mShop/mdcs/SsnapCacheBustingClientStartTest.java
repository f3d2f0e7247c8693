/*
 * Starts the app and feeds the client registered for topic 1008 a sequence of cache busting
 * payloads. After each one it checks whether onTopicData took it and what bundle adoption status a
 * fresh SsnapCacheBustingUtility reports for all. The order matters: the status is seen as not
 * received before the unconditional request busts the cache.
 */
package com.amazon.mShop.mdcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.mdcs.api.MDCSClient;
import com.amazon.mShop.mdcs.model.ClientTopicData;
import com.amazon.mobile.ssnap.cachebusting.BundleAdoptionStatus;
import com.amazon.mobile.ssnap.cachebusting.SsnapCacheBustingUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class SsnapCacheBustingClientStartTest {

    @Test
    public void aPlatformTopicBustsTheCacheOnlyOnTheSsnapVersionItNames() {
        FirstScreen.start();
        // The first client the manager returns for topic 1008 receives every payload.
        final MDCSClient client = MDCSClientManager.getInstance().getClientsForTopic(1008).iterator().next();
        final SsnapCacheBustingUtility utility = new SsnapCacheBustingUtility();

        // Another SSNAP version: the request is taken, and nothing is busted.
        assertTrue(client.onTopicData(topic("{\"featureName\":\"cart\",\"conditions\":{\"ssnapVersion\":-1}}")));
        assertEquals(BundleAdoptionStatus.MDCSRequestNotReceived, utility.getBundleAdoptionStatus("all"));
        // No conditions: every device busts the manifests of all features.
        assertTrue(client.onTopicData(topic("{\"featureName\":\"cart\"}")));
        assertEquals(BundleAdoptionStatus.MDCSRequestReceived_CacheBusted, utility.getBundleAdoptionStatus("all"));
        // A request without a feature is refused.
        assertFalse(client.onTopicData(topic("{}")));
    }

    /**
     * Each message gets its own random id with a p prefix, and only the payload differs between
     * calls.
     */
    private static ClientTopicData topic(final String payload) {
        return new ClientTopicData(1008, "p" + UUID.randomUUID(), payload, 60L, 1L, 0, null, null);
    }
}
