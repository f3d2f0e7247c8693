/*
 * Starts the app and checks which MDCS clients the client manager holds for the sign-in topics
 * 1001, 1003 and 1004. It then feeds the 1001 client one topic message and a null.
 */
package com.amazon.mShop.mdcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.mdcs.api.MDCSClient;
import com.amazon.mShop.mdcs.model.ClientTopicData;
import com.amazon.mShop.mdcs.testClient.MAPClient;
import com.amazon.mShop.mdcs.testClient.TIVApprovalMDCSClientWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collection;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class MDCSSignInClientsStartTest {

    @Test
    public void theSignInTopicsReachTheirRegisteredClients() {
        FirstScreen.start();
        final MDCSClientManager manager = MDCSClientManager.getInstance();

        final MDCSClient attributes = only(manager.getClientsForTopic(1001));
        assertTrue(attributes instanceof MAPClient);
        // The same MAPClient instance serves topics 1001 and 1003, checked by identity rather than
        // equality.
        assertTrue(only(manager.getClientsForTopic(1003)) == attributes);
        assertTrue(only(manager.getClientsForTopic(1004)) instanceof TIVApprovalMDCSClientWrapper);
        // A name change is taken even though no account can refresh its attributes; no data is not.
        assertTrue(attributes.onTopicData(new ClientTopicData(1001, "p" + UUID.randomUUID(), null, 60L, 1L, 0, null, null)));
        assertFalse(attributes.onTopicData(null));
    }

    /**
     * Fails unless the collection holds exactly one client, then returns it, so each topic is
     * shown to have a single client.
     */
    private static MDCSClient only(final Collection<MDCSClient> clients) {
        assertEquals(1, clients.size());
        return clients.iterator().next();
    }
}
