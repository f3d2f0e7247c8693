/*
 * Exercises the entitlement and consumable managers against a real IAP data store under
 * Robolectric, with the IAP service's replies set per operation through Web.answer. Each test
 * builds a manager on the store and IAP client made in setup, primes a reply, syncs, and then
 * reads back what was stored or left out. Entitlement checks are keyed by customer and asin, and
 * consumable lookups are keyed by customer and app identifier.
 */
package com.amazon.mas.client.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.iap.IAP;
import com.amazon.iap.IAPFactory;
import com.amazon.iap.client.EnvironmentStage;
import com.amazon.iap.client.interceptor.Interceptor;
import com.amazon.iap.client.util.Web;
import com.amazon.mas.client.iap.consumable.ConsumableManagerImpl;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.datastore.IAPDataStoreImpl;
import com.amazon.mas.client.iap.entitlement.EntitlementException;
import com.amazon.mas.client.iap.entitlement.EntitlementManagerImpl;
import com.amazon.mas.client.iap.transaction.TransactionStore;
import com.amazon.mas.client.iap.type.ConsumablePurchase;
import com.amazon.mas.client.iap.type.Entitlement;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.util.encryption.Obfuscator;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The purchase managers that IapModule provides keep the customer's purchases, synced from the IAP service
 * (the client stand-in, answering what each test sets), in the IAP data store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PurchaseManagersTest {

    /**
     * One hour in milliseconds, 60 * 60 * 1000 = 3,600,000. It is passed as the sync interval, so
     * a second sync in the same test falls inside it and is held back.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private IAPDataStore dataStore;
    private IAP iap;

    @Before
    public void openTheStore() throws Exception {
        // Each test gets a new store over the application context, and both managers in a test
        // share it with their TransactionStore.
        dataStore = new IAPDataStoreImpl(RuntimeEnvironment.getApplication(), new Obfuscator());
        // Created with no interceptors for the PROD stage; the tests rely on its calls getting the
        // replies that Web.answer set.
        iap = IAPFactory.createIAP(Collections.<Interceptor>emptyList(), EnvironmentStage.PROD);
    }

    /**
     * Runs after every test whatever its outcome, so a primed reply cannot answer a later test's
     * sync.
     */
    @After
    public void answerNothing() {
        // An empty JSON object holds no entitlements or consumables, so a stray sync would store
        // nothing.
        Web.answer("getEntitlements", "{}");
        Web.answer("getConsumablePurchases", "{}");
    }

    /**
     * A sync stores the service's entitlements; the next runs only once its interval has passed or its
     * checkpoint was cleared; clearing removes them, and one just bought counts at once.
     */
    @Test
    public void entitlementsSyncOncePerIntervalAndClear() throws EntitlementException {
        final TransactionStore transactions = new TransactionStore(dataStore);
        // The transaction store is kept in a local variable so the events written by the syncs can
        // be counted afterwards.
        final EntitlementManagerImpl entitlements = new EntitlementManagerImpl(dataStore, transactions, iap, null);
        Web.answer("getEntitlements", "{\"entitlements\":[{\"asin\":\"SWORD\",\"purchaseToken\":\"T1\"}]}");
        // The first sync for customer C1 and app GAME stores SWORD. Entitlement is checked per
        // customer, so C2 is not entitled to the same asin.
        entitlements.syncEntitlements("C1", "GAME", "content", "2.0", HOUR);
        assertTrue(entitlements.isEntitled("C1", "SWORD"));
        assertFalse(entitlements.isEntitled("C2", "SWORD"));

        Web.answer("getEntitlements", "{\"entitlements\":[{\"asin\":\"SHIELD\",\"purchaseToken\":\"T2\"}]}");
        // This sync is still inside the hour since the last one, so the SHIELD reply is not
        // applied, as the next assertion shows.
        entitlements.syncEntitlements("C1", "GAME", "content", "2.0", HOUR);
        assertFalse(entitlements.isEntitled("C1", "SHIELD"));
        // Clearing the checkpoint for C1 and GAME lets the following sync run despite the
        // interval, so SHIELD is stored this time.
        entitlements.clearCheckpointTime("C1", "GAME");
        entitlements.syncEntitlements("C1", "GAME", "content", "2.0", HOUR);
        assertTrue(entitlements.isEntitled("C1", "SHIELD"));
        // Two update events since time 0 match the two syncs that ran; the one held back by the
        // interval added none.
        assertEquals(2, transactions.getPurchaseUpdateEvents("C1", "GAME", 0).getEvents().size());

        // Clearing drops every stored entitlement, so SWORD no longer counts even for C1.
        entitlements.clearEntitlements();
        assertFalse(entitlements.isEntitled("C1", "SWORD"));
        // addEntitlement stores an active entitlement directly, without any sync, and isEntitled
        // sees it at once.
        entitlements.addEntitlement("C1", "POTION", new Entitlement.Builder().setAsin("POTION")
                .setStatus(Entitlement.EntitlementStatus.Active).setPurchaseToken("T3").build());
        assertTrue(entitlements.isEntitled("C1", "POTION"));
    }

    /** A sync stores the service's consumable purchases of the app, which stay unfulfilled until fulfilled. */
    @Test
    public void consumablesSyncedAreUnfulfilledUntilCleared() {
        final ConsumableManagerImpl consumables = new ConsumableManagerImpl(dataStore, new TransactionStore(dataStore), iap);
        // The app whose purchases are synced is asin GAME at version 0, and lookups for this
        // customer go through this identifier.
        final ProductIdentifier game = new ProductIdentifier("GAME", "0");
        Web.answer("getConsumablePurchases", "{\"consumables\":[{\"receiptId\":\"R1\",\"sku\":\"gems\","
                + "\"productId\":{\"asin\":\"GEMS\",\"version\":\"1\"}}]}");
        // Unlike the entitlement test, an interval of 0 is passed; only one sync happens here.
        consumables.sync("C1", game, "content", "2.0", 0L);
        final List<ConsumablePurchase> unfulfilled = consumables.getUnfulfilledConsumables("C1", game);
        assertEquals(1, unfulfilled.size());
        assertEquals("R1", unfulfilled.get(0).getReceiptId());
        // Receipt id and product asin come straight from the reply's receiptId and productId
        // fields.
        assertEquals("GEMS", unfulfilled.get(0).getProductId().getAsin());
        // Another app's identifier sees none of C1's purchases, so lookups are scoped by app as
        // well as by customer.
        assertTrue(consumables.getUnfulfilledConsumables("C1", new ProductIdentifier("OTHER", "0")).isEmpty());

        // clearConsumables wipes the stored purchases, after which the game has no unfulfilled
        // ones left.
        consumables.clearConsumables();
        assertTrue(consumables.getUnfulfilledConsumables("C1", game).isEmpty());
    }
}
